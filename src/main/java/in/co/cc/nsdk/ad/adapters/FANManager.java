/*
 * Adapts the Facebook Audience Network rewarded-video and interstitial ads to the AdsNetworkCommon
 * contract used by the mediation layer. Configuration arrives first through enable, setAdsKeys and
 * setPriorities. After that, init builds one ad object per enabled format and attaches a listener
 * that turns each SDK event into a numbered callback through CallbackAction. cacheVideo and
 * cacheInterstitial either pass the request to the next priority through MediationManager or start
 * a load here, and the show methods post display to the UI thread. Optional timeout threads count
 * seconds in inherited tick fields and send a callback unless a stop call pushes the tick past its
 * limit.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;

public class FANManager extends AdsNetworkCommon {

    /**
     * Built by setAdsListener(0) and attached to interstitialAd in init; the video listener below
     * is built the same way with setAdsListener(1).
     */
    private InterstitialAdListener interstitialAdListener;
    private RewardedVideoAdListener rewardedVideoAdListener;
    private Activity mActivity;
    /**
     * Created in init only when at least one format is enabled; the cache, show, listener and
     * timeout paths all call it, so init has to run with an enabled format before any of them.
     */
    private CallbackAction callbackAction;
    /**
     * Set to this adapter in init and passed as the source argument of every callback.
     */
    private AdsNetworkCommon sInstance;
    /**
     * Set by the completion event and read at close time to choose callback code 11 over 9;
     * cleared on load and after a completed close.
     */
    private boolean isVideoCompleted = false;
    /**
     * Created once in init and destroyed in onDestroy; the cache and show methods use them without
     * null checks, so init must have built them first.
     */
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    /**
     * This method will initialise FAN so that it is ready to serve ads requests.
     * This methods will be called from MediationManager
     */
    @Override
    public void init(Activity activity) {
        // isEnabled checks only key, so a setup with key2 but no key returns here and never builds
        // the video ad either.
        if (activity == null || !isEnabled()) {
            MyLog("FAN Init failed");
            return;
        }

        try {
            // In debug mode the per-format keys from setAdsKeys are registered through
            // AdSettings.addTestDevice; empty or null keys are skipped.
            if (isVideoEnable() || isInterstitialEnable()) {
                this.sInstance = this;
                this.mActivity = activity;
                callbackAction = new CallbackAction();
                if (debug) {
                    if (video_key != null && !video_key.isEmpty()) {
                        AdSettings.addTestDevice(video_key);
                    }
                    if (interstitial_key != null && !interstitial_key.isEmpty()) {
                        AdSettings.addTestDevice(interstitial_key);
                    }
                }
                MyLog("SDK Version v4.99.3");
            }

            // Creating only while the field is null lets init run again without replacing an ad
            // that may already be loading; the loaded and completed flags are reset only in that
            // case.
            if (isVideoEnable() && rewardedVideoAd == null) {
                isVideoLoaded = false;
                isVideoCompleted = false;
                // The video ad uses key2 as its placement id, the same key isVideoEnable requires
                // to be non-null.
                rewardedVideoAd = new RewardedVideoAd(activity, key2);
                // The listener is built before it is attached on the next line, so setAdListener
                // receives the new video listener.
                setAdsListener(1);
                rewardedVideoAd.setAdListener(rewardedVideoAdListener);
                // Attaches reward data built from the SDK user id and the literal "1".
                rewardedVideoAd.setRewardData(new RewardData(NAZARASDK.Util.getUserId(), "1"));
            }

            if (isInterstitialEnable() && interstitialAd == null) {
                isInterstitialLoaded = false;
                // Built before the ad object so the setAdListener call below receives a non-null
                // listener.
                setAdsListener(0);
                interstitialAd = new InterstitialAd(activity, key);
                interstitialAd.setAdListener(interstitialAdListener);
            }
            MyLog("init Successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will set values of enable, TAG, Key and debug
     */
    @Override
    public void enable(boolean enable, String tag, String key, String key2, boolean sdk_debug, boolean debug) {
        // Stores raw configuration only; the enable checks below derive their answers from key and
        // key2, so passing null keys switches formats off whatever the flags say.
        this.enable = enable;
        this.TAG = tag;
        this.key = key;
        this.key2 = key2;
        this.sdk_debug = sdk_debug;
        this.debug = debug;
    }

    /**
     * This method will set video & interstitial specific Keys
     */
    @Override
    public void setAdsKeys(String video_key, String interstitial_key) {
        this.video_key = video_key;
        this.interstitial_key = interstitial_key;
    }

    /**
     * This method will set different priorities for video & interstitial
     */
    @Override
    public void setPriorities(int video_priority, int interstitial_priority, boolean video_enable, boolean interstitial_enable) {
        this.video_priority = video_priority;
        this.interstitial_priority = interstitial_priority;
        this.video_enable = video_enable;
        this.interstitial_enable = interstitial_enable;
    }

    @Override
    public boolean isVideoEnable() {
        // A format counts as enabled only when its flag is set and its key is non-null, so
        // disable() turns both formats off without touching the flags.
        return video_enable && key2 != null;
    }

    @Override
    public boolean isInterstitialEnable() {
        return interstitial_enable && key != null;
    }

    /**
     * This method will set the FAN to be disabled
     */
    @Override
    public void disable() {
        // Clearing both keys makes isEnabled, isVideoEnable and isInterstitialEnable return false;
        // ad objects built earlier are kept.
        this.key2 = null;
        this.key = null;
    }

    /**
     * To check whether this AdsNetwork is enabled or not
     *
     * @return false by default, true if enabled
     */
    @Override
    public boolean isEnabled() {
        // Only the interstitial key decides this, so key2 alone is not enough for init to proceed.
        return key != null;
    }

    /**
     * This method will requests Video Ad resources in background from FAN
     * Once the VideoAd is downloaded successfully in background then we can access it immediately
     * by calling showVideo()
     */
    @Override
    public void cacheVideo() {
        // VIDEO_STATE 0 does nothing, 2 always passes the request to MediationManager at the next
        // priority, and 1 passes it on unless cacheOnRT_Video is set; 1 with cacheOnRT_Video true,
        // or any other value, falls through to a load here. With VIDEO_STATE 2 and
        // video_live_priority 3, the manager is asked to cache at priority 4 and this ad is not
        // loaded.
        switch (VIDEO_STATE) {
            case 0:
                return;
            case 1:
                if (!cacheOnRT_Video) {
                    MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                    return;
                }
                break;
            case 2:
                MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                return;
            default:
                break;
        }
        // Code 0 for ad type 1 goes out before the load starts; the outcome arrives later through
        // rewardedVideoAdListener as code 2 or 3.
        callbackAction.sendCallback(sInstance, 1, 0);
        rewardedVideoAd.loadAd();
    }

    /**
     * This method will check whether the video is downloaded, ready to provide Ad.
     *
     * @return false if Video isn't downloaded fully or not initialised
     */
    @Override
    public boolean isVideoAvailable() {
        // Needs the enable check, the inherited isVideoLoaded flag that init resets, and the SDK
        // reporting a loaded ad that has not been invalidated.
        return isVideoEnable() && isVideoLoaded && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    /**
     * This method will Display the Ad resource in given FAN, video Ad.
     */
    @Override
    public void showVideo() {
        // show() is posted to the UI thread while code 4 is sent at once on the calling thread, so
        // the callback can arrive before the ad is actually displayed.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.show();
            }
        });
        callbackAction.sendCallback(sInstance, 1, 4);
    }

    /**
     * This method will requests Interstitial Ad resources in background from FAN
     * Once the InterstitialAd is downloaded successfully, then we can access them immediately
     * by calling showInterstitial()
     */
    @Override
    public void cacheInterstitial() {
        // Same state rules as cacheVideo, using INTERSTITIAL_STATE, cacheOnRT_Interstitial and
        // interstitial_live_priority.
        switch (INTERSTITIAL_STATE) {
            case 0:
                return;
            case 1:
                if (!cacheOnRT_Interstitial) {
                    MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                    return;
                }
                break;
            case 2:
                MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                return;
            default:
                break;
        }
        // Code 0 for ad type 0 precedes the load; the listener later reports code 2 or 3.
        callbackAction.sendCallback(sInstance, 0, 0);
        interstitialAd.loadAd();
    }

    /**
     * This method will check whether the interstitial is downloaded, ready to provide Ad.
     *
     * @return true, if it is downloaded and ready to be called
     */
    @Override
    public boolean isInterstitialReady() {
        // Unlike isVideoAvailable, this also checks interstitialAd for null, so it returns false
        // before init has built the ad.
        return isInterstitialEnable() && interstitialAd != null && isInterstitialLoaded
                && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    /**
     * This method will Display the Ad resource in given FAN, Interstitial Ad.
     */
    @Override
    public void showInterstitial(boolean show_as_video) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
        // The dismiss listener reads this later to choose code 11 over 9, so it has to be set
        // before the user can close the ad.
        showAsVideo = show_as_video;
        callbackAction.sendCallback(sInstance, 0, 5);
    }

    @Override
    public void setAdsListener(final int ad_type) {
        // ad_type is captured by the anonymous listeners and reused as the callback's ad-type
        // argument; 0 builds the interstitial listener, 1 the video listener, and any other value
        // builds nothing.
        if (ad_type == 0) {
            interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    MyLog("FAN Interstitial onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    MyLog("FAN Interstitial onInterstitialDismissed");
                    // Reports 11 when the interstitial was shown with show_as_video true and 9
                    // otherwise.
                    if (showAsVideo) {
                        callbackAction.sendCallback(sInstance, ad_type, 11);
                    } else {
                        callbackAction.sendCallback(sInstance, ad_type, 9);
                    }

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    MyLog("FAN Interstitial onError errorMsg " + error.getErrorMessage());
                    // The SDK error message, prefixed with "onError ", is sent as the callback's
                    // extra argument.
                    callbackAction.sendCallback(sInstance, ad_type, 3, "onError " + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    MyLog("FAN Interstitial onAdLoaded");
                    callbackAction.sendCallback(sInstance, ad_type, 2);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    MyLog("FAN Interstitial onAdClicked");
                    callbackAction.sendCallback(sInstance, ad_type, 12);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    MyLog("FAN Interstitial onLoggingImpression");
                    callbackAction.sendCallback(sInstance, ad_type, 7);
                }
            };
        } else if (ad_type == 1) {
            rewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    MyLog("FAN Video onRewardedVideoCompleted");
                    // Marks completion so the later close event reports 11 instead of 9.
                    isVideoCompleted = true;
                    callbackAction.sendCallback(sInstance, ad_type, 10);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    MyLog("FAN Video onLoggingImpression");
                    callbackAction.sendCallback(sInstance, ad_type, 7);
                }

                @Override
                public void onRewardedVideoClosed() {
                    MyLog("FAN Video onRewardedVideoClosed");
                    // Clearing after reporting 11 means a following video closed before completion
                    // reports 9, not a stale 11.
                    if (isVideoCompleted) {
                        callbackAction.sendCallback(sInstance, ad_type, 11);
                        isVideoCompleted = false;
                    } else {
                        callbackAction.sendCallback(sInstance, ad_type, 9);
                    }
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    MyLog("FAN Video onError errorMsg " + error.getErrorMessage());
                    callbackAction.sendCallback(sInstance, ad_type, 3, "onError " + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    MyLog("FAN Video onAdLoaded");
                    // A fresh load clears any completion left from an earlier play that never
                    // reached its close event.
                    isVideoCompleted = false;
                    callbackAction.sendCallback(sInstance, ad_type, 2);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    MyLog("FAN Video onAdClicked");
                    callbackAction.sendCallback(sInstance, ad_type, 12);
                }
            };
        }
    }

    /**
     * This method will start a Thread for Request Timeout
     */
    @Override
    public void startRequestTimeoutVideo() {
        // A new thread starts only when none is alive, so calls made while one runs share it. It
        // raises tick_video once per second until it reaches rtCounterVideo and sends code 1 only
        // when the two are exactly equal. tick_video is not reset here: a value already equal to
        // the limit fires at once, and one above it ends without a callback.
        if (!(rtThreadVideo != null && rtThreadVideo.isAlive())) {
            rtThreadVideo = new Thread(new Runnable() {
                @Override
                public void run() {
                    // keeps counting after an exception until the timeout is reached
                    while (true) {
                        try {
                            while (tick_video < rtCounterVideo) {
                                tick_video++;
                                Thread.sleep(1000);
                            }
                            if (tick_video == rtCounterVideo) {
                                callbackAction.sendCallback(sInstance, 1, 1);
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            rtThreadVideo.start();
        }
    }

    /**
     * This method will close the Thread for Request Timeout
     */
    @Override
    public void stopRequestTimeoutVideo() {
        // this will make tick greater then rt_counter and request time out will
        // not be invoked
        if (rtThreadVideo != null && rtThreadVideo.isAlive()) {
            // With rtCounterVideo 10 and the tick at 4, the tick becomes 1010: the loop exits at
            // its next check and the equality test fails, so no callback is sent.
            tick_video = (rtCounterVideo) + 1000;
        }
    }

    /**
     * This method will start a Thread for Request Timeout
     */
    @Override
    public void startRequestTimeoutInterstitial() {
        // Same counting scheme as the video timer, using tick_interstitial and
        // rtCounterInterstitial and sending code 1 for ad type 0.
        if (!(rtThreadInterstitial != null && rtThreadInterstitial.isAlive())) {
            rtThreadInterstitial = new Thread(new Runnable() {
                public void run() {
                    // keeps counting after an exception until the timeout is reached
                    while (true) {
                        try {
                            while (tick_interstitial < rtCounterInterstitial) {
                                tick_interstitial++;
                                Thread.sleep(1000);
                            }
                            if (tick_interstitial == rtCounterInterstitial) {
                                callbackAction.sendCallback(sInstance, 0, 1);
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            rtThreadInterstitial.start();
        }
    }

    @Override
    public void stopRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null && rtThreadInterstitial.isAlive()) {
            // Same skip as the video stop: moving the tick 1000 past the limit ends the loop
            // without the equality match.
            tick_interstitial = (rtCounterInterstitial) + 1000;
        }
    }

    @Override
    public int getVideoPriority() {
        return video_priority;
    }

    @Override
    public int getInterstitialPriority() {
        return interstitial_priority;
    }

    /**
     * To resume the FAN.
     */
    @Override
    public void onResume() {
        MyLog("onResume");
    }

    /**
     * To pause the FAN.
     */
    @Override
    public void onPause() {
        MyLog("onPause");
    }

    /**
     * To destroy the FAN.
     */
    @Override
    public void onDestroy() {
        MyLog("onDestroy");
        // Destroys whichever ad objects exist but leaves the fields set, so a later init finds
        // them non-null and does not create new ones.
        if (rewardedVideoAd != null) rewardedVideoAd.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
    }

    @Override
    public void MyLog(String message) {
        // Logs only when sdk_debug is set, at error level under TAG.
        if (sdk_debug)
            Log.e(TAG, message);
    }

    @Override
    public void setRestParams(HashMap<String, String> params) {

    }
}
