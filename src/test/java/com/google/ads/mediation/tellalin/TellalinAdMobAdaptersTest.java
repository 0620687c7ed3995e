package com.google.ads.mediation.tellalin;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.tellalin.AdScreen;
import com.tellalin.sdk.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import stubserver.TellalinRoutes;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The adapters driven as the AdMob SDK drives a custom event: load, then show. */
@RunWith(RobolectricTestRunner.class)
public class TellalinAdMobAdaptersTest {

    private static final String PARAMETERS = "{\"TELLALIN_APP_ID\":\"app-1\",\"TELLALIN_SEC_KEY\":\"key-1\",\"TELLALIN_SCREEN_NAME\":\"home\"}";
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity game;

    @Before
    public void setUp() {
        TellalinRoutes.register();
        TellalinRoutes.addApp("app-1", "key-1");
        Host.setMetaData(AdManager.CONFIG_URL_META_DATA, StubServer.start() + "/tellalin/config");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rewardedAdapterLoadsShowsAndRewards() {
        TellalinRoutes.addOffer("offer-g", 1, 4, 5);
        TellalinCustomRewardedVideo adapter = new TellalinCustomRewardedVideo();
        Bundle server = new Bundle();
        server.putString("parameter", PARAMETERS);
        adapter.initialize(game, null, "", new MediationRewardedVideoAdListener() {
            public void onInitializationSucceeded(MediationRewardedVideoAdAdapter a) {
            }

            public void onInitializationFailed(MediationRewardedVideoAdAdapter a, int errorCode) {
                events.add("initFailed");
            }

            public void onAdLoaded(MediationRewardedVideoAdAdapter a) {
                events.add("loaded");
            }

            public void onAdFailedToLoad(MediationRewardedVideoAdAdapter a, int errorCode) {
                events.add("failed");
            }

            public void onAdOpened(MediationRewardedVideoAdAdapter a) {
                events.add("opened");
            }

            public void onVideoStarted(MediationRewardedVideoAdAdapter a) {
            }

            public void onAdClicked(MediationRewardedVideoAdAdapter a) {
            }

            public void onRewarded(MediationRewardedVideoAdAdapter a, RewardItem reward) {
                events.add("rewarded " + reward.getAmount());
            }

            public void onAdClosed(MediationRewardedVideoAdAdapter a) {
                events.add("closed");
            }
        }, server, null);
        adapter.loadAd(null, null, server);
        assertTrue(Host.waitFor(() -> events.contains("loaded")));
        adapter.showVideo();
        AdScreen.watchVideo(AdScreen.open(game));
        assertTrue(Host.waitFor(() -> events.contains("opened") && events.contains("rewarded 4") && events.contains("closed")));
    }

    @Test
    public void interstitialAdapterLoadsShowsAndCloses() {
        TellalinRoutes.addOffer("offer-h", 1, 0, 0);
        TellalinCustomInterstitial adapter = new TellalinCustomInterstitial();
        adapter.requestInterstitialAd(game, new CustomEventInterstitialListener() {
            public void onAdLoaded() {
                events.add("loaded");
            }

            public void onAdFailedToLoad(int errorCode) {
                events.add("failed");
            }

            public void onAdOpened() {
                events.add("opened");
            }

            public void onAdClicked() {
            }

            public void onAdClosed() {
                events.add("closed");
            }

            public void onAdLeftApplication() {
            }
        }, PARAMETERS, null, null);
        assertTrue(Host.waitFor(() -> events.contains("loaded")));
        adapter.showInterstitial();
        AdScreen.watchVideo(AdScreen.open(game));
        assertTrue(Host.waitFor(() -> events.contains("opened") && events.contains("closed")));
    }

    @Test
    public void adaptersWithoutAppIdOrSecretKeyReportAnInvalidRequest() {
        String parameters = "{\"TELLALIN_SCREEN_NAME\":\"home\"}";
        new TellalinCustomInterstitial().requestInterstitialAd(game, new CustomEventInterstitialListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClicked() { }
            public void onAdClosed() { events.add("closed"); }
            public void onAdLeftApplication() { }
        }, parameters, null, null);

        Bundle server = new Bundle();
        server.putString("parameter", parameters);
        new TellalinCustomRewardedVideo().initialize(game, null, "", new MediationRewardedVideoAdListener() {
            public void onInitializationSucceeded(MediationRewardedVideoAdAdapter a) { events.add("initialized"); }
            public void onInitializationFailed(MediationRewardedVideoAdAdapter a, int errorCode) { events.add("initFailed " + errorCode); }
            public void onAdLoaded(MediationRewardedVideoAdAdapter a) { events.add("loaded"); }
            public void onAdFailedToLoad(MediationRewardedVideoAdAdapter a, int errorCode) { events.add("failed " + errorCode); }
            public void onAdOpened(MediationRewardedVideoAdAdapter a) { }
            public void onVideoStarted(MediationRewardedVideoAdAdapter a) { }
            public void onAdClicked(MediationRewardedVideoAdAdapter a) { }
            public void onRewarded(MediationRewardedVideoAdAdapter a, RewardItem reward) { }
            public void onAdClosed(MediationRewardedVideoAdAdapter a) { }
        }, server, null);

        assertEquals(Arrays.asList("failed " + AdRequest.ERROR_CODE_INVALID_REQUEST,
                "initFailed " + AdRequest.ERROR_CODE_INVALID_REQUEST), events);
    }
}
