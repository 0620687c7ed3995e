/* Stand-in for Mintegral's interstitial video handler (see MTGVideoHandler): shown, it is watched whole and closed. */
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mintegral.msdk.out.MTGVideoHandler;

public class MTGInterstitialVideoHandler extends MTGVideoHandler {

    private InterstitialVideoListenr listener;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(InterstitialVideoListenr listener) {
        this.listener = listener;
    }

    public void show() {
        play();
    }

    @Override
    protected void loaded(String unitId) {
        listener.onVideoLoadSuccess(unitId);
    }

    @Override
    protected void failed(String message) {
        listener.onVideoLoadFail(message);
    }

    @Override
    protected void showFailed(String message) {
        listener.onShowFail(message);
    }

    @Override
    protected void shown() {
        listener.onAdShow();
        listener.onAdClose(true);
    }
}
