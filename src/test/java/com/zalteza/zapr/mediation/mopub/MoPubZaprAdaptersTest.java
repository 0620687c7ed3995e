package com.zalteza.zapr.mediation.mopub;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoPubZaprAdaptersTest {

    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // MoPub's line-up names the custom event; the game's ZaprInterstitial runs Zapr's interstitial through it.
    @Test
    public void interstitialLoadsShowsIsClickedAndCloses() {
        MoPubInterstitial interstitial = interstitial("com.nordedex.mopub.ZaprInterstitial", "zapr-unit");
        interstitial.load();
        idle();
        interstitial.show();
        clickAndClose();
        assertEquals("[loaded, shown, clicked, dismissed]", events.toString());
    }

    @Test
    public void zaprErrorsMapToMoPubErrors() {
        for (String customEvent : new String[]{"InterstitialAdAdapter", "InterstitialVideoAdapter"}) {
            interstitial("com.zalteza.zapr.mediation.mopub." + customEvent, "nofill-unit").load();
            idle();
        }
        interstitial("com.zalteza.zapr.mediation.mopub.InterstitialAdAdapter", "").load();
        assertEquals("[failed NETWORK_NO_FILL, failed NETWORK_NO_FILL, failed ADAPTER_CONFIGURATION_ERROR]", events.toString());
    }

    @Test
    public void videoPlaysToTheEndThenCloses() {
        MoPubInterstitial video = interstitial("com.zalteza.zapr.mediation.mopub.InterstitialVideoAdapter", "zapr-video");
        video.load();
        idle();
        video.show();
        clickAndClose();
        assertEquals("[loaded, shown, clicked, dismissed]", events.toString());
    }

    // A banner on screen refreshes itself every 30 seconds.
    @Test
    public void bannerLoadsIsClickedAndRefreshesWhileShown() {
        BannerAdapter adapter = new BannerAdapter();
        adapter.loadBanner(activity, new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View bannerView) {
                events.add("loaded");
                if (bannerView.getParent() == null) {
                    activity.setContentView(bannerView);
                }
            }

            @Override
            public void onBannerFailed(MoPubErrorCode errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onBannerClicked() {
                events.add("clicked");
            }
        }, new HashMap<String, Object>(), Collections.singletonMap("adUnitId", "zapr-banner"));
        idle();
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        adapter.onInvalidate();
        assertEquals("[loaded, clicked, loaded]", events.toString());
    }

    private void clickAndClose() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        idle();
    }

    private MoPubInterstitial interstitial(String customEvent, String zaprAdUnit) {
        String adUnit = "mopub-" + customEvent.hashCode() + zaprAdUnit;
        Host.setMetaData("com.mopub.adunit." + adUnit, customEvent + " {\"adUnitId\":\"" + zaprAdUnit + "\"}");
        MoPubInterstitial interstitial = new MoPubInterstitial(activity, adUnit);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial ad) {
                events.add("loaded");
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial ad) {
                events.add("shown");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial ad) {
                events.add("clicked");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial ad) {
                events.add("dismissed");
            }
        });
        return interstitial;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
