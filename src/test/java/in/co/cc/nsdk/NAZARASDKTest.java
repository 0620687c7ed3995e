package in.co.cc.nsdk;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.co.cc.nsdk.analytics.AnalyticsEventsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NAZARASDKTest {

    private Application app;
    private Activity game;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        SdkProcess.start(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // init fetches game_config (the app's defaults, or what the console set) and switches the modules on
    @Test
    public void initSwitchesTheModulesOnFromRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setServerValue("game_config", null);
        NAZARASDK.init(game);
        assertTrue(Host.waitFor(() -> NAZARASDK.Analytics.isFirebaseAnalyticsEnable()));
        assertTrue(NAZARASDK.Analytics.isFlurryAnalyticsEnable());
        assertTrue(NAZARASDK.InAppMessage.isEnable());
        assertEquals("Weekend Carrom Cup", NAZARASDK.InAppMessage.getTitle());

        FirebaseRemoteConfig.getInstance().setServerValue("game_config", "{\"config\":{\"firebase\":{\"enable\":true},\"flurry\":{\"enable\":false}}}");
        NAZARASDK.init(game);
        assertTrue(Host.waitFor(() -> !NAZARASDK.Analytics.isFlurryAnalyticsEnable()));
    }

    @Test
    public void aFailedFetchLeavesTheModulesOff() {
        AnalyticsEventsManager.getInstance().enable(false, false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NAZARASDK.init(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NAZARASDK.Analytics.isFirebaseAnalyticsEnable());
        assertFalse(NAZARASDK.Util.isOnline());
    }

    @Test
    public void eventsReachFirebaseAndFlurryWithTheSessionAndDevice() {
        FirebaseRemoteConfig.getInstance().setServerValue("game_config", "{\"config\":{\"firebase\":{\"enable\":true},\"flurry\":{\"enable\":true}}}");
        NAZARASDK.init(game);
        assertTrue(Host.waitFor(() -> NAZARASDK.Analytics.isFlurryAnalyticsEnable()));
        NAZARASDK.Analytics.TDLogEvent("level_up", Collections.singletonMap("level reached", "3"));

        Bundle sent = FirebaseAnalytics.getInstance(app).getLastParams("level_up");
        assertEquals("3", sent.getString("level_reached"));
        assertEquals(NAZARASDK.Util.getLifeTimeSessionNumber() + "", sent.getString("lifetime_session"));
        assertEquals(NAZARASDK.Util.getUserId(), sent.getString("device_id"));
        assertNotNull(sent.getString("date"));
        assertNotNull(sent.getString("time"));
        assertEquals(FlurryAgent.getSessionId(), FlurryAgent.getLastParams("level_up").get("session_id"));

        AnalyticsEventsManager.getInstance().enable(false, false);
        NAZARASDK.Analytics.TDLogEvent("level_failed");
        assertNull(FirebaseAnalytics.getInstance(app).getLastParams("level_failed"));
    }

    @Test
    public void facebookEventsGoThroughTheAppEventsLogger() {
        HashMap<String, String> params = new HashMap<>();
        params.put("coins won", "250");
        NAZARASDK.FBSDK.logEvent("match_won", params);
        assertEquals("250", AppEventsLogger.getLastParams("match_won").getString("coins_won"));

        NAZARASDK.FBSDK.setFBEnable(false);
        NAZARASDK.FBSDK.logEvent("match_lost", params);
        assertNull(AppEventsLogger.getLastParams("match_lost"));
    }

    @Test
    public void utilTellsTheGameAboutItself() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", NAZARASDK.Util.getUserId());
        assertEquals("com.brabelix.nordedex.carrom", NAZARASDK.Util.getGamePackage());
        int before = NAZARASDK.Util.getLifeTimeSessionNumber();
        NAZARASDK.Util.setLifeTimeSessionNumber();
        assertEquals(before + 1, NAZARASDK.Util.getLifeTimeSessionNumber());
        assertTrue(NAZARASDK.Util.getCurrentDate().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(NAZARASDK.Util.getCurrentTime().matches("\\d{2}:\\d{2}:\\d{2}"));
    }
}
