/*
 * Stand-in for Unity Ads. Nothing is fetched or shown: initialize makes the video placement ready and show plays it to
 * the end, then it is ready again, all on the main thread; a game id containing "fail" fails to initialize.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED,
        SHOW_ERROR
    }

    private static final String PLACEMENT = "rewardedVideo";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IUnityAdsListener listener;
    private boolean initialized;
    private boolean ready;
    private boolean debugMode;
    private boolean testMode;

    public String getVersion() {
        return "stand-in";
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        initialize(activity, gameId, listener, false);
    }

    public void initialize(Activity activity, String gameId, final IUnityAdsListener listener, boolean testMode) {
        this.listener = listener;
        this.testMode = testMode;
        final boolean fails = gameId == null || gameId.contains("fail");
        initialized = !fails;
        handler.post(() -> {
            if (fails) {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "game id refused");
            } else {
                ready = true;
                listener.onUnityAdsReady(PLACEMENT);
            }
        });
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            if (listener != null)
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready");
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onUnityAdsStart(PLACEMENT);
            listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            ready = true;
            listener.onUnityAdsReady(PLACEMENT);
        });
    }
}
