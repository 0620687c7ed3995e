/*
 * Stand-in for the Zapr ad SDK (absent from the tree): the banner ad's event listener, as its callers implement it.
 */
package com.zalteza.zapr.bannersdk;

public interface ZaprBannerAdEventListener {

    void onBannerAdLoaded();

    void onBannerAdClicked();

    void onFailedToLoadBannerAd(int errorCode, String errorMessage);
}
