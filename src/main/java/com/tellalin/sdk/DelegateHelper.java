package com.tellalin.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;

/**
 * Hands the engine's events to the game's delegates, on the main thread: the interstitial delegate for interstitials,
 * the video delegate for the rest.
 */
public class DelegateHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TellalinAds.VideoAd.VideoAdDelegate videoAdDelegate;
    private TellalinAds.Interstitial.InterstitialDelegate interstitialDelegate;

    private interface ToVideo {
        void send(TellalinAds.VideoAd.VideoAdDelegate delegate, String screen, boolean rewarded);
    }

    private interface ToInterstitial {
        void send(TellalinAds.Interstitial.InterstitialDelegate delegate, String screen, boolean rewarded);
    }

    public void setVideoAdDelegate(TellalinAds.VideoAd.VideoAdDelegate delegate) {
        videoAdDelegate = delegate;
    }

    public void setInterstitialDelegate(TellalinAds.Interstitial.InterstitialDelegate delegate) {
        interstitialDelegate = delegate;
    }

    private void post(final AdConfig adConfig, final ToVideo toVideo, final ToInterstitial toInterstitial) {
        if (adConfig == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adConfig.adFormat == AdFormat.INTERSTITIAL) {
                        if (interstitialDelegate != null) {
                            toInterstitial.send(interstitialDelegate, adConfig.screenName, adConfig.isRewarded);
                        }
                    } else if (videoAdDelegate != null) {
                        toVideo.send(videoAdDelegate, adConfig.screenName, adConfig.isRewarded);
                    }
                } catch (Throwable t) {
                    Logger.printStackTrace("delegate failed", t);
                }
            }
        });
    }

    /** The ad is cached; the reward is the campaign's vc when it names one, else the network's. */
    public void adCached(AdConfig adConfig, double requestedVC, String vc, AdNetworkInfo networkInfo) {
        double amount = requestedVC;
        try {
            if (Double.parseDouble(vc) > 0) {
                amount = Double.parseDouble(vc);
            }
        } catch (Exception e) {
            Logger.d("no vc in " + vc);
        }
        final double reward = amount;
        Logger.i("ad cached " + adConfig.toStringForLog() + " vc " + reward);
        post(adConfig, (d, s, r) -> d.videoAdCachingCompleted(s, r, reward), (d, s, r) -> d.interstitialCachingCompleted(s, r, reward));
    }

    public void adFailedToCache(AdConfig adConfig, final String message, AdNetworkInfo networkInfo) {
        Logger.e("caching failed: " + message);
        post(adConfig, (d, s, r) -> d.videoAdCachingFailed(s, r, message), (d, s, r) -> d.interstitialCachingFailed(s, r, message));
    }

    public void adFailedToShow(AdConfig adConfig, final String message, AdNetworkInfo networkInfo) {
        Logger.e("show failed: " + message);
        post(adConfig, (d, s, r) -> d.videoAdFailedToShow(s, r, message), (d, s, r) -> d.interstitialFailedToShow(s, r, message));
    }

    public void adDisplayed(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, (d, s, r) -> d.videoAdDisplayed(s, r), (d, s, r) -> d.interstitialDisplayed(s, r));
    }

    public void notifyShown(AdConfig adConfig, AdNetworkInfo networkInfo) {
        adDisplayed(adConfig, networkInfo);
    }

    public void adStarted(AdConfig adConfig, AdNetworkInfo networkInfo) {
        adDisplayed(adConfig, networkInfo);
    }

    public void notifyClicked(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, (d, s, r) -> d.videoAdClicked(s, r), (d, s, r) -> d.interstitialClicked(s, r));
    }

    public void notifyClick(AdConfig adConfig, AdNetworkInfo networkInfo) {
        notifyClicked(adConfig, networkInfo);
    }

    public void adSkipped(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, (d, s, r) -> d.videoAdSkipped(s, r), (d, s, r) -> d.interstitialSkipped(s, r));
    }

    public void adCompleted(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, (d, s, r) -> d.videoAdCompleted(s, r), (d, s, r) -> d.interstitialCompleted(s, r));
    }

    public void adGratified(AdConfig adConfig, final double reward, AdNetworkInfo networkInfo) {
        post(adConfig, (d, s, r) -> d.videoAdGratified(s, r, reward), (d, s, r) -> d.interstitialGratified(s, r, reward));
    }

    public void notifyAdClosed(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, (d, s, r) -> d.videoAdClosed(s, r), (d, s, r) -> d.interstitialClosed(s, r));
    }

    public void adFeedbackReported(AdConfig adConfig, AdNetworkInfo networkInfo) {
        Logger.i("feedback reported for " + adConfig.toStringForLog());
    }
}
