/*
 * Adapts the Vungle SDK to the AdsNetworkCommon contract for one video placement and one
 * interstitial placement. enable, setAdsKeys and setPriorities store the keys, flags and
 * priorities that init and the enable checks read, so they must run before init. init starts
 * Vungle and builds the load and play callbacks. The cache methods then either hand the request to
 * MediationManager at the next priority or call Vungle.loadAd, and the show methods call
 * Vungle.playAd. Init, load and play outcomes go through one shared CallbackAction with this
 * adapter as source, and per-type timer threads report requests that run too long.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;

public class VungleManager extends AdsNetworkCommon {
    /**
     * Set to this in init and passed as the source of every sendCallback; it stays null until init
     * runs with at least one ad type enabled.
     */
    private AdsNetworkCommon sInstance;
    /**
     * One configuration with auto-rotate on, shared by both the video and the interstitial playAd
     * calls.
     */
    private AdConfig adConfig = new AdConfig();
    private Activity mActivity;

    private CallbackAction callbackAction;
    /**
     * Written only by initCallback; the cache methods load only when both this flag and
     * Vungle.isInitialized are true.
     */
    private boolean isInitSuccess = false;
    /**
     * Built by setAdsListener during init, and only for the types enabled at that moment.
     */
    private LoadAdCallback interstitialLoadAdCallback, videoLoadAdCallback;
    private PlayAdCallback interstitialPlayAdCallback, videoPlayAdCallback;



    private InitCallback initCallback = new InitCallback() {
        @Override
        public void onSuccess() {
            MyLog("Vungle Init onSuccess");

            // Only one result is reported, and video takes precedence: with both types enabled,
            // the callback goes out with first code 1 and none with 0.
            if (isVideoEnable())
                callbackAction.sendCallback(sInstance, 1, -1, "success");
            else if (isInterstitialEnable())
                callbackAction.sendCallback(sInstance, 0, -1, "success");

            isInitSuccess = true;
        }

        @Override
        public void onError(Throwable throwable) {
            MyLog("Vungle Init onError errorMsg " + throwable.getMessage());

            if (isVideoEnable())
                callbackAction.sendCallback(sInstance, 1, 3,
                        "onError " + throwable.getLocalizedMessage());
            else if (isInterstitialEnable())
                callbackAction.sendCallback(sInstance, 0, 3,
                        "onError " + throwable.getLocalizedMessage());

            isInitSuccess = false;
        }

        @Override
        public void onAutoCacheAdAvailable(String s) {
            MyLog("Vungle Init onAutoCacheAdAvailable message " + s);

        }
    };

    @Override
    public void init(Activity activity) {
        // A null activity or a null key ends init here, leaving callbackAction, mActivity and all
        // listeners unset.
        if (activity == null || !isEnabled()) {
            MyLog("Vungle Init failed");
            return;
        }

        try {
            // sInstance, mActivity and callbackAction are assigned only inside this branch, so
            // with neither type enabled the later callbacks have no CallbackAction.
            if (isVideoEnable() || isInterstitialEnable()) {
                sInstance = this;
                mActivity = activity;

                // Ad configuration
                adConfig.setAutoRotate(true);

                callbackAction = new CallbackAction();

                // Vungle.init reports through initCallback, and a cache request made before that
                // report takes the delayed-retry path.
                initVungle();

                MyLog("SDK Version v6.3.17 " + Vungle.getConsentMessageVersion());
            }
            // The loaded flags are reset and the listeners are built after the Vungle.init call,
            // so each enabled type gets fresh callbacks on every init.
            if (isVideoEnable()) {
                isVideoLoaded = false;
                setAdsListener(1);
            }
            if (isInterstitialEnable()) {
                isInterstitialLoaded = false;
                setAdsListener(0);
            }
            MyLog("init Successfully");
        } catch (Exception e) {
            // Any exception during setup is only printed, so a partly initialised adapter can
            // remain.
            e.printStackTrace();
        }
    }

    private void initVungle(){
        // The key stored by enable is passed as the first argument, and initCallback receives the
        // outcome.
        Vungle.init(key, mActivity.getApplicationContext(), initCallback);
    }

    @Override
    public void enable(boolean enable, String tag, String id, String id2, boolean sdk_debug, boolean debug) {
        this.enable = enable;
        this.TAG = tag;
        this.key = id;
        this.key2 = id2;
        this.sdk_debug = sdk_debug;
        this.debug = debug;
    }

    @Override
    public void setAdsKeys(String video_key, String interstitial_key) {
        this.video_key = video_key;
        this.interstitial_key = interstitial_key;
    }

    @Override
    public void setPriorities(int video_priority, int interstitial_priority, boolean video_enable, boolean interstitial_enable) {
        this.video_priority = video_priority;
        this.interstitial_priority = interstitial_priority;
        this.video_enable = video_enable;
        this.interstitial_enable = interstitial_enable;
    }

    @Override
    public void setRestParams(HashMap<String, String> params) {

    }

    @Override
    public boolean isVideoEnable() {
        // Video is gated on key2 while interstitial is gated on key, and a negative priority
        // disables either type. For example, video_enable true, key2 set and priority -1 gives
        // false.
        return (video_enable && (key2 != null) && getVideoPriority() >= 0);
    }

    @Override
    public boolean isInterstitialEnable() {
        return (interstitial_enable && (key != null) && getInterstitialPriority() >= 0);
    }

    @Override
    public void disable() {
        // Clearing both keys makes isEnabled, isVideoEnable and isInterstitialEnable all return
        // false.
        key2 = null;
        key = null;
    }

    @Override
    public boolean isEnabled() {
        return (key != null);
    }

    @Override
    public void cacheVideo() {
        //video caching not support if returns
        if (VIDEO_STATE == 0 || VIDEO_STATE == 1 || VIDEO_STATE == 2) {
            if (VIDEO_STATE == 2) {
                MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                return;
            }
            if (!cacheOnRT_Video || VIDEO_STATE != 1) {
                if (VIDEO_STATE == 1) {
                    MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                }
                return;
            }
        }

        //if vungle not initialised yet, retry after a delay
        if(Vungle.isInitialized() && isInitSuccess){
            if(Vungle.isInitialized() && isInitSuccess){
                callbackAction.sendCallback(sInstance, 1, 0);
                Vungle.loadAd(video_key, videoLoadAdCallback);
            }

        }else {
            // The retry is a single attempt on the main looper after 2500 ms. If Vungle is still
            // not ready then, the request moves to the next priority instead of waiting again.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    if(Vungle.isInitialized() && isInitSuccess){
                        callbackAction.sendCallback(sInstance, 1, 0);
                        Vungle.loadAd(video_key, videoLoadAdCallback);
                    }else {
                        MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                    }
                }
            }, 2500);
        }
    }

    @Override
    public boolean isVideoAvailable() {
        if (!isVideoEnable())
            return false;
        // Both the adapter's loaded flag and the SDK's own readiness for the placement must be
        // true.
        return (isVideoLoaded && Vungle.canPlayAd(video_key));
    }

    @Override
    public void showVideo() {
        // Playback is posted to the UI thread, while the (1, 4) callback below is sent from the
        // calling thread, so it can go out before playAd runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vungle.playAd(video_key, adConfig, videoPlayAdCallback);
            }
        });

        callbackAction.sendCallback(sInstance, 1, 4);
    }

    @Override
    public void cacheInterstitial() {
        //interstitial caching not support if returns
        if (INTERSTITIAL_STATE == 0 || INTERSTITIAL_STATE == 1 || INTERSTITIAL_STATE == 2) {
            if (INTERSTITIAL_STATE == 2) {
                MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                return;
            }
            if (!cacheOnRT_Interstitial || INTERSTITIAL_STATE != 1) {
                if (INTERSTITIAL_STATE == 1) {
                    MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                }
                return;
            }
        }

        //if vungle not initialised yet, retry after a delay
        if(Vungle.isInitialized() && isInitSuccess){
            if(Vungle.isInitialized() && isInitSuccess){
                callbackAction.sendCallback(sInstance, 0, 0);
                Vungle.loadAd(interstitial_key, interstitialLoadAdCallback);
            }
        }else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    if(Vungle.isInitialized() && isInitSuccess){
                        callbackAction.sendCallback(sInstance, 0, 0);
                        Vungle.loadAd(interstitial_key, interstitialLoadAdCallback);
                    }else {
                        MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                    }
                }
            }, 2500);
        }
    }

    @Override
    public boolean isInterstitialReady() {
        if (!isInterstitialEnable())
            return false;
        // Both the adapter's loaded flag and Vungle.canPlayAd for the interstitial placement must
        // be true.
        return (isInterstitialLoaded && Vungle.canPlayAd(interstitial_key));
    }

    @Override
    public void showInterstitial(boolean asVideo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vungle.playAd(interstitial_key, adConfig, interstitialPlayAdCallback);
            }
        });

        // onAdEnd reads this flag to choose between end codes 11 and 9.
        this.showAsVideo = asVideo;
        callbackAction.sendCallback(sInstance, 0, 5);
    }

    @Override
    public void setAdsListener(int TAG) {

        // TAG 0 builds the interstitial callbacks and TAG 1 the video callbacks; any other value
        // leaves every listener unchanged.
        if (TAG == 0) {
            interstitialLoadAdCallback = new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    MyLog("Vungle Interstitial onAdLoad");

                    callbackAction.sendCallback(sInstance, 0, 2);
                }

                @Override
                public void onError(String id, Throwable throwable) {
                    MyLog("Vungle Interstitial onErrorLoad errorMsg " + throwable.getMessage() + " placementID " + id);
                    callbackAction.sendCallback(sInstance, 0, 3, "onErrorLoad " + throwable.getMessage());
                }
            };
            interstitialPlayAdCallback = new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    MyLog("Vungle Interstitial onAdStart");
                    callbackAction.sendCallback(sInstance, 0, 7);
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    MyLog("Vungle Interstitial onAdEnd success " + completed + " flag " + isCTAClicked);
                    // A completed interstitial reports 11 only when it was shown as video; a
                    // completed plain interstitial and any skipped one report 9.
                    if (completed && showAsVideo)
                        callbackAction.sendCallback(sInstance, 0, 11);
                    else
                        callbackAction.sendCallback(sInstance, 0, 9);
                }

                @Override
                public void onError(String id, Throwable throwable) {
                    MyLog("Vungle Interstitial onErrorPlay errorMsg " + throwable.getMessage());
                    callbackAction.sendCallback(sInstance, 0, 8, "onErrorPlay " + throwable.getMessage());
                }
            };
        } else if (TAG == 1) {
            videoLoadAdCallback = new LoadAdCallback() {
                @Override
                public void onAdLoad(String s) {
                    MyLog("Vungle Video onAdLoad");

                    callbackAction.sendCallback(sInstance, 1, 2);
                }

                @Override
                public void onError(String id, Throwable throwable) {
                    MyLog("Vungle Video onErrorLoad errorMsg " + throwable.getMessage());

                    callbackAction.sendCallback(sInstance, 1, 3, "onErrorLoad " + throwable.getMessage());
                }
            };
            videoPlayAdCallback = new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    MyLog("Vungle Video onAdStart");

                    callbackAction.sendCallback(sInstance, 1, 7);
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    MyLog("Vungle Video onAdEnd success " + completed + " flag " + isCTAClicked);
                    // Video end depends only on completion: 11 when finished, otherwise 9. The
                    // CTA-click flag is logged but never reported.
                    if (completed)
                        callbackAction.sendCallback(sInstance, 1, 11);
                    else
                        callbackAction.sendCallback(sInstance, 1, 9);
                }

                @Override
                public void onError(String id, Throwable throwable) {
                    MyLog("Vungle Video onErrorPlay errorMsg " + throwable.getMessage());

                    callbackAction.sendCallback(sInstance, 1, 8, "onErrorPlay " + throwable.getMessage());
                }
            };
        }
    }

    @Override
    public void startRequestTimeoutVideo() {
        // Only one timer per type runs at a time, and a start call while it is alive does nothing.
        if (rtThreadVideo != null && rtThreadVideo.isAlive())
            return;
        rtThreadVideo = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        // tick_video is not reset here, so the count resumes from its current
                        // value. With tick_video 0 and rtCounterVideo 10, the loop ends after
                        // about ten seconds with tick_video equal to 10.
                        while (tick_video < rtCounterVideo) {
                            tick_video++;
                            Thread.sleep(1000);
                        }
                        // The (1, 1) callback fires only on an exact match, which lets
                        // stopRequestTimeoutVideo suppress it by pushing the tick past the limit.
                        if (tick_video == rtCounterVideo)
                            callbackAction.sendCallback(sInstance, 1, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        rtThreadVideo.start();
    }

    @Override
    public void stopRequestTimeoutVideo() {
        if (rtThreadVideo != null && rtThreadVideo.isAlive()) {
            // Moving the tick 1000 past the limit ends the counting loop at its next check and
            // makes the equality test fail, so no timeout callback is sent.
            tick_video = rtCounterVideo + 1000;
        }
    }

    @Override
    public void startRequestTimeoutInterstitial() {

        // Same timer scheme as the video timer, using tick_interstitial and rtCounterInterstitial,
        // and reporting (0, 1).
        if (rtThreadInterstitial != null && rtThreadInterstitial.isAlive())
            return;
        rtThreadInterstitial = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        while (tick_interstitial < rtCounterInterstitial) {
                            tick_interstitial++;
                            Thread.sleep(1000);
                        }
                        if (tick_interstitial == rtCounterInterstitial)
                            callbackAction.sendCallback(sInstance, 0, 1);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        rtThreadInterstitial.start();
    }

    @Override
    public void stopRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null && rtThreadInterstitial.isAlive()) {
            // Pushing the tick past the limit stops the interstitial timer without a callback.
            tick_interstitial = rtCounterInterstitial + 1000;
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

    /**
     * Logs only when SDK debugging is enabled.
     */
    @Override
    public void MyLog(String log) {
        if (sdk_debug)
            Log.e(TAG, log);
    }
}
