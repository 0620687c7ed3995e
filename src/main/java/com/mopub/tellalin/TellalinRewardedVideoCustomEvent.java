/*
 * Adapts the Tellalin SDK's video ads to MoPub's rewarded video custom event. MoPub first calls
 * checkAndInitializeSdk with the activity and server extras; it reads the device's ANDROID_ID,
 * parses applicationID and securityKey, and configures the SDK once per process. The interstitial
 * adapter shares that one-time setup through its own static flag. loadWithSdkInitialized then
 * registers this object as the SDK delegate and caches a rewarded ad for the "screen" placement.
 * Delegate callbacks keep isTellalinVideoLoaded current and report to MoPub's static
 * MoPubRewardedVideoManager, keyed by this class and applicationID.
 */
package com.mopub.tellalin;

import android.app.Activity;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.tellalin.TellalinAds;

import java.util.Map;

import org.json.JSONObject;

/**
 * TELLALIN Module RewardedVideo Custom Event
 */
public class TellalinRewardedVideoCustomEvent extends CustomEventRewardedVideo implements
        TellalinAds.VideoAd.VideoAdDelegate {

    private static final String TAG = TellalinRewardedVideoCustomEvent.class.getSimpleName();

    /**
     * Static and public so the interstitial adapter can read it; each adapter checks both flags,
     * so only the first to run configures the SDK. It is reset to false if configuration throws.
     */
    public static boolean mIsTellalinSDKInitialized = false;
    private JSONObject serverParams;
    private String applicationID = "";
    private String securityKey = "";
    private String deviceId = null;
    /**
     * Only a completed caching sets this to true. Each failure, close, skip, completion or
     * gratification clears it, and hasVideoAvailable returns it.
     */
    private boolean isTellalinVideoLoaded = false;

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity,
                                            
                                            @NonNull Map<String, Object> localExtras,
                                            @NonNull Map<String, String> serverExtras) throws Exception {
        //Get the Device ID
        try {
            // The ID is kept on this instance and looked up only when null or empty. If the lookup
            // throws, the exception is only printed and deviceId stays null, which is then passed
            // to setThirdPartyUserId.
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = Settings.Secure.getString(launcherActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Parse server params from Json
        try {
            // getString throws when a key is absent. The catch then leaves applicationID and
            // securityKey at their earlier values ("" on a new instance), and the SDK setup below
            // still runs with them.
            serverParams = new JSONObject(serverExtras);
            applicationID = serverParams.getString("applicationID");
            securityKey = serverParams.getString("securityKey");
        } catch (Exception e) {
            Log.e(TAG, "Could not parse server parameters");
            e.printStackTrace();
        }

        // Skipped when either adapter has already configured the SDK, so a second set of server
        // keys never reconfigures it.
        if (!mIsTellalinSDKInitialized && !TellalinInterstitialCustomEvent.mIsTellalinSDKInitialized) {
            try {
                TellalinAds.setTellalinConfig(applicationID, securityKey, launcherActivity);
                TellalinAds.setThirdPartyUserId(deviceId);
                TellalinAds.Debugging.shouldDebug(launcherActivity, true);
                mIsTellalinSDKInitialized = true;
            } catch (Exception e) {
                e.printStackTrace();
                mIsTellalinSDKInitialized = false;
                // Returns false only when configuration throws. Both the already-configured path
                // and a successful first setup reach the final true.
                return false;
            }
        }

        return true;
    }

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity,
                                          @NonNull Map<String, Object> localExtras,
                                          @NonNull Map<String, String> serverExtras) throws Exception {
        // The delegate is registered before caching so that the caching callbacks reach this
        // instance. The call is static, so the most recently loaded adapter receives all later
        // video events.
        TellalinAds.VideoAd.setDelegate(this);
        // The same "screen" placement is used by showRewarded and as the reward label.
        TellalinAds.VideoAd.cacheRewarded("screen");
    }

    @Override
    protected boolean hasVideoAvailable() {
        return isTellalinVideoLoaded;
    }

    @Override
    protected void showVideo() {
        // Showing before caching completes, or after the ad has been consumed, is reported as a
        // playback error instead of calling the SDK.
        if (hasVideoAvailable()) {
            TellalinAds.VideoAd.showRewarded("screen");
        } else {
            MoPubRewardedVideoManager
                    .onRewardedVideoPlaybackError(TellalinRewardedVideoCustomEvent.class,
                            applicationID, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        // Used as the ad network ID in every MoPub callback; it is "" until the server parameters
        // are parsed.
        return applicationID;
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
    public void videoAdDisplayed(String placementId, boolean incentivized) {
        Log.v(TAG, "Ad displayed");
        MoPubRewardedVideoManager
                .onRewardedVideoStarted(TellalinRewardedVideoCustomEvent.class, applicationID);
    }

    @Override
    public void videoAdFailedToShow(String placementId, boolean incentivized,
                                    String message) {
        // A failure to show is reported to MoPub as a load failure with VIDEO_PLAYBACK_ERROR.
        isTellalinVideoLoaded = false;
        MoPubRewardedVideoManager
                .onRewardedVideoLoadFailure(TellalinRewardedVideoCustomEvent.class, getAdNetworkId(),
                        MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
    }

    @Override
    public void videoAdClosed(String placementId, boolean incentivized) {
        isTellalinVideoLoaded = false;
        Log.v(TAG, "Ad dismissed");
        MoPubRewardedVideoManager
                .onRewardedVideoClosed(TellalinRewardedVideoCustomEvent.class, applicationID);
    }

    @Override
    public void videoAdCachingCompleted(String placementId, boolean incentivized,
                                        double reward) {
        isTellalinVideoLoaded = true;
        MoPubRewardedVideoManager
                .onRewardedVideoLoadSuccess(TellalinRewardedVideoCustomEvent.class, applicationID);
    }

    @Override
    public void videoAdCachingFailed(String placementId,
                                     boolean incentivized, String message) {
        isTellalinVideoLoaded = false;
        Log.v(TAG, "Ad failed to load:" + message);
        MoPubRewardedVideoManager
                .onRewardedVideoLoadFailure(TellalinRewardedVideoCustomEvent.class, getAdNetworkId(),
                        MoPubErrorCode.NO_FILL);
    }

    @Override
    public void videoAdSkipped(String placementId,
                               boolean incentivized) {
        isTellalinVideoLoaded = false;
    }

    @Override
    public void videoAdCompleted(String placementId,
                                 boolean incentivized) {
        isTellalinVideoLoaded = false;
    }

    @Override
    public void videoAdGratified(String placementId,
                                 boolean incentivized, double score) {
        // The reward is fixed at label "screen" and amount 1, whatever score the SDK passes. The
        // ad unit argument is null.
        isTellalinVideoLoaded = false;
        //Fire callback to rewarded the item when the ad was successfully shown
        MoPubRewardedVideoManager
                .onRewardedVideoCompleted(TellalinRewardedVideoCustomEvent.class, null,
                        MoPubReward.success("screen", 1));
    }


}
