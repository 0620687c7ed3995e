package com.zalteza.zapr.basedatasdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zalteza.zapr.acrsdk.util.AcrSDKUtility;

import java.util.List;

/**
 * The data SDK's helpers; isWeakReferenceNotNull and getDynamicFrequencyKey are AcrSDKUtility's.
 */
public class BaseDataSDKUtility extends AcrSDKUtility {

    /**
     * Sends the broadcast to each manifest receiver of its action by name, as implicit broadcasts no longer reach
     * them from Android O on; sends it as it is when no receiver is declared for it.
     */
    public static void sendImplicitActionBroadcast(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            context.sendBroadcast(intent);
            return;
        }
        for (ResolveInfo info : receivers) {
            Intent explicit = new Intent(intent);
            explicit.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            context.sendBroadcast(explicit);
        }
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
