/*
 * Runs the sync work that the scheduled jobs trigger: onStartJob reads the sync type from the
 * job's extras, then a background AsyncTask either skips the run, when a retry alarm was set less
 * than a minute earlier, or passes the type to a SyncServerHandler together with the
 * mSyncCallbacks listener. The callbacks react to the server result by cancelling or setting retry
 * alarms, starting the SDK service after registration, and logging debug events. The fields
 * context, mLog and syncType are set in onStartJob and shared by the background task and the
 * callbacks. The job is reported finished, with no reschedule request, after the background work
 * returns.
 */
package com.zalteza.zapr.basedatasdk.jobSchedulers;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PersistableBundle;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.BaseDataSDKAlarmsHandler;
import com.zalteza.zapr.basedatasdk.handlers.SyncServerHandler;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.datamodels.Event;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;

public class SyncJobService extends JobService
{
    private final String TAG = "SyncJobService";

    private Context context;
    private Log mLog;
    /**
     * -1 means no type has been read; the background task makes no server call in that case.
     */
    private int syncType  = -1;


    @Override
    public boolean onStartJob(JobParameters params)
    {
        context = getApplicationContext();
        if (context != null)
        {
            // Installs the events uncaught-exception handler for the whole process before any work
            // starts, so crashes on the background thread also reach it.
            Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.getInstance(context));
        }
        Log.i(TAG, "SyncJobService started");
        mLog = new Log(context, "sync");
        if (params != null)
        {
            PersistableBundle bundle = params.getExtras();
            // PersistableBundle.getInt returns 0 when the key is absent, so a job scheduled
            // without the extra is treated as type 0, a registration.
            syncType = bundle.getInt("SYNC_TYPE");
        }
        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
        {
            mLog.writeLogToFile(TAG, "SyncJobService: Starting SyncHandler. SyncType: " + syncType);
        }
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                if (syncType != -1)
                {
                    ConfigDbHelper mConfigDbHelper = ConfigDbHelper.getInstance(context);
                    // Defaults to 0 when no retry alarm time is stored, which makes the check
                    // below false for any real clock, so the call goes ahead.
                    long registrationRetryAlarmStartTime = mConfigDbHelper.optLong("registration_retry_alarm_time", 0L);
                    // Skip a retry job that fires within a minute of the retry alarm being set
                    if ((registrationRetryAlarmStartTime + 60000L) > System.currentTimeMillis())
                    {
                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                        {
                            mLog.writeLogToFile(TAG, "Immediate execution of Registration/Sync Retry Job Service ignored");
                        }
                        // Deleting the record means only the first job inside that minute is
                        // skipped; for example, with a stored time T, a job at T+30000 ms returns
                        // here and clears it, and the next job makes the call whatever its time.
                        mConfigDbHelper.deleteRecordFromDb("registration_retry_alarm_time");
                        return null;
                    }
                    SyncServerHandler syncServerHandler = new SyncServerHandler(context, mSyncCallbacks, syncType);
                    syncServerHandler.makeSyncServerCall(context, syncType);
                }
                // Reached only on the call path or when no type was read; the skip path returns
                // earlier and leaves the field as read.
                syncType = -1;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);
                // false requests no reschedule, so for types 0 and 1 a failed call is retried
                // through the alarm set in onApiCallFail rather than through JobScheduler backoff.
                jobFinished(params, false);
            }
        };
        asyncTask.execute();
        // true tells JobScheduler that the work continues on another thread, so the job stays held
        // until onPostExecute calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        // true asks JobScheduler to reschedule the job if the system stops it before jobFinished;
        // the running task itself is not cancelled here.
        return true;
    }

    /**
     * In both methods the syncType parameter hides the field, so each decision uses the type that
     * SyncServerHandler reports back.
     */
    private SyncServerHandler.ISyncServerHandler mSyncCallbacks = new SyncServerHandler.ISyncServerHandler()
    {

        @Override
        public void onApiCallSuccess(int resultCode, String result, int syncType)
        {
            try
            {
                ConfigDbHelper mConfigDbHelper = ConfigDbHelper.getInstance(context);
                if (mLog == null)
                {
                    mLog = new Log(context, "sync");
                }
                // When the "registered" flag is false or absent, the success is ignored: no alarm
                // is cancelled and no event is logged.
                if (mConfigDbHelper.optBoolean("registered", false))
                {
                    // Type 0 is registration: its retry alarm is cancelled and the SDK service is
                    // started after a delay; every other type cancels the retry alarm and logs a
                    // debug success event.
                    if (syncType == 0)
                    {
                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                        {
                            mLog.writeLogToFile(TAG, "Cancelling Registration Retry Alarm.");
                        }
                        BaseDataSDKAlarmsHandler.cancelSyncRetryAlarm(context, mLog);

                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                        {
                            mLog.writeLogToFile(TAG, "Registration Successful. Starting Data DK Service");
                        }
                        BaseDataSDKAlarmsHandler.delayedStartSDKService(context);
                    }
                    else
                    {
                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                        {
                            mLog.writeLogToFile(TAG, "Sync call Successful");
                        }
                        if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                        {
                            mLog.writeLogToFile(TAG, "Cancelling Sync Retry Alarm.");
                        }
                        BaseDataSDKAlarmsHandler.cancelSyncRetryAlarm(context, mLog);
                        EventsManager eventsManager = EventsManager.getInstance(getApplicationContext());
                        Event.EventBuilder eventBuilder = new Event.EventBuilder();
                        eventBuilder.setEvent("base_data").setAction("sync_server_call_successful");
                        if (eventsManager != null)
                        {
                            eventsManager.logEvent(eventBuilder.buildEventForDebug());
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception from the config store, the alarms or the events is logged here, so
                // it never leaves the callback.
                Log.e(TAG, "SyncJobService: Error while receiving SyncServerHandler success callback");
                Log.printStackTrace(e);
            }
        }

        @Override
        public void onApiCallFail(int resultCode, String result, int syncType)
        {
            // Only types 0 and 1 set a retry alarm, 1800000 ms (thirty minutes) ahead and carrying
            // the same type; any other type only logs the failure event below.
            if (syncType == 0)
            {
                if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                {
                    mLog.writeLogToFile(TAG, "SyncJobService: Registration Failed. Setting Registration Retry Alarm.");
                }
                BaseDataSDKAlarmsHandler.setSyncRetryAlarm(context, mLog, 1800000L, 0);
            }
            else if (syncType == 1)
            {
                if (mLog != null && (Log.getLogLevel() == Log.LOG_LEVEL.verbose || Log.getLogLevel() == Log.LOG_LEVEL.debug))
                {
                    mLog.writeLogToFile(TAG, "SyncJobService: Sync call Failed. Setting Sync Retry Alarm.");
                }
                BaseDataSDKAlarmsHandler.setSyncRetryAlarm(context, mLog, 1800000L, 1);
            }
            EventsManager eventsManager = EventsManager.getInstance(getApplicationContext());
            Event.EventBuilder eventBuilder = new Event.EventBuilder();
            // Every type other than 0 is reported as a sync failure, including types that set no
            // retry alarm.
            eventBuilder.setEvent("base_data").setAction(syncType == 0 ? "user_sync_registration_unsuccessful" : "sync_server_call_unsuccessful");
            if (eventsManager != null)
            {
                eventsManager.logEvent(eventBuilder.buildEventForDebug());
            }
        }
    };
}
