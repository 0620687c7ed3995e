package com.zalteza.zapr.basedatasdk.jobSchedulers;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.ConfigHandler;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.event.eventutils.EventsUncaughtExceptionHandler;

/**
 * The periodic config fetch from Android O on (ConfigUpdateService's job before O).
 */
public class ConfigJobService extends JobService {

    private static final String TAG = "ConfigJobService";

    @Override
    public boolean onStartJob(final JobParameters params) {
        final Context context = getApplicationContext();
        if (!ConfigDbHelper.getInstance(context).optBoolean("is_sdk_alive", false)) {
            return false;
        }
        Thread.setDefaultUncaughtExceptionHandler(EventsUncaughtExceptionHandler.getInstance(context));
        Log.i(TAG, "ConfigJobService started");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ConfigHandler.getInstance(context).handleActionUpdateConfig();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                jobFinished(params, false);
            }
        }.execute();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
