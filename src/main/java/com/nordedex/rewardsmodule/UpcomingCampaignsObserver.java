package com.nordedex.rewardsmodule;

/** Told the game's upcoming campaigns (the server's answer), or "Try again later". */
public interface UpcomingCampaignsObserver {
    void onResponse(String response);
}
