/* Stand-in for Facebook Audience Network's rewarded video (see FullscreenAd): shown, it completes and closes. */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullscreenAd {

    private RewardedVideoAdListener listener;
    private RewardData rewardData;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void setRewardData(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    @Override
    void played() {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
