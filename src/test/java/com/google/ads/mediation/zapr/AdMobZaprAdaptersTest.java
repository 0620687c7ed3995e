package com.google.ads.mediation.zapr;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.zalteza.zapr.ZaprTestHost;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdMobZaprAdaptersTest {

    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MediationAdRequest request = new MediationAdRequest() {
        public boolean isTesting() { return false; }
        public Date getBirthday() { return new Date(0); }
        public int getGender() { return 2; }
    };

    @Before
    public void setUp() {
        ZaprTestHost.reset();
        ZaprRVAdapter.ZAPR_SDK_ON = false;
    }

    // AdMob creates the custom event named in its dashboard and hands it the server parameter; "zapr_sdk" starts the data SDK.
    @Test
    public void interstitialStartsTheDataSdkLoadsShowsAndCloses() {
        ZaprInterstitialAdapter adapter = new ZaprInterstitialAdapter();
        adapter.requestInterstitialAd(activity, interstitialListener(), "{\"adUnitId\":\"zapr-int\",\"zapr_sdk\":true}", request, null);
        idle();
        adapter.showInterstitial();
        clickAndClose();
        assertEquals("[loaded, opened, clicked, closed]", events.toString());
        assertTrue(ConfigDbHelper.getInstance(activity).optBoolean("is_sdk_alive", false));
    }

    @Test
    public void bannerLoadsItsViewAndReportsClicks() {
        new ZaprBannerAdapter().requestBannerAd(activity, new CustomEventBannerListener() {
            public void onAdLoaded(View view) { events.add("loaded"); view.performClick(); }
            public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            public void onAdClicked() { events.add("clicked"); }
        }, "{\"adUnitId\":\"zapr-banner\",\"zapr_sdk\":false}", AdSize.BANNER, request, null);
        idle();
        assertEquals("[loaded, clicked]", events.toString());
        assertFalse(ConfigDbHelper.getInstance(activity).optBoolean("is_sdk_alive", true));
    }

    @Test
    public void rewardedVideoRewardsWhatTheServerParameterNames() {
        ZaprRVAdapter adapter = new ZaprRVAdapter();
        Bundle server = new Bundle();
        server.putString("parameter", "{\"adUnitId\":\"zapr-rv\",\"rewardName\":\"coins\",\"rewardAmount\":25}");
        adapter.initialize(activity, request, null, rewardedListener(), server, null);
        adapter.loadAd(request, server, null);
        idle();
        adapter.showVideo();
        idle();
        clickAndClose();
        assertEquals("[initialized, loaded, started, rewarded coins 25, clicked, closed]", events.toString());
    }

    // Zapr's errors reach AdMob as its codes (no fill: 3); a missing server parameter fails once, as internal error (0).
    @Test
    public void failuresAreReportedOnceWithAdMobCodes() {
        new ZaprInterstitialAdapter().requestInterstitialAd(activity, interstitialListener(), "{\"adUnitId\":\"nofill-int\"}", request, null);
        idle();
        new ZaprInterstitialAdapter().requestInterstitialAd(activity, interstitialListener(), "", request, null);
        new ZaprRVAdapter().initialize(activity, request, null, rewardedListener(), new Bundle(), null);
        assertEquals("[failed 3, failed 0, failed 0]", events.toString());
    }

    private void clickAndClose() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        idle();
    }

    private CustomEventInterstitialListener interstitialListener() {
        return new CustomEventInterstitialListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdLeftApplication() { events.add("left"); }
        };
    }

    private MediationRewardedVideoAdListener rewardedListener() {
        return new MediationRewardedVideoAdListener() {
            public void onInitializationSucceeded(MediationRewardedVideoAdAdapter a) { events.add("initialized"); }
            public void onInitializationFailed(MediationRewardedVideoAdAdapter a, int errorCode) { events.add("init failed " + errorCode); }
            public void onAdLoaded(MediationRewardedVideoAdAdapter a) { events.add("loaded"); }
            public void onAdFailedToLoad(MediationRewardedVideoAdAdapter a, int errorCode) { events.add("failed " + errorCode); }
            public void onAdOpened(MediationRewardedVideoAdAdapter a) { events.add("opened"); }
            public void onVideoStarted(MediationRewardedVideoAdAdapter a) { events.add("started"); }
            public void onAdClicked(MediationRewardedVideoAdAdapter a) { events.add("clicked"); }
            public void onRewarded(MediationRewardedVideoAdAdapter a, RewardItem reward) { events.add("rewarded " + reward.getType() + " " + reward.getAmount()); }
            public void onAdClosed(MediationRewardedVideoAdAdapter a) { events.add("closed"); }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
