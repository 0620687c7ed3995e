package com.nordedex.mopub.mediation;

/**
 * What the game hears of the MoPub interstitial: the same calls as the AdMob front's.
 */
public interface InterstitialCallback extends com.nordedex.admobnsdk.mediation.InterstitialCallback {
}
