/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideos (not served by any registry here): the game's calls for rewarded
 * videos; the work is in the stand-in MoPubRewardedVideoManager.
 */
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubRewardedVideos {

    public static void initializeRewardedVideo(Activity activity) {
        MoPubRewardedVideoManager.init(activity);
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideoManager.setListener(listener);
    }

    public static void loadRewardedVideo(String adUnitId) {
        MoPubRewardedVideoManager.loadVideo(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        MoPubRewardedVideoManager.showVideo(adUnitId);
    }
}
