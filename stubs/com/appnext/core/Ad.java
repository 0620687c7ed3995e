/*
 * Stand-in for what AppNext's full-screen ads share. Nothing is fetched or shown: loadAd answers on the main thread,
 * loaded, or an error when Appnext.init was not called or the placement id contains "fail" (no fill); showAd plays the
 * opened, (video ended) and closed events.
 */
package com.appnext.core;

import android.os.Handler;
import android.os.Looper;

import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public abstract class Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loaded;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClicked onAdClicked;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;

    protected Ad(String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        onAdClicked = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!Appnext.isStarted() || placementId == null || placementId.contains("fail")) {
                if (onAdError != null) onAdError.adError("No Ads");
            } else {
                loaded = true;
                if (onAdLoaded != null) onAdLoaded.adLoaded(placementId);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** What a shown ad of this kind does between opened and closed. */
    protected abstract void played();

    public void showAd() {
        if (!loaded) {
            if (onAdError != null) onAdError.adError("Ad not ready");
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (onAdOpened != null) onAdOpened.adOpened();
            played();
            if (onAdClosed != null) onAdClosed.onAdClosed();
        });
    }
}
