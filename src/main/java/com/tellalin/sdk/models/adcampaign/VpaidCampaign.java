package com.tellalin.sdk.models.adcampaign;

/** A VAST campaign whose creative is a JS VPAID unit, played in the VPAID HTML wrapper. */
public class VpaidCampaign extends CampaignWrapper {

    private boolean vpaidReady;
    private boolean vpaidRequired;
    private String moatPartnerId = "";

    public void setVpaidReady(boolean vpaidReady) {
        this.vpaidReady = vpaidReady;
    }

    public void setVpaidRequired(boolean vpaidRequired) {
        this.vpaidRequired = vpaidRequired;
    }

    public void setMoatPartnerId(String moatPartnerId) {
        this.moatPartnerId = moatPartnerId;
    }

    public String getMoatPartnerId() {
        return moatPartnerId;
    }

    @Override
    public boolean isVPAIDAd() {
        return vpaidRequired && vpaidReady;
    }
}
