/*
 * Adapts the AppNext interstitial and rewarded-video SDK objects to the common ad-network
 * contract, reporting each request, load, show, open, click, close, error and timeout through
 * CallbackAction as an ad type (0 interstitial, 1 video) plus an event code. The configuration
 * calls enable, setAdsKeys, setPriorities and setRestParams must run before init, because init
 * reads them when it builds each ad object and registers its listeners. cacheVideo and
 * cacheInterstitial check the inherited state value and either hand the request to
 * MediationManager's next priority or start an SDK load. Background threads count seconds toward a
 * request timeout unless the matching stop method pushes the counter past its limit.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.util.Log;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;

public class AppNextManager extends AdsNetworkCommon {

    private Interstitial interstitial_Ad;
    private RewardedVideo rewarded_ad;
    /**
     * Set only by the video-ended listener and read by the close listener to choose code 11 over
     * 9; it is cleared on load, on error and after a completed close, so one playback's completion
     * is not reported for the next.
     */
    private boolean isVideoCompleted = false;

    /**
     * Null until init assigns it, and every callback passes it, so the cache, show and listener
     * paths all require init to have run with at least one ad type enabled.
     */
    AppNextManager sInstance;
    private Activity mActivity;
    private CallbackAction callbackAction;

    /**
     * These defaults can be replaced by setRestParams, but only before init, since init applies
     * them once when it creates each ad object; a null or empty string means the matching SDK
     * setter is not called.
     */
    private boolean back_key_enable = false;
    private String video_length = "30";
    private String video_mode = "default";
    private String interstitial_length = null;
    private String interstitial_ori_mode = null;

    @Override
    public void init(Activity ctx) {

        // isEnabled checks only key, so a call with only key2 set logs a failure and builds
        // nothing.
        if (ctx == null || !isEnabled()) {
            MyLog("AppNext Init failed");
            return;
        }

        try {

            // callbackAction and mActivity are created only on this path, which the later video
            // and interstitial blocks depend on.
            if (isVideoEnable() || isInterstitialEnable()) {
                sInstance = this;
                mActivity = ctx;
                Appnext.init(ctx);
                callbackAction = new CallbackAction();
                MyLog("SDK Version v2.4.3.472");
            }

            // The null check makes repeated init calls reuse the existing ad, so parameters
            // changed after the first init are not applied to it.
            if (isVideoEnable() && rewarded_ad == null) {
                isVideoLoaded = false;
                isVideoCompleted = false;
                rewarded_ad = new RewardedVideo(sInstance.mActivity, video_key);
                if (sInstance.video_mode != null && !sInstance.video_mode.isEmpty()) {
                    rewarded_ad.setMode(sInstance.video_mode);
                }
                if (sInstance.video_length != null && !sInstance.video_length.isEmpty()) {
                    rewarded_ad.setVideoLength(sInstance.video_length);
                }
                // Listeners attach to the object just built; argument 1 selects the video branch
                // of setAdsListener.
                setAdsListener(1);
            }

            if (isInterstitialEnable() && interstitial_Ad == null) {
                isInterstitialLoaded = false;
                interstitial_Ad = new Interstitial(sInstance.mActivity, interstitial_key);
                interstitial_Ad.setAutoPlay(true);
                interstitial_Ad.setMute(false);
                if (interstitial_length != null && !interstitial_length.isEmpty()) {
                    interstitial_Ad.setCreativeType(interstitial_length);
                }
                if (interstitial_ori_mode != null && !interstitial_ori_mode.isEmpty()) {
                    interstitial_Ad.setOrientation(interstitial_ori_mode);
                }
                interstitial_Ad.setBackButtonCanClose(back_key_enable);
                setAdsListener(0);
            }

            MyLog("init Successfully");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * key gates interstitials and key2 gates video, as isInterstitialEnable and isVideoEnable
     * show.
     */
    @Override
    public void enable(boolean enable, String TAG, String key, String key2, boolean sdk_debug, boolean debug) {
        this.enable = enable;
        this.TAG = TAG;
        this.key = key;
        this.key2 = key2;
        this.sdk_debug = sdk_debug;
        this.debug = debug;
    }

    @Override
    public void setAdsKeys(String video, String interstitial) {
        this.video_key = video;
        this.interstitial_key = interstitial;
    }

    @Override
    public void setPriorities(int def, int priority, boolean canVideoLoad, boolean canInterstitialLoad) {
        // def becomes the video priority and priority becomes the interstitial priority.
        this.video_priority = def;
        this.interstitial_priority = priority;
        this.video_enable = canVideoLoad;
        this.interstitial_enable = canInterstitialLoad;
    }

    @Override
    public void setRestParams(HashMap<String, String> adMap) {
        if (adMap != null) {
            if (adMap.containsKey("back_key_enable")) {
                // The match is a case-sensitive substring test: "true" gives true, while "TRUE" or
                // "1" gives false.
                back_key_enable = adMap.get("back_key_enable").contains("true");
            }

            if (adMap.containsKey("video_length")) {
                video_length = adMap.get("video_length");
            }

            if (adMap.containsKey("interstitial_length")) {
                interstitial_length = adMap.get("interstitial_length");
            }

            if (adMap.containsKey("interstitial_ori_mode")) {
                interstitial_ori_mode = adMap.get("interstitial_ori_mode");
            }

            if (adMap.containsKey("video_mode")) {
                video_mode = adMap.get("video_mode");
            }
        }
    }

    @Override
    public boolean isVideoEnable() {
        return video_enable && key2 != null;
    }

    @Override
    public boolean isInterstitialEnable() {
        return interstitial_enable && key != null;
    }

    /**
     * Clearing both keys makes isEnabled, isVideoEnable and isInterstitialEnable all return false;
     * existing ad objects are kept.
     */
    @Override
    public void disable() {
        key2 = null;
        key = null;
    }

    @Override
    public boolean isEnabled() {
        return key != null;
    }

    @Override
    public void cacheVideo() {

        // With state 2 the request goes to the next priority; with state 0 nothing happens; with
        // state 1 it goes to the next priority unless cacheOnRT_Video is set, in which case it
        // falls through to a load, as does any other state. Example: state 1, flag false,
        // video_live_priority 3 gives MediationManager.cacheVideo(4).
        if (VIDEO_STATE == 0 || VIDEO_STATE == 1 || VIDEO_STATE == 2) {
            if (VIDEO_STATE == 2) {
                MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                return;
            } else if (!cacheOnRT_Video || VIDEO_STATE != 1) {
                if (VIDEO_STATE == 1) {
                    MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                }
                return;
            }
        }

        // The request event (code 0) is sent before loadAd, so it is recorded ahead of any loaded
        // or error callback.
        callbackAction.sendCallback(sInstance, 1, 0);
        rewarded_ad.loadAd();
    }

    @Override
    public boolean isVideoAvailable() {
        if (!isVideoEnable()) {
            return false;
        }
        // Both the inherited loaded flag and the SDK's own isAdLoaded must be true.
        return isVideoLoaded && rewarded_ad.isAdLoaded();
    }

    @Override
    public void showVideo() {

        // showAd is queued to the UI thread, while code 4 is sent at once from the calling thread,
        // so the callback can arrive before the ad is on screen.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                rewarded_ad.showAd();
            }
        });

        callbackAction.sendCallback(sInstance, 1, 4);
    }

    @Override
    public void cacheInterstitial() {

        // Same state handling as cacheVideo, using cacheOnRT_Interstitial and the interstitial
        // priority.
        if (INTERSTITIAL_STATE == 0 || INTERSTITIAL_STATE == 1 || INTERSTITIAL_STATE == 2) {
            if (INTERSTITIAL_STATE == 2) {
                MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                return;
            } else if (!cacheOnRT_Interstitial || INTERSTITIAL_STATE != 1) {
                if (INTERSTITIAL_STATE == 1) {
                    MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                }
                return;
            }
        }

        callbackAction.sendCallback(sInstance, 0, 0);
        interstitial_Ad.loadAd();
    }

    @Override
    public boolean isInterstitialReady() {
        if (!isInterstitialEnable()) {
            return false;
        }
        return isInterstitialLoaded && interstitial_Ad.isAdLoaded();
    }

    @Override
    public void showInterstitial(boolean isVideo) {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                interstitial_Ad.showAd();
            }
        });

        // The interstitial close listener reads this flag to report code 11 instead of 9.
        this.showAsVideo = isVideo;
        callbackAction.sendCallback(sInstance, 0, 5);
    }

    @Override
    public void setAdsListener(int adType) {
        // Type 0 sets up the interstitial and type 1 the video; any other value registers nothing,
        // and the chosen ad object must already exist.
        if (adType == 0) {
            interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {

                @Override
                public void adLoaded(String ad_place_id) {
                    MyLog("AppNext Interstitial adLoaded");
                    // Code 2 marks a finished load, 7 an open and 12 a click, for both ad types.
                    callbackAction.sendCallback(sInstance, 0, 2);
                }
            });

            interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {

                @Override
                public void adOpened() {
                    MyLog("AppNext Interstitial adOpened");
                    callbackAction.sendCallback(sInstance, 0, 7);
                }
            });

            interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {

                @Override
                public void adClicked() {
                    MyLog("AppNext Interstitial adClicked");
                    callbackAction.sendCallback(sInstance, 0, 12);
                }
            });

            interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {

                @Override
                public void onAdClosed() {
                    MyLog("AppNext Interstitial onAdClosed");
                    // An interstitial shown in place of a video reports the completion code 11 on
                    // close; otherwise it reports the plain close code 9.
                    if (showAsVideo) {
                        callbackAction.sendCallback(sInstance, 0, 11);
                    } else {
                        callbackAction.sendCallback(sInstance, 0, 9);
                    }
                }
            });

            interstitial_Ad.setOnAdErrorCallback(new OnAdError() {

                @Override
                public void adError(String errorMessage) {
                    MyLog("AppNext Interstitial adError errorMessage " + errorMessage);
                    // Errors use code 3 and carry the SDK message prefixed with "adError ".
                    callbackAction.sendCallback(sInstance, 0, 3, "adError " + errorMessage);
                }
            });
        } else if (adType == 1) {
            rewarded_ad.setOnAdLoadedCallback(new OnAdLoaded() {

                @Override
                public void adLoaded(String ad_place_id) {
                    MyLog("AppNext Video adLoaded");
                    isVideoCompleted = false;
                    callbackAction.sendCallback(sInstance, 1, 2);
                }
            });

            rewarded_ad.setOnAdOpenedCallback(new OnAdOpened() {

                @Override
                public void adOpened() {
                    MyLog("AppNext Video adOpened");
                    callbackAction.sendCallback(sInstance, 1, 7);
                }
            });

            rewarded_ad.setOnAdClickedCallback(new OnAdClicked() {

                @Override
                public void adClicked() {
                    MyLog("AppNext Video adClicked");
                    callbackAction.sendCallback(sInstance, 1, 12);
                }
            });

            rewarded_ad.setOnAdClosedCallback(new OnAdClosed() {

                @Override
                public void onAdClosed() {
                    MyLog("AppNext Video onAdClosed");
                    // A close after videoEnded reports 11; a close without it, such as a skipped
                    // video, reports 9.
                    if (isVideoCompleted) {
                        callbackAction.sendCallback(sInstance, 1, 11);
                        isVideoCompleted = false;
                    } else {
                        callbackAction.sendCallback(sInstance, 1, 9);
                    }
                }
            });

            rewarded_ad.setOnAdErrorCallback(new OnAdError() {

                @Override
                public void adError(String errorMsg) {
                    isVideoCompleted = false;
                    MyLog("AppNext Video adError errorMsg " + errorMsg);
                    callbackAction.sendCallback(sInstance, 1, 3, "adError " + errorMsg);
                }
            });

            rewarded_ad.setOnVideoEndedCallback(new OnVideoEnded() {

                @Override
                public void videoEnded() {
                    MyLog("AppNext Video videoEnded");
                    // Only the flag changes here; the completion is reported later, when the ad
                    // closes.
                    isVideoCompleted = true;
                }
            });
        }
    }

    @Override
    public void startRequestTimeoutVideo() {

        // Only one timeout thread runs at a time; a call while one is alive does nothing.
        if (rtThreadVideo != null) {
            if (rtThreadVideo.isAlive()) {
                return;
            }
        }

        // tick_video is not reset here, so counting resumes from its current value. Example: tick
        // 0 and rtCounterVideo 10 give about ten one-second sleeps before the check below; an
        // interrupted sleep is printed and the loop continues.
        rtThreadVideo = new Thread(new Runnable() {

            @Override
            public void run() {
                do {
                    try {
                        if (tick_video < rtCounterVideo) {
                            tick_video++;
                        } else {
                            break;
                        }
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (true);

                // The exact equality lets a stopped thread, whose tick was pushed far past the
                // counter, end without sending the timeout code 1.
                if (tick_video == rtCounterVideo) {
                    callbackAction.sendCallback(sInstance, 1, 1);
                }
            }
        });
        rtThreadVideo.start();
    }

    @Override
    public void stopRequestTimeoutVideo() {
        // Nothing changes once the thread has already finished.
        if (rtThreadVideo != null) {
            if (rtThreadVideo.isAlive()) {
                // push the tick past the counter so the thread ends without a timeout callback
                tick_video = rtCounterVideo + 1000;
            }
        }
    }

    @Override
    public void startRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null) {
            if (rtThreadInterstitial.isAlive()) {
                return;
            }
        }

        // Mirrors the video timeout thread, using tick_interstitial and rtCounterInterstitial and
        // reporting code 1 for type 0.
        rtThreadInterstitial = new Thread(new Runnable() {

            @Override
            public void run() {
                do {
                    try {
                        if (tick_interstitial < rtCounterInterstitial) {
                            tick_interstitial++;
                        } else {
                            break;
                        }
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (true);

                // As with video, equality separates a real timeout from a stop.
                if (tick_interstitial == rtCounterInterstitial) {
                    callbackAction.sendCallback(sInstance, 0, 1);
                }
            }
        });
        rtThreadInterstitial.start();
    }

    @Override
    public void stopRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null) {
            if (rtThreadInterstitial.isAlive()) {
                // push the tick past the counter so the thread ends without a timeout callback
                tick_interstitial = rtCounterInterstitial + 1000;
            }
        }
    }

    @Override
    public int getVideoPriority() {
        // Holds the def argument from setPriorities.
        return video_priority;
    }

    @Override
    public int getInterstitialPriority() {
        return interstitial_priority;
    }

    /**
     * The lifecycle hooks only log; no ad state changes.
     */
    @Override
    public void onResume() {
        MyLog("onResume");
    }

    @Override
    public void onPause() {
        MyLog("onPause");
    }

    @Override
    public void onDestroy() {
        MyLog("onDestroy");
    }

    @Override
    public void MyLog(String msg) {
        // Messages go to the error log level, and only when sdk_debug was set by enable.
        if (sdk_debug) {
            Log.e(TAG, msg);
        }
    }
}
