package com.nordedex.rewardsmodule;

/** Told whether the game has an active rewards campaign, with the server's answer. */
public interface CampaignAvailabilityObserver {
    void onCampaignAvailable(boolean isAvailable, String response);
}
