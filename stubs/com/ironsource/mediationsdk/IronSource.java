/*
 * Stand-in for the IronSource mediation SDK. Nothing is fetched or shown: init makes a rewarded video available,
 * loadInterstitial makes an interstitial ready, and the shows play their events, all on the main thread; an app key
 * containing "fail" gets no fill (availability false, load failed).
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static LogListener logListener;
    private static String appKey;
    private static String userId;
    private static boolean adaptersDebug;
    private static boolean videoAvailable;
    private static boolean interstitialReady;

    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    private static void log(String message) {
        if (logListener != null) {
            logListener.onLog(IronSourceLogger.IronSourceTag.API, message, 1);
        }
    }

    private static boolean hasFill() {
        return appKey != null && !appKey.contains("fail");
    }

    public static void init(Activity activity, String key) {
        appKey = key;
        log("init appKey " + key + " userId " + userId);
        post(IronSource::videoAvailabilityChanged);
    }

    private static void videoAvailabilityChanged() {
        videoAvailable = hasFill();
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(videoAvailable);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static void showRewardedVideo() {
        final RewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) {
            return;
        }
        if (!videoAvailable) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        videoAvailable = false;
        post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
            listener.onRewardedVideoAdClosed();
            videoAvailabilityChanged();
        });
    }

    public static void loadInterstitial() {
        post(() -> {
            if (interstitialListener == null) {
                return;
            }
            interstitialReady = hasFill();
            if (interstitialReady) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (listener == null) {
            return;
        }
        if (!interstitialReady) {
            listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        interstitialReady = false;
        post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }
}
