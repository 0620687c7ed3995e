/*
 * Adapts the IronSource mediation library to the app's ad-network contract for rewarded video and
 * interstitial ads. Configuration arrives first through enable, setAdsKeys and setPriorities. init
 * then reads the device's Android ID as the user id, registers listeners once and, in debug mode,
 * validates the integration. The cache methods either pass a request to MediationManager at the
 * next priority or start the library on first use and request an ad. Listeners translate library
 * events into CallbackAction codes, with type 0 for interstitial and 1 for video, while timeout
 * threads and shared flags handle request deadlines and reward and close events arriving in either
 * order.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ironsource.sdk.SSAFactory;

import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;

public class IronSourceManager extends AdsNetworkCommon
{
    /**
     * Set to this in init and passed as the source object of every CallbackAction call in the
     * class.
     */
    private IronSourceManager sInstance;

    /**
     * Stored only when init passes its checks; onResume and onPause skip the library while it is
     * still null.
     */
    private Activity mActivity;

    /**
     * isIronSourceInit makes whichever cache method runs first start the library, and later calls
     * skip it; isVideoCompleted records that the reward event came before the close event.
     */
    private boolean isVideoCompleted = false, isIronSourceInit = false;

    /**
     * Set when a rewarded video closes before its reward event arrives, so the late reward can
     * still send its completion callback; cleared on open and when that late reward is handled.
     */
    private boolean isVideoClosedUnrewarded = false;

    /**
     * Android ID of the device, read in init and handed to the library as the user id.
     */
    private String deviceId = null;

    private InterstitialListener mInterstitialListener;

    private RewardedVideoListener mRewardedVideoListener;

    private CallbackAction callbackAction;

    @Override
    public void init(Activity _activity)
    {
        // Without an activity or a non-null key nothing is set up, so mActivity and callbackAction
        // stay null.
        if (_activity == null || !isEnabled()) {
            MyLog("IronSource Init failed");
            return;
        }

        try {
            // Shared setup runs when at least one ad type is enabled, which needs video_enable
            // with key2 or interstitial_enable with key.
            if (isVideoEnable() || isInterstitialEnable()) {
                sInstance = this;
                mActivity = _activity;

                deviceId = Settings.Secure.getString(_activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                SSAFactory.getAdvertiserInstance().reportAppStarted(mActivity);

                if (debug) {
                    IronSource.setAdaptersDebug(debug);
                }

                IronSource.setUserId(deviceId);

                callbackAction = new CallbackAction();

                MyLog("SDK Version v" + "6.7.11");
            }

            if (isVideoEnable()) {
                // The listener is built only once, so a repeated init keeps the registered
                // listener and does not reset its loaded flag.
                if (mRewardedVideoListener == null) {
                    isVideoLoaded = false;
                    isVideoCompleted = false;
                    setAdsListener(1);
                    IronSource.setRewardedVideoListener(mRewardedVideoListener);
                }
            }

            if (isInterstitialEnable()) {
                if (mInterstitialListener == null) {
                    isInterstitialLoaded = false;
                    setAdsListener(0);
                    IronSource.setInterstitialListener(mInterstitialListener);
                }
            }

            // Debug mode adds library version logging, an integration check, a test device for the
            // Facebook ads library and forwarding of library logs through MyLog.
            if (debug) {
                MyLog("IronSource SDK Version " + IronSourceUtils.getSDKVersion());

                IntegrationHelper.validateIntegration(mActivity);

                AdSettings.addTestDevice("f4245a06ec1b69a7eb11b598cbe2a5ec");

                IronSource.setLogListener(new LogListener() {
                    @Override
                    public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String s, int i) {
                        MyLog(ironSourceTag.toString() + " message " + s + " intI " + i);
                    }
                });
            }
            MyLog("init Successfully");
        } catch (Exception e) {
            // Any failure is only printed; setup stops at the failing step and the steps after it
            // are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void enable(boolean _enable,
                       String _TAG,
                       String _key,
                       String _key2,
                       boolean _sdk_debug,
                       boolean _debug)
    {
        // Only stores values; nothing reaches the library until init and the cache methods run.
        enable = _enable;
        TAG = _TAG;
        key = _key;
        key2 = _key2;
        sdk_debug = _sdk_debug;
        debug = _debug;
    }

    @Override
    public void setAdsKeys(String video_key, String intersititial_key) {
        this.video_key = video_key;
        this.interstitial_key = intersititial_key;
    }

    @Override
    public void setPriorities(int _video_priority,
                              int _interstitial_priority,
                              boolean _video_enable,
                              boolean _interstitial_enable)
    {
        video_priority = _video_priority;
        interstitial_priority = _interstitial_priority;
        video_enable = _video_enable;
        interstitial_enable = _interstitial_enable;
    }

    @Override
    public boolean isVideoEnable() {
        // Video depends on key2, while interstitial and overall enablement depend on key, so a
        // video-only setup still needs key for isEnabled and for IronSource.init.
        return video_enable && key2 != null;
    }

    @Override
    public boolean isInterstitialEnable() {
        return interstitial_enable && key != null;
    }

    @Override
    public void disable() {
        // Clearing both keys makes isEnabled, isVideoEnable and isInterstitialEnable all return
        // false afterwards.
        key2 = key = null;
    }

    @Override
    public boolean isEnabled() {
        return key != null;
    }

    @Override
    public void cacheVideo() {
        // State 2, state 1 without cacheOnRT_Video, and states 3 and 8 pass the request to
        // MediationManager at video_live_priority + 1, and state 0 stops here. State 1 with
        // cacheOnRT_Video and any other state fall through. For example, with video_live_priority
        // 2 and VIDEO_STATE 3, the request goes to priority 3.
        if (VIDEO_STATE == 2) {
            // Hand over to the next network.
            MediationManager.getInstance().cacheVideo(video_live_priority + 1);
            return;
        } else if (VIDEO_STATE == 1 && cacheOnRT_Video) {
            // Try to cache.
        } else if (VIDEO_STATE == 1 || VIDEO_STATE == 3 || VIDEO_STATE == 8) {
            // Hand over to the next network.
            MediationManager.getInstance().cacheVideo(video_live_priority + 1);
            return;
        } else if (VIDEO_STATE == 0) {
            return;
        }

        // The first fall-through sends callback 1,0 and starts the library with key. Later calls
        // find the flag set and do nothing further, because no separate video load is requested
        // here.
        if (!isIronSourceInit) {
            isIronSourceInit = true;
            callbackAction.sendCallback(sInstance, 1, 0);
            IronSource.init(mActivity, key);
        }
    }

    @Override
    public boolean isVideoAvailable() {
        if (!isVideoEnable())
            return false;

        // Both the inherited isVideoLoaded flag and the library's own availability must be true.
        if (this.isVideoLoaded && IronSource.isRewardedVideoAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    public void showVideo() {
        // The library call is posted to the UI thread, but the callback below is sent at once from
        // the calling thread, so it can reach listeners before the ad appears.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSource.showRewardedVideo();
            }
        });

        callbackAction.sendCallback(sInstance, 1, 4);
    }

    @Override
    public void cacheInterstitial() {
        // Fewer states hand over here than in cacheVideo: only state 2 and state 1 without
        // cacheOnRT_Interstitial do, and state 0 stops. States 3 and 8 fall through to a load.
        if (INTERSTITIAL_STATE == 2) {
            // Hand over to the next network.
            MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
            return;
        } else if (INTERSTITIAL_STATE == 1 && cacheOnRT_Interstitial) {
            // Try to cache.
        } else if (INTERSTITIAL_STATE == 1) {
            // Hand over to the next network.
            MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
            return;
        } else if (INTERSTITIAL_STATE == 0) {
            return;
        }

        if (!isIronSourceInit) {
            isIronSourceInit = true;
            callbackAction.sendCallback(sInstance, 1, 0);
            IronSource.init(mActivity, key);
        }

        // Unlike cacheVideo, each call that reaches this point sends 0,0 and requests a new
        // interstitial, whether or not the library was just started.
        callbackAction.sendCallback(sInstance, 0, 0);

        IronSource.loadInterstitial();
    }

    @Override
    public boolean isInterstitialReady() {
        if (!isInterstitialEnable())
            return false;

        // Both the inherited isInterstitialLoaded flag and the library's readiness must be true.
        if (this.isInterstitialLoaded && IronSource.isInterstitialReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void showInterstitial(boolean isVideo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSource.showInterstitial();
            }
        });
        // onInterstitialAdClosed reads this flag and sends code 11 when showInterstitial was
        // called with isVideo true, or 9 otherwise.
        showAsVideo = isVideo;
        callbackAction.sendCallback(sInstance, 0, 5);
    }

    @Override
    public void setAdsListener(int type) {
        // Type 0 builds the interstitial listener and type 1 the rewarded-video listener; any
        // other value builds nothing. Each handler logs the event and forwards it as a callback
        // code under its ad type.
        if (type == 0) {
            mInterstitialListener = new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    MyLog("IronSource Interstitial onInterstitialAdReady");
                    callbackAction.sendCallback(sInstance, 0, 2);
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError err) {
                    MyLog("IronSource Interstitial onInterstitialAdLoadFailed errorMsg " + err.getErrorMessage());
                    callbackAction.sendCallback(sInstance, 0, 3,
                            "onInterstitialAdLoadFailed " + err.getErrorMessage());
                }

                @Override
                public void onInterstitialAdOpened() {
                    MyLog("IronSource Interstitial onInterstitialAdOpened");
                }

                @Override
                public void onInterstitialAdClosed() {
                    MyLog("IronSource Interstitial onInterstitialAdClosed");
                    if (showAsVideo) {
                        callbackAction.sendCallback(sInstance, 0, 11);
                    } else {
                        callbackAction.sendCallback(sInstance, 0, 9);
                    }
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    MyLog("IronSource Interstitial onInterstitialAdShowSucceeded");
                    callbackAction.sendCallback(sInstance, 0, 7);
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError err) {
                    MyLog("IronSource Interstitial onInterstitialAdShowFailed errorMsg " + err.getErrorMessage());
                    callbackAction.sendCallback(sInstance, 0, 8,
                            "onInterstitialAdShowFailed " + err.getErrorMessage());
                }

                @Override
                public void onInterstitialAdClicked() {
                    MyLog("IronSource Interstitial onInterstitialAdClicked");
                    callbackAction.sendCallback(sInstance, 0, 12);
                }
            };
        } else if (type == 1) {
            mRewardedVideoListener = new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    MyLog("IronSource Video onRewardedVideoAdOpened");
                    // Each new show starts with the late-reward flag cleared.
                    isVideoClosedUnrewarded = false;
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    MyLog("IronSource Video onRewardedVideoAdClosed");

                    // If the reward came first, send 11 and reset the flag. Otherwise mark the
                    // close as unrewarded and send 9, so a later reward can still send 11.
                    if (isVideoCompleted) {
                        callbackAction.sendCallback(sInstance, 1, 11);
                        isVideoCompleted = false;
                    } else {
                        isVideoClosedUnrewarded = true;
                        callbackAction.sendCallback(sInstance, 1, 9);
                    }
                    // Sent after every close, following the reward-dependent code.
                    callbackAction.sendCallback(sInstance, 1, 0);
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
                    MyLog("IronSource Video onRewardedVideoAvailabilityChanged " + isAvailable);

                    // Availability maps to code 2, and loss of availability to code 3 with a
                    // message.
                    if (isAvailable) {
                        callbackAction.sendCallback(sInstance, 1, 2);
                    } else {
                        callbackAction.sendCallback(sInstance, 1, 3,
                                "onRewardedVideoAvailabilityChanged " + isAvailable );
                    }
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    MyLog("IronSource Video onRewardedVideoAdStarted");
                    callbackAction.sendCallback(sInstance, 1, 7);
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    MyLog("IronSource Video onRewardedVideoAdEnded");
                    callbackAction.sendCallback(sInstance, 1, 10);
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    MyLog("IronSource Video onRewardedVideoAdRewarded");
                    // A reward after the close sends 11 now, plus 2 if another video is ready. A
                    // reward before the close is left to onRewardedVideoAdClosed through
                    // isVideoCompleted. Example: open, close, reward gives 9, 0, 11 and possibly
                    // 2, while open, reward, close gives 11, 0.
                    if (isVideoClosedUnrewarded) {
                        isVideoClosedUnrewarded = false;
                        callbackAction.sendCallback(sInstance, 1, 11);
                        if (IronSource.isRewardedVideoAvailable())
                            callbackAction.sendCallback(sInstance, 1, 2);
                    } else {
                        isVideoCompleted = true;
                    }
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError err) {
                    MyLog("IronSource Video onRewardedVideoAdShowFailed errorMsg " + err.getErrorMessage());
                    // A failed show drops any recorded reward, so a later close takes the
                    // unrewarded branch.
                    isVideoCompleted = false;
                    callbackAction.sendCallback(sInstance, 1, 8,
                            "onRewardedVideoAdShowFailed " + err.getErrorMessage());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    MyLog("IronSource Video onRewardedVideoAdClicked");
                    callbackAction.sendCallback(sInstance, 1, 12);
                }
            };
        }
    }

    @Override
    public void setRestParams(HashMap<String, String> Params) {

    }

    // ----------------------------------------------------------------------------------------
    //  Timeout / Caching
    // ----------------------------------------------------------------------------------------

    @Override
    public void startRequestTimeoutVideo() {
        // Only one video timeout thread runs at a time; a call while it is alive does nothing.
        if (rtThreadVideo != null && rtThreadVideo.isAlive()) {
            return;
        }

        rtThreadVideo = new Thread(new Runnable() {
            public void run() {
                // Keeps counting after an interruption until the timeout is reached or stopped.
                while (true) {
                    try {
                        // Counts one tick per second up to rtCounterVideo, starting from whatever
                        // value tick_video already holds, because this method does not reset it.
                        while (tick_video < rtCounterVideo) {
                            tick_video++;
                            Thread.sleep(1000);
                        }
                        // Callback 1,1 fires only if counting ended exactly at the limit.
                        // stopRequestTimeoutVideo pushes the tick 1000 past it, so the check fails
                        // and the thread ends silently. Example: limit 30, stopped at tick 12,
                        // tick becomes 1030, the loop exits, and 1030 is not 30.
                        if (tick_video == rtCounterVideo) {
                            callbackAction.sendCallback(sInstance, 1, 1);
                        }
                        return;
                    }
                    catch (Exception e) {
                        // An interrupted sleep lands here, and the outer loop resumes counting
                        // from the current tick.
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
            // Moves the counter past the limit instead of interrupting the thread, which notices
            // after its current one-second sleep and exits without a callback.
            tick_video = rtCounterVideo + 1000;
        }
    }

    @Override
    public void startRequestTimeoutInterstitial() {
        // Uses the same scheme as the video timeout, with tick_interstitial, rtCounterInterstitial
        // and callback 0,1.
        if (rtThreadInterstitial != null && rtThreadInterstitial.isAlive()) {
            return;
        }

        rtThreadInterstitial = new Thread(new Runnable() {
            public void run() {
                // Keeps counting after an interruption until the timeout is reached or stopped.
                while (true) {
                    try {
                        while (tick_interstitial < rtCounterInterstitial) {
                            tick_interstitial++;
                            Thread.sleep(1000);
                        }
                        // As with video, only an exact match with the limit sends the timeout
                        // callback, so a stopped count ends silently.
                        if (tick_interstitial == rtCounterInterstitial) {
                            callbackAction.sendCallback(sInstance, 0, 1);
                        }
                        return;
                    }
                    catch (Exception e) {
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
            // Pushing the tick 1000 past the limit stops the count after the current sleep without
            // a timeout callback.
            tick_interstitial = rtCounterInterstitial + 1000;
        }
    }

    // ----------------------------------------------------------------------------------------
    //  Miscellaneous
    // ----------------------------------------------------------------------------------------

    @Override
    public int getVideoPriority() {
        return video_priority;
    }

    @Override
    public int getInterstitialPriority() {
        return interstitial_priority;
    }

    // ----------------------------------------------------------------------------------------
    //  Network State
    // ----------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        MyLog("onResume");
        // Lifecycle events reach the library only after init has stored an activity.
        if (mActivity != null) {
            IronSource.onResume(mActivity);
        }
    }

    @Override
    public void onPause() {
        MyLog("onPause");
        if (mActivity != null) {
            IronSource.onPause(mActivity);
        }
    }

    @Override
    public void onDestroy() {
        // Only logs; no library resources are released here.
        MyLog("onDestroy");
    }

    // ----------------------------------------------------------------------------------------
    //  Debugging
    // ----------------------------------------------------------------------------------------

    @Override
    public void MyLog(String msg) {
        // Logs at error level under TAG only when sdk_debug is set, which is separate from the
        // debug flag used in init.
        if (sdk_debug)
            Log.e(TAG, msg);
    }
}
