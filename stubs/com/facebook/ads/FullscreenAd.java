/*
 * Stand-in for Facebook Audience Network: what its full-screen ads share. Nothing is fetched or shown: loadAd answers
 * on the main thread, onAdLoaded, or onError when the placement id contains "fail" (no fill); show plays the events.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullscreenAd implements Ad {

    final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loaded;

    FullscreenAd(String placementId) {
        this.placementId = placementId;
    }

    abstract AdListener listener();

    /** Plays the events of a shown ad on the main thread. */
    abstract void played();

    public void loadAd() {
        handler.post(() -> {
            AdListener listener = listener();
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.contains("fail")) {
                listener.onError(this, new AdError("No fill"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded || listener() == null) {
            return false;
        }
        loaded = false;
        handler.post(this::played);
        return true;
    }

    public void destroy() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
