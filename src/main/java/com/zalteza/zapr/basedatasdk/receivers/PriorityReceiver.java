package com.zalteza.zapr.basedatasdk.receivers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalteza.zapr.basedatasdk.constants.BaseDataSDKConst.DefaultValues;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Log;

/**
 * Hears the priority that another app carrying the SDK announces: only one app's audio engine runs. When this app
 * wins it answers with its own priority (the other one then stands down); when it loses it stops its engine.
 */
public class PriorityReceiver extends BroadcastReceiver {

    private static final String TAG = "PriorityReceiver";

    /** Whether this app wins: the higher priority, else the lower package name. */
    public static boolean comparePriority(String ownPackage, int ownPriority, String otherPackage, int otherPriority) {
        if (ownPriority != otherPriority) {
            return ownPriority > otherPriority;
        }
        return otherPackage == null || (ownPackage != null && ownPackage.compareTo(otherPackage) < 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String otherPackage = intent.getStringExtra("PackageName");
        if (TextUtils.equals(otherPackage, context.getPackageName())) {
            return;
        }
        ConfigDbHelper db = ConfigDbHelper.getInstance(context);
        if (!db.optBoolean("is_sdk_alive", false) || !db.optBoolean("registered", false)) {
            return;
        }
        int ownPriority = db.optInt("sdk_priority", DefaultValues.SDK_PRIORITY);
        int otherPriority = intent.getIntExtra("Priority", 0);
        if (comparePriority(context.getPackageName(), ownPriority, otherPackage, otherPriority)) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                context.sendBroadcast(new Intent(intent.getAction()).putExtra("Priority", ownPriority)
                        .putExtra("SdkVersion", 118).putExtra("PackageName", context.getPackageName()));
            }
        } else {
            Log.v(TAG, "Lower priority than " + otherPackage + ": stopping");
            BaseDataSDKUtility.sendImplicitActionBroadcast(context, new Intent("z.broadcast.action.STOP"));
        }
    }
}
