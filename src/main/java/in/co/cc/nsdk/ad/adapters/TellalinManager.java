/*
 * Connects the Tellalin SDK to the mediation layer. init gives the SDK key, key2 and the device's
 * ANDROID_ID, then registers a delegate for each enabled format. cacheVideo and cacheInterstitial
 * check the shared VIDEO_STATE and INTERSTITIAL_STATE: depending on the state they hand the
 * request to MediationManager at the next priority, return, or start an SDK cache request. Each
 * delegate event becomes a numeric status sent through CallbackAction with sInstance as the
 * source. Timeout threads count seconds in the inherited tick fields. enable and setPriorities
 * have to run before init, because its checks read the keys and flags they set.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.tellalin.TellalinAds;

import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;

public class TellalinManager extends AdsNetworkCommon {
    /**
     * Set only inside init's enabled branch. showVideo and showInterstitial post to its UI thread,
     * so they need a completed init with at least one format enabled.
     */
    private Activity mActivity;
    private String deviceId = null;
    /**
     * Set by the gratified video delegate and read in videoAdClosed to choose status 11 over 9.
     * Caching results and the close that uses it clear it again.
     */
    private boolean isVideoCompleted = false;
    /**
     * Assigned only in init, in the same branch as mActivity.
     */
    TellalinManager sInstance;   // self reference passed to the callbacks


    /**
     * Created in init, and every status report goes through it, so each cache, show and timeout
     * path depends on init having reached this point.
     */
    private CallbackAction callbackAction;

    // ads init
    public void init(Activity activity) {
        // Needs both a non-null activity and a non-null key. Otherwise only a log line is written
        // and no field is touched.
        if (activity == null || !isEnabled()) {
            MyLog("Tellalin Init failed");
        } else {
            try {
                // Shared SDK setup runs if either format is enabled. With a key present but both
                // flags off, sInstance, mActivity and callbackAction stay null.
                if (isVideoEnable() || isInterstitialEnable()) {
                    sInstance = this;
                    mActivity = activity;
                    deviceId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // key and key2 are passed to the SDK config in that order, read through
                    // sInstance, which was just set to this.
                    TellalinAds.setTellalinConfig(sInstance.key, sInstance.key2, mActivity);
                    // The ANDROID_ID read above becomes the SDK's third-party user id.
                    TellalinAds.setThirdPartyUserId(deviceId);
                    TellalinAds.Debugging.shouldDebug(mActivity, debug);
                    callbackAction = new CallbackAction();
                    MyLog("SDK version " + TellalinAds.getSDKVersion());
                }

                if (isVideoEnable()) {
                    isVideoLoaded = false;
                    isVideoCompleted = false;
                    setAdsListener(1);
                }

                if (isInterstitialEnable()) {
                    isInterstitialLoaded = false;
                    setAdsListener(0);
                }

                MyLog("init Successfully");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRestParams(HashMap<String, String> restInformation) {
    }

    public void enable(boolean enable, String TAG, String key, String key2, boolean sdk_debug, boolean debug) {
        this.enable = enable;
        this.TAG = TAG;
        this.key = key;                 // key1 - interstitial key
        this.key2 = key2;               // key2 - video key
        this.sdk_debug = sdk_debug;
        this.debug = debug;
    }

    public void setAdsKeys(String videoKey, String interstitialKey) {
        video_key = videoKey;
        interstitial_key = interstitialKey;
    }

    public void setPriorities(int video_priority, int interstitialPriority, boolean video_enable, boolean interestitial_enable) {
        this.video_priority = video_priority;
        this.interstitial_priority = interstitialPriority;
        this.video_enable = video_enable;
        this.interstitial_enable = interestitial_enable;
    }


    /**
     * Video needs both video_enable and a non-null key2, the second value given to the SDK config.
     */
    public boolean isVideoEnable() {
        if (!video_enable || key2 == null) {
            return false;
        }
        return true;
    }

    /**
     * Interstitial needs both interstitial_enable and a non-null key.
     */
    public boolean isInterstitialEnable() {
        if (!interstitial_enable || key == null) {
            return false;
        }
        return true;
    }

    /**
     * Clearing both keys makes isEnabled, isVideoEnable and isInterstitialEnable return false, so
     * a later init only logs a failure.
     */
    public void disable() {
        key2 = null;
        key = null;
    }

    public boolean isEnabled() {
        if (key == null) {
            return false;
        }
        return true;
    }

    /**
     * For VIDEO_STATE 0, 1 or 2 the request may stop here. State 2 passes caching to the next
     * priority, state 1 with cacheOnRT_Video false passes it on too, and state 0 simply returns.
     * The SDK cache call is reached only with state 1 and cacheOnRT_Video true, or with any state
     * outside 0 to 2.
     */
    public void cacheVideo() {
        int status = 0;
        if (VIDEO_STATE == 0 || VIDEO_STATE == 1 || VIDEO_STATE == 2) {
            if (VIDEO_STATE == 2) {
                // Example: with video_live_priority 3, priority 4 is asked to cache and this
                // adapter returns without calling the SDK.
                MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                // meanwhile next will try to cache

                return;
            } else if (!cacheOnRT_Video || VIDEO_STATE != 1) {
                if (VIDEO_STATE == 1) {
                    MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                }
                return;
            }
        }

        // Status 0 is reported before the request is made. The result arrives later through
        // videoAdCachingCompleted or videoAdCachingFailed.
        callbackAction.sendCallback(sInstance, 1, status);
        TellalinAds.VideoAd.cacheRewarded("screen");

    }

    /**
     * Returns the inherited isVideoLoaded flag, not a live SDK query. In this class the flag is
     * only ever assigned false, in init.
     */
    public boolean isVideoAvailable() {
        if (!isVideoEnable()) {
            return false;
        } else {
            return isVideoLoaded;
        }

    }

    /**
     * The SDK show is posted to the UI thread, but status 4 is sent right away from the calling
     * thread, so it can arrive before the ad appears.
     */
    public void showVideo() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                TellalinAds.VideoAd.showRewarded("screen");
            }
        });
        int status = 4;
        callbackAction.sendCallback(sInstance, 1, status);
    }

    /**
     * Same branching as cacheVideo, using INTERSTITIAL_STATE and cacheOnRT_Interstitial. State 2
     * always passes to interstitial_live_priority + 1, and state 0 returns without caching.
     */
    public void cacheInterstitial() {
        int status = 0;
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
        callbackAction.sendCallback(sInstance, 0, status);
        TellalinAds.Interstitial.cacheNonRewarded("screen");

    }

    /**
     * Like isVideoAvailable, it reads the inherited loaded flag, which this class only sets to
     * false in init.
     */
    public boolean isInterstitialReady() {
        if (!isInterstitialEnable()) {
            return false;
        } else {
            return isInterstitialLoaded;
        }
    }


    /**
     * show_as_video is stored before status 5 is sent. interstitialClosed later reads it to pick
     * status 11 instead of 9.
     */
    public void showInterstitial(boolean show_as_video) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                TellalinAds.Interstitial.showNonRewarded("screen");
            }
        });
        showAsVideo = show_as_video;
        int status = 5;
        callbackAction.sendCallback(sInstance, 0, status);
    }

    // adType: 0 - interstitial, 1 - video
    @Override
    public void setAdsListener(int adType) {
        // adType 0 installs the interstitial delegate and 1 the video delegate; any other value
        // registers nothing. Each delegate reports its events with the matching adType as the
        // second callback argument.
        if (adType == 0) {
            TellalinAds.Interstitial.setDelegate(new TellalinAds.Interstitial.InterstitialDelegate() {
                @Override
                public void interstitialCachingCompleted(String screenName, boolean isRewarded, double value) {
                    MyLog("Tellalin Intestitial interstitialCachingCompleted s " + screenName + " => success " + isRewarded + " value " + value);
                    int status = 2;
                    callbackAction.sendCallback(sInstance, 0, status);
                }

                @Override
                public void interstitialCachingFailed(String screenName, boolean isRewarded, String errorMsg) {
                    MyLog("Tellalin Intestitial interstitialCachingFailed screen " + screenName + " => success " + isRewarded + " errorMsg " + errorMsg);
                    int status = 3;
                    // Failure callbacks add a fourth argument: the event name followed by the
                    // SDK's error message.
                    callbackAction.sendCallback(sInstance, 0, status, "interstitialCachingFailed " + errorMsg);
                }

                @Override
                public void interstitialDisplayed(String screenName, boolean isRewarded) {
                    MyLog("Tellalin Intestitial interstitialDisplayed screen " + screenName + " => success " + isRewarded);
                    int status = 7;
                    callbackAction.sendCallback(sInstance, 0, status);
                }

                @Override
                public void interstitialFailedToShow(String screenName, boolean isRewarded, String errorMsg) {
                    MyLog("Tellalin Intestitial interstitialFailedToShow screen " + screenName + " => success " + isRewarded + " errorMsg " + errorMsg);
                    int status = 8;
                    callbackAction.sendCallback(sInstance, 0, status, "interstitialFailedToShow " + errorMsg);
                }

                @Override
                public void interstitialClosed(String screenName, boolean isRewarded) {
                    MyLog("Tellalin Intestitial interstitialClosed screen " + screenName + " => success " + isRewarded);
                    int status = 9;
                    // Status 11 is used when the last showInterstitial call asked to show as
                    // video. Either way exactly one callback is sent.
                    if (showAsVideo) {
                        status = 11;
                        callbackAction.sendCallback(sInstance, 0, status);
                    } else {
                        callbackAction.sendCallback(sInstance, 0, status);
                    }
                }

                @Override
                public void interstitialSkipped(String screenName, boolean isRewarded) {
                    // Skipped, completed and gratified interstitial events are only logged and
                    // send no status.
                    MyLog("Tellalin Intestitial interstitialSkipped screen " + screenName + " => success " + isRewarded);
                }

                @Override
                public void interstitialCompleted(String screenName, boolean isRewarded) {
                    MyLog("Tellalin Intestitial interstitialCompleted screen " + screenName + " => success " + isRewarded);
                }

                @Override
                public void interstitialGratified(String screenName, boolean isRewarded, double value) {
                    MyLog("Tellalin Intestitial interstitialGratified screen " + screenName + " => success " + isRewarded + " value " + value);
                }
            });
        } else if (adType == 1) {
            TellalinAds.VideoAd.setDelegate(new TellalinAds.VideoAd.VideoAdDelegate() {
                @Override
                public void videoAdCachingCompleted(String screenName, boolean isRewarded, double value) {
                    MyLog("Tellalin Video videoAdCachingCompleted screen " + screenName + " success " + isRewarded + " Value " + value);
                    // Both caching results clear the reward flag, so a reward from an earlier ad
                    // cannot mark the next one as completed.
                    isVideoCompleted = false;
                    int status = 2;
                    callbackAction.sendCallback(sInstance, 1, status);
                }

                @Override
                public void videoAdCachingFailed(String screenName, boolean isRewarded, String errorMsg) {
                    MyLog("Tellalin Video videoAdCachingFailed screen " + screenName + " success " + isRewarded + " errorMsg " + errorMsg);
                    isVideoCompleted = false;
                    int status = 3;
                    callbackAction.sendCallback(sInstance, 1, status, "videoAdCachingFailed " + errorMsg);
                }

                @Override
                public void videoAdDisplayed(String screenName, boolean isRewarded) {
                    MyLog("Tellalin Video videoAdDisplayed screen " + screenName + " success " + isRewarded);
                    int status = 7;
                    callbackAction.sendCallback(sInstance, 1, status);
                }

                @Override
                public void videoAdFailedToShow(String screenName, boolean isRewarded, String errorMsg) {
                    MyLog("Tellalin Video videoAdFailedToShow screen " + screenName + " success " + isRewarded + " errorMsg " + errorMsg);
                    int status = 8;
                    callbackAction.sendCallback(sInstance, 1, status, "videoAdFailedToShow " + errorMsg);
                }

                @Override
                public void videoAdClosed(String screenName, boolean isRewarded) {
                    MyLog("Tellalin Video videoAdClosed screen " + screenName + " success " + isRewarded);
                    // Trace: videoAdGratified sets the flag, then this close sends 11 and clears
                    // it. A close with no gratification before it sends 9.
                    if (isVideoCompleted) {
                        int status = 11;
                        callbackAction.sendCallback(sInstance, 1, status);
                        isVideoCompleted = false;
                    } else {
                        int status = 9;
                        callbackAction.sendCallback(sInstance, 1, status);
                    }

                }

                @Override
                public void videoAdSkipped(String screenName, boolean isRewarded) {
                    MyLog("Tellalin Video videoAdSkipped screen " + screenName + " success " + isRewarded);
                }

                @Override
                public void videoAdCompleted(String screenName, boolean isRewarded) {
                    MyLog("Tellalin Video videoAdCompleted screen " + screenName + " success " + isRewarded);
                    // Completion sends status 10 but does not set isVideoCompleted; only
                    // gratification does that.
                    int status = 10;
                    callbackAction.sendCallback(sInstance, 1, status);
                }

                @Override
                public void videoAdGratified(String screenName, boolean isRewarded, double value) {
                    MyLog("Tellalin Video videoAdGratified screen " + screenName + " success " + isRewarded + " value " + value);
                    isVideoCompleted = true;
                }

            });
        }
    }

    /**
     * Does nothing while an earlier timeout thread is alive. Otherwise a new thread adds one to
     * tick_video each second until it reaches rtCounterVideo. tick_video is read as it stands, so
     * its value at start decides how many seconds remain.
     */
    public void startRequestTimeoutVideo() {
        if (rtThreadVideo != null && rtThreadVideo.isAlive()) {

        } else {

            rtThreadVideo = new Thread(new Runnable() {
                @Override
                public void run() {
                    // retried when interrupted
                    while (true) {
                        // An interruption during sleep lands in the catch. The outer loop then
                        // re-enters the counting loop with the tick count kept.
                        try {
                            while (tick_video < rtCounterVideo) {
                                tick_video = tick_video + 1;
                                Thread.sleep(1000);
                            }
                            // Example: rtCounterVideo 10 with no stop gives ten sleeps and then
                            // status 1. If the stop method ran, tick_video is above 10 and nothing
                            // is sent.
                            if (tick_video == rtCounterVideo) {
                                int status = 1;
                                callbackAction.sendCallback(sInstance, 1, status);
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

    public void stopRequestTimeoutVideo() {
        // no one should change this  -----
        if (rtThreadVideo != null && rtThreadVideo.isAlive()) {
            // Pushing the tick past the limit ends the counting loop and makes the equality check
            // fail. Example: limit 10, stopped at tick 4, becomes 1010, so the thread exits
            // without status 1, up to one second later.
            tick_video = rtCounterVideo + 1000;
        }
    }

    /**
     * Same counting scheme as the video timeout, using tick_interstitial and
     * rtCounterInterstitial, and reporting status 1 with adType 0.
     */
    public void startRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null && rtThreadInterstitial.isAlive()) {

        } else {
            rtThreadInterstitial = new Thread(new Runnable() {
                @Override
                public void run() {
                    // retried when interrupted
                    while (true) {
                        try {
                            while (tick_interstitial < rtCounterInterstitial) {
                                tick_interstitial = tick_interstitial + 1;
                                Thread.sleep(1000);
                            }
                            if (tick_interstitial == rtCounterInterstitial) {
                                int status = 1;
                                callbackAction.sendCallback(sInstance, 0, status);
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

    public void stopRequestTimeoutInterstitial() {
        // no one should change this  -----
        if (rtThreadInterstitial != null && rtThreadInterstitial.isAlive()) {
            // Same push past the limit as in stopRequestTimeoutVideo, so the interstitial timeout
            // thread ends without sending status 1.
            tick_interstitial = rtCounterInterstitial + 1000;
        }
    }

    public int getVideoPriority() {

        return video_priority;
    }

    public int getInterstitialPriority() {
        return interstitial_priority;
    }

    /**
     * The lifecycle hooks only log; the SDK gets no resume, pause or destroy call here.
     */
    public void onResume() {
        MyLog("onResume");
    }

    public void onPause() {
        MyLog("onPause");
    }

    public void onDestroy() {
        MyLog("onDestroy");

    }

    /**
     * Logs at error level under TAG, and only when enable set sdk_debug.
     */
    public void MyLog(String text) {
        if (sdk_debug) {
            Log.e(TAG, text);
        }
    }

}
