package com.tellalin.sdk.models;

/** The player settings a game hands to TellalinAds.setAdPlayerViewConfig. */
public class TellalinAdViewConfig extends TellalinAdPlayerViewConfig {
}
