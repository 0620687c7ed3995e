/*
 * Adapts the Zapr video and interstitial ad SDK to the mediation layer's AdsNetworkCommon
 * contract. Configuration arrives first through enable, setPriorities and setRestParams. init then
 * starts the SDK and builds one ad object per enabled format, wiring listeners made by
 * setAdsListener. The cache methods read the shared state fields and either pass the request to
 * the next-priority network through MediationManager or load on the UI thread. SDK events and
 * request-timeout threads report through one CallbackAction, with sInstance as the source and type
 * 1 for video or 0 for interstitial. Cache and show use fields that init assigns, so init must run
 * before them.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;

import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.zalteza.zapr.basesdk.AdStatusListener;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.videosdk.ZaprVideoAd;
import com.zalteza.zapr.videosdk.ZaprVideoAdEventListener;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;
import com.zalteza.zaprSdkBase.Zapr;

import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;

public class ZaprManager extends AdsNetworkCommon {

    /**
     * Passed as the source of every callback. init sets it to this only when at least one format
     * is enabled, so it stays null otherwise.
     */
    ZaprManager sInstance;

    /**
     * Static, so its value is shared by all instances. setRestParams can change it, but that only
     * has an effect when called before init, because init reads it to choose between starting and
     * killing the data SDK.
     */
    private static boolean ZAPR_DATA_SDK_ENABLE = true;
    /**
     * Static as well. init reads it through getSkippable when it builds the video ad, to decide
     * whether the video close button is shown.
     */
    private static boolean skippable = false;

    private ZaprVideoAd mZaprVideoAd;
    private ZaprInterstitialAd mZaprInterstitialAd;
    /**
     * Set by onVideoAdFinished. onVideoPlayerClosed reads it to choose callback code 11 over 9 and
     * then clears it. The error, ad-ready and already-loaded paths also reset it, so a new ad
     * never inherits an old completion.
     */
    private boolean isVideoCompleted = false;
    private Activity mActivity;
    private ZaprVideoAdEventListener iZaprVideoAdEventListener;
    private ZaprInterstitialAdEventListener iZaprInterstitialAdEventListener;

    private CallbackAction callbackAction;

    /**
     * Needs a non-null activity and a non-null key. Each ad object is built only while its field
     * is null, so calling init again keeps the existing ads and listeners. Any exception is
     * printed and swallowed, which can leave the setup half done.
     */
    @Override
    public void init(Activity activity) {
        if (activity != null && isEnabled()) {
            try {

                if (isVideoEnable() || isInterstitialEnable()) {
                    sInstance = this;
                    mActivity = activity;
                    // The shared setup (permission flag, data SDK start or kill, log level,
                    // CallbackAction) runs only when a format is enabled. If no format is enabled,
                    // callbackAction stays null.
                    Zapr.setRequestForPermissionsEnabled(false);

                    if (ZAPR_DATA_SDK_ENABLE) {
                        Zapr.start(activity.getApplicationContext());
                    } else {
                        Zapr.killSdk(activity.getApplicationContext());
                    }

                    if (debug) {
                        Log.setLogLevel(Log.LOG_LEVEL.verbose);
                    } else {
                        Log.setLogLevel(Log.LOG_LEVEL.error);
                    }

                    callbackAction = new CallbackAction();
                    MyLog("SDK Version v3.3.0");
                }

                if (isVideoEnable()) {


                    if (mZaprVideoAd == null) {
                        isVideoLoaded = false;
                        isVideoCompleted = false;

                        mZaprVideoAd = new ZaprVideoAd(mActivity);
                        mZaprVideoAd.setTestModeEnabled(debug);
                        mZaprVideoAd.setRequestForPermissionsEnabled(false);

                        mZaprVideoAd.enableVideoAdCloseButton(getSkippable());

                        // This call must come after the ad is constructed, because it calls
                        // setAdStatusListener on mZaprVideoAd. It must also come before the next
                        // line, which passes the listener field that this call assigns.
                        setAdsListener(1);

                        mZaprVideoAd.setZaprVideoAdEventListener(iZaprVideoAdEventListener);
                        mZaprVideoAd.setAdServerUrl("https://asg.zapr.in/zapr");
                        // key2 is the video ad unit id, and isVideoEnable requires it to be
                        // non-null.
                        mZaprVideoAd.setAdUnitId(key2);
                        mZaprVideoAd.setMaxDuration(300);
                        mZaprVideoAd.setMinDuration(5);
                    }
                }

                if (isInterstitialEnable()) {

                    if (mZaprInterstitialAd == null) {
                        isInterstitialLoaded = false;
                        mZaprInterstitialAd = new ZaprInterstitialAd(mActivity);
                        if (debug) {
                            mZaprInterstitialAd.setTestModeEnabled(debug);
                        }
                        mZaprInterstitialAd.setRequestForPermissionsEnabled(false);

                        // Same ordering as for video: setAdsListener needs mZaprInterstitialAd to
                        // exist and fills the listener field that is registered on the next line.
                        setAdsListener(0);

                        mZaprInterstitialAd.setInterstitialAdEventListener(iZaprInterstitialAdEventListener);
                        // key is the interstitial ad unit id. isEnabled and isInterstitialEnable
                        // both test it.
                        mZaprInterstitialAd.setAdUnitId(key);
                        mZaprInterstitialAd.setAdServerUrl("https://asg.zapr.in/zapr");
                    }
                }

                MyLog("init Successfully");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyLog("Zapr Init failed");
        }
    }

    /**
     * Only stores values for later use. init reads them, so this must be called first for init to
     * do anything.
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
    public void setAdsKeys(String video_key, String interstitial_key) {
        this.video_key = video_key;
        this.interstitial_key = interstitial_key;
    }

    /**
     * Only stores values. isVideoEnable and isInterstitialEnable read the two flags, and the
     * priority getters return the two ints.
     */
    @Override
    public void setPriorities(int video_priority,
                              int interstitial_priority, boolean video_enable,
                              boolean interstitial_enable) {

        this.video_priority = video_priority;
        this.interstitial_priority = interstitial_priority;
        this.video_enable = video_enable;
        this.interstitial_enable = interstitial_enable;
    }

    /**
     * Returns true only when video was enabled in setPriorities and key2 was given to enable.
     */
    @Override
    public boolean isVideoEnable() {
        if (video_enable && key2 != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isInterstitialEnable() {
        if (interstitial_enable && key != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clearing both keys makes isEnabled, isVideoEnable and isInterstitialEnable all return false.
     * As a result, a later init skips setup and the availability checks report nothing ready.
     */
    @Override
    public void disable() {
        key2 = null;
        key = null;
    }

    @Override
    public boolean isEnabled() {
        if (key != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Falls through to a load only when VIDEO_STATE is outside 0 to 2, or when it is 1 and
     * cacheOnRT_Video is set. State 2, or state 1 without cacheOnRT_Video, forwards the request to
     * the next priority and returns. For example, state 1 with video_live_priority 3 calls
     * MediationManager.cacheVideo(4). State 0 returns without doing anything.
     */
    @Override
    public void cacheVideo() {

        if (VIDEO_STATE == 0 || VIDEO_STATE == 1 || VIDEO_STATE == 2) {
            if (VIDEO_STATE == 2) {
                MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                return;
            }

            if (cacheOnRT_Video && VIDEO_STATE == 1) {
                // Do Nothing
            } else {
                if (VIDEO_STATE == 1) {
                    MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                }

                return;
            }
        }

        // The callback is sent before the load is posted. The load itself runs on the UI thread
        // because the SDK ad object was built with the activity.
        callbackAction.sendCallback(sInstance, 1, 0);

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mZaprVideoAd.loadAd();
            }
        });
    }

    /**
     * The local isVideoLoaded flag and the SDK's own loaded state must both be true. The enable
     * check also keeps this from touching mZaprVideoAd after disable.
     */
    @Override
    public boolean isVideoAvailable() {
        if (!isVideoEnable()) {
            return false;
        }

        if (isVideoLoaded && mZaprVideoAd.isVideoAdLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The show call is posted to the UI thread, so code 4 is sent before the ad actually appears.
     */
    @Override
    public void showVideo() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mZaprVideoAd.showVideoAd();
            }
        });

        callbackAction.sendCallback(sInstance, 1, 4);
    }

    /**
     * Follows the same state rules as cacheVideo, using INTERSTITIAL_STATE, cacheOnRT_Interstitial
     * and interstitial_live_priority. For example, state 2 with priority 1 calls
     * MediationManager.cacheInterstitial(2) and returns.
     */
    @Override
    public void cacheInterstitial() {

        if (INTERSTITIAL_STATE == 0 || INTERSTITIAL_STATE == 1 || INTERSTITIAL_STATE == 2) {
            if (INTERSTITIAL_STATE == 2) {
                MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                return;
            }

            if (cacheOnRT_Interstitial && INTERSTITIAL_STATE == 1) {
                // Do Nothing
            } else {
                if (INTERSTITIAL_STATE == 1) {
                    MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                }

                return;
            }
        }

        callbackAction.sendCallback(sInstance, 0, 0);

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mZaprInterstitialAd.loadInterstitialAd();
            }
        });
    }

    @Override
    public boolean isInterstitialReady() {
        if (!isInterstitialEnable()) {
            return false;
        }

        if (isInterstitialLoaded && mZaprInterstitialAd
                .isInterstitialAdLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * showAsVideo is stored on this instance, which is sInstance after init.
     * onInterstitialAdClosed reads it to choose close code 11 or 9.
     */
    @Override
    public void showInterstitial(boolean showasvideo) {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mZaprInterstitialAd.showInterstitialAd();
            }
        });

        this.showAsVideo = showasvideo;

        callbackAction.sendCallback(sInstance, 0, 5);

    }

    /**
     * A type of 0 builds the interstitial listeners and 1 builds the video listeners; any other
     * value does nothing. Each branch calls setAdStatusListener on its ad object, so that object
     * must already exist. Every SDK event is logged and then forwarded as a fixed code with the
     * matching type.
     */
    @Override
    public void setAdsListener(int mType) {
        if (mType == 0) {
            iZaprInterstitialAdEventListener = new ZaprInterstitialAdEventListener() {

                @Override
                public void onInterstitialAdLoaded() {
                    MyLog("Zapr Interstitial onInterstitialAdLoaded");

                    callbackAction.sendCallback(sInstance, 0, 2);
                }

                @Override
                public void onInterstitialAdShown() {
                    MyLog("Zapr Interstitial onInterstitialAdShown");

                    callbackAction.sendCallback(sInstance, 0, 7);
                }

                @Override
                public void onInterstitialAdClicked() {
                    MyLog("Zapr Interstitial onInterstitialAdClicked");
                    callbackAction.sendCallback(sInstance, 0, 12);

                }

                @Override
                public void onInterstitialAdClosed() {
                    MyLog("Zapr Interstitial onInterstitialAdClosed");
                    // Reads the flag that showInterstitial set on the shared instance, so an
                    // interstitial shown as video closes with code 11 and any other closes with
                    // code 9.
                    if (sInstance.showAsVideo) {
                        callbackAction.sendCallback(sInstance, 0, 11);
                    } else {
                        callbackAction.sendCallback(sInstance, 0, 9);
                    }
                }

                @Override
                public void onFailedToLoadInterstitialAd(int errorCode, String errorMessage) {
                    MyLog("Zapr Interstitial onFailedToLoadInterstitialAd");
                    // The SDK error message is appended to the callback text. The numeric
                    // errorCode is not passed on.
                    callbackAction.sendCallback(sInstance, 0, 3, "onFailedToLoadInterstitialAd " + errorMessage);
                }
            };

            mZaprInterstitialAd.setAdStatusListener(new AdStatusListener() {

                @Override
                public void adRequestBlocked(int reason) {
                    MyLog("Zapr Interstitial adRequestBlocked " + reason);
                    callbackAction.sendCallback(sInstance, 0, 16);
                }

                @Override
                public void adAlreadyLoaded() {
                    MyLog("Zapr Interstitial adAlreadyLoaded");
                    callbackAction.sendCallback(sInstance, 0, 15);
                }
            });

        } else if (mType == 1) {

            iZaprVideoAdEventListener = new ZaprVideoAdEventListener() {

                @Override
                public void onVideoPlayerClosed() {
                    MyLog("Zapr Video onVideoPlayerClosed");
                    if (isVideoCompleted) {
                        callbackAction.sendCallback(sInstance, 1, 11);
                        isVideoCompleted = false;
                    } else {
                        callbackAction.sendCallback(sInstance, 1, 9);
                    }
                }

                @Override
                public void onVideoAdStarted() {
                    MyLog("Zapr Video onVideoAdStarted");
                    callbackAction.sendCallback(sInstance, 1, 7);

                }

                @Override
                public void onVideoAdFinished() {
                    // No callback is sent here. Completion only affects which close code
                    // onVideoPlayerClosed sends later.
                    isVideoCompleted = true;
                    MyLog("Zapr Video onVideoAdFinished");
                }

                @Override
                public void onVideoAdError(int errorCode, String errorMessage) {
                    isVideoCompleted = false;
                    MyLog("Zapr Video onVideoAdError " + errorCode + " errorMsg " + errorMessage);
                    callbackAction.sendCallback(sInstance, 1, 3, "onVideoAdError " + errorMessage);
                }

                @Override
                public void onResponseReceived(VideoAdResponse adResponse) {
                    MyLog("Zapr Video onResponseReceived");
                    callbackAction.sendCallback(sInstance, 1, 13);
                }

                @Override
                public void onVideoAdClicked() {
                    MyLog("Zapr Video onVideoAdClicked");
                    callbackAction.sendCallback(sInstance, 1, 12);
                }

                @Override
                public void onAdReady(VideoAdResponse adResponse, String url) {
                    isVideoCompleted = false;
                    MyLog("Zapr Video onAdReady message " + url);
                    callbackAction.sendCallback(sInstance, 1, 2);

                }
            };

            mZaprVideoAd.setAdStatusListener(new AdStatusListener() {

                @Override
                public void adRequestBlocked(int reason) {
                    MyLog("Zapr Video adRequestBlocked " + reason);
                    callbackAction.sendCallback(sInstance, 1, 16);
                }

                @Override
                public void adAlreadyLoaded() {
                    MyLog("Zapr Video adAlreadyLoaded");
                    isVideoCompleted = false;
                    callbackAction.sendCallback(sInstance, 1, 15);
                }
            });
        }
    }

    /**
     * Only one timeout thread runs at a time: if a live one exists, this returns. The thread
     * sleeps one second per tick until tick_video reaches rtCounterVideo, then sends code 1 only
     * when the two are exactly equal. For example, a counter of 10 starting from tick 0 fires
     * after about ten seconds.
     */
    @Override
    public void startRequestTimeoutVideo() {
        if (rtThreadVideo != null && rtThreadVideo.isAlive() == true) {
            return;
        }

        rtThreadVideo = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    // If the sleep throws, the exception is printed and the outer loop resumes
                    // counting from the current tick rather than ending the thread.
                    try {

                        while (tick_video < rtCounterVideo) {
                            ++tick_video;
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

    /**
     * Moving the tick past the counter makes the counting loop exit and the equality test fail, so
     * the thread ends without sending the timeout callback. If no thread is alive, nothing
     * changes.
     */
    @Override
    public void stopRequestTimeoutVideo() {
        if (rtThreadVideo != null && rtThreadVideo.isAlive() == true) {
            tick_video = rtCounterVideo + 1000;
        }
    }

    /**
     * Same one-second counting scheme as the video timeout, using tick_interstitial and
     * rtCounterInterstitial and sending type 0 with code 1.
     */
    @Override
    public void startRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null
                && rtThreadInterstitial.isAlive() == true) {
            return;
        }

        rtThreadInterstitial = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        while (tick_interstitial < rtCounterInterstitial) {
                            ++tick_interstitial;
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

    /**
     * Pushes the tick 1000 past the counter so the running thread stops without sending the
     * timeout callback.
     */
    @Override
    public void stopRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null
                && rtThreadInterstitial.isAlive() == true) {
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

    /**
     * Releases whichever ad objects init created, skipping any format that was never built.
     */
    @Override
    public void onDestroy() {
        MyLog("onDestroy");
        if (mZaprVideoAd != null) {
            mZaprVideoAd.destroy();
        }
        if (mZaprInterstitialAd != null) {
            mZaprInterstitialAd.destroy();
        }
    }

    /**
     * A missing map or missing key leaves the current static value unchanged. Boolean.parseBoolean
     * returns true only for "true" in any letter case, so any other value, including a null entry,
     * sets the flag to false.
     */
    @Override
    public void setRestParams(HashMap<String, String> mArrayList) {
        if (mArrayList != null) {
            if (mArrayList.containsKey("data_sdk_enable")) {
                ZAPR_DATA_SDK_ENABLE = Boolean.parseBoolean(mArrayList.get("data_sdk_enable"));
            }

            if (mArrayList.containsKey("skippable")) {
                skippable = Boolean.parseBoolean(mArrayList.get("skippable"));
            }

        }
    }

    private boolean getSkippable() {
        return skippable;
    }

    /**
     * Writes at error level under TAG, and only when sdk_debug was passed as true to enable.
     */
    @Override
    public void MyLog(String msg) {
        if (sdk_debug) {
            android.util.Log.e(this.TAG, msg);
        }
    }
}
