package com.nordedex.rewardsmodule;

/** Told the server's answer to an event-based win. */
public interface EventBaseWinnerObserver {
    void onSuccess(String response);

    void onFailure(String message);
}
