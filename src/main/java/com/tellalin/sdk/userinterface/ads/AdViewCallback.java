package com.tellalin.sdk.userinterface.ads;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.view.View;

import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.models.AdEvent;
import com.tellalin.sdk.userinterface.view.fragment.AdVideoFragment;

/**
 * What a video presenter asks of the screen that shows it. The screen implements the view side; the calls the presenter
 * makes in its own words are bridged here to the screen's methods and to the hosting TellalinAdActivity.
 */
public interface AdViewCallback {

    int getVideoMode();

    int getSkipOffset();

    boolean isVideoPlaying();

    void onPlaybackProgress(int displayTime, int totalDuration);

    void setVideoUri(Uri videoUri);

    void addAdView(View view, AdAction action);

    void addHotspot(AdEvent event);

    void onUrlLoaded(String url);

    void setViewVisibility(String viewTag, int visibility);

    void setViewText(String viewTag, String text);

    void notifyActivityClose(boolean isRewarded);

    void onTagUpdated(String tagKey, String value);

    void onReady();

    void onAudioStateChanged(boolean muted);

    void onBufferingChanged();

    void setVisible(boolean visible);

    void closeAdFlow();

    void setIdleText(String text);

    void notifyAdPaused();

    void notifyAdResumed();

    void skipAd();

    boolean isReplayAllowed();

    void notifyAdDismissed();

    boolean isAdVisible();

    boolean isInfoPopupVisible();

    boolean hasActionChildren();

    int getOSPlayState();

    default void addExtraAction(View view, AdAction action) {
        addAdView(view, action);
    }

    default boolean isExtraActionsVisible() {
        return hasActionChildren();
    }

    /** Whether the screen is already closing (a second close request then closes at once). */
    default boolean isClosing() {
        TellalinAdActivity activity = host(this);
        return activity != null && activity.isFinishing();
    }

    /** The viewer left the video before its end. */
    default void dismissAd() {
        skipAd();
    }

    /** The viewer earned the reward. */
    default void notifyUser() {
        TellalinAdActivity activity = host(this);
        if (activity != null) {
            activity.notifyAdGratified(AdType.AD_TYPE_TELLALIN);
        }
    }

    default void onVideoStarted() {
        TellalinAdActivity activity = host(this);
        if (activity != null) {
            activity.notifyAdStarted(AdType.AD_TYPE_TELLALIN);
        }
    }

    default void onVideoFailed() {
        TellalinAdActivity activity = host(this);
        if (activity != null) {
            activity.notifyAdError(AdType.AD_TYPE_TELLALIN);
        }
    }

    default void showCompletion() {
        TellalinAdActivity activity = host(this);
        if (activity != null) {
            activity.notifyAdCompleted(AdType.AD_TYPE_TELLALIN);
        }
    }

    default void notifyClosed(boolean fastClose) {
        notifyActivityClose(fastClose);
    }

    /** 1: the player shows in place (out-stream); full-screen players have no presentation mode. */
    default int getPresentationMode() {
        return 0;
    }

    default boolean canResume() {
        return isAdVisible();
    }

    default void setWindowShown(boolean shown) {
        setVisible(shown);
    }

    default void showOverlay(String url, String baseUrl) {
        if (this instanceof AdVideoFragment && ((AdVideoFragment) this).getVideoLayout() != null) {
            ((AdVideoFragment) this).getVideoLayout().showOverlay(url, baseUrl);
        }
    }

    /** The TellalinAdActivity a screen fragment is shown in, or null. */
    static TellalinAdActivity host(AdViewCallback callback) {
        if (callback instanceof Fragment) {
            Activity activity = ((Fragment) callback).getActivity();
            if (activity instanceof TellalinAdActivity) {
                return (TellalinAdActivity) activity;
            }
        }
        return null;
    }
}
