/*
 * Connects the Mintegral video SDK to the mediation layer through AdsNetworkCommon, serving
 * rewarded video (type code 1) and interstitial video (type code 0). Setup runs in order: enable
 * stores the keys, setPriorities stores the enable flags, setRestParams supplies the unit ids,
 * then init builds the SDK handlers and attaches listeners. cacheVideo and cacheInterstitial
 * either pass the request to the next network through MediationManager or report a request and
 * load after a delay. The listeners and the request-timeout threads turn SDK events and elapsed
 * time into CallbackAction codes, all sent with sInstance as the source.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListenr;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;
import java.util.Map;

public class MobVistaManager extends AdsNetworkCommon {

    private MIntegralSDK sdk;
    private MTGRewardVideoHandler mMvRewardVideoHandler;
    private MTGInterstitialVideoHandler mMvInterstitalVideoHandler;
    private CallbackAction callbackAction;
    private Activity mActivity;
    private MobVistaManager sInstance;
    private String rv_unit_id = null;
    private String vi_unit_id = null;
    private String reward_vid = null;

    public MobVistaManager() {
    }

    @Override
    public void init(Activity activity) {
        // isEnabled only checks key, so enable must be called first, or init logs a failure and
        // leaves every handler null.
        if (activity == null || !isEnabled()) {
            MyLog("MobVistaManager Init failed");
            return;
        }
        try {
            mActivity = activity;
            sInstance = this;
            // SDK setup runs when either format is enabled, and it repeats on every init call.
            if (isVideoEnable() || isInterstitialEnable()) {
                sdk = MIntegralSDKFactory.getMIntegralSDK();
                Map<String, String> map = sdk.getMTGConfigurationMap(key, key2);
                // This sets a static SDK-wide flag; nothing here clears it again when debug is
                // false.
                if (debug)
                    MIntegralConstans.DEBUG = true;
                sdk.init(map, activity);
                callbackAction = new CallbackAction();
                MyLog("SDK Version v9.0.1.");
            }
            // The null check makes the handler and its listener one-time objects, so a later init
            // keeps the first unit id even if setRestParams changed it.
            if (isVideoEnable() && mMvRewardVideoHandler == null) {
                isVideoLoaded = false;
                // rv_unit_id comes from setRestParams; if that ran after init or lacked the key,
                // the handler is built with null.
                mMvRewardVideoHandler = new MTGRewardVideoHandler(mActivity, rv_unit_id);
                setAdsListener(1);
            }

            if (isInterstitialEnable() && mMvInterstitalVideoHandler == null) {
                isInterstitialLoaded = false;
                mMvInterstitalVideoHandler = new MTGInterstitialVideoHandler(mActivity, vi_unit_id);
                setAdsListener(0);
            }
            MyLog("init Successfully");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void enable(boolean enable, String TAG, String key, String key2, boolean sdk_debug, boolean debug) {
        // Only stores values; nothing is set up until init runs.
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

    @Override
    public void setPriorities(int video_priority, int interstitial_priority, boolean video_enable, boolean interstitial_enable) {
        this.video_priority = video_priority;
        this.interstitial_priority = interstitial_priority;
        this.video_enable = video_enable;
        this.interstitial_enable = interstitial_enable;
    }

    @Override
    public void setRestParams(HashMap<String, String> param) {
        // A null map is ignored, and a missing key keeps the id already stored rather than
        // clearing it.
        if (param != null) {
            if (param.containsKey("rv_unit_id"))
                rv_unit_id = param.get("rv_unit_id");

            if (param.containsKey("vi_unit_id"))
                vi_unit_id = param.get("vi_unit_id");

            if (param.containsKey("reward_vid"))
                reward_vid = param.get("reward_vid");
        }
    }

    @Override
    public boolean isVideoEnable() {
        // Video depends on key2 while interstitial depends on key, so disable, which nulls both,
        // turns off both formats and isEnabled.
        return (this.video_enable && key2 != null);
    }

    @Override
    public boolean isInterstitialEnable() {
        return (interstitial_enable && key != null);
    }

    @Override
    public void disable() {
        this.key = null;
        this.key2 = null;
    }

    @Override
    public boolean isEnabled() {
        return (key != null);
    }


    @Override
    public void cacheVideo() {
        // Trace of the state checks: state 2 passes the request to the next priority; state 0
        // returns with no load; state 1 passes it on when cacheOnRT_Video is false and falls
        // through to a new load when it is true. Any other state, for example 3, sends (1, 0) and
        // loads.
        if (VIDEO_STATE == 0 || VIDEO_STATE == 1 || VIDEO_STATE == 2) {
            if (VIDEO_STATE == 2) {
                MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                return;
            }
            // A request already running is only repeated when caching on request timeout is on
            if (!cacheOnRT_Video || VIDEO_STATE != 1) {
                if (VIDEO_STATE == 1)
                    MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                return;
            }
        }

        // callbackAction and the handler exist only after init has enabled video, so this path
        // requires a successful init.
        callbackAction.sendCallback(sInstance, 1, 0);
        // The load is posted to the main looper and runs about 1000 ms after the (1, 0) callback,
        // not at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mMvRewardVideoHandler.load();
            }
        }, 1000);
    }

    @Override
    public boolean isVideoAvailable() {
        if (!isVideoEnable())
            return false;
        // Both the stored flag and the handler's own isReady must be true. The interstitial check
        // below uses only its flag.
        return (isVideoLoaded && mMvRewardVideoHandler.isReady());
    }

    @Override
    public void showVideo() {
        // The show is queued on the UI thread, but the (1, 4) callback below is sent right away on
        // the calling thread, so it can come before the ad actually appears.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // reward_vid from setRestParams and the SDK user id go with the show request; null
                // is passed through if reward_vid was never set.
                mMvRewardVideoHandler.show(reward_vid, NAZARASDK.Util.getUserId());
            }
        });
        callbackAction.sendCallback(sInstance, 1, 4);
    }

    @Override
    public void cacheInterstitial() {
        // Same state rules as cacheVideo, using INTERSTITIAL_STATE, cacheOnRT_Interstitial and
        // interstitial_live_priority.
        if (INTERSTITIAL_STATE == 0 || INTERSTITIAL_STATE == 1 || INTERSTITIAL_STATE == 2) {
            if (INTERSTITIAL_STATE == 2) {
                MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                return;
            }
            // A request already running is only repeated when caching on request timeout is on
            if (!cacheOnRT_Interstitial || INTERSTITIAL_STATE != 1) {
                if (INTERSTITIAL_STATE == 1)
                    MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                return;
            }
        }
        callbackAction.sendCallback(sInstance, 0, 0);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mMvInterstitalVideoHandler.load();
            }
        }, 1000);
    }

    @Override
    public boolean isInterstitialReady() {
        if (!isInterstitialEnable())
            return false;
        return (isInterstitialLoaded);
    }

    @Override
    public void showInterstitial(boolean showAsVideo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMvInterstitalVideoHandler.show();
            }
        });
        // showAsVideo is read later in onAdClose to choose the close code, so it must be set
        // before the ad closes.
        this.showAsVideo = showAsVideo;
        callbackAction.sendCallback(sInstance, 0, 5);
    }

    // 0 sets the interstitial listener, 1 the rewarded video listener
    @Override
    public void setAdsListener(int vi_state) {
        // Any value other than 0 or 1 does nothing. The matching handler must already exist, which
        // is why init calls this right after building it.
        if (vi_state == 0) {
            // Interstitial events map to codes: load success 2, load fail 3, shown 7, show fail 8,
            // clicked 12, close 9 or 11. Failure messages are prefixed with the event name.
            mMvInterstitalVideoHandler.setRewardVideoListener(new InterstitialVideoListenr() {
                @Override
                public void onVideoLoadSuccess(String s) {
                    MyLog("MobVista Interstitial onVideoLoadSuccess message " + s);
                    callbackAction.sendCallback(sInstance, 0, 2);
                }

                @Override
                public void onVideoLoadFail(String errorMsg) {
                    MyLog("MobVista Interstitial onVideoLoadFail errorMsg " + errorMsg);
                    callbackAction.sendCallback(sInstance, 0, 3, "onVideoLoadFail " + errorMsg);
                }

                @Override
                public void onAdShow() {
                    MyLog("MobVista Interstitial onAdShow");
                    callbackAction.sendCallback(sInstance, 0, 7);
                }

                @Override
                public void onAdClose(boolean isCompleteView) {
                    MyLog("MobVista Interstitial onAdClose success " + isCompleteView);
                    // For an interstitial, the close code follows how it was shown, not whether it
                    // was watched: showAsVideo true gives 11, otherwise 9.
                    if (showAsVideo) {
                        callbackAction.sendCallback(sInstance, 0, 11);
                    } else {
                        callbackAction.sendCallback(sInstance, 0, 9);
                    }
                }

                @Override
                public void onShowFail(String errorMsg) {
                    MyLog("MobVista Interstitial onShowFail errorMsg " + errorMsg);
                    callbackAction.sendCallback(sInstance, 0, 8, "onShowFail " + errorMsg);
                }

                @Override
                public void onVideoAdClicked(String message) {
                    MyLog("MobVista Interstitial onVideoAdClicked message " + message);
                    callbackAction.sendCallback(sInstance, 0, 12);
                }
            });

        } else if (vi_state == 1) {
            // Rewarded events use the same codes as the interstitial listener, with type 1.
            mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onVideoLoadSuccess(String s) {
                    MyLog("MobVista Video onVideoLoadSuccess message " + s);
                    callbackAction.sendCallback(sInstance, 1, 2);
                }

                @Override
                public void onVideoLoadFail(String errorMsg) {
                    MyLog("MobVista Video onVideoLoadFail errorMsg " + errorMsg);
                    callbackAction.sendCallback(sInstance, 1, 3, "onVideoLoadFail " + errorMsg);
                }

                @Override
                public void onAdShow() {
                    MyLog("MobVista Video onAdShow");
                    callbackAction.sendCallback(sInstance, 1, 7);
                }

                @Override
                public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmout) {
                    MyLog("MobVista Video onAdClose success " + isCompleteView + " message " + RewardName + " value " + RewardAmout);

                    // Here a full view gives 11 and a skipped one gives 9. Reward name and amount
                    // are only logged, not passed on.
                    if (isCompleteView)
                        callbackAction.sendCallback(sInstance, 1, 11);
                    else
                        callbackAction.sendCallback(sInstance, 1, 9);
                }

                @Override
                public void onShowFail(String errorMsg) {
                    MyLog("MobVista Video onShowFail errorMsg " + errorMsg);
                    callbackAction.sendCallback(sInstance, 1, 8, "onShowFail " + errorMsg);
                }

                @Override
                public void onVideoAdClicked(String message) {
                    MyLog("MobVista Video onVideoAdClicked message " + message);
                    callbackAction.sendCallback(sInstance, 1, 12);
                }
            });

        }
    }

    @Override
    public void startRequestTimeoutVideo() {
        // Only one timeout thread runs at a time; calling again while it is alive does not restart
        // or extend the count.
        if (rtThreadVideo != null && rtThreadVideo.isAlive()) {
            return;
        }
        rtThreadVideo = new Thread(new Runnable() {
            @Override
            public void run() {
                // The outer loop restarts the counting after an exception, such as an interrupt
                // during sleep, and keeps the tick reached so far.
                while (true) {
                    try {
                        // The count starts from the current tick_video, which this method does not
                        // reset. With tick_video 0 and rtCounterVideo 10, the loop sleeps about 10
                        // seconds and then sends code 1.
                        while (tick_video < rtCounterVideo) {
                            tick_video++;
                            Thread.sleep(1000);
                        }
                        // The equality test keeps the timeout callback from firing once
                        // stopRequestTimeoutVideo has pushed the tick past the limit.
                        if (tick_video == rtCounterVideo) {
                            callbackAction.sendCallback(sInstance, 1, 1);
                        }
                        break;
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
            // Moving the tick 1000 past the limit ends the loop after at most one more sleep and
            // makes the equality test fail, so no timeout callback is sent. The tick stays at this
            // value afterwards.
            tick_video = rtCounterVideo + 1000;
        }
    }

    @Override
    public void startRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null && rtThreadInterstitial.isAlive()) {
            return;
        }
        rtThreadInterstitial = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Same counting as the video thread, using tick_interstitial and
                        // rtCounterInterstitial, with timeout code 1 sent for type 0.
                        while (tick_interstitial < rtCounterInterstitial) {
                            tick_interstitial++;
                            Thread.sleep(1000);
                        }
                        if (tick_interstitial == rtCounterInterstitial) {
                            callbackAction.sendCallback(sInstance, 0, 1);
                        }
                        break;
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
            // Works like stopRequestTimeoutVideo: the loop ends without a timeout callback.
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

    @Override
    public void MyLog(String log) {
        // Logs at error level, only when sdk_debug is set. This flag is separate from debug, which
        // controls the SDK's own debug mode.
        if (sdk_debug)
            Log.e(TAG, log);
    }

}
