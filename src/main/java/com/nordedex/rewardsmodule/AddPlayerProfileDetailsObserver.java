package com.nordedex.rewardsmodule;

/** Told whether the player's profile was saved. */
public interface AddPlayerProfileDetailsObserver {
    void onPlayerDetailsSubmitted(boolean isSubmitted);
}
