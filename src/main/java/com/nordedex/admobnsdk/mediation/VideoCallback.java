/*
 * Listener interface for video events; each of its seven methods takes no arguments.
 */
package com.nordedex.admobnsdk.mediation;

public interface VideoCallback {

    void onVideoLoaded();

    void onVideoFailToLoad();

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoClicked();

    void onVideoClosed();

    void onVideoPlaybackError();

}
