package com.nordedex.rewardsmodule;

/** Told the player's rewards profile, or that there is none. */
public interface GetPlayerProfileObserver {
    void onSuccess(String name, String mobileNumber, String emailId);

    void onFailure();
}
