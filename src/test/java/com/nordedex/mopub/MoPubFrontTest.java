package com.nordedex.mopub;

import android.os.Looper;

import com.nordedex.mopub.mediation.InterstitialCallback;
import com.nordedex.mopub.mediation.VideoCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = NSDKApplication.class)
public class MoPubFrontTest {

    /** What the game hears, in order. */
    static class Heard implements InterstitialCallback, VideoCallback {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public void onAdLoaded() { calls.add("loaded"); }
        public void onAdFailToLoaded() { calls.add("failed"); }
        public void onAdShown() { calls.add("shown"); }
        public void onAdDismissed() { calls.add("dismissed"); }
        public void onAdClicked() { calls.add("clicked"); }
        public void onVideoLoaded() { calls.add("loaded"); }
        public void onVideoFailToLoad() { calls.add("failed"); }
        public void onVideoStarted() { calls.add("started"); }
        public void onVideoCompleted() { calls.add("completed"); }
        public void onVideoClicked() { calls.add("clicked"); }
        public void onVideoClosed() { calls.add("closed"); }
        public void onVideoPlaybackError() { calls.add("error"); }

        long count(String call) {
            return calls.stream().filter(call::equals).count();
        }

        /** The calls, other than loads, in order (a retry left by an earlier test may load at any time). */
        String shows() {
            return calls.stream().filter(c -> !c.equals("loaded")).collect(java.util.stream.Collectors.toList()).toString();
        }
    }

    private final Heard interstitial = new Heard();
    private final Heard video = new Heard();
    private final Heard secondVideo = new Heard();
    private ActivityController<NzMoPubUnityActivity> game;

    /** The process ends: the next test's NSDKApplication starts the front afresh. */
    @After
    public void endProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{NSDKMoPub.class, MoPubInterstitialManager.class, MoPubRewardedVideoManager.class,
                MoPubSecondaryRewardedVideoManager.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The game opens its activity and starts the ads, as a game does (NSDKApplication started the front). */
    private void openGame() {
        game = Robolectric.buildActivity(NzMoPubUnityActivity.class).setup();
        NSDKMoPub.MoPubMediation.init(game.get(), video, secondVideo, interstitial);
    }

    @Test
    public void interstitialLoadsShowsAndReloadsAfterItCloses() {
        openGame();
        assertTrue(com.flurry.android.FlurryAgent.isSessionActive());
        assertTrue(Host.waitFor(NSDKMoPub.MoPubMediation::isInterstitialAdAvailable));
        NSDKMoPub.MoPubMediation.showMoPubInterstitial();
        assertTrue(Host.waitFor(() -> interstitial.count("dismissed") == 1));
        assertEquals("[shown, dismissed]", interstitial.shows());
        assertTrue(Host.waitFor(NSDKMoPub.MoPubMediation::isInterstitialAdAvailable));
    }

    @Test
    public void interstitialRetriesAfterAFailedLoad() {
        Host.setMetaData("com.mopub.adunit." + NSDKApplication.interstitialId, "no.such.CustomEvent");
        openGame();
        assertTrue(Host.waitFor(() -> interstitial.count("failed") > 0));
        assertFalse(NSDKMoPub.MoPubMediation.isInterstitialAdAvailable());
        Host.setMetaData("com.mopub.adunit." + NSDKApplication.interstitialId, " ");
        assertTrue(Host.waitFor(NSDKMoPub.MoPubMediation::isInterstitialAdAvailable));
    }

    @Test
    public void bothRewardedVideosLoadAndEachHearsItsOwnCalls() {
        openGame();
        assertTrue(Host.waitFor(() -> NSDKMoPub.MoPubMediation.isVideoAdAvailable()
                && NSDKMoPub.MoPubMediation.isSecondaryVideoAdAvailable()));
        NSDKMoPub.MoPubMediation.showMoPubSecondaryRewardedVideo();
        assertTrue(Host.waitFor(() -> secondVideo.count("closed") == 1));
        assertEquals("[started, completed, closed]", secondVideo.shows());
        assertEquals("[]", video.shows());
        assertTrue(Host.waitFor(NSDKMoPub.MoPubMediation::isSecondaryVideoAdAvailable));
        NSDKMoPub.MoPubMediation.showMoPubRewardedVideo();
        assertTrue(Host.waitFor(() -> video.count("completed") == 1));
    }

    @Test
    public void appNextCustomEventsServeTheAdUnitsTheirLineUpNames() {
        Host.setMetaData("com.mopub.adunit." + NSDKApplication.interstitialId, "com.mopub.appnext.AppNextInterstitialCustomEvent "
                + "{\"interstitialPlacementId\":\"pl-int\",\"interstitial_length\":\"15\",\"interstitial_ori_mode\":\"auto\","
                + "\"back_key_enable\":\"true\"}");
        Host.setMetaData("com.mopub.adunit." + NSDKApplication.rewardedVideoId, "com.mopub.appnext.AppNextRewardedVideoCustomEvent "
                + "{\"videoPlacementId\":\"pl-rv\",\"video_mode\":\"normal\",\"video_length\":\"15\"}");
        Host.setMetaData("com.mopub.adunit." + NSDKApplication.rewardedSecondaryVideoId, "com.mopub.appnext.AppNextRewardedVideoCustomEvent "
                + "{\"videoPlacementId\":\"pl-fail\",\"video_mode\":\"normal\",\"video_length\":\"15\"}");
        openGame();
        assertTrue(Host.waitFor(() -> NSDKMoPub.MoPubMediation.isInterstitialAdAvailable()
                && NSDKMoPub.MoPubMediation.isVideoAdAvailable() && secondVideo.count("failed") > 0));
        NSDKMoPub.MoPubMediation.showMoPubInterstitial();
        NSDKMoPub.MoPubMediation.showMoPubRewardedVideo();
        assertTrue(Host.waitFor(() -> interstitial.count("dismissed") == 1 && video.count("closed") == 1));
        assertEquals("[shown, dismissed]", interstitial.shows());
        assertEquals("[started, completed, closed]", video.shows());
    }

    @Test
    public void permissionResultsOfTheGameActivityReachTheSdk() {
        openGame();
        game.get().onRequestPermissionsResult(125, new String[]{"android.permission.RECORD_AUDIO"},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(game.get().getSharedPreferences("NEVER_ASK_PERMISSION", 0).getBoolean("android.permission.RECORD_AUDIO", false));
    }

    @Test
    public void closingTheGameActivityDestroysItsInterstitial() {
        openGame();
        assertTrue(Host.waitFor(NSDKMoPub.MoPubMediation::isInterstitialAdAvailable));
        game.pause().stop().destroy();
        NSDKMoPub.MoPubMediation.showMoPubInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, interstitial.count("shown"));
    }
}
