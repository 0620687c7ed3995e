/* Stand-in for Facebook Audience Network's interstitial (see FullscreenAd): shown, it is displayed and dismissed. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullscreenAd {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    @Override
    void played() {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
