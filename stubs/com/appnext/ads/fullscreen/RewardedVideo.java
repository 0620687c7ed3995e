/* Stand-in for AppNext's rewarded video (see core.Ad): shown, the video ends before it closes. */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.Ad;
import com.appnext.core.callbacks.OnVideoEnded;

public class RewardedVideo extends Ad {

    private OnVideoEnded onVideoEnded;
    private String mode;
    private String videoLength;

    public RewardedVideo(Context context, String placementId) {
        super(placementId);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        onVideoEnded = callback;
    }

    @Override
    protected void played() {
        if (onVideoEnded != null) onVideoEnded.videoEnded();
    }
}
