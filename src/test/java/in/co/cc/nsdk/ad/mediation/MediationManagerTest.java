package in.co.cc.nsdk.ad.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.tellalin.AdScreen;
import com.tellalin.nexagemraid.AdAssetLoader;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.models.Store;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkProcess;
import in.co.cc.nsdk.ad.adapters.HouseAdsManager;
import in.co.cc.nsdk.utils.ViewUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import stubserver.TellalinRoutes;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The waterfall as a game runs it: its callbacks given to MediationManager, then NAZARASDK.init, whose game config carries
// the ad section; each network's stand-in SDK fails for ids containing "fail".
@RunWith(RobolectricTestRunner.class)
public class MediationManagerTest {

    private final List<String> events = new ArrayList<>();
    private Map<?, ?> lastParams;
    private Activity activity;

    // each test is a new process of the game: no waterfall, house ads or Remote Config values of the last one
    @Before
    @After
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{MediationManager.class, HouseAdsManager.class, FirebaseRemoteConfig.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ReflectionHelpers.setStaticField(Store.class, "instance", null);
    }

    @Before
    public void startApp() {
        SdkProcess.start(RuntimeEnvironment.getApplication());
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        TellalinRoutes.register();
        Host.setMetaData(AdManager.CONFIG_URL_META_DATA, StubServer.start() + "/tellalin/config");
    }

    private static String network(String name, String key, String key2, int priority) {
        return "{\"name\":\"" + name + "\",\"enable\":true,\"key\":\"" + key + "\",\"key2\":\"" + key2
                + "\",\"video_key\":\"" + key2 + "\",\"interstitial_key\":\"" + key + "\",\"priority\":" + priority
                + ",\"ads_priority\":" + priority + ",\"video_enable\":true,\"interstitial\":true,\"timeout_video\":60,\"timeout_interstitial\":60}";
    }

    private <T> T recorder(final Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            lastParams = (Map<?, ?>) args[0];
            events.add(type.getSimpleName().charAt(0) + " " + method.getName() + " " + lastParams.get("ad_network"));
            return null;
        }));
    }

    // The game's start: callbacks, then the SDK's init with a game config whose ad section caches one network at a time.
    private void start(String... networks) throws InterruptedException {
        FirebaseRemoteConfig.getInstance().setServerValue("game_config", "{\"config\":{\"firebase\":{\"enable\":true},\"ad\":{\"incentive\":["
                + "{\"name\":\"sequential\",\"enable\":true,\"fetch_top_video\":1,\"fetch_top_interstitial\":1,\"load_count_rv_int\":\"1:1\"},"
                + String.join(",", networks) + "]}}}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationManager.getInstance().init(activity, recorder(VideoCallback.class), recorder(InterstitialCallback.class), null);
        NAZARASDK.init(activity);
        idle();
    }

    // the waterfall's steps are delayed on the main thread; Tellalin's calls its stand-in server
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    @Test
    public void failedNetworkHandsTheVideoToTheNextWhichShowsAndRewards() throws InterruptedException {
        start(network("fan", "fan_fail_int", "fan_fail_rv", 1), network("vungle", "vungle_app", "vungle_rv", 2));

        assertTrue(events.contains("V onErrorReceived fan"));
        assertTrue(events.contains("V onDownloadCompleted vungle"));
        assertTrue(MediationManager.getInstance().isVideoAvailable());
        events.clear();
        MediationManager.getInstance().showVideo();
        idle();
        assertTrue(events.toString(), events.containsAll(Arrays.asList(
                "V onShowVideo vungle", "V onAdStarted vungle", "V onAdFinished vungle")));
        Bundle funnel = FirebaseAnalytics.getInstance(activity).getLastParams("nordedex_ads_funnel");
        assertEquals("vungle", funnel.getString("ad_network"));
    }

    // Tellalin's VAST (IMA) video watched to its end: the reward is heard before the close, so the video is finished.
    @Test
    public void tellalinVastVideoWatchedToItsEndIsFinished() throws InterruptedException {
        TellalinRoutes.addApp("app-1", "key-1");
        TellalinRoutes.addImaOffer("offer-ima", 7);
        start(network("fan", "fan_fail_int", "fan_fail_rv", 1), network("tellalin", "app-1", "key-1", 2));

        assertTrue(events.toString(), events.contains("V onDownloadCompleted tellalin"));
        assertTrue(Host.waitFor(() -> AdAssetLoader.imaHtml.contains("pokktbridge")));
        MediationManager.getInstance().showVideo();
        idle();
        AdScreen.watchVideo(AdScreen.open(activity));
        idle();
        assertTrue(events.toString(), events.contains("V onAdFinished tellalin"));
    }

    @Test
    public void interstitialIsShownByTheFirstReadyNetwork() throws InterruptedException {
        start(network("ironsrc", "ironsource_app", "ironsource_rv", 1), network("fan", "fan_int", "fan_rv", 2));

        assertTrue(events.contains("I onAdLoaded ironsrc"));
        assertTrue(MediationManager.getInstance().isInterstitialReady());
        events.clear();
        MediationManager.getInstance().showInterstitial();
        idle();
        assertTrue(events.toString(), events.containsAll(Arrays.asList(
                "I onShowAd ironsrc", "I onAdOpened ironsrc", "I onClosed ironsrc")));
    }

    // IronSource may send the reward only after the close: the game still hears the video finished.
    @Test
    public void ironSourceRewardAfterTheCloseStillFinishesTheVideo() throws InterruptedException {
        start(network("ironsrc", "ironsource_app", "ironsource_rv", 1));

        assertTrue(events.toString(), events.contains("V onDownloadCompleted ironsrc"));
        events.clear();
        MediationManager.getInstance().showVideo();
        RewardedVideoListener ironSource = ReflectionHelpers.getStaticField(IronSource.class, "rewardedVideoListener");
        ironSource.onRewardedVideoAdOpened();
        ironSource.onRewardedVideoAdClosed();
        ironSource.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
        assertTrue(events.toString(), events.containsAll(Arrays.asList(
                "V onShowVideo ironsrc", "V onClosed ironsrc", "V onAdFinished ironsrc")));
    }

    // Every network fails (the house_ads entry is no network): the house-ads dialog stands in, and its close gratifies.
    @Test
    public void houseAdsDialogWhenNoNetworkIsReady() throws InterruptedException {
        start(network("unityads", "unity_fail", "unity_fail", 1), network("inmobi", "0", "0", 2),
                network("mobvista", "mtg_app", "mtg_key", 3), network("appnext", "appnext_fail", "appnext_fail", 4),
                network("admob", "admob_fail", "admob_fail", 5), network("zaprads", "nofill_int", "nofill_rv", 6),
                network("tellalin", "unknown_app", "unknown_key", 7), network("dfp_cp", "dfp_fail", "template", 8), "{\"name\":\"house_ads\",\"enable\":true}");

        for (String name : new String[]{"unityads", "inmobi", "mobvista", "appnext", "admob", "zaprads", "tellalin"}) {
            assertTrue(name + " " + events, events.contains("V onErrorReceived " + name));
        }
        assertTrue(events.contains("I onErrorReceived dfp_cp"));
        assertTrue(MediationManager.getInstance().isVideoAvailable());
        events.clear();
        MediationManager.getInstance().showVideo();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ViewUtil.getResId(activity, "button_close", "id")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(events.toString(), events.contains("V onAdFinished house_ads"));

        // a tap on the game's image is a click: the closing dialog logs no extra close over the game's parameters
        idle();
        MediationManager.getInstance().showVideo();
        idle();
        ShadowDialog.getLatestDialog().findViewById(ViewUtil.getResId(activity, "mainImage", "id")).performClick();
        Map<?, ?> finished = lastParams;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clicked", finished.get("action"));
    }
}
