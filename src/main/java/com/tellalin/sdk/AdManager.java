package com.tellalin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.TellalinAdPlayerViewConfig;

import java.util.Collection;
import java.util.HashSet;

/**
 * The SDK's runtime: the game's settings, the config from the ad server, the networks and the cache.
 */
public class AdManager {

    /** Manifest meta-data that names the ad server's config address. */
    public static final String CONFIG_URL_META_DATA = "com.tellalin.sdk.CONFIG_URL";
    public static final String DEFAULT_CONFIG_URL = "https://ads.tellalin.example/api/v1/config";

    public static Collection<String> expiredOffers = new HashSet<String>();

    private static AdManager instance;

    private Context applicationContext;
    private Activity assignedActivity;
    private String applicationId;
    private String securityKey;
    private final DelegateHelper delegateHelper = new DelegateHelper();
    private TellalinAds.ConsentInfo dataAccessConsent = new TellalinAds.ConsentInfo();
    private TellalinAdPlayerViewConfig adPlayerViewConfig = new TellalinAdPlayerViewConfig();

    public interface AdvertisingIdCallback {
        void onComplete();
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setTellalinConfig(String appId, String secKey, Activity activity) {
        Logger.i("setTellalinConfig " + appId);
        applicationId = appId;
        securityKey = secKey;
        if (activity != null) {
            assignedActivity = activity;
            applicationContext = activity.getApplicationContext();
        }
    }

    public void setThirdPartyUserId(String thirdPartyUserId) {
    }

    /** The ad server's config address: the manifest's meta-data, else the SDK's own. */
    public String getConfigUrl() {
        try {
            ApplicationInfo info = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(CONFIG_URL_META_DATA) != null) {
                return metaData.getString(CONFIG_URL_META_DATA);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return DEFAULT_CONFIG_URL;
    }

    public void cacheAd(AdConfig adConfig) {
        delegateHelper.adFailedToCache(adConfig, "Tellalin is not initialised", null);
    }

    public void showAd(AdConfig adConfig) {
        adFailedToShow(adConfig, "Tellalin is not initialised", null);
    }

    public void adFailedToShow(AdConfig adConfig, String message, AdNetworkInfo networkInfo) {
        delegateHelper.adFailedToShow(adConfig, message, networkInfo);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Activity getAssignedActivity() {
        return assignedActivity;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public DelegateHelper getDelegateHelper() {
        return delegateHelper;
    }

    public TellalinAds.ConsentInfo getDataAccessConsent() {
        return dataAccessConsent;
    }

    public void setDataAccessConsent(TellalinAds.ConsentInfo consentInfo) {
        if (consentInfo != null) {
            dataAccessConsent = consentInfo;
        }
    }

    public TellalinAdPlayerViewConfig getAdPlayerViewConfig() {
        return adPlayerViewConfig;
    }

    public void setAdPlayerViewConfig(TellalinAdPlayerViewConfig config) {
        if (config != null) {
            adPlayerViewConfig = config;
        }
    }
}
