/*
 * Stand-in for the Zapr ad SDK (absent from the tree): the video ad's response, which its callers only pass on.
 */
package com.zalteza.zapr.videosdk.net;

public class VideoAdResponse {

    private final String adUnitId;
    private final String videoUrl;

    public VideoAdResponse(String adUnitId, String videoUrl) {
        this.adUnitId = adUnitId;
        this.videoUrl = videoUrl;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
