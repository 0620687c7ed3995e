package com.tellalin.sdk.models.adcampaign;

public final class CampaignFactory {

    private CampaignFactory() {
    }

    /** 0: VAST campaign, 1: VPAID campaign, 2: JSON campaign. */
    public static AdCampaign create(int type) {
        switch (type) {
            case 0:
                return new CampaignWrapper();
            case 1:
                return new VpaidCampaign();
            default:
                return new WebCampaign();
        }
    }
}
