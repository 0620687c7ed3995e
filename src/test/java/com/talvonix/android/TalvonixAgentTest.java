package com.talvonix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkProcess;
import in.co.cc.nsdk.TalvoNixManager;
import stubserver.StubServer;
import stubserver.TalvonixRoutes;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalvonixAgentTest {

    private Application app;
    private String server;

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{AppConfig.class, TransactionService.class, EventDispatcher.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AnalyticsUtil.registerInProgress = false;
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        TalvonixRoutes.register();
        Host.setMetaData("talvonix_log_server", server + "/talvonix/intf/a/1");
        Host.setMetaData("talvonix_hit_server", server + "/talvonix");
    }

    /** The host's start, then the install referrer the host forwards; returns once the server registered the user. */
    private String startRegistered() {
        TalvoNixManager.getInstance().init(app, "key1", "chan", "true");
        TalvoNixManager.getInstance().installTracking(app, new Intent().putExtra("referrer",
                "utm_source=fb&utm_campaign=spring&pkgName=" + app.getPackageName()
                        + "&className=com.talvonix.android.DeepLinkTest&dataUrl=talvonix%3A%2F%2Fopen%3Fc%3D7%26p%3D3"));
        assertTrue(Host.waitFor(() -> TalvonixRoutes.users.containsKey(AppConfig.getInstance().deviceId)));
        return AppConfig.getInstance().deviceId;
    }

    /** Logs an event for immediate upload and waits for the server to take a log; returns that log. */
    private JSONObject uploadNow() {
        int before = TalvonixRoutes.logs.size();
        PAgent.onEvent("now", Collections.singletonMap("k", "v"), true);
        assertTrue(Host.waitFor(() -> TalvonixRoutes.logs.size() > before));
        return TalvonixRoutes.logs.get(TalvonixRoutes.logs.size() - 1);
    }

    private static boolean hasEvent(JSONObject log, String id) throws Exception {
        JSONArray events = log.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            if (id.equals(events.getJSONObject(i).getString("id"))) return true;
        }
        return false;
    }

    @Test
    public void registersTheUserWithAppAndReferrer() throws Exception {
        JSONObject registration = TalvonixRoutes.users.get(startRegistered());
        assertEquals("key1", registration.getJSONObject("application").getString("key"));
        assertEquals("chan", registration.getJSONObject("application").getString("channel"));
        assertEquals("fb", registration.getJSONObject("referrer").getString("utm_source"));
        assertFalse(registration.getJSONObject("user").getString("advertisingId").isEmpty());
    }

    @Test
    public void uploadsEventsAndKeepsThemUntilTheServerTakesThem() throws Exception {
        String user = startRegistered();
        PAgent.onEvent("tap");
        PAgent.onEvent("level", Collections.singletonMap("n", "3"));
        PAgent.onEventEnd("level");
        PAgent.onRevenue(10);
        TalvonixRoutes.users.remove(user);
        int requests = StubServer.requests().size();
        PAgent.onEvent("now", Collections.singletonMap("k", "v"), true);
        assertTrue(Host.waitFor(() -> StubServer.requests().subList(requests, StubServer.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/log"))));

        TalvonixRoutes.users.put(user, new JSONObject());
        JSONObject log = uploadNow();
        assertEquals(user, log.getJSONObject("user").getString("id"));
        assertTrue(hasEvent(log, "tap") && hasEvent(log, "level") && hasEvent(log, "_revenue"));
        assertTrue(log.getJSONArray("events").toString().contains("duration"));
        assertTrue(Host.waitFor(() -> EventDispatcher.getInstance().getEvents().isEmpty()));
    }

    @Test
    public void appliesTheServersBlockedEventsAndUploadAddress() throws Exception {
        startRegistered();
        TalvonixRoutes.block("key1", "spam");
        TalvonixRoutes.moveLogTo(server + "/talvonix/intf/a/1/log/moved");
        uploadNow();
        TalvonixRoutes.moveLogTo(null);
        assertTrue(Host.waitFor(() -> AppConfig.getInstance().pendingEvents.contains("key1-spam")));
        PAgent.onEvent("spam");
        int requests = StubServer.requests().size();
        assertFalse(hasEvent(uploadNow(), "spam"));
        assertTrue(StubServer.requests().subList(requests, StubServer.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/log/moved")));
    }

    @Test
    public void tracksSessionsPagesAndFlowsFromTheActivityLifecycle() throws Exception {
        startRegistered();
        PAgent.setSessionTimeout(0);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause().stop();
        Thread.sleep(5);
        game.start().resume().pause().stop().destroy();
        JSONObject log = uploadNow();
        assertEquals(2, log.getJSONArray("sessions").length());
        assertEquals(2, log.getJSONArray("windows").length());
        assertEquals("Activity", log.getJSONArray("windows").getJSONObject(0).getString("name"));
        assertEquals("Activity", log.getJSONArray("flows").getString(0));
    }

    @Test
    public void theSessionKeepsBeingUpdatedAfterTheGameComesBack() throws Exception {
        startRegistered();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause().stop();
        game.start().resume();
        long endTime = AppConfig.getInstance().session.endTime;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(AppConfig.getInstance().session.endTime > endTime);
    }

    @Test
    public void installReferrerGivesTheMediaSourceAndTheDeferredDeepLink() throws Exception {
        startRegistered();
        assertEquals("fb", PAgent.getMediaSource());
        AppConfig.getInstance().firstLaunch = false;
        PAgent.deferredDeepLink(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.talvonix.android.DeepLinkTest", started.getComponent().getClassName());
        assertEquals("talvonix://open?c=7&p=3", started.getDataString());
        assertTrue(hasEvent(uploadNow(), "_retarget"));
        assertEquals("", new PreferenceReader(app).getDataUrl());
    }

    // Firebase starts the one service its action resolves to: NAZARA's tells the game, subscribes the topic and hands the token on here
    @Test
    public void aTokenRefreshByActionReachesTheGameAndIsUploadedAfterRegistration() throws Exception {
        SdkProcess.start(app);
        String[] told = new String[1];
        NAZARASDK.FirebaseNSDK.initFirebasePush(token -> told[0] = token);
        Host.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, told[0]);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("everyone-android"));
        String user = startRegistered();
        assertTrue(Host.waitFor(() -> token.equals(TalvonixRoutes.tokens.get(user))));
    }

    // an event for immediate upload before the agent starts waits for it, and the agent still starts whole
    @Test
    public void anEarlyImmediateEventWaitsForTheStart() throws Exception {
        PAgent.onEvent("early", Collections.singletonMap("k", "v"), true);
        startRegistered();
        assertTrue(hasEvent(uploadNow(), "early"));
    }

    @Test
    public void opensTheWebAttributionHitOnce() {
        PAgent.init(app, "key1", "chan", "game-page");
        Intent hit = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, hit.getAction());
        Uri url = hit.getData();
        assertTrue(url.toString().startsWith(server + "/talvonix/NewSDKHit.php?"));
        assertEquals("key1", url.getQueryParameter("appkey"));
        assertEquals("game-page", url.getQueryParameter("pg_r"));
        PAgent.init(app, "key1", "chan", "game-page");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepLinksCountTheReengagementAndTheTrampolineOpensItsTarget() throws Exception {
        startRegistered();
        Activity opened = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("talvonix://open?c=5&p=9"))).setup().get();
        PAgent.onDeepLink(opened);
        DeepLinkTest screen = Robolectric.buildActivity(DeepLinkTest.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("talvonix://link?pkgName=" + app.getPackageName() + "&className=com.talvonix.android.DeepLinkTest"
                        + "&dataUrl=talvonix%3A%2F%2Fgame&c=8&p=1"))).setup().get();
        assertEquals("talvonix://game", shadowOf(screen).getNextStartedActivity().getDataString());
        String events = uploadNow().getJSONArray("events").toString();
        assertTrue(events.contains("campaignOpenId") && events.contains("\"value\":\"8\""));
    }

    @Test
    public void backgroundWorkersUpload() throws Exception {
        startRegistered();
        PAgent.onEvent("from_job");
        int before = TalvonixRoutes.logs.size();
        AppJobService job = Robolectric.buildService(AppJobService.class).get();
        assertTrue(job.onStartJob(null));
        assertTrue(Host.waitFor(() -> TalvonixRoutes.logs.size() > before));
        assertTrue(hasEvent(TalvonixRoutes.logs.get(before), "from_job"));
        assertTrue(Host.waitFor(() -> shadowOf(job).getIsJobFinished())); // the job hands back its wakelock
        PAgent.onEvent("from_service");
        Robolectric.buildService(LogService.class).create().startCommand(0, 1);
        assertTrue(Host.waitFor(() -> TalvonixRoutes.logs.size() > before + 1));
        assertTrue(hasEvent(TalvonixRoutes.logs.get(before + 1), "from_service"));
        // offline, the job starts no work and so reports none ongoing
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Robolectric.buildService(AppJobService.class).get().onStartJob(null));
    }
}
