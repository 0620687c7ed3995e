package com.tellalin.sdk.utils;

import android.content.Context;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.mediation.CampaignParser;
import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.models.adcampaign.CampaignWrapper;
import com.tellalin.sdk.net.TrackingRequest;
import com.tellalin.vast.TrackingEvent;

import java.util.ArrayList;
import java.util.List;

public final class CampaignHelper {

    private CampaignHelper() {
    }

    /** A VAST campaign's extra actions come from its Tellalin extension (the same JSON a JSON campaign carries). */
    public static void populateExtraActions(CampaignWrapper campaign) {
        String actions = campaign.getVastData().extraActions;
        if (StringUtils.isNotEmpty(actions)) {
            try {
                campaign.setVideoExtraActions(CampaignParser.parseExtraActions(campaign.getOfferId(), actions.trim()));
            } catch (Exception e) {
                Logger.printStackTrace("Failed To Parse Actions !", e);
            }
        }
    }

    /** Fires the view trackers of the extra actions and icons whose offset (ms) the video has reached. */
    public static void trackProgress(Context context, int positionMs, AdCampaign campaign) {
        List<AdAction> actions = new ArrayList<AdAction>(campaign.getVideoExtraActions());
        if (campaign instanceof CampaignWrapper) {
            actions.addAll(((CampaignWrapper) campaign).getIcons());
        }
        for (AdAction action : actions) {
            double offset = action.getOffset() != null ? action.getOffset() : -1;
            if (offset < 0 || offset > positionMs) {
                continue;
            }
            for (TrackingEvent tracker : action.getViewTrackers()) {
                if (!tracker.isTracked()) {
                    tracker.setTracked(true);
                    new TrackingRequest(context, tracker.getUrl(), campaign.getOfferId()).send();
                }
            }
        }
    }
}
