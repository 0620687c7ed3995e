package com.nordedex.mopub;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.nordedex.mopub.mediation.InterstitialCallback;
import com.nordedex.mopub.utils.NSDKUtils;

/**
 * The Class MoPubInterstitialManager.
 */
public class MoPubInterstitialManager {
    /**
     * Singleton. All state is read through sInstance, so the instance methods expect getInstance()
     * to have been called first.
     */
    private static MoPubInterstitialManager sInstance;
    private boolean isMoPubInterstitialLoaded = false;
    private MoPubInterstitial mInterstitial;
    private Activity mInterstitialActivity;

    /**
     * The interstitial callback.
     */
    InterstitialCallback interstitialCallback;

    /**
     * Gets the single instance of MoPubInterstitialManager.
     *
     * @return single instance of MoPubInterstitialManager
     */
    public static MoPubInterstitialManager getInstance() {
        if (null == sInstance) {
            sInstance = new MoPubInterstitialManager();
        }
        return sInstance;
    }

    /**
     * Sets the interstitial callback.
     *
     * @param interstitialCallback the new interstitial callback
     */
    public void setInterstitialCallback(InterstitialCallback interstitialCallback) {
        this.interstitialCallback = interstitialCallback;
    }

    /**
     * Load mo pub interstitial.
     */
    public void loadMoPubInterstitial(final Activity aActivity) {
        // Kept so the delayed reloads can post onto this Activity's UI thread.
        sInstance.mInterstitialActivity = aActivity;
        sInstance.isMoPubInterstitialLoaded = false;

        String strAdUnitId = NSDKApplication.interstitialId;
        NSDKUtils.log("e", "Loading MoPubInterstitial... adUnitId :" + strAdUnitId);
        // Created once and reused. The Activity and ad unit from the first call stay in effect
        // until onDestroy clears the object.
        if (sInstance.mInterstitial == null) {
            sInstance.mInterstitial = new MoPubInterstitial(aActivity, strAdUnitId);
        }
        // A new listener replaces the previous one on every load.
        sInstance.mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                // The interstitial has actually been loaded, and you can now show it.
                NSDKUtils.log("e", "**************** Interstitial loaded *******************");
                // showInterstitialAd and isInterstitialAvailable both depend on this flag.
                sInstance.isMoPubInterstitialLoaded = true;
                if (interstitialCallback != null)
                    interstitialCallback.onAdLoaded();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                NSDKUtils.log("e", "**************** Interstitial failed to load: " + (errorCode != null ? errorCode.toString() : ""));
                sInstance.isMoPubInterstitialLoaded = false;

                // Retries after 2000 ms on the stored Activity's UI thread. This repeats on every
                // failure with no limit.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            sInstance.mInterstitialActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sInstance.loadMoPubInterstitial(sInstance.mInterstitialActivity);
                                }
                            });
                        } catch (Exception aException) {
                            // Any exception ends the retry quietly. That includes the null
                            // Activity left by onDestroy.
                            aException.getLocalizedMessage();
                        }
                    }
                }).start();
                // Fires right away, before the delayed reload has run.
                if (interstitialCallback != null)
                    interstitialCallback.onAdFailToLoaded();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                NSDKUtils.log("e", "**************** Interstitial shown.");
                if (interstitialCallback != null)
                    interstitialCallback.onAdShown();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                NSDKUtils.log("e", "**************** Interstitial clicked.");
                if (interstitialCallback != null)
                    interstitialCallback.onAdClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                NSDKUtils.log("e", "**************** Interstitial dismissed.");
                sInstance.isMoPubInterstitialLoaded = false;

                // Preloads the next interstitial 2000 ms after dismissal, using the same retry
                // path as a failed load.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            sInstance.mInterstitialActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sInstance.loadMoPubInterstitial(sInstance.mInterstitialActivity);
                                }
                            });
                        } catch (Exception aException) {
                            aException.getLocalizedMessage();
                        }
                    }
                }).start();
                if (interstitialCallback != null)
                    interstitialCallback.onAdDismissed();
            }
        });
        sInstance.mInterstitial.load();
    }

    /**
     * Checks if is interstitial available.
     *
     * @return true, if is interstitial available
     */
    public boolean isInterstitialAvailable() {
        return sInstance.isMoPubInterstitialLoaded;
    }

    /**
     * Show interstitial ad.
     */
    public void showInterstitialAd() {
        // Shows only when the loaded flag and MoPub's isReady() are both true. The log covers only
        // the flag or null case.
        if (sInstance.mInterstitial != null && sInstance.isMoPubInterstitialLoaded) {
            if (mInterstitial.isReady())
                sInstance.mInterstitial.show();
        } else {
            NSDKUtils.log("e", "showInterstitialAd() :: sInstance.mInterstitial is null or isMoPubInterstitialLoaded ::" + sInstance.isMoPubInterstitialLoaded);
        }
    }

    /**
     * On destroy.
     */
    public void onDestroy() {
        // Once destroyed, the next loadMoPubInterstitial creates a new MoPubInterstitial.
        if (sInstance != null && sInstance.mInterstitial != null) {
            sInstance.mInterstitial.destroy();
            sInstance.mInterstitial = null;
            sInstance.isMoPubInterstitialLoaded = false;
            sInstance.mInterstitialActivity = null;
        } else
            NSDKUtils.log("e", "onDestroy() :: sInstance.mInterstitial is null");
    }

}
