package com.tellalin.sdk.models.adcampaign;

/** A campaign the ad server described in JSON. */
public class WebCampaign extends AdCampaign {
}
