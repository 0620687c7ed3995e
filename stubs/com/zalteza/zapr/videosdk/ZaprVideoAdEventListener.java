/*
 * Stand-in for the Zapr ad SDK (absent from the tree): the video ad's event listener, as its callers implement it.
 */
package com.zalteza.zapr.videosdk;

import com.zalteza.zapr.videosdk.net.VideoAdResponse;

public interface ZaprVideoAdEventListener {

    void onResponseReceived(VideoAdResponse adResponse);

    void onAdReady(VideoAdResponse adResponse, String videoUrl);

    void onVideoAdStarted();

    void onVideoAdClicked();

    void onVideoAdFinished();

    void onVideoPlayerClosed();

    void onVideoAdError(int errorCode, String errorMessage);
}
