package com.tellalin.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;

/**
 * Hands the engine's events to the game's delegates, on the main thread.
 */
public class DelegateHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TellalinAds.VideoAd.VideoAdDelegate videoAdDelegate;
    private TellalinAds.Interstitial.InterstitialDelegate interstitialDelegate;

    public void setVideoAdDelegate(TellalinAds.VideoAd.VideoAdDelegate delegate) {
        videoAdDelegate = delegate;
    }

    public void setInterstitialDelegate(TellalinAds.Interstitial.InterstitialDelegate delegate) {
        interstitialDelegate = delegate;
    }

    private interface Event {
        void toVideo(TellalinAds.VideoAd.VideoAdDelegate delegate, String screen, boolean rewarded);

        void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate delegate, String screen, boolean rewarded);
    }

    private void post(final AdConfig adConfig, final Event event) {
        if (adConfig == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adConfig.adFormat == AdFormat.INTERSTITIAL) {
                        if (interstitialDelegate != null) {
                            event.toInterstitial(interstitialDelegate, adConfig.screenName, adConfig.isRewarded);
                        }
                    } else if (videoAdDelegate != null) {
                        event.toVideo(videoAdDelegate, adConfig.screenName, adConfig.isRewarded);
                    }
                } catch (Throwable t) {
                    Logger.printStackTrace("delegate failed", t);
                }
            }
        });
    }

    public void adCached(AdConfig adConfig, final double requestedVC, String vc, AdNetworkInfo networkInfo) {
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
        post(adConfig, new Event() {
            public void toVideo(TellalinAds.VideoAd.VideoAdDelegate d, String s, boolean r) {
                d.videoAdCachingCompleted(s, r, reward);
            }

            public void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate d, String s, boolean r) {
                d.interstitialCachingCompleted(s, r, reward);
            }
        });
    }

    public void adFailedToCache(AdConfig adConfig, final String message, AdNetworkInfo networkInfo) {
        Logger.e("caching failed: " + message);
        post(adConfig, new Event() {
            public void toVideo(TellalinAds.VideoAd.VideoAdDelegate d, String s, boolean r) {
                d.videoAdCachingFailed(s, r, message);
            }

            public void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate d, String s, boolean r) {
                d.interstitialCachingFailed(s, r, message);
            }
        });
    }

    public void adFailedToShow(AdConfig adConfig, final String message, AdNetworkInfo networkInfo) {
        Logger.e("show failed: " + message);
        post(adConfig, new Event() {
            public void toVideo(TellalinAds.VideoAd.VideoAdDelegate d, String s, boolean r) {
                d.videoAdFailedToShow(s, r, message);
            }

            public void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate d, String s, boolean r) {
                d.interstitialFailedToShow(s, r, message);
            }
        });
    }

    public void adDisplayed(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, new Event() {
            public void toVideo(TellalinAds.VideoAd.VideoAdDelegate d, String s, boolean r) {
                d.videoAdDisplayed(s, r);
            }

            public void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate d, String s, boolean r) {
                d.interstitialDisplayed(s, r);
            }
        });
    }

    public void notifyShown(AdConfig adConfig, AdNetworkInfo networkInfo) {
        adDisplayed(adConfig, networkInfo);
    }

    public void adStarted(AdConfig adConfig, AdNetworkInfo networkInfo) {
        adDisplayed(adConfig, networkInfo);
    }

    public void notifyClicked(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, new Event() {
            public void toVideo(TellalinAds.VideoAd.VideoAdDelegate d, String s, boolean r) {
                d.videoAdClicked(s, r);
            }

            public void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate d, String s, boolean r) {
                d.interstitialClicked(s, r);
            }
        });
    }

    public void notifyClick(AdConfig adConfig, AdNetworkInfo networkInfo) {
        notifyClicked(adConfig, networkInfo);
    }

    public void adSkipped(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, new Event() {
            public void toVideo(TellalinAds.VideoAd.VideoAdDelegate d, String s, boolean r) {
                d.videoAdSkipped(s, r);
            }

            public void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate d, String s, boolean r) {
                d.interstitialSkipped(s, r);
            }
        });
    }

    public void adCompleted(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, new Event() {
            public void toVideo(TellalinAds.VideoAd.VideoAdDelegate d, String s, boolean r) {
                d.videoAdCompleted(s, r);
            }

            public void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate d, String s, boolean r) {
                d.interstitialCompleted(s, r);
            }
        });
    }

    public void adGratified(AdConfig adConfig, final double reward, AdNetworkInfo networkInfo) {
        post(adConfig, new Event() {
            public void toVideo(TellalinAds.VideoAd.VideoAdDelegate d, String s, boolean r) {
                d.videoAdGratified(s, r, reward);
            }

            public void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate d, String s, boolean r) {
                d.interstitialGratified(s, r, reward);
            }
        });
    }

    public void notifyAdClosed(AdConfig adConfig, AdNetworkInfo networkInfo) {
        post(adConfig, new Event() {
            public void toVideo(TellalinAds.VideoAd.VideoAdDelegate d, String s, boolean r) {
                d.videoAdClosed(s, r);
            }

            public void toInterstitial(TellalinAds.Interstitial.InterstitialDelegate d, String s, boolean r) {
                d.interstitialClosed(s, r);
            }
        });
    }

    public void adFeedbackReported(AdConfig adConfig, AdNetworkInfo networkInfo) {
        Logger.i("feedback reported for " + adConfig.toStringForLog());
    }
}
