package com.zalteza.zapr.basedatasdk.services;

import android.app.IntentService;
import android.content.Intent;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.ConfigHandler;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;

public class ConfigUpdateService extends IntentService {

    public static final String ACTION_UPDATE_CONFIG = "z.service.action.UPDATE_CONFIG";
    private final String TAG = "ConfigUpdateService";
    private Log mLog;

    public ConfigUpdateService() {
        super("ConfigUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing; the log level and the uncaught-exception handler are also
        // left untouched.
        if (intent != null) {
            boolean isSdkAlive = false;
            // The on-device log level is set before the Log instance is created.
            Log.checkAndSetOnDeviceLogLevel(getApplicationContext());
            mLog = new Log(getApplicationContext(), "config");
            if (getApplicationContext() != null) {
                // is_sdk_alive defaults to false, so without a stored true value no config update
                // runs.
                isSdkAlive = ConfigDbHelper.getInstance(getApplicationContext()).optBoolean("is_sdk_alive", false);
            }
            final String action = intent.getAction();
            if (isSdkAlive) {
                // The process-wide uncaught-exception handler is installed only while the SDK is
                // alive.
                if (getApplicationContext() != null)
                    Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.getInstance(getApplicationContext()));
                if (ACTION_UPDATE_CONFIG.equals(action)) {
                    ConfigHandler.getInstance(getApplicationContext()).handleActionUpdateConfig();
                }
            }
        }
    }
}
