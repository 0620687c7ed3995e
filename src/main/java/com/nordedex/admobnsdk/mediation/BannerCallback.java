/*
 * Listener interface with one no-argument method for each banner ad event.
 */
package com.nordedex.admobnsdk.mediation;

public interface BannerCallback {

    void onAdLoaded();
    void onAdFailToLoaded();
    void onAdShown();
    void onAdClicked();
    void onAdLeftApplication();
    void onAdClosed();
}
