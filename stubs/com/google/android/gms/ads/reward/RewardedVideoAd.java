/*
 * Stand-in for the Google Mobile Ads SDK's RewardedVideoAd (not served by any registry here); MobileAds hands out the
 * instance, which loads like the other ad stand-ins and on show plays through: opened, started, completed, rewarded, closed.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
