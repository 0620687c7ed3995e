package com.tellalin.sdk.analytics.core;

import com.tellalin.sdk.models.adcampaign.AdCampaign;

/** Holds the campaign on screen, for the events the player reports. */
public final class AnalyticsHub {

    private static AnalyticsHub instance;
    private AdCampaign currentCampaign;

    public static synchronized AnalyticsHub getInstance() {
        if (instance == null) {
            instance = new AnalyticsHub();
        }
        return instance;
    }

    public void setCurrentCampaign(AdCampaign campaign) {
        currentCampaign = campaign;
    }

    public AdCampaign getCurrentCampaign() {
        return currentCampaign;
    }
}
