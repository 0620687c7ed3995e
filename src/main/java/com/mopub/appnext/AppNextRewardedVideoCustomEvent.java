/*
 * Adapts an Appnext rewarded video to MoPub's rewarded video custom event contract, reporting
 * through MoPubRewardedVideoManager's static methods keyed by this class and the placement id.
 * checkAndInitializeSdk reads the server extras into fields and initializes the Appnext SDK once
 * per process, sharing that flag logic with the interstitial adapter. loadWithSdkInitialized then
 * builds the ad from those fields and registers this object for all callbacks. Opening, clicks,
 * closing, load results and video completion are forwarded as the matching MoPub events.
 */
package com.mopub.appnext;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.util.Map;

import org.json.JSONObject;

public class AppNextRewardedVideoCustomEvent extends CustomEventRewardedVideo implements OnAdLoaded,OnAdOpened,OnAdClicked,OnAdClosed,OnAdError, OnVideoEnded {
    private static final String TAG = AppNextRewardedVideoCustomEvent.class.getSimpleName();

    private RewardedVideo rewarded_ad;

    /**
     * Filled by checkAndInitializeSdk and read by loadWithSdkInitialized and the callbacks, so the
     * parse must happen first; an empty video_mode or video_length leaves that Appnext setting
     * unchanged.
     */
    private String videoPlacementId = "", video_mode = "", video_length = "";
    private JSONObject serverParams;
    public static boolean mIsAppNextSDKInitialized = false;

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity activity, @NonNull Map<String, Object> map, @NonNull Map<String, String> map1) throws Exception {
        // getString throws on the first missing key, so later keys keep their prior values (empty
        // on a fresh object); the error is only logged and initialization continues.
        try {
            serverParams = new JSONObject(map1);
            videoPlacementId = serverParams.getString("videoPlacementId");

            video_mode = serverParams.getString("video_mode");
            video_length = serverParams.getString("video_length");

        } catch (Exception e) {
            Log.e(TAG, "Could not parse server parameters");
            e.printStackTrace();
        }

        // Returns true without initializing when either adapter already succeeded; if Appnext.init
        // throws, false is returned and the flag stays false so a later call retries.
        if(!mIsAppNextSDKInitialized && !AppNextInterstitialCustomEvent.mIsAppNextSDKInitialized) {
            try {
                Appnext.init(activity);
                mIsAppNextSDKInitialized = true;
            } catch (Exception e) {
                e.printStackTrace();
                mIsAppNextSDKInitialized = false;
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        // An empty string when videoPlacementId could not be parsed.
        return videoPlacementId;
    }

    @Override
    protected boolean hasVideoAvailable() {
        // False until loadWithSdkInitialized has created the ad, which also keeps showVideo from
        // touching a null rewarded_ad.
        if(rewarded_ad!=null) {
            return rewarded_ad.isAdLoaded();
        } else {
            return false;
        }
    }

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity, @NonNull Map<String, Object> map, @NonNull Map<String, String> map1) throws Exception {
        rewarded_ad = new RewardedVideo(activity,videoPlacementId);

        if(video_mode!=null && !video_mode.isEmpty()) {
            rewarded_ad.setMode(video_mode);
        }
        if(video_length!=null && !video_length.isEmpty()) {
            rewarded_ad.setVideoLength(video_length);
        }

        rewarded_ad.setOnAdLoadedCallback(this);
        rewarded_ad.setOnAdOpenedCallback(this);
        rewarded_ad.setOnAdClickedCallback(this);
        rewarded_ad.setOnAdClosedCallback(this);
        rewarded_ad.setOnAdErrorCallback(this);
        rewarded_ad.setOnVideoEndedCallback(this);
        rewarded_ad.loadAd();
    }

    @Override
    protected void showVideo() {
        if (hasVideoAvailable()) {
            rewarded_ad.showAd();
        } else {
            // A video that is not loaded is reported as a playback error instead of being shown.
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(AppNextRewardedVideoCustomEvent.class, videoPlacementId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected void onInvalidate() {

    }

    @Override
    public void adClicked() {
        MoPubRewardedVideoManager.onRewardedVideoClicked(AppNextRewardedVideoCustomEvent.class, videoPlacementId);
    }

    @Override
    public void onAdClosed() {
        Log.v(TAG, "Ad dismissed");
        MoPubRewardedVideoManager.onRewardedVideoClosed(AppNextRewardedVideoCustomEvent.class, videoPlacementId);
    }

    @Override
    public void adError(String s) {
        Log.v(TAG, "Ad failed to load:"+s);
        // Any Appnext error is reported as NO_FILL; the message is only logged.
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(AppNextRewardedVideoCustomEvent.class, getAdNetworkId(), MoPubErrorCode.NO_FILL);
    }

    @Override
    public void adLoaded(String s) {
        MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(AppNextRewardedVideoCustomEvent.class, videoPlacementId);
    }

    @Override
    public void adOpened() {
        Log.v(TAG, "Ad displayed");
        MoPubRewardedVideoManager.onRewardedVideoStarted(AppNextRewardedVideoCustomEvent.class, videoPlacementId);
    }

    @Override
    public void videoEnded() {
        // Completion grants a fixed reward labelled "screen" with amount 1, and passes null
        // instead of the placement id.
        MoPubRewardedVideoManager.onRewardedVideoCompleted(AppNextRewardedVideoCustomEvent.class, null, MoPubReward.success("screen", 1));
    }
}
