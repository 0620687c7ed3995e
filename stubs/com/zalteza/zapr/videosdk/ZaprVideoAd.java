/*
 * Stand-in for the Zapr ad SDK (absent from the tree): the video ad (see ZaprAdStandIn for what it answers). Nothing
 * plays: once shown, the video starts and finishes at once, and the player closes when its dialog is dismissed.
 */
package com.zalteza.zapr.videosdk;

import android.content.Context;

import com.zalteza.zapr.bannersdk.ZaprAdStandIn;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;

public class ZaprVideoAd extends ZaprAdStandIn {

    private ZaprVideoAdEventListener mListener;
    private boolean mCloseButtonEnabled;
    private int mMinDuration;
    private int mMaxDuration;
    private boolean mPreCaching;

    public ZaprVideoAd(Context context) {
        super(context);
    }

    public void setZaprVideoAdEventListener(ZaprVideoAdEventListener listener) {
        mListener = listener;
    }

    public void enableVideoAdCloseButton(boolean enabled) {
        mCloseButtonEnabled = enabled;
    }

    public void setMinDuration(int seconds) {
        mMinDuration = seconds;
    }

    public void setMaxDuration(int seconds) {
        mMaxDuration = seconds;
    }

    public void setPreCachingEnabled(boolean enabled) {
        mPreCaching = enabled;
    }

    public void loadAd() {
        requestAd();
    }

    public boolean isVideoAdLoaded() {
        return isLoaded();
    }

    public void showVideoAd() {
        if (showAd() && mListener != null) {
            mListener.onVideoAdStarted();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onVideoAdFinished();
                    }
                }
            });
        }
    }

    @Override
    protected void onAdLoaded() {
        if (mListener != null) {
            VideoAdResponse response = new VideoAdResponse(mAdUnitId, "");
            mListener.onResponseReceived(response);
            mListener.onAdReady(response, response.getVideoUrl());
        }
    }

    @Override
    protected void onAdFailed(int errorCode, String errorMessage) {
        if (mListener != null) {
            mListener.onVideoAdError(errorCode, errorMessage);
        }
    }

    @Override
    protected void onAdClicked() {
        if (mListener != null) {
            mListener.onVideoAdClicked();
        }
    }

    @Override
    protected void onAdClosed() {
        if (mListener != null) {
            mListener.onVideoPlayerClosed();
        }
    }
}
