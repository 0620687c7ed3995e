package com.nordedex.admobnsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabelix.nordedex.carrom.R;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.android.gms.ads.AdSize;
import com.nordedex.admobnsdk.NSDKAdMob.AdMobMediation;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NordedexUnityApplication;
import in.co.cc.nsdk.analytics.AnalyticsEventsManager;
import in.co.cc.nsdk.config.AppConfigUtil;
import in.co.cc.nsdk.config.SDKAppConfig;
import in.co.cc.nsdk.modules.house_ads.HouseAdsManager;
import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;
import stubserver.NgsRoutes;
import stubserver.StubServer;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NSDKAdMobTest {

    private NSDKApplication app;
    private Activity game;
    private final Calls calls = new Calls();

    // Each test runs as a fresh process: the manifest's Application starts the ads front, then a game screen opens.
    @Before
    public void start() throws Exception {
        Field instance = NSDKAdMob.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdMobMediation.spot_index_interstitial = AdMobMediation.spot_index_video = 1;
        HouseAdsManager.getInstance().setEnable(false);
        app = (NSDKApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        game.setContentView(new FrameLayout(game));
    }

    @Test
    public void startReadsTheAdSettingsAndRemembersTheFirstLaunch() {
        assertTrue(app instanceof NordedexUnityApplication);
        assertEquals(app.getString(R.string.interstitial_ad_unit_id), NSDKApplication.interstitial_ad_unit_id);
        assertEquals(app.getString(R.string.rewarded_video_ad_unit_id), NSDKApplication.rewarded_video_ad_unit_id);
        assertTrue(app.getSharedPreferences("SAVE_FIRST_TIME_STAMP_PREFS", 0).contains("FIRST_TIME_STAMP"));
        assertEquals(app.getPackageName(), NSDKAdMob.Util.getGamePackage());
    }

    @Test
    public void interstitialLoadsShowsClosesAndReloads() {
        AdMobMediation.init(game, calls, calls.interstitial);
        assertTrue(Host.waitFor(() -> AdMobMediation.isInterstitialAdAvailable()));

        AdMobMediation.showAdMobInterstitial();

        assertTrue(Host.waitFor(() -> calls.count("i.loaded") == 2));
        assertEquals(1, calls.count("i.shown"));
        assertEquals(1, calls.count("i.dismissed"));
        assertEquals(1L, game.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", 0).getLong("NO_OF_ADS_RETENTION", 0));
    }

    @Test
    public void rewardedVideoRewardsOnceThenReloads() {
        AdMobMediation.init(game, calls, calls.interstitial);
        assertTrue(Host.waitFor(() -> AdMobMediation.isVideoAdAvailable()));

        AdMobMediation.showAdMobRewardedVideo();

        assertTrue(Host.waitFor(() -> calls.count("v.loaded") == 2));
        assertEquals(1, calls.count("v.started"));
        assertEquals(1, calls.count("v.completed"));
        assertEquals(1, calls.count("v.closed"));
    }

    // With no fill, and house ads on in the remote config, the house ad (a game that isn't installed) stands in;
    // its click opens the store with the referrer.
    @Test
    public void houseAdStandsInWhenTheInterstitialFails() {
        NSDKApplication.interstitial_ad_unit_id = "ca-app-pub-0000000000000000/fail";
        AppConfigUtil.reflectFromAppConfig(new Gson().fromJson("{\"house_ads\":{\"enable\":true}}", SDKAppConfig.class));
        AdMobMediation.init(game, calls, calls.interstitial);
        assertTrue(Host.waitFor(() -> calls.count("i.failed") == 1));
        assertTrue(AdMobMediation.isInterstitialAdAvailable());

        AdMobMediation.showAdMobInterstitial();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mainImage).performClick();
        Host.waitFor(() -> !dialog.isShowing());

        String store = shadowOf(game).getNextStartedActivity().getDataString();
        assertTrue(store, store.matches(".*id=com\\.brabelix\\.nordedex\\.(epiccricket|ludo)&referrer=utm_source=H_Ads-carrom-d1_(epiccricket|ludo)"));
        assertEquals(1, calls.count("i.shown"));
        assertEquals(1, calls.count("i.clicked"));
        assertEquals(0, calls.count("i.dismissed"));
    }

    @Test
    public void bannerLoadsAtTheGivenPlaceAndSize() {
        AdMobMediation.init(game, calls, calls.interstitial, calls.banner);
        AdMobMediation.setBannerSize(1);
        AdMobMediation.loadAdMobBanner(10, 20);

        assertTrue(Host.waitFor(() -> calls.count("b.loaded") == 1));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) AdMobMediation.getBannerAdView().getLayoutParams();
        assertSame(game.findViewById(android.R.id.content), AdMobMediation.getBannerAdView().getParent());
        assertEquals(20, params.topMargin);
        assertSame(AdSize.LARGE_BANNER, AdMobMediation.getBannerAdView().getAdSize());
    }

    // The remote config turns the overlay on for this device only; each opportunity adds a line.
    @Test
    public void spotsShowOnTheOverlayOfThisDevice() {
        AdMobMediation.init(game, calls, calls.interstitial);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        SpotCheckManager.getInstance().setParam(true, null, "device-0;device-1", 0, 0, 0, 0, "BLACK", "WHITE", 12, 4);
        SpotCheckManager.getInstance().init();

        AdMobMediation.logSpotIndex("level_end", AdMobMediation.INTERSTITIAL);
        AdMobMediation.logSpotIndex("free_coins", AdMobMediation.VIDEO);

        ViewGroup content = game.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay instanceof TextView);
        assertTrue(((TextView) overlay).getText().toString().endsWith("\nI: level_end 1\nRV: free_coins 1"));
    }

    @Test
    public void sessionEndIsLoggedWithItsSpotCount() {
        NAZARASDK.init(game);
        AnalyticsEventsManager.getInstance().enable(false, true);
        AdMobMediation.init(game, calls, calls.interstitial);
        AdMobMediation.onResume(game);
        AdMobMediation.logSpotIndex("level_end", AdMobMediation.INTERSTITIAL);
        AdMobMediation.onPause(game);
        AdMobMediation.onDestroy(game);

        Map<String, String> end = FlurryAgent.getLastParams("nordedex_ads_funnel");
        assertEquals("game_session_end", end.get("action"));
        assertEquals("1", end.get("spot_count_interstitial"));
        assertEquals("0", end.get("spot_count_video"));
    }

    // Denied with "never ask again": the next ask offers the app settings instead of asking again.
    @Test
    public void deniedPermissionLeadsToTheSettingsAndGrantedOneAnswersAtOnce() {
        List<Boolean> answers = new ArrayList<>();
        NSDKAdMob.Util.askAllPermission(game, answers::add);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(125, request.requestCode);
        NSDKAdMob.onRequestPermissionsResult(125, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED}, game);
        assertEquals(Collections.singletonList(true), answers);
        assertTrue(game.getSharedPreferences("NEVER_ASK_PERMISSION", 0).getBoolean(Manifest.permission.RECORD_AUDIO, false));

        shadowOf(game).getNextStartedActivity();
        NSDKAdMob.Util.askAllPermission(game, answers::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        assertFalse(NSDKAdMob.Util.hasAllPermissionGranted());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NSDKAdMob.Util.askAllPermission(game, answers::add);
        assertEquals(2, answers.size());
        assertTrue(NSDKAdMob.Util.hasAllPermissionGranted());
    }

    // The game's loyalty calls pass through to NGS: an OTP login verified with the phone number and the code sent to it.
    @Test
    public void loyaltyOtpLoginPassesThroughToNgs() throws Exception {
        NgsRoutes.register();
        NgsRoutes.addApp("101", "Carrom", app.getString(R.string.ngs_app_secret));
        Host.setMetaData("ngs_live_url", StubServer.start() + "/ngs/");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        NSDKAdMob.LoyaltyModule.init(game);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("mobile", "919812345679");
        NSDKAdMob.LoyaltyModule.otpLoginUser(fields, (status, message, list) -> { }, sms -> { });
        assertTrue(Host.waitFor(() -> NgsRoutes.sms("919812345679") != null));

        int[] verified = {-1};
        NSDKAdMob.LoyaltyModule.verifyOTPLogin("919812345679", NgsRoutes.sms("919812345679").substring(4, 8),
                (status, message, list) -> verified[0] = status);
        assertTrue(Host.waitFor(() -> verified[0] == 200));
        assertTrue(NSDKAdMob.LoyaltyModule.isUserLoggedIn(game));
    }

    private static class Calls implements VideoCallback {
        final List<String> log = new ArrayList<>();

        int count(String call) {
            return Collections.frequency(log, call);
        }

        public void onVideoLoaded() { log.add("v.loaded"); }
        public void onVideoFailToLoad() { log.add("v.failed"); }
        public void onVideoStarted() { log.add("v.started"); }
        public void onVideoCompleted() { log.add("v.completed"); }
        public void onVideoClicked() { log.add("v.clicked"); }
        public void onVideoClosed() { log.add("v.closed"); }
        public void onVideoPlaybackError() { log.add("v.error"); }

        final InterstitialCallback interstitial = new InterstitialCallback() {
            public void onAdLoaded() { log.add("i.loaded"); }
            public void onAdFailToLoaded() { log.add("i.failed"); }
            public void onAdShown() { log.add("i.shown"); }
            public void onAdDismissed() { log.add("i.dismissed"); }
            public void onAdClicked() { log.add("i.clicked"); }
        };

        final BannerCallback banner = new BannerCallback() {
            public void onAdLoaded() { log.add("b.loaded"); }
            public void onAdFailToLoaded() { log.add("b.failed"); }
            public void onAdShown() { log.add("b.shown"); }
            public void onAdClicked() { log.add("b.clicked"); }
            public void onAdLeftApplication() { log.add("b.left"); }
            public void onAdClosed() { log.add("b.closed"); }
        };
    }
}
