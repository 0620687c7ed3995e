/*
 * Stand-in for InMobi's full-screen ad (interstitial or rewarded video). Nothing is fetched or shown: load answers on
 * the main thread, received and loaded, or load failed when the SDK was not started or the placement id is not positive
 * (no fill); show plays the display, reward and dismiss events.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {

    public interface InterstitialAdListener2 {

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdListener2 listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (!InMobiSdk.isInitialized() || placementId <= 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill for placement " + placementId));
                return;
            }
            listener.onAdReceived(this);
            ready = true;
            listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this);
            Map<Object, Object> rewards = new HashMap<>();
            rewards.put("placement", placementId);
            listener.onAdRewardActionCompleted(this, rewards);
            listener.onAdDismissed(this);
        });
    }
}
