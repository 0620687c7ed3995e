package com.zalteza.zapr.basedatasdk.handlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalteza.zapr.basedatasdk.constants.BaseDataSDKConst.DefaultValues;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.jobSchedulers.BaseDataSDKJobUtils;
import com.zalteza.zapr.basedatasdk.receivers.BaseSDKBroadcastReceiver;
import com.zalteza.zapr.basedatasdk.services.ConfigUpdateService;
import com.zalteza.zapr.basedatasdk.services.SyncService;
import com.zalteza.zapr.basesdk.Log;

/**
 * The data SDK's alarms before Android O, and the job scheduler from O on: config fetch, sync and its retry, and the
 * delayed start after registration.
 */
public class BaseDataSDKAlarmsHandler {

    private static final String TAG = "BaseDataSDKAlarmsHandler";
    private static final int REQUEST_CONFIG = 201;
    private static final int REQUEST_SYNC = 202;
    private static final int REQUEST_SYNC_RETRY = 203;
    private static final int REQUEST_DELAYED_START = 204;

    public static boolean isBuildVersionLessThanOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /** Starts the SDK a few seconds after registration, through the receiver's DELAYED_START. */
    public static void delayedStartSDKService(Context context) {
        Intent intent = new Intent(context, BaseSDKBroadcastReceiver.class);
        intent.setAction(BaseSDKBroadcastReceiver.ACTION_DELAYED_START);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_DELAYED_START, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        set(context, System.currentTimeMillis() + DefaultValues.DATA_SDK_SERVICE_START_DELAY_IN_MILLISEC, 0, pendingIntent);
    }

    public static void setConfigAlarm(Context context, Log log) {
        Intent intent = new Intent(context, ConfigUpdateService.class);
        intent.setAction(ConfigUpdateService.ACTION_UPDATE_CONFIG);
        set(context, System.currentTimeMillis() + DefaultValues.DEFAULT_CONFIG_ALARM_TIME, DefaultValues.DEFAULT_CONFIG_ALARM_TIME,
                PendingIntent.getService(context, REQUEST_CONFIG, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        write(log, "Config alarm set");
    }

    public static void setSyncAlarm(Context context, Log log, long periodMillis) {
        if (isBuildVersionLessThanOreo()) {
            set(context, System.currentTimeMillis() + periodMillis, periodMillis,
                    syncIntent(context, REQUEST_SYNC, SyncService.ACTION_SYNC_CALL, 1));
        } else {
            BaseDataSDKJobUtils.setSyncJobService(context, log, 1, periodMillis);
        }
        write(log, "Sync alarm set every " + periodMillis + " ms");
    }

    /** Retries a failed registration (0) or sync (1) after the delay; the time it was set guards the retry job. */
    public static void setSyncRetryAlarm(Context context, Log log, long delayMillis, int syncType) {
        ConfigDbHelper.getInstance(context).put("registration_retry_alarm_time", System.currentTimeMillis());
        if (isBuildVersionLessThanOreo()) {
            set(context, System.currentTimeMillis() + delayMillis, 0,
                    syncIntent(context, REQUEST_SYNC_RETRY, SyncService.ACTION_SYNC_RETRY_CALL, syncType));
        } else {
            BaseDataSDKJobUtils.setRetrySyncJobService(context, log, syncType, delayMillis);
        }
        write(log, "Sync retry set in " + delayMillis + " ms, type " + syncType);
    }

    public static void cancelSyncRetryAlarm(Context context, Log log) {
        ConfigDbHelper.getInstance(context).deleteRecordFromDb("registration_retry_alarm_time");
        cancel(context, syncIntent(context, REQUEST_SYNC_RETRY, SyncService.ACTION_SYNC_RETRY_CALL, 0));
        BaseDataSDKJobUtils.cancelRetrySyncJobService(context, log);
        write(log, "Sync retry cancelled");
    }

    /** Cancels every alarm and job of the SDK (when it is killed). */
    public static void cancelAllAlarms(Context context, Log log) {
        cancel(context, syncIntent(context, REQUEST_SYNC, SyncService.ACTION_SYNC_CALL, 1));
        Intent config = new Intent(context, ConfigUpdateService.class);
        config.setAction(ConfigUpdateService.ACTION_UPDATE_CONFIG);
        cancel(context, PendingIntent.getService(context, REQUEST_CONFIG, config, PendingIntent.FLAG_UPDATE_CURRENT));
        cancelSyncRetryAlarm(context, log);
        BaseDataSDKJobUtils.cancelSyncJobService(context, log);
        BaseDataSDKJobUtils.cancelConfigJobService(context, log);
        if (!isBuildVersionLessThanOreo()) {
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(2222);
        }
    }

    private static PendingIntent syncIntent(Context context, int requestCode, String action, int syncType) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(action);
        intent.putExtra(SyncService.PARAM_SYNC_TYPE_INT, syncType);
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void set(Context context, long triggerAtMillis, long intervalMillis, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        if (intervalMillis > 0) {
            alarmManager.setInexactRepeating(AlarmManager.RTC, triggerAtMillis, intervalMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    private static void cancel(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    private static void write(Log log, String message) {
        if (log != null) {
            log.writeLogToFile(TAG, message);
        }
    }
}
