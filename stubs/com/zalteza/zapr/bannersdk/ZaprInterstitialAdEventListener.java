/*
 * Stand-in for the Zapr ad SDK (absent from the tree): the interstitial ad's event listener, as its callers implement it.
 */
package com.zalteza.zapr.bannersdk;

public interface ZaprInterstitialAdEventListener {

    void onInterstitialAdLoaded();

    void onInterstitialAdShown();

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();

    void onFailedToLoadInterstitialAd(int errorCode, String errorMessage);
}
