/* Stand-in for Mintegral's interstitial video events (the SDK's own spelling). */
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListenr {

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String unitId);
}
