/*
 * Interstitial adapter whose four overrides each only call the inherited implementation, so
 * loading, showing, invalidation and tracking behave exactly as in InterstitialAdAdapter.
 */
package com.nordedex.mopub;

import android.content.Context;

import com.zalteza.zapr.mediation.mopub.InterstitialAdAdapter;

import java.util.Map;

public class ZaprInterstitial extends InterstitialAdAdapter {

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Passes the listener and both extras maps through unchanged.
        super.loadInterstitial(context, customEventInterstitialListener, localExtras, serverExtras);
    }

    @Override
    protected void onInvalidate() {
        super.onInvalidate();
    }

    @Override
    protected void setAutomaticImpressionAndClickTracking(boolean enabled) {
        super.setAutomaticImpressionAndClickTracking(enabled);
    }

    @Override
    protected void showInterstitial() {
        super.showInterstitial();
    }
}
