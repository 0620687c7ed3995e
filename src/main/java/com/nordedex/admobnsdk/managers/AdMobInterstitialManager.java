/*
 * Keeps one shared AdMob interstitial for the process and reloads it by itself.
 * loadAdMobMediationInterstitial builds a fresh ad, attaches a listener and requests it. The
 * listener keeps a loaded flag and passes each event to the registered InterstitialCallback, so
 * the ad cycles load, show, close, load again. A failed load is retried after 3000 ms.
 * showInterstitialAd shows the ad only when both the flag and the SDK's own isLoaded agree;
 * otherwise it falls back to the house-ads manager. Instance methods go through sInstance, so they
 * assume getInstance has already run.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.managers.houseads.NzAdMobHouseAdsManager;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.utils.NSDKUtils;

public class AdMobInterstitialManager {
    private static AdMobInterstitialManager sInstance;
    private InterstitialCallback interstitialCallback;
    private InterstitialAd mInterstitialAd;
    /**
     * Activity from the latest load; retries, the reload on close and the shared-preferences
     * counter all use it.
     */
    private Activity mInterstitialActivity;
    /**
     * Set true only in onAdLoaded, and cleared when a load starts, fails or the ad closes.
     */
    private boolean isAdMobInterstitialLoaded;

    {
        isAdMobInterstitialLoaded = false;
    }

    public static AdMobInterstitialManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMobInterstitialManager();
        }
        return sInstance;
    }

    /**
     * Every listener event checks this for null, so with no callback set, events are only logged.
     */
    public void setInterstitialCallback(InterstitialCallback interstitialCallback) {
        sInstance.interstitialCallback = interstitialCallback;
    }

    /**
     * This function loads Interstitial AdMob Ads in your App
     *
     * @param activity context should be passed in first parameter here. Mostly passing 'this' should be fine.
     *                 pass 'this' from respective Activity from which you want to load ads
     */
    public void loadAdMobMediationInterstitial(final Activity activity) {
        // A new InterstitialAd replaces the old one on every call, and the flag is cleared until
        // this load reports back.
        sInstance.mInterstitialActivity = activity;
        sInstance.isAdMobInterstitialLoaded = false;
        sInstance.mInterstitialAd = new InterstitialAd(activity);

        // The ad unit is read from the static application field on each load, so a change there
        // applies from the next load.
        String adUnitId = NSDKApplication.interstitial_ad_unit_id;

        NSDKUtils.log("e", "AdMobInterstitialManager :: Loading AdMobInterstitial... adUnitId :" + adUnitId);

        if (sInstance.mInterstitialAd == null) {
            sInstance.mInterstitialAd = new InterstitialAd(activity);
        }

        sInstance.mInterstitialAd.setAdUnitId(adUnitId);
        sInstance.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                NSDKUtils.log("e", "**************** Interstitial loaded *******************");
                sInstance.isAdMobInterstitialLoaded = true;
                if (interstitialCallback != null)
                    interstitialCallback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                NSDKUtils.log("e", "**************** Interstitial failed to load: errorCode - " + error);
                sInstance.isAdMobInterstitialLoaded = false;
                try {
                    // Retries after 3000 ms on the main looper with the stored activity, so a unit
                    // that keeps failing is requested every 3 seconds until one load succeeds; the
                    // failure callback fires after the retry is scheduled.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            sInstance.loadAdMobMediationInterstitial(sInstance.mInterstitialActivity);
                        }
                    }, 3000);
                    if (interstitialCallback != null)
                        interstitialCallback.onAdFailToLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
                NSDKUtils.log("e", "**************** Interstitial shown.");
                if (interstitialCallback != null)
                    interstitialCallback.onAdShown();
            }

            @Override
            public void onAdLeftApplication() {
                NSDKUtils.log("e", "**************** Interstitial clicked or opens another app.");
                if (interstitialCallback != null)
                    interstitialCallback.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                NSDKUtils.log("e", "**************** Interstitial closed.");
                sInstance.isAdMobInterstitialLoaded = false;
                try {
                    // Reloads right away on the activity's UI thread so the next show has an ad
                    // ready; if this throws, the catch logs it and onAdDismissed is not reached.
                    sInstance.mInterstitialActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            sInstance.loadAdMobMediationInterstitial(sInstance.mInterstitialActivity);
                        }
                    });
                    if (interstitialCallback != null)
                        interstitialCallback.onAdDismissed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AdRequest request = new AdRequest.Builder().build();
        // Plain request with no targeting; results arrive through the listener above.
        mInterstitialAd.loadAd(request);
    }

    /**
     * This function return status of Ad (Loaded or not loaded)
     *
     * @return returns a boolean value. It returns true if Ad is loaded and false otherwise.
     */
    public boolean isInterstitialAvailable() {
        // Reports the listener-driven flag, not the SDK's isLoaded, so it can differ from what
        // showInterstitialAd finally checks.
        return sInstance.isAdMobInterstitialLoaded;
    }

    /**
     * This function shows Interstitial Ads in your App
     */
    public void showInterstitialAd() {
        // Two checks: the flag gate here, then the SDK's isLoaded; for example, flag true but
        // isLoaded false leads to the house-ad branch.
        if (sInstance.mInterstitialAd != null && sInstance.isAdMobInterstitialLoaded) {
            if (mInterstitialAd.isLoaded()) {
                NSDKUtils.log("e", "AdMobInterstitialManager :: showing Interstitial Ad");
                // Read-increment-write of a lifetime counter, e.g. stored 4 becomes 5, written
                // with apply; the rewarded video manager uses the same file and key, so it counts
                // both formats.
                long totalAdsViewed = sInstance.mInterstitialActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).getLong("NO_OF_ADS_RETENTION", 0L);
                totalAdsViewed = totalAdsViewed + 1;
                SharedPreferences.Editor editor = sInstance.mInterstitialActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).edit();
                editor.putLong("NO_OF_ADS_RETENTION", totalAdsViewed);
                editor.apply();
                sInstance.mInterstitialAd.show();
            } else {
                // The house ad is shown only if that manager reports one ready; otherwise nothing
                // is shown and no callback fires.
                if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                    NSDKUtils.log("e", "showHouseAds 1111");
                    NzAdMobHouseAdsManager.getInstance().showInterstitial("mInterstitial not ready");
                }
            }
        } else {
            NSDKUtils.log("e", "showInterstitialAd() :: sInstance.mInterstitial is null or isAdMobInterstitialLoaded ::" + sInstance.isAdMobInterstitialLoaded);
            if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                NSDKUtils.log("e", "showHouseAds 2222");
                NzAdMobHouseAdsManager.getInstance().showInterstitial("mInterstitial not loaded");
            }
        }
    }

    /**
     * Releases the interstitial ad held by this manager.
     */
    public void onDestroy() {
        // Only drops the reference; the flag is left as is, and a retry already posted still calls
        // loadAdMobMediationInterstitial, which creates a new ad.
        if (sInstance != null && sInstance.mInterstitialAd != null)
            sInstance.mInterstitialAd = null;
        else
            NSDKUtils.log("e", "onDestroy() :: sInstance.mInterstitial is null");
    }
}
