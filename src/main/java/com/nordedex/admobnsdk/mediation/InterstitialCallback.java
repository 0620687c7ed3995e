/*
 * Listener interface for interstitial events; every method takes no arguments.
 */
package com.nordedex.admobnsdk.mediation;

public interface InterstitialCallback {
   void onAdLoaded();
   void onAdFailToLoaded();
   void onAdShown();
   void onAdDismissed();
   void onAdClicked();
}
