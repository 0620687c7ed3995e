package com.zalteza.zapr.basedatasdk.receivers;

import android.content.Intent;

import com.zalteza.zapr.ZaprTestHost;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Util;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseSDKBroadcastReceiverTest {

    private String server;
    private ConfigDbHelper db;

    @Before
    public void setUp() {
        ZaprTestHost.reset();
        server = StubServer.start() + "/zapr";
        ZaprRoutes.register();
        db = ConfigDbHelper.getInstance(app());
        db.put("is_sdk_alive", true);
        db.put("registered", true);
    }

    // After registration the delayed start fetches the settings at once, then schedules the periodic jobs.
    @Test
    public void delayedStartFetchesTheSettingsAndStoresThem() throws Exception {
        Host.setMetaData("zapr_settings_url", server + "/settings.json");
        ZaprRoutes.devices.put(Util.getDeviceIdentifiers(app()).getUniqueIdentifier(), new org.json.JSONObject());
        ZaprRoutes.settings.put("sync_freq", 120);

        send(BaseSDKBroadcastReceiver.ACTION_DELAYED_START);

        assertTrue(Host.waitFor(() -> db.optLong("sync_freq", 0) == 120 && jobs().getPendingJob(2360) != null));
        assertEquals(server + "/sync", db.optString("url_sync", null));
        assertTrue(jobs().getPendingJob(2370) != null);
    }

    // A device the server does not know gets no settings: nothing is stored and the next fetch is not postponed.
    @Test
    public void settingsRefusedByTheServerChangeNothing() {
        Host.setMetaData("zapr_settings_url", server + "/settings.json");
        ZaprRoutes.devices.clear();

        send(BaseSDKBroadcastReceiver.ACTION_DELAYED_START);

        assertTrue(Host.waitFor(() -> jobs().getPendingJob(2370) != null));
        assertNull(db.optString("url_sync", null));
        assertEquals(0, db.optLong("config_server_access_time", 0));
    }

    // A boot restarts the periodic config and sync jobs of a registered SDK; an opted-out user keeps only the config job.
    @Test
    public void bootRestartsTheJobsOfTheOptedInSdkOnly() {
        send(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(Host.waitFor(() -> jobs().getPendingJob(2370) != null && jobs().getPendingJob(2360) != null));

        jobs().cancelAll();
        db.put("is_user_opted_in", false);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(Host.waitFor(() -> jobs().getPendingJob(2370) != null));
        assertNull(jobs().getPendingJob(2360));
    }

    private static void send(String action) {
        BaseDataSDKUtility.sendImplicitActionBroadcast(app(), new Intent(action));
    }
}
