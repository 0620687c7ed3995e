package com.nordedex.rewardsmodule;

/** Told the rewards of a campaign's levels. */
public interface LevelBaseRewardsObserver {
    void onSuccess(String response);

    void onFailure(String message);
}
