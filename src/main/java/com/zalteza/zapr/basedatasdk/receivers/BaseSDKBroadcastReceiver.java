/*
 * Takes system and SDK broadcasts and runs each one on a single background thread, where flags
 * read from the config database decide what work to start. onReceive drops intents with no action
 * and wraps the application context and intent in a StartServiceRunnable. startAsync lazily
 * creates one single-thread executor for this receiver instance and queues the runnable on it. The
 * runnable handles delayed registration first, then the delayed-start config scheduling. It then
 * maps the action to a small code and starts sync or initial-start work, using alarms or services
 * below Android O and jobs from O upward. Failures are logged and reported as crash events.
 */
package com.zalteza.zapr.basedatasdk.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.BaseDataSDKAlarmsHandler;
import com.zalteza.zapr.basedatasdk.handlers.ConfigHandler;
import com.zalteza.zapr.basedatasdk.handlers.ServiceHandler;
import com.zalteza.zapr.basedatasdk.jobSchedulers.BaseDataSDKJobUtils;
import com.zalteza.zapr.basedatasdk.jobSchedulers.ConfigJobService;
import com.zalteza.zapr.basedatasdk.jobSchedulers.SyncJobService;
import com.zalteza.zapr.basedatasdk.services.ConfigUpdateService;
import com.zalteza.zapr.basedatasdk.services.SyncService;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A BroadcastReceiver class for listening to android broadcasts triggered by system.
 */
public class BaseSDKBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "BaseSDKBroadcastReceiver";
    /**
     * SDK-defined actions; ACTION_BOOTUP holds the system boot-completed action string so it can
     * serve as a switch case constant below.
     */
    public static final String ACTION_DELAYED_START = "z.broadcast.action.DELAYED_START";
    public static final String ACTION_DELAYED_REGISTRATION = "z.broadcast.action.DELAYED_REGISTRATION";
    public static final String ACTION_START = "z.broadcast.action.START";
    public static final String ACTION_INITIAL_START = "z.broadcast.action.INITIAL_START";
    public static final String ACTION_BOOTUP = "android.intent.action.BOOT_COMPLETED";
    /**
     * Created on the first startAsync call and kept for the life of this receiver instance.
     */
    private ExecutorService executorService;
    /**
     * Reassigned at the start of every run; the helper methods take it as a parameter, and the
     * catch block in run reads it.
     */
    private Log log;
    /**
     * Fixed id for the one-time sync job; the job is cancelled by this id before each schedule, so
     * a repeated broadcast replaces the pending job rather than adding another.
     */
    private static final int SYNC_JOB_ID_FOR_ONE_TIME = 2222;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            // Work is only queued here, so onReceive returns without waiting for database or
            // scheduling calls.
            startAsync(new StartServiceRunnable(context.getApplicationContext(), intent));

        } catch (Exception e) {
            Log.printStackTrace(e);
            Log.e(TAG, "Error while receiving broadcast");
        }
    }

    /**
     * Handles the one time action to fetch Config immediately. After this, normal config action will be
     * scheduled for fetching configs periodically
     */
    private void triggerConfigActionOneTime(Context context, Log log) {
        log.writeLogToFile(TAG, "triggerConfigActionOneTime");
        ConfigHandler configHandler = ConfigHandler.getInstance(context);
        configHandler.handleActionUpdateConfig();
    }

    /**
     * Handles the one time action to check if data needs to be synced.
     * After this, normal scheduled sync action will be
     * scheduled for syncing data at regular intervals
     */
    private void triggerSyncActionOneTime(Context context, Log log) {
        log.writeLogToFile(TAG, "triggerSyncActionOneTime");
        if (BaseDataSDKAlarmsHandler.isBuildVersionLessThanOreo()) {
            Intent intent = new Intent(context, SyncService.class);
            intent.setAction("ACTION_SYNC");
            intent.putExtra("SYNC_TYPE", 1);
            // Request code 101 with flags 0 matches the same PendingIntent on each call, so a
            // repeated set replaces the earlier alarm instead of stacking alarms.
            PendingIntent pendingIntent = PendingIntent.getService(context, 101, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 5 * 60 * 1000, pendingIntent);
            }
        } else {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(SYNC_JOB_ID_FOR_ONE_TIME);
                PersistableBundle persistableBundle = new PersistableBundle();
                persistableBundle.putInt("SYNC_TYPE", 1);
                JobInfo jobInfo = new JobInfo.Builder(SYNC_JOB_ID_FOR_ONE_TIME, new ComponentName(context, SyncJobService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setMinimumLatency(5 * 60 * 1000)
                        .setOverrideDeadline(10 * 60 * 1000)
                        .setExtras(persistableBundle)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        }
    }

    /**
     * Inner class, so it reads and writes the outer receiver's log field and calls its private
     * trigger methods.
     */
    class StartServiceRunnable implements Runnable {
        private Context appContext;
        private Intent appIntent;

        public StartServiceRunnable(Context appContext, Intent appIntent) {
            this.appContext = appContext;
            this.appIntent = appIntent;
        }

        @Override
        public void run() {
            try {
                if (appContext == null || appIntent == null) {
                    return;
                }

                // A fresh Log is created each run, tagged "init", overwriting whatever the
                // previous run left in the field.
                log = new Log(appContext, "init");
                if (appIntent != null && !TextUtils.isEmpty(appIntent.getAction())) {
                    log.writeLogToFile(TAG, "Received Broadcast: " + appIntent.getAction());
                }
                ConfigDbHelper configDbHelper = ConfigDbHelper.getInstance(appContext);
                // Defaults: alive false, registered false, opted in true, stop false; with none of
                // these keys stored, only the delayed-registration branch does work and every
                // other action just logs the flags.
                boolean isSDKAlive = configDbHelper.optBoolean("is_sdk_alive", false);
                boolean isDeviceRegistered = configDbHelper.optBoolean("registered", false);
                boolean isOptedIn = configDbHelper.optBoolean("is_user_opted_in", true);
                boolean stopService = configDbHelper.optBoolean("stop_service", false);
                // Installs the process-wide uncaught exception handler only while the SDK is
                // flagged alive.
                if (isSDKAlive && (appContext != null && appContext != null)) {
                    Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.getInstance(appContext));
                }
                // Delayed registration ignores every flag and returns early, starting sync type 0
                // with no delay, the same calls used below for an unregistered device at boot.
                if (appIntent.getAction() != null && appIntent.getAction().equals(ACTION_DELAYED_REGISTRATION)) {
                    log.writeLogToFile(TAG, "Broadcast: ACTION_DELAYED_REGISTRATION");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        SyncService.startSyncAction(appContext, 0);
                    } else {
                        BaseDataSDKJobUtils.setSyncJobService(appContext, log, 0, 0L);
                    }
                    return;

                } else if (isSDKAlive && isDeviceRegistered && appIntent.getAction() != null && ACTION_DELAYED_START.equals(appIntent.getAction())) {
                    triggerConfigActionOneTime(appContext, log);
                    if (BaseDataSDKAlarmsHandler.isBuildVersionLessThanOreo() && !BaseDataSDKUtility.isMyServiceRunning(appContext, ConfigUpdateService.class)) {
                        BaseDataSDKAlarmsHandler.setConfigAlarm(appContext, log);
                    } else if (!BaseDataSDKAlarmsHandler.isBuildVersionLessThanOreo() && !BaseDataSDKUtility.isMyServiceRunning(appContext, ConfigJobService.class)) {
                        BaseDataSDKJobUtils.setConfigJobService(appContext,log);
                    }
                }
                // Sync and start work needs all four conditions: alive, registered, opted in and
                // not stopped.
                if (isSDKAlive && isDeviceRegistered && isOptedIn && !stopService) {
                    String logLevel = configDbHelper.optString("log_level", "none");
                    // Only "debug" or "verbose" raise the level and turn on file logging; the
                    // default "none" leaves the current settings.
                    if ((!TextUtils.isEmpty(logLevel) && logLevel.equals(Log.LOG_LEVEL.debug.name())) || (logLevel.equals(Log.LOG_LEVEL.verbose.name()))) {
                        Log.setLogLevel(Log.getLogLevelValueForString(logLevel));
                        Log.shouldWriteToLogFile = true;
                    }
                    Log.checkAndSetOnDeviceLogLevel(appContext);
                    // Local codes turn the action string into an int; an unrecognised action
                    // becomes -1, matches no case in the second switch and does nothing.
                    final int ACTION_BASE_DELAYED_START = 0;
                    final int ACTION_BASE_INITIAL_START = 1;
                    final int ACTION_BASE_BOOTUP = 2;
                    final int ACTION_POWER_CONNECTED = 3;
                    final int ACTION_PACKAGE_REPLACED = 4;
                    final int ACTION_MY_PACKAGE_REPLACED = 5;
                    int action;
                    if (appIntent.getAction() != null) {
                        switch (appIntent.getAction()) {

                            case ACTION_DELAYED_START:
                                action = ACTION_BASE_DELAYED_START;
                                break;

                            case ACTION_INITIAL_START:
                                action = ACTION_BASE_INITIAL_START;
                                break;

                            case ACTION_BOOTUP:
                                action = ACTION_BASE_BOOTUP;
                                break;

                            case Intent.ACTION_POWER_CONNECTED:
                                action = ACTION_POWER_CONNECTED;
                                break;

                            case Intent.ACTION_PACKAGE_REPLACED:
                                action = ACTION_PACKAGE_REPLACED;
                                break;

                            case Intent.ACTION_MY_PACKAGE_REPLACED:
                                action = ACTION_MY_PACKAGE_REPLACED;
                                break;

                            default:
                                action = -1;
                        }

                        switch (action) {

                            // Delayed start queues the one-time sync 5 minutes out, then runs
                            // initialStart.
                            case ACTION_BASE_DELAYED_START:
                                log.writeLogToFile(TAG, "Broadcast: ACTION_BASE_DELAYED_START");
                                triggerSyncActionOneTime(appContext, log);
                                new ServiceHandler(appContext, log).initialStart();
                                break;

                            case ACTION_BASE_INITIAL_START:
                            case ACTION_BASE_BOOTUP:
                                log.writeLogToFile(TAG, "Broadcast: ACTION_INITIAL_START / ACTION_BOOTUP");
                                new ServiceHandler(appContext, log).initialStart();
                                break;

                            case ACTION_POWER_CONNECTED:
                                log.writeLogToFile(TAG, "Broadcast: ACTION_POWER_CONNECTED");
                                // From O on, sync_freq is read as minutes; the default 360 gives
                                // 360 * 60 * 1000 = 21600000 ms (six hours) as the alarm interval.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                    // Start a Job to check for any Pending/Unsync data with the SDK
                                    long periodicIntervalMinutes = configDbHelper.optLong("sync_freq", 360L);
                                    long periodicIntervalInMillis = periodicIntervalMinutes * 60 * 1000;
                                    BaseDataSDKAlarmsHandler.setSyncAlarm(appContext, log, periodicIntervalInMillis);
                                } else {
                                    // Below O the sync service is started directly with SYNC_TYPE
                                    // 1 rather than waiting for an alarm.
                                    Intent serviceIntent = new Intent(appContext, SyncService.class);
                                    serviceIntent.setAction("ACTION_SYNC");
                                    serviceIntent.putExtra("SYNC_TYPE", 1);
                                    appContext.startService(serviceIntent);
                                }
                                break;

                            case ACTION_PACKAGE_REPLACED:
                            case ACTION_MY_PACKAGE_REPLACED:
                                log.writeLogToFile(TAG, "Broadcast: ACTION_PACKAGE_REPLACED / ACTION_MY_PACKAGE_REPLACED");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Passes sync type 1 and 6 * 60 * 60 * 1000 = 21600000 ms, six
                                    // hours, to the job helper.
                                    BaseDataSDKJobUtils.setSyncJobService(appContext, log, 1, 6 * 60 * 60 * 1000L);
                                } else {
                                    SyncService.startSyncAction(appContext, 1);
                                }
                                break;

                        }
                    }

                } else if (isSDKAlive && !isDeviceRegistered && BaseSDKBroadcastReceiver.ACTION_BOOTUP.equals(appIntent.getAction())) {
                    log.writeLogToFile(TAG, "Broadcast: ACTION_BOOTUP. Starting registration");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        SyncService.startSyncAction(appContext, 0);
                    } else {
                        BaseDataSDKJobUtils.setSyncJobService(appContext, log, 0, 0L);
                    }
                } else {
                    log.writeLogToFile(TAG, "Flag statuses are as follows. \n isSDKAlive: " + isSDKAlive + "\n isDeviceRegistered: " + isDeviceRegistered + "\n isOptedIn: " + isOptedIn + "\n stopService: " + stopService);
                    // When registered but opted out or stopped, only the config fetch is started,
                    // so newer config can still arrive while sync work stays off.
                    if (isSDKAlive && isDeviceRegistered && (!isOptedIn || stopService)) {
                        new ServiceHandler(appContext, log).initialiseConfigFetch();
                        log.writeLogToFile(TAG, "initialising the config call.Since user has opted out or received stop service flag is true");
                    }
                }
            } catch (Throwable e) {
                // Catches Throwable as well as Exception; the crash is sent as a "base_data" /
                // "action_base_broadcast_crash" event when an EventsManager instance is returned.
                EventsManager eventsManager = EventsManager.getInstance(appContext.getApplicationContext());
                Event.EventBuilder eventBuilder = new Event.EventBuilder();
                eventBuilder.setEvent("base_data").setAction("action_base_broadcast_crash");
                if (eventsManager != null) {
                    eventsManager.logCrash(e, eventBuilder);
                }
                log.writeLogToFile(TAG, "Error in StartServiceReciever");
                Log.e(TAG, "Error in StartServiceReciever");
                Log.printStackTrace(e);
            }
        }
    }

    /**
     * Locking on the receiver instance means concurrent callers create only one executor.
     */
    protected void startAsync(Runnable runnable) {
        synchronized (BaseSDKBroadcastReceiver.this) {
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
            }
        }
        // Submitted outside the lock; the single thread runs broadcasts one at a time in arrival
        // order, which keeps runs from overlapping on the shared log field.
        executorService.execute(runnable);
    }
}
