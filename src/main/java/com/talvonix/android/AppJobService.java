/*
 * Runs a scheduled job that, when the device has network, loads the app config into the event
 * dispatcher and hands work to TransactionService on background threads. Without a device id it
 * starts a registration dispatch and a log upload side by side; otherwise it starts only the
 * upload.
 */
package com.talvonix.android;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;

public class AppJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        // Any exception falls through to return false, so the system treats the job as done.
        try {
            Logger.logDebug("AppJobService Started---");
            EventDispatcher.getInstance().loadConfig(AppConfig.getInstance());

            if (AnalyticsUtil.isConnected(AppConfig.getInstance().context)) {
                Thread thread = null;

                if (TextUtils.isEmpty(AppConfig.getInstance().deviceId)) {
                    // The job never waits on this thread, so it can finish before registration
                    // does.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TransactionService.getInstance(getApplicationContext(), 20).dispatch("com.pepper.android.ACTION_REGISTER_USER");
                        }
                    }).start();


                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TransactionService.getInstance(getApplicationContext(), 60).dispatch("com.pepper.android.ACTION_UPLOAD_LOG");
                            // False means the system does not reschedule this finished job.
                            jobFinished(params, false);
                        }
                    });
                } else {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TransactionService.getInstance(getApplicationContext(), 30).dispatch("com.pepper.android.ACTION_UPLOAD_LOG");
                            jobFinished(params, false);
                        }
                    });
                }

                thread.start();
                // True keeps the job held until jobFinished runs on the upload thread.
                return true;
            }
        } catch (Exception e) {
            //Exception thrown in JobService
            Logger.logException("Exception thrown from AppJobService--", e);
        }
        // Reached when offline or after an exception, with no work left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // True asks the system to reschedule the job if it is stopped before jobFinished.
        return true;
    }
}
