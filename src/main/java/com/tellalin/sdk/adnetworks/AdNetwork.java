package com.tellalin.sdk.adnetworks;

import android.content.Context;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.banners.BannerUnit;
import com.tellalin.sdk.listeners.Callbacks;
import com.tellalin.sdk.models.adcampaign.AdCampaign;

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

    /** Banners are served by the networks that have them (AdMob); the others refuse. */
    default void loadBannerAd(AdConfig adConfig, BannerUnit bannerUnit, Callbacks.WithSuccessAndFailure<AdCampaign, String> callback) {
        callback.onFailure("banners are not served by " + getAdNetworkInfo().getName());
    }

    default void destroyBannerAd(AdConfig adConfig) {
    }

    default void showAdInContainer(AdConfig adConfig, Callbacks.WithSuccessAndFailure<AdCampaign, String> callback) {
        callback.onFailure("no in-container ads on " + getAdNetworkInfo().getName());
    }
}
