package com.zalteza.zaprSdkBase;

import android.app.AlarmManager;
import android.content.Context;

import com.zalteza.zapr.ZaprTestHost;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.jobSchedulers.SyncJobService;
import com.zalteza.zapr.basedatasdk.receivers.BaseSDKBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.ZaprRoutes;
import testsupport.Host;

import static com.zalteza.zapr.ZaprTestHost.app;
import static com.zalteza.zapr.ZaprTestHost.jobs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZaprTest {

    private static final int SYNC_JOB = 2360;
    private static final int SYNC_RETRY_JOB = 2380;
    private static final int CONFIG_JOB = 2370;
    private static final int ONE_OFF_SYNC_JOB = 2222;
    private String server;

    @Before
    public void setUp() {
        ZaprTestHost.reset();
        server = StubServer.start() + "/zapr";
        ZaprRoutes.register();
    }

    @Test
    public void startRegistersTheDeviceThenStartsTheSdk() {
        Host.setMetaData("zapr_sync_url", server + "/sync");
        Zapr.start(app());
        assertTrue(Host.waitFor(() -> jobs().getPendingJob(SYNC_JOB) != null));

        ZaprTestHost.runJob(SyncJobService.class, SYNC_JOB);

        assertTrue(ConfigDbHelper.getInstance(app()).optBoolean("registered", false));
        assertEquals(app().getPackageName(), lastSync().optString("package_name"));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(BaseSDKBroadcastReceiver.ACTION_DELAYED_START,
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void aFailedRegistrationIsRetriedLater() {
        Host.setMetaData("zapr_sync_url", server + "/no-such-endpoint");
        Zapr.start(app());
        assertTrue(Host.waitFor(() -> jobs().getPendingJob(SYNC_JOB) != null));

        ZaprTestHost.runJob(SyncJobService.class, SYNC_JOB);

        assertFalse(ConfigDbHelper.getInstance(app()).optBoolean("registered", false));
        assertNotNull(jobs().getPendingJob(SYNC_RETRY_JOB));
    }

    @Test
    public void killStopsTheJobsThatStartScheduled() throws Exception {
        Host.setMetaData("zapr_sync_url", server + "/sync");
        Host.setMetaData("zapr_settings_url", server + "/settings.json");
        Zapr.start(app());
        assertTrue(Host.waitFor(() -> jobs().getPendingJob(SYNC_JOB) != null));
        ZaprTestHost.runJob(SyncJobService.class, SYNC_JOB);
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        assertTrue(Host.waitFor(() -> jobs().getPendingJob(CONFIG_JOB) != null && jobs().getPendingJob(ONE_OFF_SYNC_JOB) != null));

        Zapr.killSdk(app());

        assertFalse(ConfigDbHelper.getInstance(app()).optBoolean("is_sdk_alive", true));
        assertTrue(jobs().getAllPendingJobs().isEmpty());
    }

    private static org.json.JSONObject lastSync() {
        org.json.JSONObject last = null;
        for (StubServer.Request request : StubServer.requests()) {
            if (request.path.endsWith("/zapr/sync")) {
                try {
                    last = request.json();
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull(last);
        return last;
    }
}
