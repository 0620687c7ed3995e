package com.google.ads.mediation.dfp;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.brabelix.nordedex.carrom.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Driven as the Google Mobile Ads SDK drives a custom event: request with the server parameter, then show.
@RunWith(RobolectricTestRunner.class)
public class DfpCustomInterstitialTest {

    private final List<String> calls = new ArrayList<>();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final DfpCustomInterstitial event = new DfpCustomInterstitial();

    private void request(String adUnitId) {
        event.requestInterstitialAd(game, listener, "{\"applicationID\":\"10063170\",\"adUnitID\":\"" + adUnitId
                + "\",\"gamePackages\":\"com.brabelix.nordedex.carrom;com.brabelix.nordedex.ludo\"}", null, null);
    }

    // The promoted game shows in a dialog; its close button closes the ad once.
    @Test
    public void crossPromoLoadsShowsAndClosesOnce() {
        request("/6499/example/cross-promo");
        assertTrue(Host.waitFor(() -> calls.contains("loaded")));

        event.showInterstitial();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_close).performClick();

        assertTrue(Host.waitFor(() -> !dialog.isShowing()));
        assertEquals(Arrays.asList("loaded", "closed"), calls);
    }

    @Test
    public void noFillIsReported() {
        request("/6499/example/fail");
        assertTrue(Host.waitFor(() -> calls.contains("failed " + AdRequest.ERROR_CODE_NO_FILL)));
    }

    // Every promoted game is already on the device: nothing to promote, so the load fails.
    @Test
    public void noFillWhenEveryGameIsInstalled() {
        PackageInfo ludo = new PackageInfo();
        ludo.packageName = "com.brabelix.nordedex.ludo";
        shadowOf(game.getPackageManager()).installPackage(ludo);

        request("/6499/example/cross-promo");
        assertEquals(Arrays.asList("failed " + AdRequest.ERROR_CODE_NO_FILL), calls);
    }

    private final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
        public void onAdLoaded() { calls.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { calls.add("failed " + errorCode); }
        public void onAdOpened() { calls.add("opened"); }
        public void onAdClicked() { calls.add("clicked"); }
        public void onAdClosed() { calls.add("closed"); }
        public void onAdLeftApplication() { calls.add("left"); }
    };
}
