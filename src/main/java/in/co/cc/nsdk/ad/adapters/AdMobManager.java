/*
 * Adapts AdMob rewarded video and interstitial ads to the mediation contract of AdsNetworkCommon.
 * The caller first configures the adapter with enable, setPriorities and setRestParams, then calls
 * init, which builds the shared AdRequest, the CallbackAction and the two AdMob ad objects with
 * their listeners. Each AdMob event and each caching or showing step becomes a
 * sendCallback(sInstance, adType, code) call, with adType 1 for video and 0 for interstitial.
 * cacheVideo and cacheInterstitial either load through AdMob on the UI thread or pass the request
 * to MediationManager at the next priority. Per-format threads count seconds so that a request
 * timeout can be reported.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;

public class AdMobManager extends AdsNetworkCommon {

    private Activity mActivity;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    private RewardedVideoAdListener mRewardedVideoAdListener;
    private AdListener mAdListener;

    /**
     * Identifies this adapter in every sendCallback call; it is set only in init, in the branch
     * that runs when video or interstitial is enabled.
     */
    private AdsNetworkCommon sInstance;

    /**
     * Created in init under the same condition as adRequest, so callers must run init before any
     * cache, show or listener path uses it.
     */
    private CallbackAction callbackAction;

    /**
     * Set by onRewardedVideoCompleted and read by onRewardedVideoAdClosed, which uses it to choose
     * between close code 11 and close code 9.
     */
    private boolean isVideoCompleted = false;
    /**
     * Built once in init and reused for every load of both formats, so any later change to
     * coppa_enable has no effect until init rebuilds it.
     */
    private AdRequest adRequest;
    /**
     * setRestParams must run before init, because init reads this flag when it builds adRequest.
     */
    private boolean coppa_enable = false;

    @Override
    public void init(Activity activity) {
        // isEnabled checks only the interstitial key, so an adapter with just a video key (key2)
        // skips setup entirely and logs a failure.
        if (activity != null && isEnabled()) {
            try {
                if (isVideoEnable() || isInterstitialEnable()) {
                    sInstance = this;
                    mActivity = activity;
                    if (coppa_enable) {
                            adRequest = new AdRequest.Builder()
                                    .tagForChildDirectedTreatment(true)
                                    .build();
                            MyLog("======COPPA ENABLE======");
                    } else {
                        MyLog("======COPPA DISABLE======");
                        adRequest = new AdRequest.Builder()
                                .build();
                    }

                    callbackAction = new CallbackAction();
                }

                // The null check creates the rewarded ad only once. Each listener is built by
                // setAdsListener just before it is attached, because the ad captures the listener
                // reference at that point.
                if (isVideoEnable() && mRewardedVideoAd == null) {
                    isVideoLoaded = false;
                    isVideoCompleted = false;
                    setAdsListener(1);

                    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
                    mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
                }


                if (isInterstitialEnable() && mInterstitialAd == null) {
                    isInterstitialLoaded = false;
                    setAdsListener(0);
                    mInterstitialAd = new InterstitialAd(activity);
                    mInterstitialAd.setAdUnitId(key);
                    mInterstitialAd.setAdListener(mAdListener);
                }

                MyLog("init Successfully");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            MyLog("ADMOB Init failed");
        }
    }

    @Override
    public void enable(boolean enable, String creative, String key, String key2, boolean sdk_debug, boolean debug) {
        this.enable = enable;
        TAG = creative;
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
    public void setPriorities(int vp, int ip, boolean video_enable, boolean interstitial_enable) {
        video_priority = vp;
        interstitial_priority = ip;
        this.video_enable = video_enable;
        this.interstitial_enable = interstitial_enable;
    }

    @Override
    public void setRestParams(HashMap<String,String> params) {
        // A missing map or a missing coppa_enable entry leaves the flag as it was. The substring
        // test is case-sensitive, so "true" enables COPPA but "TRUE" does not.
        if(params != null){
            if(params.containsKey("coppa_enable")){
                if(params.get("coppa_enable").contains("true")){
                    coppa_enable = true;
                } else {
                    coppa_enable = false;
                }
            }
        }
    }

    @Override
    public boolean isVideoEnable() {
        // Both formats also need their unit id to be non-null, so after disable() this returns
        // false whatever video_enable says.
        return video_enable && key2 != null;
    }

    @Override
    public boolean isInterstitialEnable() {
        return interstitial_enable && key != null;
    }

    @Override
    public void disable() {
        // Clearing both keys switches off isEnabled, isVideoEnable and isInterstitialEnable
        // together; the ad objects built earlier are kept.
        key2 = null;
        key = null;
    }

    @Override
    public boolean isEnabled() {
        return key != null;
    }

    @Override
    public void cacheVideo() {
        // States 0, 1 and 2 are handled here and any other state falls through to a real load.
        // State 2 always defers to the next priority. State 1 loads only when cacheOnRT_Video is
        // true and otherwise defers. State 0 returns without doing anything. Example: state 1,
        // cacheOnRT_Video false, video_live_priority 2 hands off to
        // MediationManager.cacheVideo(3).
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

        // Code 0 is sent on the calling thread before loadAd is posted, so it always comes before
        // any load result from the listener.
        callbackAction.sendCallback(sInstance, 1, 0);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // AdMob requires the load call on the UI thread, and the rewarded API takes the
                // unit id with each load.
                mRewardedVideoAd.loadAd(key2, adRequest);
            }
        });
    }


    @Override
    public boolean isVideoAvailable() {
        // isVideoLoaded is inherited and is only reset to false here. A disabled or keyless
        // adapter reports no video even when that flag is still true.
        if (!isVideoEnable()) {
            return false;
        } else {
            return isVideoLoaded;
        }
    }

    @Override
    public void showVideo() {
        // show is posted to the UI thread, so the code 4 callback below may be sent before the ad
        // is actually shown.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoAd.show();
            }
        });

        callbackAction.sendCallback(sInstance, 1, 4);
    }

    @Override
    public void cacheInterstitial() {
        // Uses the same state routing as cacheVideo, driven by INTERSTITIAL_STATE,
        // cacheOnRT_Interstitial and interstitial_live_priority.
        if (INTERSTITIAL_STATE == 0 || INTERSTITIAL_STATE == 1 || INTERSTITIAL_STATE == 2) {
            if (INTERSTITIAL_STATE == 2) {
                MediationManager.getInstance().cacheInterstitial((interstitial_live_priority + 1));
                return;
            }

            if (!cacheOnRT_Interstitial || INTERSTITIAL_STATE != 1) {
                if (INTERSTITIAL_STATE == 1) {
                    MediationManager.getInstance().cacheInterstitial((interstitial_live_priority + 1));
                }
                return;
            }
        }

        callbackAction.sendCallback(sInstance, 0, 0);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The interstitial unit id was fixed in init through setAdUnitId, so only the
                // request is passed here.
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }


    @Override
    public boolean isInterstitialReady() {
        if (!isInterstitialEnable()) {
            return false;
        } else {
            return isInterstitialLoaded;
        }
    }

    @Override
    public void showInterstitial(boolean showAsVideo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.show();
            }
        });

        // onAdClosed reads this flag later to choose close code 11 over close code 9.
        this.showAsVideo = showAsVideo;
        callbackAction.sendCallback(sInstance, 0, 5);
    }

    // type 0 builds the interstitial listener, type 1 the rewarded video listener
    @Override
    public void setAdsListener(int type) {
        if (type == 0) {
            // Each interstitial event maps to one code: closed 9 or 11, failed 3 with the error
            // text, left application 14, opened 7, loaded 2, clicked 12. An impression is only
            // logged.
            mAdListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    super.onAdClosed();
                    MyLog("AdMob Interstitial onAdClosed");

                    if (showAsVideo) {
                        callbackAction.sendCallback(sInstance, 0, 11);
                    } else {
                        callbackAction.sendCallback(sInstance, 0, 9);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                    MyLog("AdMob Interstitial onAdFailedToLoad " + errorCode);

                    callbackAction.sendCallback(sInstance, 0, 3, "onAdFailedToLoad " + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    super.onAdLeftApplication();
                    MyLog("AdMob Interstitial onAdLeftApplication");

                    callbackAction.sendCallback(sInstance, 0, 14);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    super.onAdOpened();
                    MyLog("AdMob Interstitial onAdOpened");

                    callbackAction.sendCallback(sInstance, 0, 7);
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad request succeeds.
                    super.onAdLoaded();
                    MyLog("AdMob Interstitial onAdLoaded");

                    callbackAction.sendCallback(sInstance, 0, 2);
                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    super.onAdClicked();
                    MyLog("AdMob Interstitial onAdClicked");
                    callbackAction.sendCallback(sInstance, 0, 12);
                }

                @Override
                public void onAdImpression() {
                    // Code to be executed when the ad impression is recorded.
                    super.onAdImpression();
                    MyLog("AdMob Interstitial onAdImpression");
                }
            };
        } else if (type == 1) {
            // Rewarded events map as follows: loaded 2, started 7, left application 14, failed 3
            // with the error text, completed 10, closed 9 or 11. Opened and onRewarded are only
            // logged.
            mRewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    MyLog("AdMob Video onRewardedVideoAdLoaded");
                    // Clears any completion left over from an earlier ad, so a new ad that is
                    // closed early reports code 9.
                    isVideoCompleted = false;
                    callbackAction.sendCallback(sInstance, 1, 2);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    MyLog("AdMob Video onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    MyLog("AdMob Video onRewardedVideoStarted");
                    callbackAction.sendCallback(sInstance, 1, 7);
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    MyLog("AdMob Video onRewardedVideoAdClosed " + isVideoCompleted);

                    if (isVideoCompleted) {
                        callbackAction.sendCallback(sInstance, 1, 11);
                        // The reset makes sure a later close without a completion does not report
                        // code 11 again.
                        isVideoCompleted = false;
                    } else {
                        callbackAction.sendCallback(sInstance, 1, 9);
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    MyLog("AdMob Video onRewarded " + rewardItem.getType());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    MyLog("AdMob Video onRewardedVideoAdLeftApplication");
                    callbackAction.sendCallback(sInstance, 1, 14);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    MyLog("AdMob Video onRewardedVideoAdFailedToLoad " + errorCode);

                    callbackAction.sendCallback(sInstance, 1, 3, "onRewardedVideoAdFailedToLoad " + errorCode);

                }

                @Override
                public void onRewardedVideoCompleted() {
                    MyLog("AdMob Video onRewardedVideoCompleted");

                    isVideoCompleted = true;
                    callbackAction.sendCallback(sInstance, 1, 10);
                }
            };
        }
    }

    // Counts one tick per second up to rtCounterVideo and reports a timeout;
    // stopRequestTimeoutVideo pushes the tick past the limit to cancel it.
    @Override
    public void startRequestTimeoutVideo() {
        // Only one timeout thread runs per format, so a second start while one is alive does
        // nothing.
        if (rtThreadVideo != null && rtThreadVideo.isAlive()) {
            return;
        }

        rtThreadVideo = new Thread(new Runnable() {
            @Override
            public void run() {
                // The outer loop retries after an exception such as an interrupt during sleep; it
                // breaks only when counting ends normally.
                while (true) {
                    try {
                        // tick_video is not reset here, so counting resumes from its current
                        // value. Starting at 0 with rtCounterVideo 5, the loop ticks five times
                        // over about five seconds, then tick equals 5 and code 1 is sent.
                        while (tick_video < rtCounterVideo) {
                            tick_video++;
                            Thread.sleep(1000);
                        }
                        if (tick_video == rtCounterVideo) {
                            callbackAction.sendCallback(sInstance, 1, 1);
                        }
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        rtThreadVideo.start();
    }

    @Override
    public void stopRequestTimeoutVideo() {
        if (rtThreadVideo != null && rtThreadVideo.isAlive()) {
            // Pushing the tick 1000 past the limit ends the inner loop at its next check and fails
            // the equality test, so no timeout callback is sent.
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
                        // Works the same way as the video loop, using tick_interstitial and
                        // rtCounterInterstitial, and sends code 1 with adType 0.
                        while (tick_interstitial < rtCounterInterstitial) {
                            tick_interstitial++;
                            Thread.sleep(1000);
                        }
                        if (tick_interstitial == rtCounterInterstitial) {
                            callbackAction.sendCallback(sInstance, 0, 1);
                        }
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        rtThreadInterstitial.start();
    }

    @Override
    public void stopRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null && rtThreadInterstitial.isAlive()) {
            // Same cancellation as the video timer: the overshoot ends the loop and skips the
            // equality test.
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
    public void MyLog(String msg) {
        // Logs go out at error level under the creative tag set in enable, and only when sdk_debug
        // is true.
        if (sdk_debug) {
            Log.e(TAG, msg);
        }
    }

}
