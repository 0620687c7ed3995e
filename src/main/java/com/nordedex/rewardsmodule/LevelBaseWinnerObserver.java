package com.nordedex.rewardsmodule;

/** Told the server's answer to a level-based win. */
public interface LevelBaseWinnerObserver {
    void onSuccess(String response);

    void onFailure(String message);
}
