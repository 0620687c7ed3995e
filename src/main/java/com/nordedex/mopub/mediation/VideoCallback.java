package com.nordedex.mopub.mediation;

/**
 * What the game hears of a MoPub rewarded video: the same calls as the AdMob front's.
 */
public interface VideoCallback extends com.nordedex.admobnsdk.mediation.VideoCallback {
}
