/* Stand-in for Mintegral's rewarded video handler (see MTGVideoHandler): shown, it is watched whole and rewards. */
package com.mintegral.msdk.out;

import android.app.Activity;

public class MTGRewardVideoHandler extends MTGVideoHandler {

    private RewardVideoListener listener;
    private String rewardId;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(String rewardId, String userId) {
        this.rewardId = rewardId;
        play();
    }

    @Override
    protected void loaded(String unitId) {
        listener.onVideoLoadSuccess(unitId);
    }

    @Override
    protected void failed(String message) {
        listener.onVideoLoadFail(message);
    }

    @Override
    protected void showFailed(String message) {
        listener.onShowFail(message);
    }

    @Override
    protected void shown() {
        listener.onAdShow();
        listener.onAdClose(true, rewardId, 1f);
    }
}
