package com.tellalin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tellalin.TellalinAds;
import com.tellalin.nexagemraid.AdAssetLoader;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.analytics.AnalyticsDetails;
import com.tellalin.sdk.caching.AdCacheManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.measurement.OmManager;
import com.tellalin.sdk.mediation.MediationHelper;
import com.tellalin.sdk.models.TellalinAdPlayerViewConfig;
import com.tellalin.sdk.net.RequestMethodType;
import com.tellalin.sdk.session.SessionManager;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.HttpRequests;
import com.tellalin.sdk.utils.RequestBuilder;
import com.tellalin.sdk.utils.TellalinStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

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
    private final UserDetails userDetails = new UserDetails();
    private final AnalyticsDetails analyticsDetails = new AnalyticsDetails();
    private AdCacheManager cacheManager = new AdCacheManager();
    private List<AdNetwork> adNetworks;
    /** Requests made before the config arrived; run once it has. */
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private boolean configRequested;
    private String configError;

    /** The viewer's profile, sent with requests when consent allows; the game does not set it here, so it stays blank. */
    public static class UserDetails {
        public String getMobileNumber() {
            return "";
        }

        public String getEmailAddress() {
            return "";
        }

        public String getMaturityRating() {
            return "";
        }

        public String getName() {
            return "";
        }

        public String getAge() {
            return "";
        }

        public String getSex() {
            return "";
        }

        public String getLocation() {
            return "";
        }

        public String getMaritalStatus() {
            return "";
        }

        public String getBirthday() {
            return "";
        }

        public String getFacebookId() {
            return "";
        }

        public String getTwitterHandle() {
            return "";
        }

        public String getEducationInformation() {
            return "";
        }

        public String getNationality() {
            return "";
        }
    }

    public interface AdvertisingIdCallback {
        void onComplete();
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Keeps the game's settings and, on the first call or when app, key or application change, fetches the config. */
    public void setTellalinConfig(String appId, String secKey, Activity activity) {
        Logger.i("setTellalinConfig " + appId);
        boolean changed = !String.valueOf(appId).equals(applicationId) || !String.valueOf(secKey).equals(securityKey)
                || (activity != null && activity.getApplicationContext() != applicationContext);
        applicationId = appId;
        securityKey = secKey;
        if (activity != null) {
            assignedActivity = activity;
            applicationContext = activity.getApplicationContext();
        }
        synchronized (this) {
            if ((configRequested && !changed) || applicationContext == null) {
                return;
            }
            configRequested = true;
            adNetworks = null;
            configError = null;
        }
        SessionManager.startSession();
        GeneralUtils.fetchAdvertisingId(applicationContext, new AdvertisingIdCallback() {
            @Override
            public void onComplete() {
                fetchConfig();
            }
        });
    }

    /** Asks the ad server for the config and creates its networks; then runs the requests that waited. */
    private void fetchConfig() {
        List<AdNetwork> networks = null;
        String error = null;
        try {
            String query = RequestBuilder.buildRequestQuery(applicationContext, applicationId, securityKey);
            String response = HttpRequests.sendRequest(getConfigUrl() + "?", query, RequestMethodType.GET, applicationContext);
            networks = MediationHelper.createNetworks(applicationContext, MediationHelper.parseMediationResponse(applicationContext, response));
            AdAssetLoader.downloadImaHtml(applicationContext);
            AdAssetLoader.downloadOmJs(applicationContext);
            AdAssetLoader.downloadVpaidHtml(applicationContext);
            AdAssetLoader.fetchGestures(applicationContext);
            AdAssetLoader.downloadInterstitialFrames(applicationContext);
        } catch (Throwable e) {
            Logger.printStackTrace("config request failed", e);
            error = "config request failed: " + e.getMessage();
        }
        List<Runnable> waiting;
        synchronized (this) {
            if (networks != null) {
                cacheManager = new AdCacheManager();
            }
            adNetworks = networks;
            configError = error;
            configRequested = networks != null;
            waiting = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable runnable : waiting) {
            runnable.run();
        }
    }

    /** Runs the request once the config has arrived; reports the config failure to it otherwise. */
    private void whenReady(final AdConfig adConfig, final boolean caching, final Runnable request) {
        String error;
        synchronized (this) {
            if (adNetworks == null && configRequested && configError == null) {
                pending.add(new Runnable() {
                    @Override
                    public void run() {
                        whenReady(adConfig, caching, request);
                    }
                });
                return;
            }
            error = adNetworks != null ? null : (configError != null ? configError : "Tellalin is not initialised, call setTellalinConfig");
            configError = null;
        }
        if (error == null) {
            request.run();
        } else if (caching) {
            delegateHelper.adFailedToCache(adConfig, error, null);
        } else {
            adFailedToShow(adConfig, error, null);
        }
    }

    public void setThirdPartyUserId(String thirdPartyUserId) {
        if (applicationContext != null) {
            TellalinStorage.getStore(applicationContext).setThirdPartyUserId(thirdPartyUserId);
        }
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

    public void cacheAd(final AdConfig adConfig) {
        whenReady(adConfig, true, new Runnable() {
            @Override
            public void run() {
                cacheManager.cacheAd(adConfig, adNetworks);
            }
        });
    }

    public void showAd(final AdConfig adConfig) {
        whenReady(adConfig, false, new Runnable() {
            @Override
            public void run() {
                OmManager.getInstance().initialize(applicationContext, "Tellalin", TellalinAds.SDK_VERSION);
                cacheManager.showAd(adConfig, adNetworks);
            }
        });
    }

    public boolean isAdCached(AdConfig adConfig) {
        return cacheManager.isAdCached(adConfig, adNetworks);
    }

    /** The ad is done with (its screen may still show an end card): the slot is free for the next cache. */
    public void adClosed(AdConfig adConfig, AdNetworkInfo networkInfo) {
        cacheManager.releaseSlot(adConfig);
        cacheManager.releaseCachingLock(adConfig);
    }

    public void adFailedToShow(AdConfig adConfig, String message, AdNetworkInfo networkInfo) {
        cacheManager.releaseSlot(adConfig);
        cacheManager.releaseCachingLock(adConfig);
        delegateHelper.adFailedToShow(adConfig, message, networkInfo);
    }

    public List<AdNetwork> getAdNetworks() {
        return adNetworks;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public AnalyticsDetails getAnalyticsDetails() {
        return analyticsDetails;
    }

    /** Extra parameters the game passes back to its server in callbacks; none are set here. */
    public String getCallbackExtraParams() {
        return "";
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
            List<AdNetwork> networks = adNetworks;
            for (AdNetwork network : networks != null ? networks : Collections.<AdNetwork>emptyList()) {
                network.notifyDataConsentChanged(consentInfo);
            }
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
