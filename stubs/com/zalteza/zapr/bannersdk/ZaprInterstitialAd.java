/*
 * Stand-in for the Zapr ad SDK (absent from the tree): the interstitial ad (see ZaprAdStandIn for what it answers).
 */
package com.zalteza.zapr.bannersdk;

import android.content.Context;

public class ZaprInterstitialAd extends ZaprAdStandIn {

    private ZaprInterstitialAdEventListener mListener;

    public ZaprInterstitialAd(Context context) {
        super(context);
    }

    public void setInterstitialAdEventListener(ZaprInterstitialAdEventListener listener) {
        mListener = listener;
    }

    public void loadInterstitialAd() {
        requestAd();
    }

    public boolean isInterstitialAdLoaded() {
        return isLoaded();
    }

    public void showInterstitialAd() {
        if (showAd() && mListener != null) {
            mListener.onInterstitialAdShown();
        }
    }

    @Override
    protected void onAdLoaded() {
        if (mListener != null) {
            mListener.onInterstitialAdLoaded();
        }
    }

    @Override
    protected void onAdFailed(int errorCode, String errorMessage) {
        if (mListener != null) {
            mListener.onFailedToLoadInterstitialAd(errorCode, errorMessage);
        }
    }

    @Override
    protected void onAdClicked() {
        if (mListener != null) {
            mListener.onInterstitialAdClicked();
        }
    }

    @Override
    protected void onAdClosed() {
        if (mListener != null) {
            mListener.onInterstitialAdClosed();
        }
    }
}
