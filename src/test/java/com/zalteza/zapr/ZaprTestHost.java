package com.zalteza.zapr;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.ConfigHandler;
import com.zalteza.zapr.basesdk.config.ConfigManager;
import com.zalteza.zapr.basesdk.event.EventsManager;
import com.zalteza.zapr.basesdk.event.eventutils.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the Zapr tests do as the system: a fresh SDK state per test, and running the jobs the SDK scheduled. */
public final class ZaprTestHost {

    private ZaprTestHost() {
    }

    /** Forgets the SDK's singletons, which outlive Robolectric's application between tests. */
    public static void reset() {
        ReflectionHelpers.setStaticField(ConfigDbHelper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ConfigHandler.class, "mConfigHandler", null);
        ReflectionHelpers.setStaticField(ConfigHandler.class, "settingRequestTime", 0L);
        ReflectionHelpers.setStaticField(ConfigManager.class, "configManager", null);
        ReflectionHelpers.setStaticField(EventsManager.class, "sInstance", null);
    }

    public static JobScheduler jobs() {
        return (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** Runs the pending job of this id as the job scheduler would, and waits until it finishes. */
    public static void runJob(Class<? extends JobService> type, int jobId) {
        JobInfo job = jobs().getPendingJob(jobId);
        assertNotNull("job " + jobId + " scheduled", job);
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, jobId), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(android.content.ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(android.net.Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(android.net.Network.class, null));
        final JobService service = Robolectric.setupService(type);
        if (service.onStartJob(params)) {
            assertTrue("job " + jobId + " finished", testsupport.Host.waitFor(() -> shadowOf(service).getIsJobFinished()));
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
