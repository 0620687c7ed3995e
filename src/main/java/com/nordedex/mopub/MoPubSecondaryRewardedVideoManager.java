/*
 * Keeps one shared manager for a secondary MoPub rewarded video. It loads the ad unit id stored by
 * NSDKApplication, tracks whether a video is ready, and forwards each MoPub rewarded-video event
 * to an optional VideoCallback. A load failure, playback error or close clears the ready flag and
 * schedules a reload three seconds later on the last activity's UI thread, so the ad refills
 * itself after each use. Callers use getInstance and must call loadMoPubSecondaryRV with an
 * activity before any retry can run. They should check isSecondaryVideoAvailable before calling
 * showSecondaryRVAd.
 */
package com.nordedex.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.nordedex.mopub.mediation.VideoCallback;
import com.nordedex.mopub.utils.NSDKUtils;

import java.util.Set;

public class MoPubSecondaryRewardedVideoManager implements MoPubRewardedVideoListener {

    /**
     * True only between a load success and the next load, load failure, playback error, close or
     * completion; read through isSecondaryVideoAvailable.
     */
    private boolean isMoPubSecondaryRVLoaded = false;
    /**
     * Created lazily by getInstance; the load and event methods read and write state through this
     * reference rather than through this, so they assume it has already been set.
     */
    private static MoPubSecondaryRewardedVideoManager sInstance;

    /**
     * Activity from the latest load; the delayed retries post their reload to its UI thread and
     * pass it back in as the activity to record.
     */
    private Activity mSecondaryRVideoActivity;

    /**
     * Ad unit id of the latest load, used by showSecondaryRVAd; null until a load has run.
     */
    private String strAdUnitId;

    /**
     * Optional receiver of the forwarded events; each handler skips it when null.
     */
    VideoCallback videoCallback;

    public static MoPubSecondaryRewardedVideoManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoPubSecondaryRewardedVideoManager();
        }
        return sInstance;
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    /**
     * Records the activity, clears the ready flag, then asks MoPub to load the secondary ad unit
     * and installs NSDKMoPub's shared listener. The id is read from NSDKApplication on each call,
     * so it reflects whatever that class last stored.
     */
    public void loadMoPubSecondaryRV(Activity activity) {
        sInstance.mSecondaryRVideoActivity = activity;
        sInstance.isMoPubSecondaryRVLoaded = false;

        String adUnitId = NSDKApplication.rewardedSecondaryVideoId;
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Loading MoPubRewardVideo... adUnitId :" + adUnitId);
        strAdUnitId = adUnitId;
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: loading video - " + adUnitId);
        MoPubRewardedVideos.loadRewardedVideo(adUnitId);
        MoPubRewardedVideos.setRewardedVideoListener(NSDKMoPub.REWARDED_VIDEO_LISTENER);
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video loaded ^^^^^^^^^^^^^^^^^^");
        sInstance.isMoPubSecondaryRVLoaded = true;

        if (videoCallback != null)
            videoCallback.onVideoLoaded();
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video fail to load: adUnitId = [" + adUnitId + "], errorCode = [" + errorCode + "]");
        sInstance.isMoPubSecondaryRVLoaded = false;

        // Trying it again after 3 secs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The three-second wait runs on a new thread so the calling thread is not
                    // blocked; the reload itself is then posted back to the recorded activity's UI
                    // thread.
                    Thread.sleep(3000);
                    sInstance.mSecondaryRVideoActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sInstance.loadMoPubSecondaryRV(sInstance.mSecondaryRVideoActivity);
                        }
                    });
                } catch (Exception e) {
                    // The exception's message is fetched and dropped, so an interruption or a null
                    // activity ends this retry without a reload and without a log line.
                    e.getLocalizedMessage();
                }
            }
        }).start();

        // Runs right away, before the delayed reload, so the callback hears of the failure while
        // the retry is still pending.
        if (videoCallback != null)
            videoCallback.onVideoFailToLoad();
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video started : adUnitId = [" + adUnitId + "]");

        if (videoCallback != null)
            videoCallback.onVideoStarted();
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video playback error.");
        // Same three-second reload as after a load failure.
        sInstance.isMoPubSecondaryRVLoaded = false;
        // Trying it again after 3 secs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    sInstance.mSecondaryRVideoActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sInstance.loadMoPubSecondaryRV(sInstance.mSecondaryRVideoActivity);
                        }
                    });
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }).start();

        if (videoCallback != null)
            videoCallback.onVideoPlaybackError();
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video clicked.");
        if (videoCallback != null)
            videoCallback.onVideoClicked();
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video closed : adUnitId = [" + adUnitId + "]");
        // Clearing the flag and reloading here is what refills the ad after it has been watched;
        // onRewardedVideoCompleted clears the flag but does not reload.
        sInstance.isMoPubSecondaryRVLoaded = false;
        // Trying it again after 3 secs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    sInstance.mSecondaryRVideoActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sInstance.loadMoPubSecondaryRV(sInstance.mSecondaryRVideoActivity);
                        }
                    });
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }).start();

        if (videoCallback != null)
            videoCallback.onVideoClosed();
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ MoPubSecondaryRewardedVideoManager :: Rewarded video completed : adUnitIds = [" + adUnitIds + "], reward = [" + reward + "]");
        sInstance.isMoPubSecondaryRVLoaded = false;

        if (videoCallback != null)
            videoCallback.onVideoCompleted();
    }

    public boolean isSecondaryVideoAvailable() {
        return sInstance.isMoPubSecondaryRVLoaded;
    }

    /**
     * Shows the ad unit recorded by the latest load; it does not check the ready flag, so callers
     * test isSecondaryVideoAvailable first.
     */
    public void showSecondaryRVAd() {
        NSDKUtils.log("e", "MoPubSecondaryRewardedVideoManager :: showing video - " + strAdUnitId );
        MoPubRewardedVideos.showRewardedVideo(strAdUnitId);
    }

    /**
     * The lifecycle methods below only pass the given activity on to MoPub's matching static
     * method.
     */
    public void onPause(Activity activity) {
        MoPub.onPause(activity);
    }

    public void onResume(Activity activity) {
        MoPub.onResume(activity);
    }

    public void onStop(Activity activity) {
        MoPub.onStop(activity);
    }

    public void onBackPressed(Activity activity) {
        MoPub.onBackPressed(activity);
    }

    public void onDestroy(Activity activity) {
        MoPub.onDestroy(activity);
    }

    public void onStart(Activity activity) {
        MoPub.onStart(activity);
    }

    public void onRestart(Activity activity) {
        MoPub.onRestart(activity);
    }
}
