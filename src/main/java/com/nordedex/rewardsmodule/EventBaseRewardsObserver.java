package com.nordedex.rewardsmodule;

/** Told the rewards of a campaign's events. */
public interface EventBaseRewardsObserver {
    void onSuccess(String response);

    void onFailure(String message);
}
