package com.nordedex.rewardsmodule;

/** Told the rewards of a campaign's leaderboard. */
public interface LeaderboardRewardsObserver {
    void onSuccess(String response);

    void onFailure(String message);
}
