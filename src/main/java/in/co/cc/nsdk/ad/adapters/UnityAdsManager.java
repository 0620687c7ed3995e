/*
 * Connects Unity Ads to the mediation layer for video only. isInterstitialEnable always returns
 * false, and interstitial caching is passed to the next mediation priority. init creates a
 * UnityAds object and, through setAdsListener, the listener. The SDK is initialized later in
 * cacheVideo, which passes key and that listener. Listener events become numeric statuses sent
 * through CallbackAction with sInstance, and timeout threads count seconds in the inherited tick
 * fields.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;

public class UnityAdsManager extends AdsNetworkCommon {
    private Activity mActivity;

    UnityAdsManager sInstance;
    private UnityAds unityAds;
    /**
     * Built by setAdsListener(1) during init and passed to the SDK when it is initialized. It
     * stays null if video was not enabled.
     */
    private IUnityAdsListener iUnityAdsListener;

    private CallbackAction callbackAction;


    public void init(Activity activity) {
        // Needs a non-null activity and a non-null key. Otherwise only a log line is written.
        if (activity == null || !isEnabled()) {
            MyLog("UnityAds Init failed");
        } else {
            try {
                // isInterstitialEnable is always false, so this branch runs exactly when video is
                // enabled.
                if (isVideoEnable() || isInterstitialEnable()) {
                    sInstance = this;
                    mActivity = activity;
                    unityAds = new UnityAds();
                    callbackAction   = new CallbackAction();
                    MyLog("SDK Version " + unityAds.getVersion());
                }

                // Only video gets a listener; no interstitial setup happens in this adapter.
                if (isVideoEnable()) {
                    isVideoLoaded = false;
                    setAdsListener(1);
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
        this.key = key;
        this.key2 = key2;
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

    @Override
    public boolean isVideoEnable() {
        // Video depends on video_enable and key, which is also the value passed to initialize.
        // key2 is stored but not read here.
        if (!video_enable || key == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isInterstitialEnable() {
        return false;
    }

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
     * States 0, 1, 2, 3 and 8 may stop here. State 2 passes caching to the next priority. States
     * 1, 3 and 8 also pass it on, except state 1 with cacheOnRT_Video true. State 0 just returns.
     * Only state 1 with cacheOnRT_Video true, or a state outside that set, reaches the
     * initialization below.
     */
    public void cacheVideo() {
        if (VIDEO_STATE == 0 || VIDEO_STATE == 1 || VIDEO_STATE == 2 || VIDEO_STATE == 3 || VIDEO_STATE == 8) {
            if (VIDEO_STATE == 2) {
                MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                // meanwhile next will try to cache
                return;
            } else if (!cacheOnRT_Video || VIDEO_STATE != 1) {
                if (VIDEO_STATE == 1 || VIDEO_STATE == 3 || VIDEO_STATE == 8) {
                    MediationManager.getInstance().cacheVideo(video_live_priority + 1);
                }
                return;
            }
        }
        // Caching here means initializing the SDK. Once isInitialized is true, a later call that
        // reaches this point sends no status and makes no request.
        if (debug == true) {
            if (!unityAds.isInitialized()) {
                int status = 0;
                callbackAction.sendCallback(sInstance, 1, status);
                // The debug path uses the four-argument initialize with true, then turns on SDK
                // debug mode.
                unityAds.initialize(mActivity, key, iUnityAdsListener, true);
                unityAds.setDebugMode(debug);
            }
        } else {
            if (!unityAds.isInitialized()) {
                int status = 0;
                callbackAction.sendCallback(sInstance, 1, status);
                unityAds.initialize(mActivity, key, iUnityAdsListener);
            }
        }
    }

    /**
     * Needs both the inherited isVideoLoaded flag and the SDK's isReady. In this class the flag is
     * only assigned false, in init.
     */
    public boolean isVideoAvailable() {
        if (!isVideoEnable()) {
            return false;
        } else {
            return isVideoLoaded && unityAds.isReady();
        }

    }

    /**
     * The show is posted to the UI thread while status 4 is sent right away, so the status can
     * come before the ad starts.
     */
    public void showVideo() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                unityAds.show(mActivity);
            }
        });
        int status = 4;
        callbackAction.sendCallback(sInstance, 1, status );
    }

    /**
     * States 0, 1 and 2 branch as in cacheVideo. Every path except state 0 ends by calling the
     * next priority, so this network never caches an interstitial itself.
     */
    public void cacheInterstitial() {
        if (INTERSTITIAL_STATE == 0 || INTERSTITIAL_STATE == 1 || INTERSTITIAL_STATE == 2) {
            if (INTERSTITIAL_STATE == 2) {
                MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                // meanwhile next will try to cache
                return;
            } else if (!cacheOnRT_Interstitial || INTERSTITIAL_STATE != 1) {
                if (INTERSTITIAL_STATE == 1) {
                    MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
                }
                return;
            }
        }
        // no interstitial here, pass on to the next network
        MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
    }

    public boolean isInterstitialReady() {
        if (!isInterstitialEnable()) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Sends status 5 from the UI thread without asking the SDK to show anything. showAsVideo is
     * also recorded there, after this method has returned.
     */
    public void showInterstitial(final boolean show_as_video) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                showAsVideo = show_as_video;
                int status = 5;
                callbackAction.sendCallback(sInstance, 0, status );
            }
        });
    }

    // adType: 1 - video; interstitials have no listener here
    @Override
    public void setAdsListener(int adType) {
        // Any adType other than 1 leaves iUnityAdsListener unchanged.
        if (adType == 1) {
            iUnityAdsListener = new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String zone) {
                    MyLog("UnityAds Video onUnityAdsReady " + zone);

                    // Status 2 is sent only while isVideoLoaded is false. Since this class only
                    // assigns it false, every ready event sends it.
                    if (!isVideoLoaded) {
                        int status = 2;
                        callbackAction.sendCallback(sInstance, 1, status);
                    }


                }

                @Override
                public void onUnityAdsStart(String zone) {
                    MyLog("UnityAds Video onUnityAdsStart " + zone);
                    int status = 7;
                    callbackAction.sendCallback(sInstance, 1, status );
                }

                @Override
                public void onUnityAdsFinish(String zone, UnityAds.FinishState state) {
                    MyLog("UnityAds Video onUnityAdsFinish " + zone);
                    // COMPLETED maps to 11, ERROR to 8 with the zone, and any other finish state
                    // to 9.
                    if (state == UnityAds.FinishState.COMPLETED) {
                        int status = 11;
                        callbackAction.sendCallback(sInstance, 1, status );
                    } else if (state == UnityAds.FinishState.ERROR) {
                        int status = 8;
                        callbackAction.sendCallback(sInstance, 1, status, "onUnityAdsFinish " + zone);
                    } else {
                        int status = 9;
                        callbackAction.sendCallback(sInstance, 1, status );
                    }

                    // After a non-error finish a second callback with status 0 follows; an ERROR
                    // finish sends only status 8.
                    if (state != UnityAds.FinishState.ERROR) {
                        int status = 0; // to cache
                        callbackAction.sendCallback(sInstance, 1, status);
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    MyLog("UnityAds Video onUnityAdsError " + message + " " + error.toString());
                    // SDK errors are reported as status 3, with the message prefixed by the event
                    // name.
                    int status = 3;
                    callbackAction.sendCallback(sInstance, 1, status, "onUnityAdsError " + message);
                }
            };
        }
    }

    /**
     * Same timeout scheme as the interstitial one below: no new thread while one is alive, one
     * tick per second, and status 1 only when tick_video equals rtCounterVideo exactly.
     */
    public void startRequestTimeoutVideo() {
        if (rtThreadVideo != null && rtThreadVideo.isAlive()) {

        } else {

            rtThreadVideo = new Thread(new Runnable() {
                @Override
                public void run() {
                    // retried when interrupted
                    while (true) {
                        // An interrupted sleep is caught and counting resumes with the tick value
                        // kept.
                        try {
                            while (tick_video < rtCounterVideo) {
                                tick_video = tick_video + 1;
                                Thread.sleep(1000);
                            }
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
            // Setting the tick 1000 past the limit stops the loop and fails the equality check.
            // Example: limit 5 becomes 1005, so no status 1 is sent.
            tick_video = rtCounterVideo + 1000;
        }
    }

    public void startRequestTimeoutInterstitial() {
        if (rtThreadInterstitial != null && rtThreadInterstitial.isAlive()) {

        } else {

            // Counts tick_interstitial up to rtCounterInterstitial and reports status 1 with
            // adType 0 only on an exact match.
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
            // Same push past the limit, so the interstitial thread exits silently.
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
     * The lifecycle hooks only log and make no SDK call.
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
     * Error-level log under TAG, written only when enable set sdk_debug.
     */
    public void MyLog(String text) {
        if (sdk_debug) {
            Log.e(TAG, text);
        }

    }

}
