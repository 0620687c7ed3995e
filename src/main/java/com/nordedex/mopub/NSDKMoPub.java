package com.nordedex.mopub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.mopub.mediation.InterstitialCallback;
import com.nordedex.mopub.mediation.VideoCallback;
import com.nordedex.mopub.utils.NSDKUtils;

import java.util.Set;

/**
 * The MoPub ads front: started by NSDKApplication and told of the game activity's lifecycle by NzMoPubUnityActivity.
 * The game calls MoPubMediation to load, check and show the interstitial and the two rewarded videos.
 */
public class NSDKMoPub {

    private static NSDKMoPub sInstance;
    private final Context mContext;
    private Activity mActivity;

    /** MoPub has one rewarded-video listener: each manager hears the calls of its own ad unit. */
    static final MoPubRewardedVideoListener REWARDED_VIDEO_LISTENER = new MoPubRewardedVideoListener() {
        private MoPubRewardedVideoListener managerOf(String adUnitId) {
            if (adUnitId != null && adUnitId.equals(NSDKApplication.rewardedSecondaryVideoId)) {
                return MoPubSecondaryRewardedVideoManager.getInstance();
            }
            return MoPubRewardedVideoManager.getInstance();
        }

        @Override
        public void onRewardedVideoLoadSuccess(String adUnitId) {
            managerOf(adUnitId).onRewardedVideoLoadSuccess(adUnitId);
        }

        @Override
        public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            managerOf(adUnitId).onRewardedVideoLoadFailure(adUnitId, errorCode);
        }

        @Override
        public void onRewardedVideoStarted(String adUnitId) {
            managerOf(adUnitId).onRewardedVideoStarted(adUnitId);
        }

        @Override
        public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            managerOf(adUnitId).onRewardedVideoPlaybackError(adUnitId, errorCode);
        }

        @Override
        public void onRewardedVideoClicked(String adUnitId) {
            managerOf(adUnitId).onRewardedVideoClicked(adUnitId);
        }

        @Override
        public void onRewardedVideoClosed(String adUnitId) {
            managerOf(adUnitId).onRewardedVideoClosed(adUnitId);
        }

        @Override
        public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            for (String adUnitId : adUnitIds) {
                managerOf(adUnitId).onRewardedVideoCompleted(adUnitIds, reward);
            }
        }
    };

    private NSDKMoPub(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            NSDKUtils.showLog(true);
            sInstance = new NSDKMoPub(context.getApplicationContext());
            NSDKUtils.log("e", "NSDKMoPub :: initialized for " + sInstance.mContext.getPackageName());
        }
    }

    /** The game activity's results go to the SDK's handlers, those of the AdMob front (its permission requests are the SDK's). */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        NSDKAdMob.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        NSDKAdMob.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }

    /** Runs the job on the game activity's UI thread, once MoPubMediation.init gave the activity. */
    private static void onGameActivity(final String job, final Runnable runnable) {
        try {
            if (sInstance != null && sInstance.mActivity != null) {
                sInstance.mActivity.runOnUiThread(runnable);
            } else {
                NSDKUtils.log("e", "NSDKMoPub :: " + job + " :: MoPubMediation.init was not called");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class MoPubMediation {

        /**
         * Loads the interstitial and the rewarded video, and the secondary rewarded video when its ad unit is set;
         * the secondary callback may be null.
         */
        public static void init(final Activity activity, final VideoCallback videoCallback, final VideoCallback secondaryVideoCallback,
                                final InterstitialCallback interstitialCallback) {
            if (sInstance == null) {
                NSDKUtils.log("e", "NSDKMoPub :: MoPubMediation.init :: NSDKMoPub.init was not called");
                return;
            }
            sInstance.mActivity = activity;
            MoPubRewardedVideos.initializeRewardedVideo(activity);
            onGameActivity("init", new Runnable() {
                @Override
                public void run() {
                    MoPubInterstitialManager.getInstance().setInterstitialCallback(interstitialCallback);
                    MoPubRewardedVideoManager.getInstance().setVideoCallback(videoCallback);
                    MoPubSecondaryRewardedVideoManager.getInstance().setVideoCallback(secondaryVideoCallback);
                    MoPubInterstitialManager.getInstance().loadMoPubInterstitial(activity);
                    MoPubRewardedVideoManager.getInstance().loadMoPubRV(activity);
                    if (!TextUtils.isEmpty(NSDKApplication.rewardedSecondaryVideoId)) {
                        MoPubSecondaryRewardedVideoManager.getInstance().loadMoPubSecondaryRV(activity);
                    }
                }
            });
        }

        public static boolean isInterstitialAdAvailable() {
            return MoPubInterstitialManager.getInstance().isInterstitialAvailable();
        }

        public static void showMoPubInterstitial() {
            onGameActivity("showMoPubInterstitial", new Runnable() {
                @Override
                public void run() {
                    MoPubInterstitialManager.getInstance().showInterstitialAd();
                }
            });
        }

        public static boolean isVideoAdAvailable() {
            return MoPubRewardedVideoManager.getInstance().isVideoAvailable();
        }

        public static void showMoPubRewardedVideo() {
            onGameActivity("showMoPubRewardedVideo", new Runnable() {
                @Override
                public void run() {
                    MoPubRewardedVideoManager.getInstance().showRVAd();
                }
            });
        }

        public static boolean isSecondaryVideoAdAvailable() {
            return MoPubSecondaryRewardedVideoManager.getInstance().isSecondaryVideoAvailable();
        }

        public static void showMoPubSecondaryRewardedVideo() {
            onGameActivity("showMoPubSecondaryRewardedVideo", new Runnable() {
                @Override
                public void run() {
                    MoPubSecondaryRewardedVideoManager.getInstance().showSecondaryRVAd();
                }
            });
        }

        public static void onPause(Activity activity) {
            MoPubRewardedVideoManager.getInstance().onPause(activity);
        }

        public static void onResume(Activity activity) {
            MoPubRewardedVideoManager.getInstance().onResume(activity);
        }

        public static void onStop(Activity activity) {
            MoPubRewardedVideoManager.getInstance().onStop(activity);
        }

        public static void onBackPressed(Activity activity) {
            MoPubRewardedVideoManager.getInstance().onBackPressed(activity);
        }

        public static void onDestroy(Activity activity) {
            MoPubInterstitialManager.getInstance().onDestroy();
            MoPubRewardedVideoManager.getInstance().onDestroy(activity);
        }
    }
}
