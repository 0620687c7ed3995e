package com.nordedex.rewardsmodule;

/** Told whether the winner's prize claim was taken. */
public interface CheckWinnerDetailsSubmitted {
    void onWinnerDetailsSubmitted(boolean isSubmitted);
}
