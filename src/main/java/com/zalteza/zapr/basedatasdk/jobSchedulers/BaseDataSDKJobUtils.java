/*
 * Schedules and cancels the platform JobScheduler jobs behind the SDK's config and sync work, but
 * only on Android 8.0 (API 26) and later; on older versions each method just logs. Three fixed job
 * ids keep the jobs apart: 2370 for the hourly config job run by ConfigJobService, 2360 for the
 * main sync job and 2380 for the one-off retry sync job, both run by SyncJobService. The sync and
 * retry jobs carry the sync type in a "SYNC_TYPE" extra that SyncJobService reads when it starts.
 * Each set method cancels only its own id before scheduling, and each cancel method touches only
 * its own id, so the three jobs are managed independently.
 */
package com.zalteza.zapr.basedatasdk.jobSchedulers;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.zalteza.zapr.basesdk.Log;

/**
 * This class has utility methods for scheduling and
 * canceling the jobs run by the config and sync job services.
 */
public class BaseDataSDKJobUtils
{
    private static final String TAG = "BaseDataSDKJobUtils";

    public static final String NEXT_ALARM_DELAY = "next_alarm_delay";

    /**
     * Sets a periodic job for syncing SDK configurations
     * obtained from server with the values saved on the device
     *
     * @param context
     * @param mLog
     */
    public static void setConfigJobService(Context context, Log mLog)
    {
        Log.v(TAG,"setSyncJobService started");
        // Below API 26 no config job is registered, and the method returns after logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null)
            {
                // Clears any config job already registered under 2370 before the new one is built,
                // so each call ends with one config job on the settings below.
                jobScheduler.cancel(2370);
                ComponentName serviceName = new ComponentName(context, ConfigJobService.class);
                // Runs at most once per hour (3600000 ms) within a ten-minute flex window (600000
                // ms) at the end of each period, whenever any network is up; setPersisted keeps
                // the job across device reboots.
                JobInfo jobInfo = new JobInfo.Builder(2370,serviceName)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPeriodic(3600000L,600000L)
                        .setPersisted(true)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        }
        Log.v(TAG,"setSyncJobService ended");
    }

    /**
     * Cancels the previously scheduled periodic config job.
     *
     * @param context
     * @param mLog
     */
    public static void cancelConfigJobService(Context context, Log mLog)
    {
        Log.v(TAG, "cancelConfigJobService started");
        // Errors and exceptions are both caught and only logged, so a caller stopping the config
        // job never sees a failure from here.
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null)
                {
                    jobScheduler.cancel(2370);
                }
            }
        }
        catch (Error | Exception e)
        {
            Log.printStackTrace(e);
        }
        Log.v(TAG, "cancelConfigJobService ended");
    }


    /**
     * Creates and schedules the sync job using JobScheduler.
     * A registration sync (type 0) runs once, other sync types run periodically.
     *
     * @param context
     * @param mLog
     */
    public static void setSyncJobService(Context context,Log mLog,int syncType,long minimumLatencyInMillis)
    {
        Log.v(TAG,"setSyncJobService started. SyncType: " + syncType + " TimeMillis: " + minimumLatencyInMillis);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null)
            {
                // Cancelling 2360 drops whichever sync job was set before, one-off or periodic; a
                // retry job under 2380 is left in place.
                jobScheduler.cancel(2360);
                PersistableBundle bundle = new PersistableBundle();
                // SyncJobService reads this key back in onStartJob to choose which server call to
                // make.
                bundle.putInt("SYNC_TYPE",syncType);
                ComponentName serviceName = new ComponentName(context, SyncJobService.class);
                // The branch changes only the timing: both jobs share id 2360, the network
                // requirement, persistence, the extras and a 30-second exponential backoff.
                if (syncType == 0)
                {
                    //Sync Registration call runs as a single job.
                    JobInfo jobInfo = new JobInfo.Builder(2360,serviceName)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setPersisted(true)
                            .setExtras(bundle)
                            .setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                            .build();
                    jobScheduler.schedule(jobInfo);
                }
                else
                {
                    //Sync Call runs as a periodic Job
                    JobInfo jobInfo = new JobInfo.Builder(2360,serviceName)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setPeriodic(minimumLatencyInMillis, 600000L)
                            .setPersisted(true)
                            .setExtras(bundle)
                            .setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                            .build();
                    // minimumLatencyInMillis is used here as the repeat interval, not as an
                    // initial delay; for example, 7200000 gives one run every two hours within a
                    // ten-minute flex window, and the platform raises intervals below its
                    // 15-minute minimum.
                    jobScheduler.schedule(jobInfo);
                }
            }
        }
        Log.v(TAG,"setSyncJobService ended");
    }

    /**
     * Cancels the scheduled sync job.
     *
     * @param context
     * @param mLog
     */
    public static void cancelSyncJobService(Context context, Log mLog)
    {
        Log.v(TAG, "cancelSyncJobService started");
        try
        {
            // Only the main sync job is stopped; a pending retry under 2380 has to be cancelled
            // separately with cancelRetrySyncJobService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null)
                {
                    jobScheduler.cancel(2360);
                }
            }
        }
        catch (Error | Exception e)
        {
            Log.printStackTrace(e);
        }
        Log.v(TAG, "cancelSyncJobService ended");
    }

    /**
     * Creates and schedules a one-off retry of the sync job
     * that runs after the given minimum latency.
     *
     * @param context
     * @param mLog
     */
    public static void setRetrySyncJobService(Context context,Log mLog, int syncType, long minimumLatencyInMillis)
    {
        Log.v(TAG,"setRetrySyncJobService started. SyncType: " + syncType + " TimeMillis: " + minimumLatencyInMillis);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null)
            {
                // The separate id 2380 lets a retry stay pending alongside the periodic sync job
                // under 2360, while a second retry call replaces the first.
                jobScheduler.cancel(2380);
                PersistableBundle bundle = new PersistableBundle();
                bundle.putInt("SYNC_TYPE",syncType);
                ComponentName serviceName = new ComponentName(context, SyncJobService.class);
                // Unlike the periodic sync job, this job runs once: it waits at least
                // minimumLatencyInMillis (for example 1800000 ms, thirty minutes) and then runs as
                // soon as a network is available.
                JobInfo jobInfo = new JobInfo.Builder(2380,serviceName)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setMinimumLatency(minimumLatencyInMillis)
                        .setPersisted(true)
                        .setExtras(bundle)
                        .setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        }
        Log.v(TAG,"setRetrySyncJobService ended");
    }

    /**
     * Cancels the scheduled sync retry job.
     *
     * @param context
     * @param mLog
     */
    public static void cancelRetrySyncJobService(Context context, Log mLog)
    {
        Log.v(TAG, "cancelRetrySyncJobService started");
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null)
                {
                    jobScheduler.cancel(2380);
                }
            }
        }
        catch (Error | Exception e)
        {
            Log.printStackTrace(e);
        }
        Log.v(TAG, "cancelRetrySyncJobService ended");
    }

}
