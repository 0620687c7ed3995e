package com.tellalin.sdk.adnetworks;

import android.content.Context;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.listeners.Callbacks;

/** A source of ads that the mediation asks in turn. */
public interface AdNetwork {

    void initNetwork(Context context, AdNetworkInfo adNetworkInfo);

    boolean isInitialised();

    boolean supportsAdConfig(AdConfig adConfig);

    void cacheAd(AdConfig adConfig, Callbacks.WithSuccessAndFailure<Double, String> callback);

    void showAd(AdConfig adConfig, Callbacks.WithOnlyFailure<String> callback);

    boolean isAdCached(AdConfig adConfig);

    boolean verifyCampaignForAdConfig(AdConfig adConfig, boolean isCaching);

    double getAdVC(AdConfig adConfig);

    AdNetworkInfo getAdNetworkInfo();

    void notifyCachingTimeout(AdConfig adConfig);

    void adClosed(AdConfig adConfig);

    void onBackPressed();

    boolean isTellalinNetwork();

    void notifyDataConsentChanged(TellalinAds.ConsentInfo consentInfo);
}
