package com.nordedex.rewardsmodule;

/** Told whether this device won a campaign; if not, the campaign's dates and the time left. */
public interface CheckIfWinnerObserver {
    void onSuccess();

    void onFailure(String startDate, String endDate, long timeRemaining);
}
