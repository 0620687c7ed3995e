package com.tellalin.sdk.analytics.partners;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.adcampaign.CampaignWrapper;
import com.tellalin.sdk.models.adcampaign.WebCampaign;

import org.json.JSONObject;

/** Notes which third-party measurement partner a campaign names; no partner library ships with the SDK. */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void trackCampaign(CampaignWrapper campaign) {
        Logger.d("campaign " + campaign.getOfferId() + " analytics partner: " + campaign.getVastData().analytics);
    }

    public static void trackCampaign(WebCampaign campaign, JSONObject response) {
        Logger.d("campaign " + campaign.getOfferId() + " analytics partner: " + response.optString("analytics"));
    }
}
