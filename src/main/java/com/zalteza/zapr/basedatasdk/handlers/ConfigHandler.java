/*
 * Keeps the SDK's settings in step with a remote settings server and acts on whatever changed.
 * handleActionUpdateConfig is the entry point: it runs only when the install is registered, the
 * stored next-access time has passed and no update started in the last two minutes, and then calls
 * runConfigUpdate. That method asks makeSettingsCall to build an authenticated GET, parse the
 * first element of the response's "data" array with getParsedSettingResponse, optionally wipe the
 * config database, and reduce the result to a diff with checkSettingsChanges.
 * updateChangedSettings then writes the diff, and reflectChangedSettings compares it with the
 * snapshot read before the write to decide which broadcasts to send or whether to start or stop
 * the service. The singleton, the weak application context, the static request timestamp and the
 * wake lock are shared across these calls.
 */
package com.zalteza.zapr.basedatasdk.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper.ConfigDataRecord;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Log.LOG_LEVEL;
import com.zalteza.zapr.basesdk.Util;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;
import com.zalteza.zapr.basesdk.model.DeviceIdentifiers;
import com.zalteza.zapr.basesdk.net.DataHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;
import com.zalteza.zapr.basesdk.net.NetworkRequestWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every public path goes through the single instance from getInstance, and every database access
 * goes through ConfigDbHelper.getInstance. Nearly every step catches Exception or Error locally
 * and only logs it, so a failure in one setting or stage does not stop the others and no error
 * reaches the caller.
 */
public class ConfigHandler {
    private static final String TAG = "ConfigHandler";
    /** Manifest meta-data naming the settings server; the settings it sends name it afterwards (url_settings_json). */
    public static final String META_SETTINGS_URL = "zapr_settings_url";

    //Lock used for locking code synchronization
    private static Object mutex = new Object();
    /**
     * Set once by getInstance and returned from then on. Later calls get the same object whatever
     * context they pass, so the context given by the first caller is the one stored in
     * mAppContext.
     */
    public static ConfigHandler mConfigHandler = null;
    //Weak reference to application context
    private WeakReference<Context> mAppContext;
    /**
     * Used only below API 21. acquireWakeLock replaces this field with a new partial wake lock on
     * each call, and handleActionUpdateConfig releases it after runConfigUpdate returns. The
     * acquire timeout also ends the hold if that release is never reached.
     */
    private PowerManager.WakeLock wakeLock;
    //Log reference for file logging
    private Log mLog;
    //Timestamp when setting response was parsed last
    private static Long settingRequestTime = Long.valueOf(0);

    /**
     * Private constructor to prevent instantiation
     */
    private ConfigHandler(Context context) {
        // A null context leaves mAppContext null. handleActionUpdateConfig and checkResetDataFlag
        // test it with isWeakReferenceNotNull and then skip their work.
        if (context != null) {
            // A weak reference lets the context be garbage collected. Each later use reads get()
            // at that moment rather than keeping a strong copy.
            mAppContext = new WeakReference<>(context);
        }

        //Creating log instance of the file
        mLog = new Log(context, "config");

        // A log level set on the device takes effect as soon as the instance exists, unless it is
        // none. A log_level key in a later settings diff can replace it in reflectChangedSettings.
        LOG_LEVEL logLevel = Log.getLogLevelSetOnDevice(context);
        if (logLevel != LOG_LEVEL.none) {
            Log.setLogLevel(logLevel);
        }
    }

    /**
     * Method to return singleton instance of ConfigHandler
     */
    public static ConfigHandler getInstance(Context context) {
        // Double-checked creation. The outer test avoids taking the lock once the instance exists.
        // The inner test, made while holding mutex, stops two threads that both passed the outer
        // test from each building an instance.
        if (mConfigHandler == null) {
            synchronized (mutex) {
                if (mConfigHandler == null)
                    mConfigHandler = new ConfigHandler(context);

            }
        }
        // Can be an instance whose mAppContext is null if the first caller passed a null context.
        // The same instance is returned to every caller after that.
        return mConfigHandler;
    }

    /**
     * method which tries to handle update configuration action
     */
    public synchronized void handleActionUpdateConfig() {
        // The method is synchronized on the instance, so only one update runs at a time and other
        // callers block until it finishes. Any exception is caught and logged at the end, so
        // callers get no signal that the update failed.
        try {
            // File logging throughout the class is guarded by this same test, so file entries are
            // written only when the current level is verbose or debug.
            if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                mLog.writeLogToFile(TAG, "handleActionUpdateConfig started");
            }
            //check application context
            if (BaseDataSDKUtility.isWeakReferenceNotNull(mAppContext)) {
                // With the defaults, an install with no registered flag does not fetch. A
                // registered install with no stored access time (0) fetches at once, because any
                // current time is at least 0.
                ConfigDbHelper dbHelper = ConfigDbHelper.getInstance(mAppContext.get());
                boolean isRegistered = dbHelper.optBoolean("registered", false);
                long settingsServerAccessTime = dbHelper.optLong("config_server_access_time", 0);
                long currentTime = System.currentTimeMillis();
                // Throttle based on the static timestamp, which is set only when an update
                // actually starts. Example: an update starts at t=1,000,000 ms; a call at
                // t=1,100,000 returns here because 1,120,000 > 1,100,000, while a call at
                // t=1,125,000 goes on. The field starts at 0, so the first call in a process is
                // not throttled.
                if (settingRequestTime + 120 * 1000 > currentTime) {
                    if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                        mLog.writeLogToFile(TAG, "Request already served in less that 5min");
                    }
                    // Returning here leaves the stored access time unchanged. The next call after
                    // the two-minute window is judged on the database gate again.
                    return;
                }
                // settingsServerAccessTime is moved forward only in runConfigUpdate, and only when
                // the fetch returned a bundle. After a failed fetch the gate stays open, and the
                // throttle alone spaces out the retries.
                if (isRegistered && currentTime >= settingsServerAccessTime) {
                    // The wake lock is taken only before Lollipop. On newer releases the update
                    // runs without one.
                    if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        acquireWakeLock();
                    }
                    // Stamped before the network call, so the two-minute window applies even if
                    // runConfigUpdate fails or returns nothing.
                    settingRequestTime = Long.valueOf(currentTime);
                    if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                        mLog.writeLogToFile(TAG, "Starting config update");
                    }
                    // run config update
                    runConfigUpdate(mAppContext.get());
                    // Release uses the same API check as the acquire. The isHeld test covers the
                    // cases where the acquire failed or the timeout already released the lock.
                    // Errors here are only logged.
                    if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            if (wakeLock != null && wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                        } catch (Exception e) {
                            Log.printStackTrace(e);
                        }
                    }
                } else {
                    // Logs both the current time and the stored access time, so a skipped update
                    // can be checked against the gate in the file log.
                    if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                        mLog.writeLogToFile(TAG,
                                "No config update. since system." +
                                        "current time = " + Util.formatDate(new Date(currentTime), "yyyy-MM-dd'T'HH:mm:ssZ") +
                                        "server access time = " + Util.formatDate(new Date(settingsServerAccessTime), "yyyy-MM-dd'T'HH:mm:ssZ"));
                    }
                }

            }

        } catch (Exception e) {
            // Covers failures in the database reads and in runConfigUpdate alike. No state is
            // rolled back, and settingRequestTime may already hold the new stamp.
            Log.e(TAG, "Error while running config update");
            Log.printStackTrace(e);
        }
    }

    /**
     * Builds a new partial wake lock on each call and holds it for at most 120000 ms (two
     * minutes), the same length as the throttle window in handleActionUpdateConfig.
     */
    private void acquireWakeLock() {
        try {

            // The caller checks mAppContext before calling, but a context that was collected in
            // between would make get() null. The NullPointerException that follows is caught and
            // logged below, and the update runs without a wake lock.
            PowerManager pm = (PowerManager) mAppContext.get().getSystemService(Context.POWER_SERVICE);

            if (null != pm) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKELOCK");
            }

            // Skips acquiring when the lock is missing (no PowerManager) or already held.
            if (null != wakeLock && !wakeLock.isHeld()) {
                wakeLock.acquire(120000);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while acquiring wakelock");
            Log.printStackTrace(e);
        }
    }

    /**
     * method updates configs if necessary and after that update required components
     */
    private void runConfigUpdate(Context context) {
        // Order matters. The settings are fetched first, the stored snapshot is read before
        // updateChangedSettings writes the diff, and only then does reflectChangedSettings compare
        // the old snapshot with the new values. Reading the snapshot after the write would make
        // every stored value equal to the new one, and none of the change checks would fire.
        if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
            mLog.writeLogToFile(TAG, "runConfigUpdate started");
        }
        // A null context skips the fetch, the write, the reschedule and the event; only the start
        // and end log lines are written.
        if (context != null) {
            // make setting call
            Bundle changedSettings = makeSettingsCall(context);
            // Updating values in config db
            ConfigDbHelper settingsDBHelper = ConfigDbHelper.getInstance(context.getApplicationContext());
            //get all existing values from config db
            Bundle storedSettings = settingsDBHelper.getAllSettings();
            // update settings which are changed
            updateChangedSettings(context, changedSettings);
            // reflect changes
            reflectChangedSettings(context, changedSettings, storedSettings);
            // A null diff means the fetch failed or was cancelled. The access time is then left as
            // it was, so handleActionUpdateConfig stays open to retry after the throttle window.
            if (changedSettings != null) {
                //calculate next settings call access time
                int settingsCallUpdateFreqInMin = settingsDBHelper.optInt("settings_json_freq", 360);
                // settings_json_freq is read from the database after updateChangedSettings, so a
                // new interval from the server applies to this very reschedule. Example: 360 min
                // gives 360 × 60000 = 21,600,000 ms, six hours ahead. The long literal keeps the
                // product in long arithmetic, so large minute values do not overflow int.
                long newServerAccessTime = System.currentTimeMillis() + (settingsCallUpdateFreqInMin * 60000L);
                if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                    mLog.writeLogToFile(TAG, // writing expiry time in log file
                            "Config settings will expire on : " + Util.formatDate(new Date(newServerAccessTime), "yyyy-MM-dd'T'HH:mm:ssZ"));
                }
                // This stored time is the gate that handleActionUpdateConfig checks against the
                // current time on later calls.
                settingsDBHelper.put("config_server_access_time", newServerAccessTime);
            }

            //send event for debugging
            EventsManager eventsManager = EventsManager.getInstance(context);
            // The debug event is logged whenever context is non-null, whether or not the fetch
            // produced settings. Its action string does not by itself show that settings changed.
            Event.EventBuilder eventBuilder = new Event.EventBuilder();
            eventBuilder.setEvent("base_data");
            eventBuilder.setAction("update_config_settings_successful");
            if (eventsManager != null)
                eventsManager.logEvent(eventBuilder.buildEventForDebug());// building event
        }
        if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
            mLog.writeLogToFile(TAG, "runConfigUpdate ended");
        }


    }

    /**
     * method deletes dynamic frequency keys from config db which are not present in received settings
     *
     * @param settingDBHelper config db helper
     * @param changedSettings settings bundle received
     */

    private void deleteOldDynamicFrequencies(ConfigDbHelper settingDBHelper, Bundle changedSettings) {
        // Builds a SQL-style list of quoted hourly keys that are absent from the diff and hands it
        // to deleteDynamicFrequency. checkSettingsChanges copies every hour the server sent into
        // the diff even when unchanged, so only hours the server dropped are deleted. Example: if
        // only hour 5 is absent, the list is the quoted key for hour 5 followed by a comma, which
        // is trimmed below.
        Log.i(TAG, "deleteOldDynamicFrequencies --- started");
        if (changedSettings != null) {
            StringBuilder freqKeyToBeBeDeleted = new StringBuilder();
            // Hours run from 0 to 23 inclusive, giving 24 possible keys, the same range
            // checkSettingsChanges walks.
            for (int i = 0; i <= 23; i++) {
                String dynamicFrequencyInHour = BaseDataSDKUtility.getDynamicFrequencyKey(i);
                if (changedSettings.get(dynamicFrequencyInHour) == null) {
                    // Every hour except 23 is written with a trailing comma, so the list ends with
                    // a comma unless hour 23 itself is absent.
                    if (i != 23) {
                        freqKeyToBeBeDeleted.append("'").append(dynamicFrequencyInHour).append("',");
                    } else {
                        freqKeyToBeBeDeleted.append("'").append(dynamicFrequencyInHour).append("'");
                    }
                }
            }
            String settingKeyToBeDeleted = freqKeyToBeBeDeleted.toString();
            // Strips the trailing comma left when the last missing hour is before 23. Example:
            // hours 3 and 7 absent give two quoted keys separated by a comma, with the final comma
            // removed.
            if (settingKeyToBeDeleted.endsWith(",")) {
                settingKeyToBeDeleted = settingKeyToBeDeleted.substring(0, settingKeyToBeDeleted.length() - 1);
            }
            // When all 24 hours are present the builder is empty and no delete is issued. The test
            // is made on the untrimmed builder, which is empty exactly when the trimmed string is.
            if (!TextUtils.isEmpty(freqKeyToBeBeDeleted.toString())) {
                settingDBHelper.deleteDynamicFrequency(settingKeyToBeDeleted);
            }


        }

    }

    /**
     * Method reflect changed changes if required
     *
     * @param context context of the app
     * @param changedSettings new settings received from server
     * @param storedSettings settings stored in DB
     */
    private void reflectChangedSettings(Context context, Bundle changedSettings, Bundle storedSettings) {
        // Works in stages, each in its own try block so that a failure in one stage does not skip
        // the next. The log-level stage always falls through. The stop_service and sdk_priority
        // stages can each return early, and an early return skips the dynamic-frequency cleanup
        // and the CONFIG_UPDATE broadcast. storedSettings must be the snapshot taken before the
        // diff was written.
        if (changedSettings != null) {
            try {

                //changing log level if required and if flag is not null
                if (changedSettings.containsKey("log_level")) {
                    // getString falls back to "none" only if the key maps to null.
                    // Log.getLogLevelValueForString turns the text into the enum that is applied
                    // immediately.
                    String latestLogLevel = changedSettings.getString("log_level", "none");
                    LOG_LEVEL logLevel = Log.getLogLevelValueForString(latestLogLevel);
                    Log.setLogLevel(logLevel);
                    if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                        mLog.writeLogToFile(TAG, "latestLogLevel -- " + latestLogLevel);
                    }
                    //Writing log in file if log level is set to verbose or debug irrespective of other configurations
                    if (logLevel == LOG_LEVEL.debug || logLevel == LOG_LEVEL.verbose) {
                        Log.shouldWriteToLogFile = true;
                    } else {
                        Log.shouldWriteToLogFile = false;
                    }

                    mLog.writeLogToFile(TAG, "reflectChangedSettings : Setting change for debug");
                }
            } catch (Error | Exception e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in reflectChangedSettings in changing log level");
            }
            try {
                //If settings object contain Stop Service flag then check is_user_opted_in flag
                // If it is disabled stop alarms and service (if running)
                //  if it is not stop service then start service and alarms
                if (changedSettings.containsKey("stop_service")) {

                    // Both previous values come from the pre-update snapshot. A missing
                    // is_user_opted_in counts as opted in, and a missing stop_service counts as
                    // running.
                    boolean isUserOptedIn = storedSettings.getBoolean("is_user_opted_in", true);
                    boolean prevStopServiceFlag = storedSettings.getBoolean("stop_service", false);
                    boolean stopServiceFlag = changedSettings.getBoolean("stop_service", false);
                    // if prev stop service flag is false and latest is true then cancel alarms and stop service
                    if (!prevStopServiceFlag && stopServiceFlag) {
                        if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                            mLog.writeLogToFile(TAG, "reflectChangedSettings :  Setting change for stop service. PrevStopServiceFlag: " + prevStopServiceFlag + "latestStopServiceFlag : " + stopServiceFlag);
                        }
                        stopDataSDKServiceAndAlarms(context);
                        return;
                    }
                    // if prev stop service flag is true and latest is false then start service and alarms
                    else if (prevStopServiceFlag && !stopServiceFlag && isUserOptedIn) {
                        if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                            mLog.writeLogToFile(TAG, "reflectChangedSettings :  Setting change for stop service. PrevStopServiceFlag: " + prevStopServiceFlag + "latestStopServiceFlag : " + stopServiceFlag);
                        }
                        // A change from stopped to running restarts the service only when the user
                        // is opted in. If the user is opted out, neither branch runs and
                        // processing goes on to the priority and frequency stages without starting
                        // anything.
                        startDataSDKService(context);
                        return;
                    }
                }
            } catch (Error | Exception e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in reflectChangedSettings in changing stop service flag");
            }
            try {
                //check sdk priority
                if (changedSettings.containsKey("sdk_priority")) {
                    // Both values default to 50000 when missing. Any difference restarts the
                    // service through startDataSDKService and then returns, skipping the frequency
                    // checks and the CONFIG_UPDATE broadcast in this pass.
                    int prevSdkPriority = storedSettings.getInt("sdk_priority", 50000);
                    int latestSdkPriority = changedSettings.getInt("sdk_priority", 50000);
                    if (latestSdkPriority != prevSdkPriority) {
                        startDataSDKService(context);
                        if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                            mLog.writeLogToFile(TAG, " Setting change for priority. SDK old priority = " + prevSdkPriority + "changed to latest priority = " + latestSdkPriority);
                        }
                        return;
                    }
                }
            } catch (Error | Exception e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in reflectChangedSettings in changing sdk priority");
            }
            // get db helper instance
            ConfigDbHelper settingsDBHelper = ConfigDbHelper.getInstance(context.getApplicationContext());
            //delete dynamic frequency which are not required
            deleteOldDynamicFrequencies(settingsDBHelper, changedSettings);
            // Two flags collected for the broadcast. isSettingsChahge marks the alarms to reset
            // for a frequency change, a use_rtc_wakeup change or an hourly-frequency change.
            // isServiceAliveSettingsChange marks a change to the service-alive interval.
            boolean isSettingsChahge = false;
            boolean isServiceAliveSettingsChange = false;
            try {
                //Checking for frequency change
                if (changedSettings.containsKey("frequency")) {
                    // Get old and new frequency value
                    long old_frequency = storedSettings.getLong("frequency", 4L);
                    // Both values default to 4 when missing. Only a value that differs from the
                    // stored one sets the flag.
                    long new_frequency = changedSettings.getLong("frequency", 4L);
                    boolean isSamplingBasedOnDynamicFreqArray = changedSettings.getBoolean("is_sampling_based_on_freq_array", false);
                    // The flag is set only when array-based sampling is off and the new value is
                    // not the default 4. Example: old 4, new 8 sets it; old 8, new 4 does not,
                    // because 4 is excluded before the comparison.
                    if (!isSamplingBasedOnDynamicFreqArray && new_frequency != 4L) {
                        if (new_frequency != old_frequency) {
                            //writing to log
                            if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                                mLog.writeLogToFile(TAG, " Setting change for frequency. SDK old frequency = " + old_frequency + "changed to latest frequency = " + new_frequency);
                            }
                            isSettingsChahge = true;


                        }
                    }
                }

                //check for RTC wakeup flag
                if (changedSettings.containsKey("use_rtc_wakeup")) {
                    // Missing values on either side count as false. Any flip between old and new
                    // sets the reset flag.
                    boolean prevRTCSettings = storedSettings.getBoolean("use_rtc_wakeup", false);
                    boolean useRTCFlag = changedSettings.getBoolean("use_rtc_wakeup", false);
                    if (useRTCFlag != prevRTCSettings) {
                        //writing to log
                        if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                            mLog.writeLogToFile(TAG, " Setting change for RTC wake flag. SDK old RTC flag = " + prevRTCSettings + "changed to  = " + useRTCFlag);
                        }
                        isSettingsChahge = true;
                    }
                }
                //check if sampling frequency change is due to the change in dynamic frequency
                if (changedSettings.containsKey("resetAlarmDueToDynamicFreqChange")) {
                    if (changedSettings.getBoolean("resetAlarmDueToDynamicFreqChange", false)) {
                        if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                            mLog.writeLogToFile(TAG, " Setting change due to the change in dynamic frequency");
                        }
                        isSettingsChahge = true;
                    }
                }
                // Sync alarms have their own flag, so a sync_freq change alone resets only the
                // sync alarms and not the others.
                boolean isSyncSettingsChange = false;
                //check for synchronisation frequency
                if (changedSettings.containsKey("sync_freq")) {
                    long latestSyncFreq = changedSettings.getLong("sync_freq", 360L);
                    long prevSyncFreq = storedSettings.getLong("sync_freq", 360L);
                    if (latestSyncFreq != prevSyncFreq) {
                        //writing to log
                        if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                            mLog.writeLogToFile(TAG, " Setting change for sync frequency");
                        }
                        isSyncSettingsChange = true;
                    }
                }

                //check for service_alive_check_interval frequency
                if (changedSettings.containsKey("service_alive_freq")) {
                    // Both sides default to 15. Unlike the checks above, this log entry is guarded
                    // only by the null test, not by the log level.
                    long newServiceAliveSettings = changedSettings.getLong("service_alive_freq", 15L);
                    long prevServiceAliveSettings = storedSettings.getLong("service_alive_freq", 15L);
                    if (newServiceAliveSettings != prevServiceAliveSettings) {
                        //writing to log
                        if (mLog != null) {
                            mLog.writeLogToFile(TAG, " Setting change for Service Alive Check frequency");
                        }
                        isServiceAliveSettingsChange = true;
                    }
                }

                // Broadcasting config update with flags for the alarms which need to be reset
                Intent baseIntent = new Intent("z.broadcast.action.CONFIG_UPDATE");
                // A single broadcast carries every reset flag as a boolean extra and is sent
                // whenever this block is reached, even with no extras set. Receivers must
                // therefore check each extra, and the extra keys must match the receivers exactly
                // as spelled here.
                baseIntent.setAction("z.broadcast.action.CONFIG_UPDATE");
                if (isSettingsChahge) {
                    // Set for any of the three reasons gathered in isSettingsChahge. Receivers
                    // that read this extra cannot tell which reason it was.
                    baseIntent.putExtra("config_upadte_reset_fp_alarms", true);
                    if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                        mLog.writeLogToFile(TAG, "Added CONFIG_UPDATE_RESET_FP_ALARMS action to reset FP alarms.");
                    }
                }

                if (isSyncSettingsChange) {
                    baseIntent.putExtra("config_upadte_reset_sync_alarms", true);
                    if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                        mLog.writeLogToFile(TAG, "Added CONFIG_UPDATE_RESET_SYNC_ALARMS action to reset sync alarms.");

                    }
                }

                if (isServiceAliveSettingsChange) {
                    baseIntent.putExtra("config_update_service_alive_alarm", true);
                    if (mLog != null) {
                        mLog.writeLogToFile(TAG, "Added SETTING_SERVICE_ALIVE_FREQ action to reset FP alarms.");

                    }
                }

                // Logged only if mLog exists, without a level check, just before
                // sendImplicitActionBroadcast sends the intent through the stored application
                // context.
                if (mLog != null) {
                    mLog.writeLogToFile(TAG, "Sending base action broadcast.....");

                }
                //sending config update broadcast
                BaseDataSDKUtility.sendImplicitActionBroadcast(mAppContext.get(), baseIntent);
                //logging event for debugging
                EventsManager eventsManager = EventsManager.getInstance(mAppContext.get());
                // The debug event records that the CONFIG_UPDATE broadcast was sent. It is built
                // after the broadcast call, so an exception in that call skips the event.
                Event.EventBuilder eventBuilder = new Event.EventBuilder();
                eventBuilder.setEvent("base_data");
                eventBuilder.setAction("action_start");
                if (eventsManager != null)
                    eventsManager.logEvent(eventBuilder.buildEventForDebug());
            } catch (Error | Exception e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in reflectChangedSettings in changing frequency");
            }

        }

    }

    /**
     * Method stops Data SDK service
     *
     * @param context calling component context
     */
    private void stopDataSDKServiceAndAlarms(Context context) {
        // The context parameter is only null-checked. Both the broadcast and the event use
        // mAppContext, so a collected weak context raises an exception here that is caught and
        // logged.
        try {
            if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                mLog.writeLogToFile(TAG, "stopDataSDKServiceAndAlarms -- started ");
            }
            if (context != null) {
                //Sending custom action broadcast
                Intent intent = new Intent("z.broadcast.action.STOP");
                // The STOP broadcast is the only action taken here. Whatever receives it is
                // expected to end the service and its alarms.
                intent.setAction("z.broadcast.action.STOP");
                BaseDataSDKUtility.sendImplicitActionBroadcast(mAppContext.get(), intent);
                if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                    mLog.writeLogToFile(TAG, "Sending base action broadcast to destroy Service.");
                }
                //logging event so that we can debug
                EventsManager eventsManager = EventsManager.getInstance(mAppContext.get());
                // The debug event records the stop with its own action name, so it can be told
                // apart from the start and update events.
                Event.EventBuilder eventBuilder = new Event.EventBuilder();
                eventBuilder.setEvent("base_data");
                eventBuilder.setAction("action_cancel_alarms");
                if (eventsManager != null)
                    eventsManager.logEvent(eventBuilder.buildEventForDebug());
            }
        } catch (Error | Exception e) {
            Log.printStackTrace(e);
            Log.e(TAG, "error while calling stopDataSDKServiceAndAlarms method");
        }

    }


    /**
     * Method starts Data SDK service
     *
     * @param context calling component context
     */
    private void startDataSDKService(Context context) {
        // A new ServiceHandler is built on each call with the application context and this
        // instance's file log, and initialStart is invoked on it. Both the stop_service restart
        // and a priority change go through here.
        try {
            if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                mLog.writeLogToFile(TAG, "startDataSDKService with ACTION_START -- started ");
            }
            if (context != null) {
                ServiceHandler serviceHandler = new ServiceHandler(context.getApplicationContext(), mLog);
                serviceHandler.initialStart();
            }
        } catch (Error | Exception e) {
            Log.printStackTrace(e);
            Log.e(TAG, "error while calling startDataSDKService method");
        }
    }

    /**
     * method which make a setting call
     * and return bundle containing only those configurations which are changed
     *
     * @param context app context
     * @return setting bundle which only contains changed flags
     */
    protected Bundle makeSettingsCall(final Context context) {
        // Returns null when the context is null, no advertising identifier is available, the
        // response is null or unsuccessful, or parsing throws. Otherwise it returns the diff
        // against stored settings, or the whole parsed bundle when nothing is stored. It also has
        // side effects: getParsedSettingResponse writes some database flags and sends analytics
        // broadcasts, and a reset_data flag wipes the database.
        Bundle changedSettings = null;
        if (context != null) {
            // get application context
            Context applicationContext = context.getApplicationContext();
            if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                mLog.writeLogToFile(TAG, "Fetching config settings");
            }
            ConfigDbHelper settingDbHelper = ConfigDbHelper.getInstance(applicationContext);
            // The stored settings are read before the request so that they can supply the endpoint
            // and timeouts. The same snapshot later serves as the old side of the diff, unless a
            // reset forces a re-read.
            Bundle storedSettings = settingDbHelper.getAllSettings();

            // Defaults of 25000 ms for reading and 10000 ms for connecting. They are overridden
            // below by stored values, which the server can change through its own read_timeout and
            // connection_timeout settings.
            int readTimeout = 25000;
            int connectionTimeout = 10000;
            // The manifest meta-data, or the built-in address if it is missing, is used only until
            // the server has sent a url_settings_json that was stored. After that the stored
            // endpoint is used for each fetch.
            String settingsUrl = Util.getMetaData(applicationContext, META_SETTINGS_URL, "https://config.example/settings.json");
            if (storedSettings != null) {
                settingsUrl = storedSettings.getString("url_settings_json", settingsUrl);
                connectionTimeout = storedSettings.getInt("connection_timeout", 10000);
                readTimeout = storedSettings.getInt("read_timeout", 25000);
            }

            DataHttpRequest dataHttpRequest = new DataHttpRequest();
            dataHttpRequest.httpMethod = "GET";
            dataHttpRequest.requestBaseUrl = settingsUrl;
            dataHttpRequest.connectionTimeout = connectionTimeout;
            dataHttpRequest.readTimeout = readTimeout;
            // Header values go out as given, so the device, build and version strings below are
            // sent without encoding.
            dataHttpRequest.encodeHeaders = false;// send header values without encoding
            dataHttpRequest.addRequestHeader("sdkVersion",String.valueOf(118));
            dataHttpRequest.addRequestHeader("sdktype", String.valueOf(4));

            // add country header if available
            String country = Util.getDeviceCountry(context);
            if (!TextUtils.isEmpty(country)) {
                dataHttpRequest.addRequestHeader("country", country);
            }
            String appPackageName = applicationContext.getApplicationContext().getPackageName();

            // Starts empty, so if reading ANDROID_ID throws, the empty value is still passed to
            // setAuthHeaders and to the second Authorization header.
            String deviceId = "";// get device id for Authorization
            try {
                deviceId = Settings.Secure.getString(
                        applicationContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Log.e(TAG, "Error while fetching Android Id");
                Log.printStackTrace(e);
            }
            try {
                // A null or empty advertising identifier cancels the whole settings call by
                // returning null, which leaves the access time unchanged. An exception thrown
                // while fetching the identifiers is only logged, and the request then goes out
                // without setAuthHeaders.
                DeviceIdentifiers identifiers = Util.getDeviceIdentifiers(applicationContext);
                if (identifiers != null && !TextUtils.isEmpty(identifiers.getUniqueIdentifier())) {
                    String deviceAdvId = identifiers.getUniqueIdentifier();
                    // The timestamp is taken when the request is built, not when it is sent, and
                    // is passed with the package, identifier and device id to setAuthHeaders.
                    long currentTS = System.currentTimeMillis();
                    dataHttpRequest.setAuthHeaders(appPackageName, deviceAdvId, currentTS, deviceId);//added auth data
                } else {
                    Log.e(TAG, "Error while fetching AdvtId. Cancelling config call");
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while fetching AdvtId");
                Log.printStackTrace(e);
            }
            try {
                String deviceCountryCode = Util.getDeviceCountry(applicationContext);
                if(!TextUtils.isEmpty(deviceCountryCode)){
                    dataHttpRequest.setCountryCodeHeader(deviceCountryCode);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while fetching country code");
                Log.printStackTrace(e);
            }
            try{
                // A second Authorization header is built from the device id and package name. Here
                // the device id may be the empty string from above.
                dataHttpRequest.addRequestHeader("Authorization","ZAPR_DEVICE device_id=" + deviceId + "&package_name=" + appPackageName);// added old auth
            } catch (Exception e) {
                Log.e(TAG, "Error while setting old auth");
                Log.printStackTrace(e);
            }
            try{
                // The three device headers are added only when both manufacturer and model are
                // non-empty, so a blank value on either side drops all three.
                String manufacturer = Build.MANUFACTURER;
                String device = Build.MODEL;
                if(!TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(device)){
                    dataHttpRequest.addRequestHeader("device",manufacturer+" "+device);
                    dataHttpRequest.addRequestHeader("device_make",manufacturer);
                    dataHttpRequest.addRequestHeader("device_model",device);
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
            try{
                // Each remaining header is set inside its own try, so a failure in one does not
                // drop the headers after it.
                dataHttpRequest.addRequestHeader("android_version",""+Build.VERSION.SDK_INT);
            }catch (Throwable throwable){
                Log.printStackTrace(throwable);
            }
            try{
                final PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager != null) {
                    // Flags of 0 request only the basic package info, which is enough for the
                    // version name and code. A missing package throws and is caught below, which
                    // skips all three version headers.
                    final PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);//added package version & name
                    String version_name= packageInfo.versionName;
                    int version_code = packageInfo.versionCode;
                    dataHttpRequest.addRequestHeader("package_name",applicationContext.getPackageName());
                    dataHttpRequest.addRequestHeader("version_number",""+version_code);
                    dataHttpRequest.addRequestHeader("version_name",version_name);
                }
            }catch (Exception e){
                Log.printStackTrace(e);
            }
            try{
                dataHttpRequest.addRequestHeader("sdk_version","118");
                dataHttpRequest.addRequestHeader("sdk_version_name","6.1.4");
            }catch (Throwable throwable){
                Log.printStackTrace(throwable);
            }
            try{
                dataHttpRequest.addRequestHeader("device_build_fingerprint",Build.FINGERPRINT);
            }catch (Throwable throwable){
                Log.printStackTrace(throwable);
            }
            try{
                dataHttpRequest.addRequestHeader("device_build_id",Build.ID);
            }catch (Throwable throwable){
                Log.printStackTrace(throwable);
            }
            try{
                dataHttpRequest.addRequestHeader("device_build_incremental_version",Build.VERSION.INCREMENTAL);
            }catch (Throwable throwable){
                Log.printStackTrace(throwable);
            }


            // call settings setting call and get response
            NetworkRequestWorker syncRequestWorker = new NetworkRequestWorker();
            // The response comes back directly from executeHttpRequest, so this thread waits for
            // the request to finish, bounded by the connection and read timeouts set above.
            GenericHttpResponse dataHttpResponse = syncRequestWorker.executeHttpRequest(dataHttpRequest);
            //check successful response
            if (dataHttpResponse != null) {

                // Success needs both the request flag and a non-empty body. Anything else falls to
                // the else branches, which only log and then return null.
                if (dataHttpResponse.isRequestSuccessful &&
                        !TextUtils.isEmpty(dataHttpResponse.responseData)) {
                    try {
                        // Lets a settings_json entry in the device's custom properties stand in
                        // for the server body, but only at verbose or debug level. The network
                        // request is still made first and must succeed before the substitution
                        // happens.
                        String localSountractSettings = null;
                        try {
                            Map<String, String> onDeviceCustomProperties = Log.getOnDeviceCustomProperties(applicationContext.getApplicationContext());
                            if (onDeviceCustomProperties != null && onDeviceCustomProperties.containsKey("settings_json")) {
                                localSountractSettings = onDeviceCustomProperties.get("settings_json");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error while reading on device settings_json");
                            Log.printStackTrace(e);
                        }
                        if ((Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug) && !TextUtils.isEmpty(localSountractSettings)) {
                            dataHttpResponse.responseData = localSountractSettings;
                            Log.i(TAG, "Using local on device setting_json as present in properties file");
                        }
                        JSONObject settingsJsonObject = null;
                        if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                            mLog.writeLogToFile(TAG, "Config JSON: " + dataHttpResponse.responseData);
                        }
                        // The body must be an object whose "data" key holds an array, and only
                        // element 0 is used. A missing key, an empty array or malformed JSON
                        // throws a JSONException, which is caught below, and the method returns
                        // null.
                        settingsJsonObject = new JSONObject(dataHttpResponse.responseData);
                        JSONArray dataArray = settingsJsonObject.getJSONArray("data");
                        //get data
                        settingsJsonObject = dataArray.getJSONObject(0);
                        // getParsedSettingResponse returns null only for a null object, so at this
                        // point the bundle normally holds every parsed key with its defaults
                        // filled in.
                        changedSettings = getParsedSettingResponse(settingsJsonObject);
                        // checking reset data value

                        if (changedSettings != null) {
                            // When reset_data is true, the database is wiped (keeping three flags)
                            // and the snapshot is re-read. Nearly every key is then missing from
                            // the old side, so checkSettingsChanges treats almost every setting as
                            // changed and all of them get written back.
                            if (changedSettings.containsKey("reset_data")) {
                                boolean deleteDB = changedSettings.getBoolean("reset_data", false);
                                if (deleteDB) {
                                    //delete all records from DB
                                    checkResetDataFlag(changedSettings);
                                    // Re-reading is needed because the earlier snapshot still
                                    // holds the pre-wipe values. Diffing against it would leave
                                    // unchanged keys out of the diff, and they would not be
                                    // written back into the now empty database.
                                    storedSettings = settingDbHelper.getAllSettings();
                                }
                            }
                        }
                        EventsManager eventsManager = EventsManager.getInstance(applicationContext.getApplicationContext());
                        Event.EventBuilder eventBuilder = new Event.EventBuilder();
                        eventBuilder.setEvent("base_data");
                        eventBuilder.setAction("update_config_settings_new_fetched");
                        if (eventsManager != null)
                            eventsManager.logEvent(eventBuilder.buildEventForDebug());
                        // With a stored snapshot present, only changed or newly seen keys are
                        // returned. A null snapshot returns the full parsed bundle.
                        return checkSettingsChanges(storedSettings,changedSettings);
                    } catch (Exception | Error e) {
                        Log.printStackTrace(e);
                    }
                } else {
                    if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                        mLog.writeLogToFile(TAG, "setting request is failed");
                    }
                }
            } else {
                if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                    mLog.writeLogToFile(TAG, "setting response is null");
                }
            }


        }
        // Reached on every failure path: null context, unsuccessful or null response, or a parse
        // exception.
        return null;
    }

    /**
     * check for reset data flag and delete all records according to it
     *
     * @param changedSettings settings bundle
     */
    private void checkResetDataFlag(Bundle changedSettings) {
        // The three flags are read before the wipe and written back after it. Without restoring
        // "registered", handleActionUpdateConfig would read its default of false and stop fetching
        // settings. If the context has been collected, nothing is wiped, but reset_data is still
        // removed below.
        if (BaseDataSDKUtility.isWeakReferenceNotNull(mAppContext)) {
            //clear all records from config db, keeping these flags
            ConfigDbHelper settingDbHelper = ConfigDbHelper.getInstance(mAppContext.get());
            boolean isSdkAliveFlag = settingDbHelper.optBoolean("is_sdk_alive", false);
            boolean isUserOptedInFlag = settingDbHelper.optBoolean("is_user_opted_in", true);
            boolean isRegistered = settingDbHelper.optBoolean("registered", false);
            // Deletes every record in the config database, including the next-access time and
            // stored endpoints. runConfigUpdate writes a new access time after this call returns.
            settingDbHelper.DELETE_ALL_RECORDS_FROM_DB();
            settingDbHelper.put("is_sdk_alive", isSdkAliveFlag);
            settingDbHelper.put("is_user_opted_in", isUserOptedInFlag);
            settingDbHelper.put("registered", isRegistered);
            // Sending config update broadcast with the clear database flag
            Intent baseIntent = new Intent("z.broadcast.action.CONFIG_UPDATE");
            baseIntent.setAction("z.broadcast.action.CONFIG_UPDATE");
            // The extra tells CONFIG_UPDATE receivers that their data should be cleared. It goes
            // out as a broadcast separate from the one reflectChangedSettings sends later.
            baseIntent.putExtra("config_upadte_clear_db", true);
            BaseDataSDKUtility.sendImplicitActionBroadcast(mAppContext.get(), baseIntent);
            //writing to log
            if (mLog != null && (Log.getLogLevel() == LOG_LEVEL.verbose || Log.getLogLevel() == LOG_LEVEL.debug)) {
                mLog.writeLogToFile(TAG, "Sending base action broadcast to clear Database.");
            }
            //logging event
            EventsManager eventsManager = EventsManager.getInstance(mAppContext.get());
            Event.EventBuilder eventBuilder = new Event.EventBuilder();
            eventBuilder.setEvent("base_data");
            eventBuilder.setAction("clear_db");
            if (eventsManager != null)
                eventsManager.logEvent(eventBuilder.buildEventForDebug());

        }
        // Removing the key stops the reset flag from being carried on through the returned bundle,
        // for example when there is no stored snapshot and the full parsed bundle is written to
        // the database.
        changedSettings.remove("reset_data");// removing key

    }

    /**
     * @param settingJson new setting json fetched from server
     * @return bundle containing key value of parsed setting response
     */
    private Bundle getParsedSettingResponse(JSONObject settingJson) {
        // Turns the settings object into a Bundle of typed values. Each key has its own try block,
        // and the catch writes the same default the opt call uses, so one bad field does not
        // affect the others. Missing keys generally get defaults rather than being left out; the
        // exceptions are noted below. Parsing is not pure: it writes sampling flags to the
        // database, deletes hourly frequencies and sends analytics broadcasts.
        Bundle bundle = null;
        if (settingJson != null) {
            bundle = new Bundle();
            // settings_json_freq
            try {
                int settingCallFreqInMin = settingJson.optInt("settings_json_freq", 360);
                // Only a positive value is stored, so a value of 0 or less leaves the key out.
                // Example: 0 → key absent → checkSettingsChanges and runConfigUpdate fall back to
                // 360 minutes.
                if (settingCallFreqInMin > 0) {
                    bundle.putInt("settings_json_freq", settingCallFreqInMin);
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("settings_json_freq", 360);
            }
            // sync_freq
            try {
                long settingSyncFreqInMin = settingJson.optLong("sync_freq", 360L);
                bundle.putLong("sync_freq", settingSyncFreqInMin);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putLong("sync_freq", 360L);
            }
            // frequency
            try {
                // frequency is added only when the JSON has it. When it is missing, the key stays
                // out of the bundle, is_sampling_based_on_freq_array is written as false to the
                // database, and the diff then compares against the default of 4.
                if (settingJson.has("frequency")) {
                    long settingFreq = settingJson.optLong("frequency", 4L);
                    bundle.putLong("frequency", settingFreq);
                } else if (BaseDataSDKUtility.isWeakReferenceNotNull(mAppContext)) {
                    ConfigDbHelper.getInstance(mAppContext.get()).put("is_sampling_based_on_freq_array", false);
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putLong("frequency", 4L);
            }
            // handler_invoke_interval
            try {
                long settingHandlerInvokeFreq = settingJson.optLong("handler_invoke_interval", 60L);
                bundle.putLong("handler_invoke_interval", settingHandlerInvokeFreq);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putLong("handler_invoke_interval", 60L);
            }
            // stop_duration
            try {
                // stop_duration and stop_time are read the same way as the other integer settings,
                // with 5 and 1 filled in when the key is missing.
                int settingStopDuration = settingJson.optInt("stop_duration", 5);
                bundle.putInt("stop_duration", settingStopDuration);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("stop_duration", 5);
            }
            // stop_time
            try {
                int settingStopTime = settingJson.optInt("stop_time", 1);
                bundle.putInt("stop_time", settingStopTime);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("stop_time", 1);
            }
            // min_batch_size
            try {
                int settingMinBatchSize = settingJson.optInt("min_batch_size", 2);
                bundle.putInt("min_batch_size", settingMinBatchSize);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("min_batch_size", 2);
            }
            // max_batch_size
            try {
                int settingMaxBatchSize = settingJson.optInt("max_batch_size", 10);
                bundle.putInt("max_batch_size", settingMaxBatchSize);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("max_batch_size", 10);
            }
            // read_timeout
            try {
                // Stored read_timeout and connection_timeout values are what makeSettingsCall uses
                // for the next settings request, so a change from the server takes effect on the
                // following fetch.
                int settingReadTimeout = settingJson.optInt("read_timeout", 25000);
                bundle.putInt("read_timeout", settingReadTimeout);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("read_timeout", 25000);
            }
            // max_rows_fingerprint
            try {
                int settingMaxRowsFP = settingJson.optInt("max_rows_fingerprint", 240);
                bundle.putInt("max_rows_fingerprint", settingMaxRowsFP);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("max_rows_fingerprint", 240);
            }
            // connection_timeout
            try {
                int settingConnectionTimeout = settingJson.optInt("connection_timeout", 10000);
                bundle.putInt("connection_timeout", settingConnectionTimeout);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("connection_timeout", 10000);
            }
            // read_timeout_fingerprint
            try {
                int settingReadTimeoutFP = settingJson.optInt("read_timeout_fingerprint", 50000);
                bundle.putInt("read_timeout_fingerprint", settingReadTimeoutFP);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("read_timeout_fingerprint", 50000);
            }
            // sdk_priority
            try {
                // A change to this value makes reflectChangedSettings restart the service and skip
                // the rest of its checks.
                int settingSDKPriority = settingJson.optInt("sdk_priority", 50000);
                bundle.putInt("sdk_priority", settingSDKPriority);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("sdk_priority", 50000);
            }
            // fingerprint_expire_time
            try {
                int fingerprintExpiryTime = settingJson.optInt("fingerprint_expire_time", 48);
                bundle.putInt("fingerprint_expire_time", fingerprintExpiryTime);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("fingerprint_expire_time", 48);
            }
            // reset_data
            try {
                // Read as a string and parsed with Boolean.parseBoolean, so only "true" in any
                // letter case counts as true. A JSON boolean true also reads as "true". Example:
                // "yes" → false.
                String resetDataFlag = settingJson.optString("reset_data", "false");
                if (!TextUtils.isEmpty(resetDataFlag)) {
                    bundle.putBoolean("reset_data", Boolean.parseBoolean(settingJson.optString("reset_data", "false")));
                }

            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("reset_data", false);
            }
            // jni
            try {
                // When jni is missing, the default is stored. optString returns an empty string
                // only when the value itself is empty, and in that case the key is left out.
                String jniType = settingJson.optString("jni", "WL3");
                if (!TextUtils.isEmpty(jniType)) {
                    bundle.putString("jni", settingJson.optString("jni", "WL3"));
                }

            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("jni", "WL3");
            }
            // log_level
            try {
                // With no log_level the key stays out of the bundle. checkSettingsChanges then
                // compares the stored value against "none" and may put "none" into the diff.
                String logLevel = settingJson.optString("log_level", null);
                if (!TextUtils.isEmpty(logLevel)) {
                    bundle.putString("log_level", settingJson.optString("log_level", null));
                }

            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("log_level", null);
            }
            // stop_service
            try {
                // Parsed the same way as reset_data. A change between stored and new values
                // decides whether reflectChangedSettings stops or starts the service.
                String stopService = settingJson.optString("stop_service", "false");
                if (!TextUtils.isEmpty(stopService)) {
                    bundle.putBoolean("stop_service", Boolean.parseBoolean(settingJson.optString("stop_service", "false")));
                }

            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("stop_service", false);
            }
            // use_job_scheduler
            try {
                // optBoolean accepts a JSON boolean or the strings "true" and "false" in any
                // letter case, and falls back to false for anything else.
                bundle.putBoolean("use_job_scheduler", settingJson.optBoolean("use_job_scheduler", false));
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("use_job_scheduler", false);
            }
            // use_rtc_wakeup
            try {
                bundle.putBoolean("use_rtc_wakeup", settingJson.optBoolean("use_rtc_wakeup", false));
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("use_rtc_wakeup", false);
            }
            // acquire_wakelock
            try {
                bundle.putBoolean("acquire_wakelock", settingJson.optBoolean("acquire_wakelock", false));
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("acquire_wakelock", false);
            }
            // use_gzip_for_fp_upload
            try {
                bundle.putBoolean("use_gzip_for_fp_upload", settingJson.optBoolean("use_gzip_for_fp_upload", false));
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("use_gzip_for_fp_upload", false);
            }
            // fingerprint_granularity
            try {
                int fp_granularity = settingJson.optInt("fingerprint_granularity", 1);
                bundle.putInt("fingerprint_granularity", fp_granularity);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("fingerprint_granularity", 1);
            }
            // fingerprint_count
            try {
                int fp_count = settingJson.optInt("fingerprint_count", 7);
                bundle.putInt("fingerprint_count", fp_count);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("fingerprint_count", 7);
            }
            // audio_type
            try {
                int audioType = settingJson.optInt("audio_type", 0);
                bundle.putInt("audio_type", audioType);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("audio_type", 0);
            }
            //extracting audio_type_external settings
            JSONObject audioTypeExternal = settingJson.optJSONObject("audio_type_external");
            // external_jni
            try {
                // The external audio settings sit in a nested object. When that object is missing,
                // or when external_jni is empty, all three values take their defaults.
                if (audioTypeExternal != null && !TextUtils.isEmpty(audioTypeExternal.optString("external_jni", "WL2"))) {
                    bundle.putString("external_jni", audioTypeExternal.optString("external_jni", "WL2"));
                } else
                    bundle.putString("external_jni", "WL2");
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("external_jni", "WL2");
            }
            // external_jni count
            try {
                if (audioTypeExternal != null)
                    bundle.putInt("external_count", audioTypeExternal.optInt("external_count", 1));
                else
                    bundle.putInt("external_count", 1);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("external_count", 1);
            }
            // external_jni granularity
            try {
                if (audioTypeExternal != null)
                    bundle.putInt("external_granularity", audioTypeExternal.optInt("external_granularity", 7));
                else
                    bundle.putInt("external_granularity", 7);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("external_granularity", 7);
            }
            //extracting audio_type_internal settings
            JSONObject audioTypeInternal = settingJson.optJSONObject("audio_type_internal");
            // internal_jni
            try {
                // The internal audio settings follow the same pattern as the external ones, but
                // with their own defaults.
                if (audioTypeInternal != null && !TextUtils.isEmpty(audioTypeInternal.optString("internal_jni", "WL3"))) {
                    bundle.putString("internal_jni", audioTypeInternal.optString("internal_jni", "WL3"));
                } else
                    bundle.putString("internal_jni", "WL3");
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("internal_jni", "WL3");
            }
            // internal_jni count
            try {
                if (audioTypeInternal != null)
                    bundle.putInt("internal_count", audioTypeInternal.optInt("internal_count", 7));
                else
                    bundle.putInt("internal_count", 7);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("internal_count", 7);
            }
            // internal_jni granularity
            try {
                if (audioTypeInternal != null)
                    bundle.putInt("internal_granularity", audioTypeInternal.optInt("internal_granularity", 1));
                else
                    bundle.putInt("internal_granularity", 1);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("internal_granularity", 1);
            }
            //extracting endpoints settings
            JSONObject endPoints = settingJson.optJSONObject("endpoints");
            // Default endpoints come from manifest meta-data read through mAppContext. The
            // settings default is the same one makeSettingsCall falls back on.
            String defaultSyncUrl = Util.getMetaData(mAppContext.get(), SyncServerHandler.META_SYNC_URL, "https://config.example/sync/v1");
            String defaultSettingsUrl = Util.getMetaData(mAppContext.get(), META_SETTINGS_URL, "https://config.example/settings.json");
            // sync_url
            try {
                // The sync endpoint falls back to the meta-data default when the endpoints object
                // is missing or the value is empty, so url_sync is always present in the bundle.
                if (endPoints != null && !TextUtils.isEmpty(endPoints.optString("sync", defaultSyncUrl))) {
                    bundle.putString("url_sync", endPoints.optString("sync", defaultSyncUrl));
                } else
                    bundle.putString("url_sync", defaultSyncUrl);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("url_sync", defaultSyncUrl);
            }
            // settings_url
            try {
                if (endPoints != null && !TextUtils.isEmpty(endPoints.optString("settings_json", defaultSettingsUrl))) {
                    // The stored value becomes the address makeSettingsCall requests on the next
                    // fetch, so the server can move its own settings endpoint.
                    bundle.putString("url_settings_json", endPoints.optString("settings_json", defaultSettingsUrl));
                } else
                    bundle.putString("url_settings_json", defaultSettingsUrl);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("url_settings_json", defaultSettingsUrl);
            }
            // progressive upload
            try {
                if (endPoints != null && !TextUtils.isEmpty(endPoints.optString("progressive_upload", "https://submit.example/submit_sample"))) {
                    bundle.putString("url_progressive_upload", endPoints.optString("progressive_upload", "https://submit.example/submit_sample"));
                } else
                    bundle.putString("url_progressive_upload", "https://submit.example/submit_sample");
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("url_progressive_upload", "https://submit.example/submit_sample");
            }
            // timesync
            try {
                if (endPoints != null && !TextUtils.isEmpty(endPoints.optString("timesync", "https://submit.example/timesync"))) {
                    bundle.putString("url_timesync", endPoints.optString("timesync", "https://submit.example/timesync"));
                } else
                    bundle.putString("url_timesync", "https://submit.example/timesync");
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("url_timesync", "https://submit.example/timesync");
            }
            // analytics url
            try {
                if (endPoints != null && !TextUtils.isEmpty(endPoints.optString("analytics", "https://config.example/viewers/analytics"))) {
                    bundle.putString("url_analytics", endPoints.optString("analytics", "https://config.example/viewers/analytics"));
                } else
                    bundle.putString("url_analytics", "https://config.example/viewers/analytics");
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("url_analytics", "https://config.example/viewers/analytics");
            }
            //extracting active_matcher_config settings
            JSONObject activeMatcherConfig = settingJson.optJSONObject("active_matcher_config");
            // ACTIVE_MATCHER_ENABLED
            try {
                // active_matcher_enabled defaults to true, unlike most flags here, when either the
                // nested object or the key is missing.
                if (activeMatcherConfig != null)
                    bundle.putBoolean("active_matcher_enabled", activeMatcherConfig.optBoolean("active_matcher_enabled", true));
                else
                    bundle.putBoolean("active_matcher_enabled", true);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("active_matcher_enabled", true);
            }
            // active upload endpoint
            try {
                if (activeMatcherConfig != null && !TextUtils.isEmpty(activeMatcherConfig.optString("active_upload_endpoint", "https://matcher.example/match_progressive"))) {
                    bundle.putString("url_active_upload_endpoint", activeMatcherConfig.optString("active_upload_endpoint", "https://matcher.example/match_progressive"));
                } else
                    bundle.putString("url_active_upload_endpoint", "https://matcher.example/match_progressive");
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("url_active_upload_endpoint", "https://matcher.example/match_progressive");
            }
            // active jni
            try {
                if (activeMatcherConfig != null && !TextUtils.isEmpty(activeMatcherConfig.optString("active_jni", "WL3"))) {
                    bundle.putString("active_jni", activeMatcherConfig.optString("active_jni", "WL3"));
                } else
                    bundle.putString("active_jni", "WL3");
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putString("active_jni", "WL3");
            }
            // active fp count
            try {
                if (activeMatcherConfig != null)
                    bundle.putInt("active_fingerprint_count", activeMatcherConfig.optInt("active_fingerprint_count", 7));
                else
                    bundle.putInt("active_fingerprint_count", 7);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("active_fingerprint_count", 7);
            }
            // active fp granularity
            try {
                if (activeMatcherConfig != null)
                    bundle.putInt("active_fingerprint_granularity", activeMatcherConfig.optInt("active_fingerprint_granularity", 1));
                else
                    bundle.putInt("active_fingerprint_granularity", 1);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("active_fingerprint_granularity", 1);
            }
            // enable analytics
            try {
                // Analytics alarms are driven directly from the parsed JSON on every successful
                // fetch, before any diff is made, so these broadcasts are sent even when nothing
                // changed. When enabled, each broadcast is sent only if its JSON section is
                // present, and the section is passed as a string extra. When disabled, a stop
                // broadcast is sent.
                boolean enableAlarms = settingJson.optBoolean("enable_analytics", false);
                bundle.putBoolean("enable_analytics", enableAlarms);
                Intent analyticsIntent;
                // set or cancel analytics alarms
                if (enableAlarms) {

                    // get capture settings alarms settings
                    JSONArray captureSettings = settingJson.optJSONArray("capture_settings");
                    if (captureSettings != null) {
                        analyticsIntent = new Intent("com.zalteza.zaprSdkBase.ACTION_ANALYTICS");
                        analyticsIntent.putExtra("com.rbl.zapr.zaprProcess.extra.ANALYTICS_ALARM_JSON_ARRAY", captureSettings.toString());
                        // sendBroadcast is called directly on the stored context here, not through
                        // sendImplicitActionBroadcast as the other broadcasts are.
                        mAppContext.get().sendBroadcast(analyticsIntent);
                    }
                    // get analytics upload settings
                    JSONObject uploadAnalyticsObject = settingJson.optJSONObject("upload_analytics_settings");
                    if (uploadAnalyticsObject != null) {
                        analyticsIntent = new Intent("com.zalteza.zaprSdkBase.ACTION_ANALYTICS_UPLOAD");
                        analyticsIntent.putExtra("com.rbl.zapr.zaprProcess.extra.zaprProcess.extra.ANALYTICS_UPLOAD_ALARM_JSON", uploadAnalyticsObject.toString());
                        mAppContext.get().sendBroadcast(analyticsIntent);
                    }
                } else {
                    //cancel alarms
                    analyticsIntent = new Intent("com.zalteza.zaprSdkBase.ACTION_STOP_ANALYTICS");
                    mAppContext.get().sendBroadcast(analyticsIntent);
                }

            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("enable_analytics", false);
            }

            // parse dynamic frequency array
            JSONArray dynamicFrequencyArray = settingJson.optJSONArray("dynamic_frequency");

            // parse dynamic frequency array if it is not null
            if (dynamicFrequencyArray != null && dynamicFrequencyArray.length() > 0) {
                try {
                    for (int i = 0; i < dynamicFrequencyArray.length(); i++) {
                        JSONObject dynamicFrequencyObject = dynamicFrequencyArray.optJSONObject(i);
                        if (dynamicFrequencyObject != null) {
                            // -1 marks a missing field. Entries without an hour or a frequency, or
                            // with a frequency of 0, add nothing to the bundle.
                            int hour = -1;
                            int frequency = -1;
                            boolean rtcWakeup = false;
                            if (dynamicFrequencyObject.has("hour"))
                                hour = dynamicFrequencyObject.getInt("hour");
                            if (dynamicFrequencyObject.has("frequency"))
                                frequency = dynamicFrequencyObject.getInt("frequency");
                            if (dynamicFrequencyObject.has("use_rtc_wakeup"))
                                rtcWakeup = dynamicFrequencyObject.getBoolean("use_rtc_wakeup");

                            if (hour != -1 && frequency != -1 && frequency != 0) {
                                // Frequencies below 1 or at 30 and above are stored as 30.
                                // Example: {"hour":5,"frequency":45,"use_rtc_wakeup":true} →
                                // "30:true"; a frequency of 10 with no rtc field → "10:false".
                                if (frequency < 1 || frequency >= 30)
                                    bundle.putString(BaseDataSDKUtility.getDynamicFrequencyKey(hour), 30 + ":" + rtcWakeup);
                                else
                                    bundle.putString(BaseDataSDKUtility.getDynamicFrequencyKey(hour), frequency + ":" + rtcWakeup);
                            }
                        }
                    }
                    // Reached after the loop finishes. A getInt or getBoolean on a value of the
                    // wrong type throws, so entries before the bad one stay in the bundle while
                    // the rest of the loop and this write are skipped.
                    if (BaseDataSDKUtility.isWeakReferenceNotNull(mAppContext)) {
                        ConfigDbHelper.getInstance(mAppContext.get()).put("is_sampling_based_on_freq_array", false);
                    }
                } catch (Error | Exception e) {
                    Log.printStackTrace(e);
                    Log.e(TAG, "error while parsing SETTING_DYNAMIC_FREQUENCY_ARRAY");
                }
            } else {
                // Without an array every stored hourly frequency is deleted at once. The diff then
                // carries no hour keys, so deleteOldDynamicFrequencies would also list all 24
                // hours.
                if (BaseDataSDKUtility.isWeakReferenceNotNull(mAppContext)) {
                    ConfigDbHelper settingDbHelper = ConfigDbHelper.getInstance(mAppContext.get());
                    settingDbHelper.deleteAllDynamicFrequencies();
                }
                if (BaseDataSDKUtility.isWeakReferenceNotNull(mAppContext)) {
                    ConfigDbHelper.getInstance(mAppContext.get()).put("is_sampling_based_on_freq_array", false);
                }
            }

            // wifi_scan_enabled
            try {
                bundle.putBoolean("wifi_scan_enabled", settingJson.optBoolean("wifi_scan_enabled", false));
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("wifi_scan_enabled", false);
            }
            // wifi_scan_ttl
            try {
                bundle.putInt("wifi_scan_ttl", settingJson.optInt("wifi_scan_ttl", 60));
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putInt("wifi_scan_ttl", 60);
            }
            // pass_location_with_fingerprint
            try {
                bundle.putBoolean("pass_location_with_fingerprint", settingJson.optBoolean("pass_location_with_fingerprint", true));
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putBoolean("pass_location_with_fingerprint", true);
            }

            // Settings for service alive check time
            try {
                // Both the parse and checkSettingsChanges use 15 as the default, so a missing key
                // with no stored value produces no diff entry.
                long serviceAliveFreq = settingJson.optLong("service_alive_freq", 15L);
                bundle.putLong("service_alive_freq", serviceAliveFreq);
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                bundle.putLong("service_alive_freq", 15L);
            }

        }
        // Null only when the settings object itself was null.
        return bundle;
    }

    /**
     * method checks is there any change in new Configs and old configs
     * According to that add changed configs in bundle
     *
     * @param oldConfigs old configs received from local DB
     * @param newConfigs new configs received from sever
     * @return bundle containing only those values which are changed in new configs
     */
    private Bundle checkSettingsChanges(Bundle oldConfigs, Bundle newConfigs) {
        // No stored snapshot means every parsed key is treated as new and returned as is, and a
        // null parse result then gives null. If the parse is null but a snapshot exists, the
        // result falls through to null at the end.
        if(oldConfigs == null){
            return newConfigs;
        }else if (newConfigs != null) {
            // Each key is added when the old bundle lacks it or its value differs, and the value
            // comes from the new bundle with the shared default filled in. Example: old sync_freq
            // 360 and new 720 → 720 is added; both 360 → omitted.
            Bundle changedSettings = new Bundle();
            // SETTING_JSON_FREQ_IN_MIN
            try {
                // A key missing on the old side is always carried over, which is how settings get
                // written again after a reset wipe.
                if (!oldConfigs.containsKey("settings_json_freq") || oldConfigs.getInt("settings_json_freq", 360) != newConfigs.getInt("settings_json_freq", 360)) {
                    changedSettings.putInt("settings_json_freq", newConfigs.getInt("settings_json_freq", 360));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_JSON_FREQ_IN_MIN");
            }
            // SETTING_SYNC_FREQ
            try {
                if (!oldConfigs.containsKey("sync_freq") || oldConfigs.getLong("sync_freq", 360L) != newConfigs.getLong("sync_freq", 360L)) {
                    changedSettings.putLong("sync_freq", newConfigs.getLong("sync_freq", 360L));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_SYNC_FREQ");
            }
            // SETTING_FREQUENCY
            try {
                if (!oldConfigs.containsKey("frequency") || oldConfigs.getLong("frequency", 4L) != newConfigs.getLong("frequency", 4L)) {
                    changedSettings.putLong("frequency", newConfigs.getLong("frequency", 4L));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_FREQUENCY");
            }
            // SETTING_HANDLER_INVOKE_INTERVAL
            try {
                if (!oldConfigs.containsKey("handler_invoke_interval") || oldConfigs.getLong("handler_invoke_interval", 60L) != newConfigs.getLong("handler_invoke_interval", 60L)) {
                    changedSettings.putLong("handler_invoke_interval", newConfigs.getLong("handler_invoke_interval", 60L));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_HANDLER_INVOKE_INTERVAL");
            }
            // SETTING_STOP_DURATION
            try {
                if (!oldConfigs.containsKey("stop_duration") || oldConfigs.getInt("stop_duration", 5) != newConfigs.getInt("stop_duration", 5)) {
                    changedSettings.putInt("stop_duration", newConfigs.getInt("stop_duration", 5));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_STOP_DURATION");
            }
            // SETTING_STOP_TIME
            try {
                if (!oldConfigs.containsKey("stop_time") || oldConfigs.getInt("stop_time", 1) != newConfigs.getInt("stop_time", 1)) {
                    changedSettings.putInt("stop_time", newConfigs.getInt("stop_time", 1));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_STOP_TIME");
            }
            // SETTING_FINGERPRINT_EXPIRE_TIME
            try {
                if (!oldConfigs.containsKey("fingerprint_expire_time") || oldConfigs.getInt("fingerprint_expire_time", 48) != newConfigs.getInt("fingerprint_expire_time", 48)) {
                    changedSettings.putInt("fingerprint_expire_time", newConfigs.getInt("fingerprint_expire_time", 48));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_FINGERPRINT_EXPIRE_TIME");
            }
            // SETTING_MIN_BATCH_SIZE
            try {
                if (!oldConfigs.containsKey("min_batch_size") || oldConfigs.getInt("min_batch_size", 2) != newConfigs.getInt("min_batch_size", 2)) {
                    changedSettings.putInt("min_batch_size", newConfigs.getInt("min_batch_size", 1));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_MIN_BATCH_SIZE");
            }
            // SETTING_MAX_BATCH_SIZE
            try {
                if (!oldConfigs.containsKey("max_batch_size") || oldConfigs.getInt("max_batch_size", 10) != newConfigs.getInt("max_batch_size", 10)) {
                    changedSettings.putInt("max_batch_size", newConfigs.getInt("max_batch_size", 10));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_MAX_BATCH_SIZE");
            }
            // SETTING_READ_TIMEOUT
            try {
                if (!oldConfigs.containsKey("read_timeout") || oldConfigs.getInt("read_timeout", 25000) != newConfigs.getInt("read_timeout", 25000)) {
                    changedSettings.putInt("read_timeout", newConfigs.getInt("read_timeout", 25000));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_READ_TIMEOUT");
            }
            // SETTING_MAX_ROWS_FP_DB
            try {
                if (!oldConfigs.containsKey("max_rows_fingerprint") || oldConfigs.getInt("max_rows_fingerprint", 240) != newConfigs.getInt("max_rows_fingerprint", 240)) {
                    changedSettings.putInt("max_rows_fingerprint", newConfigs.getInt("max_rows_fingerprint", 240));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_MAX_ROWS_FP_DB");
            }
            // SETTING_CONNECTION_TIMEOUT
            try {
                if (!oldConfigs.containsKey("connection_timeout") || oldConfigs.getInt("connection_timeout", 10000) != newConfigs.getInt("connection_timeout", 10000)) {
                    changedSettings.putInt("connection_timeout", newConfigs.getInt("connection_timeout", 10000));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_CONNECTION_TIMEOUT");
            }
            // SETTING_READ_TIMEOUT_FINGERPRINT
            try {
                if (!oldConfigs.containsKey("read_timeout_fingerprint") || oldConfigs.getInt("read_timeout_fingerprint", 50000) != newConfigs.getInt("read_timeout_fingerprint", 50000)) {
                    changedSettings.putInt("read_timeout_fingerprint", newConfigs.getInt("read_timeout_fingerprint", 50000));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_READ_TIMEOUT_FINGERPRINT");
            }
            // SETTING_SDK_PRIORITY
            try {
                if (!oldConfigs.containsKey("sdk_priority") || oldConfigs.getInt("sdk_priority", 50000) != newConfigs.getInt("sdk_priority", 50000)) {
                    changedSettings.putInt("sdk_priority", newConfigs.getInt("sdk_priority", 50000));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_SDK_PRIORITY");
            }
            // SETTING_JNI
            try {
                if (!oldConfigs.containsKey("jni") || !oldConfigs.getString("jni", "WL3").equals(newConfigs.getString("jni", "WL3"))) {
                    changedSettings.putString("jni", newConfigs.getString("jni", "WL3"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_JNI");
            }
            // SETTING_LOG_LEVEL
            try {
                // && binds tighter than ||, so the key is added when the new value is non-empty
                // and the old one is missing, or when the old value (default "none") differs from
                // the new one (default "none"). Example: old "debug" and new missing → "none" is
                // added and reflectChangedSettings switches the level to none.
                if (!TextUtils.isEmpty(newConfigs.getString("log_level")) && oldConfigs.get("log_level") == null || !oldConfigs.getString("log_level", "none").equals(newConfigs.getString("log_level", "none"))) {
                    changedSettings.putString("log_level", newConfigs.getString("log_level", "none"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_LOG_LEVEL");
            }
            // SETTING_STOP_SERVICE
            try {
                // Carried over when it flips or was never stored. reflectChangedSettings acts only
                // on a change from false to true, or from true to false with the user opted in.
                if (!oldConfigs.containsKey("stop_service") || oldConfigs.getBoolean("stop_service", false) != newConfigs.getBoolean("stop_service", false)) {
                    changedSettings.putBoolean("stop_service", newConfigs.getBoolean("stop_service", false));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_STOP_SERVICE");
            }
            // SETTING_USE_JOB_SCHEDULER
            try {
                if (!oldConfigs.containsKey("use_job_scheduler") || oldConfigs.getBoolean("use_job_scheduler", false) != newConfigs.getBoolean("use_job_scheduler", false)) {
                    changedSettings.putBoolean("use_job_scheduler", newConfigs.getBoolean("use_job_scheduler", false));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_USE_JOB_SCHEDULER");
            }
            // SETTING_USE_RTC_WAKEUP
            try {
                if (!oldConfigs.containsKey("use_rtc_wakeup") || oldConfigs.getBoolean("use_rtc_wakeup", false) != newConfigs.getBoolean("use_rtc_wakeup", false)) {
                    changedSettings.putBoolean("use_rtc_wakeup", newConfigs.getBoolean("use_rtc_wakeup", false));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_USE_RTC_WAKEUP");
            }
            // SETTING_ACQUIRE_WAKELOCK
            try {
                if (!oldConfigs.containsKey("acquire_wakelock") || oldConfigs.getBoolean("acquire_wakelock", false) != newConfigs.getBoolean("acquire_wakelock", false)) {
                    changedSettings.putBoolean("acquire_wakelock", newConfigs.getBoolean("acquire_wakelock", false));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_ACQUIRE_WAKELOCK");
            }
            // SETTING_URL_SYNC
            try {
                // URL keys are compared as strings with equals, each against the same default it
                // uses when the value is missing.
                if (!oldConfigs.containsKey("url_sync") || !oldConfigs.getString("url_sync", "https://config.example/sync/v1").equals(newConfigs.getString("url_sync", "https://config.example/sync/v1"))) {
                    changedSettings.putString("url_sync", newConfigs.getString("url_sync", "https://config.example/sync/v1"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_URL_SYNC");
            }
            // SETTING_URL_SETTINGS_JSON
            try {
                if (!oldConfigs.containsKey("url_settings_json") || !oldConfigs.getString("url_settings_json", "https://config.example/settings.json").equals(newConfigs.getString("url_settings_json", "https://config.example/settings.json"))) {
                    changedSettings.putString("url_settings_json", newConfigs.getString("url_settings_json", "https://config.example/settings.json"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_URL_SETTINGS_JSON");
            }
            // SETTING_URL_SUBMIT_PROGRESSIVE_UPLOAD
            try {
                if (!oldConfigs.containsKey("url_progressive_upload") || !oldConfigs.getString("url_progressive_upload", "https://submit.example/submit_sample").equals(newConfigs.getString("url_progressive_upload", "https://submit.example/submit_sample"))) {
                    changedSettings.putString("url_progressive_upload", newConfigs.getString("url_progressive_upload", "https://submit.example/submit_sample"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_URL_SUBMIT_PROGRESSIVE_UPLOAD");
            }
            // SETTING_URL_TIMESYNC
            try {
                if (!oldConfigs.containsKey("url_timesync") || !oldConfigs.getString("url_timesync", "https://submit.example/timesync").equals(newConfigs.getString("url_timesync", "https://submit.example/timesync"))) {
                    changedSettings.putString("url_timesync", newConfigs.getString("url_timesync", "https://submit.example/timesync"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_URL_TIMESYNC");
            }
            // SETTING_URL_ANALYTICS
            try {
                if (!oldConfigs.containsKey("url_analytics") || !oldConfigs.getString("url_analytics", "https://config.example/viewers/analytics").equals(newConfigs.getString("url_analytics", "https://config.example/viewers/analytics"))) {
                    changedSettings.putString("url_analytics", newConfigs.getString("url_analytics", "https://config.example/viewers/analytics"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_URL_ANALYTICS");
            }
            // SETTING_ACTIVE_MATCHER_ENABLED
            try {
                if (!oldConfigs.containsKey("active_matcher_enabled") || oldConfigs.getBoolean("active_matcher_enabled", true) != newConfigs.getBoolean("active_matcher_enabled", true)) {
                    changedSettings.putBoolean("active_matcher_enabled", newConfigs.getBoolean("active_matcher_enabled", true));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for ACTIVE_MATCHER_ENABLED");
            }
            // SETTING_ACTIVE_UPLOAD_ENDPOINT
            try {
                if (!oldConfigs.containsKey("url_active_upload_endpoint") || !oldConfigs.getString("url_active_upload_endpoint", "https://matcher.example/match_progressive").equals(newConfigs.getString("url_active_upload_endpoint", "https://matcher.example/match_progressive"))) {
                    changedSettings.putString("url_active_upload_endpoint", newConfigs.getString("url_active_upload_endpoint", "https://matcher.example/match_progressive"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for ACTIVE_UPLOAD_ENDPOINT");
            }
            // SETTING_ACTIVE_JNI
            try {
                if (!oldConfigs.containsKey("active_jni") || !oldConfigs.getString("active_jni", "WL3").equals(newConfigs.getString("active_jni", "WL3"))) {
                    changedSettings.putString("active_jni", newConfigs.getString("active_jni", "WL3"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for ACTIVE_MATCHER_JNI");
            }
            // SETTING_ACTIVE_FINGEPRINT_GRANULARITY
            try {
                if (!oldConfigs.containsKey("active_fingerprint_granularity") || oldConfigs.getInt("active_fingerprint_granularity", 1) != newConfigs.getInt("active_fingerprint_granularity", 1)) {
                    changedSettings.putInt("active_fingerprint_granularity", newConfigs.getInt("active_fingerprint_granularity", 1));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for ACTIVE_MATCHER_FP_GRANULARITY");
            }
            // SETTING_ACTIVE_FINGEPRINT_COUNT
            try {
                if (!oldConfigs.containsKey("active_fingerprint_count") || oldConfigs.getInt("active_fingerprint_count", 7) != newConfigs.getInt("active_fingerprint_count", 7)) {
                    changedSettings.putInt("active_fingerprint_count", newConfigs.getInt("active_fingerprint_count", 7));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for ACTIVE_MATCHER_FP_COUNT");
            }
            // SETTING_USE_GZIP_FOR_FP_UPLOAD
            try {
                if (!oldConfigs.containsKey("use_gzip_for_fp_upload") || oldConfigs.getBoolean("use_gzip_for_fp_upload", false) != newConfigs.getBoolean("use_gzip_for_fp_upload", false)) {
                    changedSettings.putBoolean("use_gzip_for_fp_upload", newConfigs.getBoolean("use_gzip_for_fp_upload", false));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_USE_GZIP_FOR_FP_UPLOAD");
            }
            // SETTING_FINGERPRINT_GRANULARITY
            try {
                if (!oldConfigs.containsKey("fingerprint_granularity") || oldConfigs.getInt("fingerprint_granularity", 1) != newConfigs.getInt("fingerprint_granularity", 1)) {
                    changedSettings.putInt("fingerprint_granularity", newConfigs.getInt("fingerprint_granularity", 1));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_FINGERPRINT_GRANULARITY");
            }
            // SETTING_FINGERPRINT_COUNT
            try {
                if (!oldConfigs.containsKey("fingerprint_count") || oldConfigs.getInt("fingerprint_count", 7) != newConfigs.getInt("fingerprint_count", 7)) {
                    changedSettings.putInt("fingerprint_count", newConfigs.getInt("fingerprint_count", 7));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_FINGERPRINT_COUNT");
            }
            // SETTING_AUDIO_TYPE
            try {
                if (!oldConfigs.containsKey("audio_type") || oldConfigs.getInt("audio_type", 0) != newConfigs.getInt("audio_type", 0)) {
                    changedSettings.putInt("audio_type", newConfigs.getInt("audio_type", 0));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_AUDIO_TYPESETTING_AUDIO_TYPE");
            }
            // SETTING_AUDIO_TYPE_EXTERNAL_JNI
            try {
                if (!oldConfigs.containsKey("external_jni") || oldConfigs.getString("external_jni", "WL2") != newConfigs.getString("external_jni", "WL2")) {
                    changedSettings.putString("external_jni", newConfigs.getString("external_jni", "WL2"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_AUDIO_TYPE_EXTERNAL_JNI");
            }
            // SETTING_AUDIO_TYPE_EXTERNAL_COUNT
            try {
                if (!oldConfigs.containsKey("external_count") || oldConfigs.getInt("external_count", 1) != newConfigs.getInt("external_count", 1)) {
                    changedSettings.putInt("external_count", newConfigs.getInt("external_count", 1));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_AUDIO_TYPE_EXTERNAL_COUNT");
            }
            // SETTING_AUDIO_TYPE_EXTERNAL_GRANULARITY
            try {
                if (!oldConfigs.containsKey("external_granularity") || oldConfigs.getInt("external_granularity", 7) != newConfigs.getInt("external_granularity", 7)) {
                    changedSettings.putInt("external_granularity", newConfigs.getInt("external_granularity", 7));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_AUDIO_TYPE_EXTERNAL_GRANULARITY");
            }
            // SETTING_AUDIO_TYPE_INTERNAL_JNI
            try {
                if (!oldConfigs.containsKey("internal_jni") || oldConfigs.getString("internal_jni", "WL3") != newConfigs.getString("internal_jni", "WL3")) {
                    changedSettings.putString("internal_jni", newConfigs.getString("internal_jni", "WL3"));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_AUDIO_TYPE_INTERNAL_JNI");
            }
            // SETTING_AUDIO_TYPE_INTERNAL_COUNT
            try {
                if (!oldConfigs.containsKey("internal_count") || oldConfigs.getInt("internal_count", 7) != newConfigs.getInt("internal_count", 7)) {
                    changedSettings.putInt("internal_count", newConfigs.getInt("internal_count", 7));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_AUDIO_TYPE_INTERNAL_COUNT");
            }
            // SETTING_AUDIO_TYPE_INTERNAL_GRANULARITY
            try {
                if (!oldConfigs.containsKey("internal_granularity") || oldConfigs.getInt("internal_granularity", 1) != newConfigs.getInt("internal_granularity", 1)) {
                    changedSettings.putInt("internal_granularity", newConfigs.getInt("internal_granularity", 1));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_AUDIO_TYPE_INTERNAL_GRANULARITY");
            }
            // DYNAMIC_FREQUENCY
            try {
                // Every hour present in the new settings is copied into the diff, changed or not,
                // which stops deleteOldDynamicFrequencies from deleting it. The reset marker is
                // set only when both sides have the hour and the values differ, so a newly added
                // hour does not trigger it.
                for (int i = 0; i <= 23; i++) {
                    String dynamicFrequencyInHour = BaseDataSDKUtility.getDynamicFrequencyKey(i);
                    if (newConfigs.get(dynamicFrequencyInHour) != null) {
                        changedSettings.putString(dynamicFrequencyInHour, newConfigs.getString(dynamicFrequencyInHour));
                        //check if there is change in settings
                        if (oldConfigs.get(dynamicFrequencyInHour) != null) {
                            if (!oldConfigs.get(dynamicFrequencyInHour).equals(newConfigs.get(dynamicFrequencyInHour))) {

                                changedSettings.putBoolean("resetAlarmDueToDynamicFreqChange", true);
                            }
                        }
                    }
                }

            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for DYNAMIC_FREQUENCY");
            }
            // SETTING_WIFI_SCAN_ENABLED
            try {
                if (!oldConfigs.containsKey("wifi_scan_enabled") || oldConfigs.getBoolean("wifi_scan_enabled", false) != newConfigs.getBoolean("wifi_scan_enabled", false)) {
                    changedSettings.putBoolean("wifi_scan_enabled", newConfigs.getBoolean("wifi_scan_enabled", false));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_WIFI_SCAN_ENABLED");
            }
            // SETTING_WIFI_SCAN_RESULTS_TTL_IN_MIN
            try {
                if (!oldConfigs.containsKey("wifi_scan_ttl") || oldConfigs.getInt("wifi_scan_ttl", 60) != newConfigs.getInt("wifi_scan_ttl", 60)) {
                    changedSettings.putInt("wifi_scan_ttl", newConfigs.getInt("wifi_scan_ttl", 60));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTING_WIFI_SCAN_RESULTS_TTL_IN_MIN");
            }
            // SETTINGS_PASS_LOCATION_IN_FINGERPRINT
            try {
                if (!oldConfigs.containsKey("pass_location_with_fingerprint") || oldConfigs.getBoolean("pass_location_with_fingerprint", true) != newConfigs.getBoolean("pass_location_with_fingerprint", true)) {
                    changedSettings.putBoolean("pass_location_with_fingerprint", newConfigs.getBoolean("pass_location_with_fingerprint", true));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTINGS_PASS_LOCATION_IN_FINGERPRINT");
            }

            // SETTING_SERVICE_ALIVE_FREQ
            try {
                // This value feeds the service-alive change check in reflectChangedSettings.
                if (!oldConfigs.containsKey("service_alive_freq") || oldConfigs.getLong("service_alive_freq", 15L) != newConfigs.getLong("service_alive_freq", 15L)) {
                    changedSettings.putLong("service_alive_freq", newConfigs.getLong("service_alive_freq", 15L));
                }
            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in checkSettingsChanges for SETTINGS_PASS_LOCATION_IN_FINGERPRINT");
            }
            // Can be an empty bundle, which runConfigUpdate still counts as a successful fetch: it
            // writes nothing but moves the next access time forward.
            return changedSettings;
        }
        return null;

    }

    /**
     * method updates passed config pairs in DB
     *
     * @param context         app context
     * @param changedSettings changed settings bundle
     */
    private void updateChangedSettings(Context context, Bundle changedSettings) {
        // Converts each entry in the diff to a record holding its string form and a type name
        // taken from the runtime class of the value, then writes all records in one updateSettings
        // call. Example: sync_freq as Long 720 → value "720", type LONG.
        Log.i(TAG, "updateChangedSettings called");
        if (changedSettings != null) {
            // copying received data in database
            try {
                List<ConfigDataRecord> listData = new ArrayList<>();
                //get changed value from changed Settings key set and set in config model object
                for (String key : changedSettings.keySet()) {
                    // Null keys and null values are skipped, so a key in the diff with a null
                    // value is not written and the old stored value stays.
                    if (key != null && changedSettings.get(key) != null) {
                        ConfigDataRecord configModelObject = new ConfigDataRecord();
                        configModelObject.key = key;
                        Object value = changedSettings.get(key);
                        if (value != null) {
                            configModelObject.value = value.toString();
                            // The parse produces Integer, Long, Boolean and String values. Float
                            // and Double are handled only if such values show up, and any other
                            // type is stored as STRING through its toString.
                            if (value instanceof Integer) {
                                configModelObject.datatype = ConfigDbHelper.DATA_TYPE.INT.name();
                            } else if (value instanceof Float) {
                                configModelObject.datatype = ConfigDbHelper.DATA_TYPE.FLOAT.name();
                            } else if (value instanceof Long) {
                                configModelObject.datatype = ConfigDbHelper.DATA_TYPE.LONG.name();
                            } else if (value instanceof Double) {
                                configModelObject.datatype = ConfigDbHelper.DATA_TYPE.DOUBLE.name();
                            } else if (value instanceof Boolean) {
                                configModelObject.datatype = ConfigDbHelper.DATA_TYPE.BOOLEAN.name();
                            } else {
                                configModelObject.datatype = ConfigDbHelper.DATA_TYPE.STRING.name();
                            }
                            listData.add(configModelObject);// adding model object in list
                        }
                    }
                }
                // An empty diff makes no database call at all, so nothing stored changes.
                if (listData.size() > 0){// updating changes settings in config db
                    ConfigDbHelper.getInstance(context).updateSettings(listData);
                }

            } catch (Exception | Error e) {
                Log.printStackTrace(e);
                Log.e(TAG, "error in updateChangedSettings");
            }

        }
    }
}
