/*
 * Wraps MoPub rewarded videos for one ad unit and forwards their events to a VideoCallback.
 * loadMoPubRV stores the activity, clears the loaded flag, starts a load and registers
 * NSDKMoPub.REWARDED_VIDEO_LISTENER. Listener callbacks update isMoPubRVLoaded and call the
 * callback. A load failure, a playback error or a close each schedule a new load 3 seconds later
 * on the UI thread of the stored activity, so loadMoPubRV must run before those events arrive. The
 * remaining methods pass the host activity's lifecycle calls to MoPub.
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

/**
 * This class manages MoPub rewarded video
 */
public class MoPubRewardedVideoManager implements MoPubRewardedVideoListener {

    /**
     * Set by loadMoPubRV and used by showRVAd, so it names the unit that was last loaded on this
     * object.
     */
    private String strAdUnitId;
    /**
     * isMoPubRVLoaded and mRVideoActivity are read and written through this reference, while
     * strAdUnitId and videoCallback go through this. They agree only when methods are called on
     * the object that getInstance returns.
     */
    private static MoPubRewardedVideoManager sInstance;
    /**
     * May be null; every callback checks for null before calling it.
     */
    VideoCallback videoCallback;
    /**
     * True only between a load success and the next load, failure, playback error, close or
     * completion.
     */
    private boolean isMoPubRVLoaded = false;
    /**
     * The activity whose UI thread runs the delayed reloads.
     */
    private Activity mRVideoActivity;
    

    /**
     * Gets the single instance of MoPubRewardedVideoManager.
     *
     * @return single instance of MoPubRewardedVideoManager
     */
    public static MoPubRewardedVideoManager getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (null == sInstance) {
            sInstance = new MoPubRewardedVideoManager();
        }
        return sInstance;
    }


    /**
     * Sets the video callback.
     *
     * @param videoCallback
     *            the new video callback
     */
    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    /**
     * Load mo pub rv.
     */
    public void loadMoPubRV(final Activity aActivity) {
        // Writes through sInstance, so getInstance must have run before this method is called.
        sInstance.mRVideoActivity = aActivity;
        sInstance.isMoPubRVLoaded = false;

        // This local shadows the field; the field is assigned from it below so that showRVAd shows
        // the same unit.
        String strAdUnitId = NSDKApplication.rewardedVideoId;

        NSDKUtils.log("e", "^^^^^^^^^^^^^^ Loading MoPubRewardVideo... adUnitId :" + strAdUnitId);
        this.strAdUnitId = strAdUnitId;
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ loading video - " + strAdUnitId);
        MoPubRewardedVideos.loadRewardedVideo(strAdUnitId);
        // The listener is registered after the load request, and again on every reload.
        MoPubRewardedVideos.setRewardedVideoListener(NSDKMoPub.REWARDED_VIDEO_LISTENER);
    }


    /**
     * On rewarded video ad load success.
     *
     * @param adUnitId
     *            the ad unit id
     */
    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video loaded ^^^^^^^^^^^^^^^^^^");
        sInstance.isMoPubRVLoaded = true;
        if (videoCallback != null)
             videoCallback.onVideoLoaded();

    }

    /**
     * On rewarded video ad load failure.
     *
     * @param adUnitId
     *            the ad unit id
     * @param errorCode
     *            the error code
     */
    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

        NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video fail to load: adUnitId = [" + adUnitId + "], errorCode = [" + errorCode + "]");
        sInstance.isMoPubRVLoaded = false;

        // A background thread sleeps 3000 ms and then posts loadMoPubRV onto the saved activity's
        // UI thread. A unit that keeps failing is therefore retried about every 3 seconds. Any
        // exception is swallowed, and no reload happens in that case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    sInstance.mRVideoActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sInstance.loadMoPubRV(sInstance.mRVideoActivity);
                        }
                    });
                } catch (Exception aException) {
                    aException.getLocalizedMessage();
                }
            }
        }).start();

        // The callback runs at once, before the delayed reload starts.
        if (videoCallback != null)
            videoCallback.onVideoFailToLoad();
    }

    /**
     * On rewarded video started.
     *
     * @param adUnitId
     *            the ad unit id
     */
    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video started : adUnitId = [" + adUnitId + "]");
        if (videoCallback != null)
            videoCallback.onVideoStarted();
    }

    /**
     * On rewarded video playback error.
     *
     * @param adUnitId
     *            the ad unit id
     * @param errorCode
     *            the error code
     */
    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

        NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video playback error.");

        // Clears the loaded flag and queues the same 3-second reload as a load failure.
        sInstance.isMoPubRVLoaded = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    sInstance.mRVideoActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sInstance.loadMoPubRV(sInstance.mRVideoActivity);
                        }
                    });
                } catch (Exception aException) {
                    aException.getLocalizedMessage();
                }
            }
        }).start();

        if (videoCallback != null)
            videoCallback.onVideoPlaybackError();

    }

    /**
     * On rewarded video clicked.
     *
     * @param adUnitId
     *            the ad unit id
     */
    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video clicked.");
        if (videoCallback != null)
            videoCallback.onVideoClicked();
    }

    /**
     * On rewarded video closed.
     *
     * @param adUnitId
     *            the ad unit id
     */
    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video closed : adUnitId = [" + adUnitId + "]");

        // The shown ad has been consumed, so a new one is loaded 3 seconds later to have an ad
        // ready for the next show.
        sInstance.isMoPubRVLoaded = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    sInstance.mRVideoActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sInstance.loadMoPubRV(sInstance.mRVideoActivity);
                        }
                    });
                } catch (Exception aException) {
                    aException.getLocalizedMessage();
                }
            }
        }).start();

        if (videoCallback != null)
            videoCallback.onVideoClosed();
    }

    /**
     * On rewarded video completed.
     *
     * @param adUnitIds
     *            the ad unit ids
     * @param reward
     *            the reward
     */
    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        NSDKUtils.log("e", "^^^^^^^^^^^^^^ Rewarded video completed : adUnitIds = [" + adUnitIds + "], reward = [" + reward + "]");

        // Only clears the flag; no reload is scheduled here. Reloads come only from load failure,
        // playback error and close.
        sInstance.isMoPubRVLoaded = false;

        if (videoCallback != null)
            videoCallback.onVideoCompleted();
    }

    /**
     * Checks if is video available.
     *
     * @return true, if is video available
     */
    public boolean isVideoAvailable() {
        // Reflects the latest listener event, not a query to MoPub.
        return sInstance.isMoPubRVLoaded;
    }

    /**
     * Show rv ad.
     */
    public void showRVAd() {
        NSDKUtils.log("e", "showing video - " + this.strAdUnitId);
        // Shows the unit stored by the last loadMoPubRV on this object; strAdUnitId is null if
        // that never ran.
        MoPubRewardedVideos.showRewardedVideo(this.strAdUnitId);
    }

    
	/**
	 * This and the lifecycle methods below pass the call straight to MoPub and are meant to be
	 * called from the matching callbacks of the host activity.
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
