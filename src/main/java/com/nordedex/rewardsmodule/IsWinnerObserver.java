package com.nordedex.rewardsmodule;

/** Told the server's answer to whether this device won the given campaign. */
public interface IsWinnerObserver {
    void onSuccess(String response);

    void onFailure(String message);
}
