package com.zalteza.zapr.basedatasdk.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.BaseDataSDKAlarmsHandler;
import com.zalteza.zapr.basedatasdk.handlers.SyncServerHandler;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;

/**
 * Runs server sync calls off the main thread. Sync type 0 is registration and type 1 is regular
 * sync.
 */
public class SyncService extends IntentService {

    public static final String PARAM_SYNC_TYPE_INT = "SYNC_TYPE";
    public static final String ACTION_SYNC_CALL = "ACTION_SYNC";
    public static final String ACTION_SYNC_RETRY_CALL = "ACTION_SYNC_RETRY";
    private static final String TAG = "SyncService";
    private Log mLog = null;
    private Context mAppContext;
    /**
     * The callbacks use mAppContext, which onHandleIntent sets before any call is made. mLog can
     * still be null in onApiCallFail.
     */
    private SyncServerHandler.ISyncServerHandler mSyncCallbacks = new SyncServerHandler.ISyncServerHandler() {

        @Override
        public void onApiCallSuccess(int callId, String response, int syncType) {
            try {
                ConfigDbHelper prefs = ConfigDbHelper.getInstance(mAppContext);
                if (mLog == null) {
                    mLog = new Log(mAppContext, "sync");
                }
                boolean registered = prefs.optBoolean("registered", false);
                // A success reported while the registered flag is false is ignored, and no retry
                // alarm is cancelled.
                if (registered) {
                    // 0 = registration sync
                    if (syncType == 0) {
                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                            mLog.writeLogToFile(TAG, "Cancelling Registration Retry Alarm.");

                        BaseDataSDKAlarmsHandler.cancelSyncRetryAlarm(mAppContext, mLog);

                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                            mLog.writeLogToFile(TAG, "Registration Successful. Starting Data DK Service");

                        // The SDK service is started only after a successful registration sync.
                        BaseDataSDKAlarmsHandler.delayedStartSDKService(mAppContext);
                    } else {
                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                            mLog.writeLogToFile(TAG, "Sync call Successful");

                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                            mLog.writeLogToFile(TAG, "Cancelling Sync Retry Alarm.");

                        BaseDataSDKAlarmsHandler.cancelSyncRetryAlarm(mAppContext, mLog);

                        EventsManager instance = EventsManager.getInstance(getApplicationContext());
                        Event.EventBuilder eventbuilder = new Event.EventBuilder();
                        eventbuilder.setEvent("base_data").setAction("sync_server_call_successful");
                        if (instance != null) {
                            instance.logEvent(eventbuilder.buildEventForDebug());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while receiving SyncServerHandler success callback");
                Log.printStackTrace(e);
                // The crash event is logged only when mAppContext is set.
                if (mAppContext != null) {
                    EventsManager instance = EventsManager.getInstance(mAppContext.getApplicationContext());
                    Event.EventBuilder eventBuilder = new Event.EventBuilder();
                    eventBuilder.setEvent("base_data").setAction("error_sync_success_callback");
                    if (instance != null) {
                        instance.logCrash(e, eventBuilder);
                    }
                }
            }
        }

        @Override
        public void onApiCallFail(int callId, String response, int syncType) {
            // 0 = registration sync, 1 = regular sync; retry after 30 minutes
            if (syncType == 0) {
                if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                    mLog.writeLogToFile(TAG, "Registration Failed. Setting Registration Retry Alarm.");
                // 1800000 ms = 30 minutes. The last argument keeps the sync type so the retry
                // repeats the same kind of call.
                BaseDataSDKAlarmsHandler.setSyncRetryAlarm(mAppContext, mLog, 1800000L, 0);
            } else if (syncType == 1) {
                if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                    mLog.writeLogToFile(TAG, "Sync call Failed. Setting Sync Retry Alarm.");
                BaseDataSDKAlarmsHandler.setSyncRetryAlarm(mAppContext, mLog, 1800000L, 1);
            }
            // Types other than 0 and 1 set no alarm but are still logged as
            // sync_server_call_unsuccessful.
            EventsManager instance = EventsManager.getInstance(getApplicationContext());
            Event.EventBuilder eventbuilder = new Event.EventBuilder();
            eventbuilder.setEvent("base_data").setAction(syncType == 0 ? "user_sync_registration_unsuccessful" : "sync_server_call_unsuccessful");
            if (instance != null) {
                instance.logEvent(eventbuilder.buildEventForDebug());
            }
        }
    };

    public SyncService() {
        super("SyncService");
    }

    /**
     * Always sends ACTION_SYNC_CALL. Any failure to start the service is logged and swallowed.
     */
    public static void startSyncAction(Context context, int type) {
        try {
            Log.v(TAG, "SyncAction: "
                    + "Type: " + type);
            Intent sIntent = new Intent(context, SyncService.class);
            sIntent.setAction(SyncService.ACTION_SYNC_CALL);
            sIntent.putExtra(SyncService.PARAM_SYNC_TYPE_INT, type);
            context.startService(sIntent);
        } catch (Exception e) {
            Log.e(TAG, "Error while starting SyncService");
            Log.printStackTrace(e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Assigned first so the sync callbacks have a context even if later steps throw.
        mAppContext = getApplicationContext();
        try {
            Log.checkAndSetOnDeviceLogLevel(mAppContext);
            ConfigDbHelper prefs = ConfigDbHelper.getInstance(getApplicationContext());
            boolean isSdkAlive = prefs.optBoolean("is_sdk_alive", false);
            if (isSdkAlive) {
                if (mAppContext != null)
                    Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.getInstance(mAppContext));

                if (intent != null) {
                    final String action = intent.getAction();
                    // The retry action is handled exactly like a normal sync; any other action is
                    // ignored.
                    if (ACTION_SYNC_CALL.equals(action) || ACTION_SYNC_RETRY_CALL.equals(action)) {
                        // A missing SYNC_TYPE extra defaults to 1, a regular sync.
                        int syncType = intent.getIntExtra(PARAM_SYNC_TYPE_INT, 1);

                        if (Log.getLogLevel() == Log.LOG_LEVEL.verbose
                                || Log.getLogLevel() == Log.LOG_LEVEL.debug) {
                            Log.d(TAG, "SyncService onHandleIntent. Action: " + action + " SyncType: " + syncType);
                        }

                        handleActionSyncCall(syncType);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while starting handleActionSyncCall");
            Log.printStackTrace(e);
        }
    }

    private void handleActionSyncCall(int syncType) {
        Context context = getApplicationContext();
        if (context != null) {
            // Each run replaces mLog, so the callbacks write to the sync log.
            mLog = new Log(context, "sync");
            if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                mLog.writeLogToFile(TAG, "Starting SyncHandler. SyncType: " + syncType);
            SyncServerHandler handler = new SyncServerHandler(context, mSyncCallbacks, syncType);
            handler.makeSyncServerCall(context, syncType);

            if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                mLog.writeLogToFile(TAG, "Stopping SyncService");
        }
    }

}
