package com.nordedex.rewardsmodule;

/** Told whether a score was posted. */
public interface ScorePostObserver {
    void onSuccess();

    void onFailure(String message);
}
