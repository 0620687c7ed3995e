/*
 * Stand-in for the MoPub SDK's CustomEventInterstitial (not served by any registry here): the base of an interstitial
 * custom event, which MoPubInterstitial creates by class name and drives (load, show, invalidate).
 */
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {

    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(MoPubErrorCode errorCode);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onInterstitialDismissed();
    }

    protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
                                             Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void showInterstitial();

    protected abstract void onInvalidate();

    protected void setAutomaticImpressionAndClickTracking(boolean enabled) {
    }
}
