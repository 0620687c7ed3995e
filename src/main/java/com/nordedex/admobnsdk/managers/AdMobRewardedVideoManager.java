/*
 * Runs the same self-reloading cycle for one AdMob rewarded video. loadAdMobRV gets the SDK's
 * rewarded video object once and registers a listener on it, then requests the stored ad unit. The
 * listener keeps a loaded flag and passes events to the registered VideoCallback. A failed load is
 * retried after 3000 ms, and a close reloads at once on the UI thread. showRVAd needs both the
 * flag and the SDK's isLoaded and bumps the same view counter as interstitials, with no house-ad
 * fallback. onPause, onResume and onDestroy pass activity lifecycle calls to the SDK object;
 * onDestroy also clears the reference so the next load gets a new one.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nordedex.admobnsdk.utils.NSDKUtils;

public class AdMobRewardedVideoManager {
    private static AdMobRewardedVideoManager sInstance;
    private VideoCallback videoCallback;
    /**
     * Reused across loads; obtained again only when null, which means on the first load or after
     * onDestroy.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private Activity mRVideoActivity;
    /**
     * Kept in a field so that the listener's log lines and showRVAd can report which unit was
     * used.
     */
    private String strAdUnitId;
    /**
     * Set only in onRewardedVideoAdLoaded; cleared when a load starts, a load fails, a reward is
     * granted, the video completes or it closes.
     */
    private boolean isAdMobRVLoaded;

    {
        isAdMobRVLoaded = false;
    }

    public static AdMobRewardedVideoManager getInstance() {
        if (sInstance == null)
            sInstance = new AdMobRewardedVideoManager();
        return sInstance;
    }

    /**
     * Each listener event checks this for null before calling it.
     */
    public void setVideoCallback(VideoCallback videoCallback) {
        sInstance.videoCallback = videoCallback;
    }

    /**
     * This function loads Rewarded Video AdMob Ads in your App
     *
     * @param mActivity context should be passed in first parameter here. Mostly passing 'this' should be fine.
     *                  pass 'this' from respective Activity from which you want to load ads
     */
    public void loadAdMobRV(final Activity mActivity) {
        sInstance.mRVideoActivity = mActivity;
        sInstance.isAdMobRVLoaded = false;
        strAdUnitId = NSDKApplication.rewarded_video_ad_unit_id;
        NSDKUtils.log("e", "^^^^^^^^^^^^ AdMobRewardedVideoManager :: Loading AdMobRewardVideo... adUnitId :" + strAdUnitId);
        // The SDK object is made only when none exists, but the listener below is registered again
        // on every load, including retries.
        if (sInstance.mRewardedVideoAd == null)
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLeftApplication() {
                NSDKUtils.log("e", "^^^^^^^^^^^^^^ onRewardedVideoAdLeftApplication called :: Interstitial clicked or opens another app.");
                // Leaving the app and opening the ad both report onVideoClicked, so one ad can
                // produce two click callbacks.
                if (videoCallback != null)
                    videoCallback.onVideoClicked();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only the logging of the reward item is guarded, so a failure while reading its
                // type or amount still lets the flag clear and onVideoCompleted fire.
                try {
                    NSDKUtils.log("e", "^^^^^^^^^^^^^^ onRewarded called :: Reward Type - " + rewardItem.getType() + " & Reward Amount - " + rewardItem.getAmount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sInstance.isAdMobRVLoaded = false;
                // The reward, not onRewardedVideoCompleted, is what tells the callback the video
                // was completed.
                if (videoCallback != null)
                    videoCallback.onVideoCompleted();
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video loaded ^^^^^^^^^^^^^^^^^^");
                sInstance.isAdMobRVLoaded = true;
                if (videoCallback != null)
                    videoCallback.onVideoLoaded();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int error) {
                try {
                    NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video fail to load: adUnitId = [" + strAdUnitId + "], errorCode = [" + error + "]");
                    sInstance.isAdMobRVLoaded = false;
                    try {
                        // The retry uses the stored activity and repeats every 3 seconds while
                        // loads keep failing; the failure callback fires after the retry is
                        // scheduled.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                sInstance.loadAdMobRV(sInstance.mRVideoActivity);
                            }
                        }, 3000);
                        if (videoCallback != null)
                            videoCallback.onVideoFailToLoad();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video clicked.");
                if (videoCallback != null)
                    videoCallback.onVideoClicked();
            }

            @Override
            public void onRewardedVideoStarted() {
                NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video started : adUnitId = [" + strAdUnitId + "]");
                if (videoCallback != null)
                    videoCallback.onVideoStarted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video closed : adUnitId = [" + strAdUnitId + "]");
                sInstance.isAdMobRVLoaded = false;
                try {
                    // Reloads at once on the stored activity's UI thread; an exception here skips
                    // onVideoClosed as well, since both are in the same try.
                    sInstance.mRVideoActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            sInstance.loadAdMobRV(sInstance.mRVideoActivity);
                        }
                    });
                    if (videoCallback != null)
                        videoCallback.onVideoClosed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video completed : adUnitIds = [" + strAdUnitId + "]");
                // Only clears the flag; no callback is sent here.
                sInstance.isAdMobRVLoaded = false;
            }
        });

        // The ad unit goes with each request, not onto the object, so every load picks up the
        // value read at its start.
        mRewardedVideoAd.loadAd(strAdUnitId, new AdRequest.Builder().build());
    }

    /**
     * This function return status of Ad (Loaded or not loaded)
     *
     * @return returns a boolean value. It returns true if Ad is loaded and false otherwise.
     */
    public boolean isVideoAvailable() {
        return sInstance.isAdMobRVLoaded;
    }

    /**
     * This function shows Rewarded Video Ads in your App
     */
    public void showRVAd() {
        // Unlike the interstitial manager there is no fallback; if the flag is set but isLoaded is
        // false, nothing is shown or logged.
        if (sInstance.mRewardedVideoAd != null && sInstance.isAdMobRVLoaded) {
            if (mRewardedVideoAd.isLoaded()) {
                NSDKUtils.log("e", "AdMobRewardedVideoManager :: showing Video Ad - AdUnit- " + strAdUnitId);
                // Same preferences file and key as the interstitial manager, so, for example,
                // three interstitials and two videos leave a stored value of 5.
                long totalAdsViewed = sInstance.mRVideoActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).getLong("NO_OF_ADS_RETENTION", 0L);
                totalAdsViewed = totalAdsViewed + 1;
                SharedPreferences.Editor editor = sInstance.mRVideoActivity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).edit();
                editor.putLong("NO_OF_ADS_RETENTION", totalAdsViewed);
                editor.apply();
                sInstance.mRewardedVideoAd.show();
            }
        } else {
            NSDKUtils.log("e", "AdMobRewardedVideoManager :: showRVAd() :: sInstance.mRewardedVideoAd is null or isAdMobRVLoaded ::" + sInstance.isAdMobRVLoaded);
        }
    }

    /**
     * Uses the activity passed in, not the stored one, and any exception is only printed.
     */
    public void onPause(Activity activity) {
        try {
            if (sInstance.mRewardedVideoAd != null)
                mRewardedVideoAd.pause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(Activity activity) {
        try {
            if (sInstance.mRewardedVideoAd != null)
                mRewardedVideoAd.resume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After destroy the reference and flag are reset, so the next loadAdMobRV obtains a new SDK
     * object; if none exists this does nothing.
     */
    public void onDestroy(Activity activity) {
        if (sInstance.mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(activity);
            sInstance.mRewardedVideoAd = null;
            sInstance.isAdMobRVLoaded = false;
        }
    }
}
