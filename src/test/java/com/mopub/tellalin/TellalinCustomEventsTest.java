package com.mopub.tellalin;

import android.app.Activity;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.tellalin.AdScreen;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.TellalinAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;
import stubserver.TellalinRoutes;
import testsupport.Host;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TellalinCustomEventsTest {

    private static final String EXTRAS = " {\"applicationID\":\"app-1\",\"securityKey\":\"key-1\"}";
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity game;

    @Before
    public void setUp() {
        TellalinRoutes.register();
        TellalinRoutes.addApp("app-1", "key-1");
        Host.setMetaData(AdManager.CONFIG_URL_META_DATA, StubServer.start() + "/tellalin/config");
        TellalinInterstitialCustomEvent.mIsTellalinSDKInitialized = false;
        TellalinRewardedVideoCustomEvent.mIsTellalinSDKInitialized = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void moPubInterstitialLoadsShowsAndDismissesTheTellalinAd() {
        TellalinRoutes.addOffer("offer-m", 2, 0, -1);
        Host.setMetaData("com.mopub.adunit.tl-inter", TellalinInterstitialCustomEvent.class.getName() + EXTRAS);
        MoPubInterstitial interstitial = new MoPubInterstitial(game, "tl-inter");
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            public void onInterstitialLoaded(MoPubInterstitial i) {
                events.add("loaded");
            }

            public void onInterstitialFailed(MoPubInterstitial i, MoPubErrorCode errorCode) {
                events.add("failed");
            }

            public void onInterstitialShown(MoPubInterstitial i) {
                events.add("shown");
            }

            public void onInterstitialClicked(MoPubInterstitial i) {
            }

            public void onInterstitialDismissed(MoPubInterstitial i) {
                events.add("dismissed");
            }
        });
        interstitial.load();
        assertTrue(Host.waitFor(() -> events.contains("loaded")));
        interstitial.show();
        TellalinAdActivity screen = AdScreen.open(game);
        AdScreen.loadCreative(screen);
        assertTrue(Host.waitFor(() -> events.contains("shown")));
        screen.getWindow().getDecorView().findViewWithTag("tellalin_tag_close_button").performClick();
        assertTrue(Host.waitFor(() -> events.contains("dismissed")));
    }

    @Test
    public void moPubRewardedVideoRewardsAfterTheTellalinVideo() {
        TellalinRoutes.addOffer("offer-r", 1, 3, 5);
        Host.setMetaData("com.mopub.adunit.tl-video", TellalinRewardedVideoCustomEvent.class.getName() + EXTRAS);
        MoPubRewardedVideos.initializeRewardedVideo(game);
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                events.add("loaded");
            }

            public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                events.add("failed");
            }

            public void onRewardedVideoStarted(String adUnitId) {
                events.add("started");
            }

            public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            }

            public void onRewardedVideoClicked(String adUnitId) {
            }

            public void onRewardedVideoClosed(String adUnitId) {
                events.add("closed");
            }

            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                events.add("rewarded");
            }
        });
        MoPubRewardedVideos.loadRewardedVideo("tl-video");
        assertTrue(Host.waitFor(() -> events.contains("loaded")));
        MoPubRewardedVideos.showRewardedVideo("tl-video");
        AdScreen.watchVideo(AdScreen.open(game));
        assertTrue(Host.waitFor(() -> events.contains("started")));
        assertTrue(Host.waitFor(() -> events.contains("rewarded") && events.contains("closed")));
    }
}
