/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served by any registry here). loadAd answers on the main
 * thread: loaded, or onAdFailedToLoad(ERROR_CODE_NO_FILL) for an empty or "fail" ad unit id. show() of a loaded ad
 * opens it and the user closes it at once (onAdOpened, onAdClosed).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        MobileAds.post(new Runnable() {
            public void run() {
                if (MobileAds.fills(adUnitId)) {
                    loaded = true;
                    if (adListener != null) adListener.onAdLoaded();
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        MobileAds.post(new Runnable() {
            public void run() {
                if (adListener == null) return;
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
