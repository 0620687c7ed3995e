package com.zalteza.zaprSdkBase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalteza.zapr.acrsdk.util.AcrSDKUtility;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.BaseDataSDKAlarmsHandler;
import com.zalteza.zapr.basedatasdk.receivers.BaseSDKBroadcastReceiver;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Log;

/**
 * The Zapr data SDK's facade: start marks the SDK alive, carries the old SDK's opt-out over, and registers the device
 * (or, once registered, starts the SDK's jobs); kill stops them.
 */
public class Zapr {

    private static final String TAG = "Zapr";
    public static final String ACTION_STOP = "z.broadcast.action.STOP";
    private static boolean sRequestForPermissions = true;

    public static void setRequestForPermissionsEnabled(boolean enabled) {
        sRequestForPermissions = enabled;
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            Log log = new Log(appContext, "init");
            if (sRequestForPermissions && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            ConfigDbHelper db = ConfigDbHelper.getInstance(appContext);
            db.put("is_sdk_alive", true);
            if (!db.optBoolean("old_sdk_update_complete", false)) {
                AcrSDKUtility.handleSdkUpdate(appContext, log, TAG);
            }
            boolean registered = db.optBoolean("registered", false);
            log.writeLogToFile(TAG, "start, registered: " + registered);
            BaseDataSDKUtility.sendImplicitActionBroadcast(appContext, new Intent(registered
                    ? BaseSDKBroadcastReceiver.ACTION_INITIAL_START : BaseSDKBroadcastReceiver.ACTION_DELAYED_REGISTRATION));
        } catch (Exception e) {
            Log.e(TAG, "Error while starting the SDK");
            Log.printStackTrace(e);
        }
    }

    public static void killSdk(Context context) {
        if (context == null) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            ConfigDbHelper.getInstance(appContext).put("is_sdk_alive", false);
            BaseDataSDKAlarmsHandler.cancelAllAlarms(appContext, new Log(appContext, "init"));
            BaseDataSDKUtility.sendImplicitActionBroadcast(appContext, new Intent(ACTION_STOP));
        } catch (Exception e) {
            Log.e(TAG, "Error while killing the SDK");
            Log.printStackTrace(e);
        }
    }
}
