package com.tellalin.sdk.adnetworks;

import android.content.Context;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.Callbacks;
import com.tellalin.sdk.mediation.CampaignParser;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.FileDownloadTask;
import com.tellalin.sdk.net.RequestMethodType;
import com.tellalin.sdk.utils.FileCache;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.HttpRequests;
import com.tellalin.sdk.utils.OfferDatabase;
import com.tellalin.sdk.utils.RequestBuilder;
import com.tellalin.sdk.utils.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A server-to-server network: asks its request URL for a campaign (JSON or VAST), downloads the video into the
 * cache folder and shows it in TellalinAdActivity.
 */
public class FormAdNetwork implements AdNetwork {

    /** responseFormat of a network that answers with VAST; other values answer JSON. */
    public static final int RESPONSE_FORMAT_VAST = 1;

    private Context context;
    private AdNetworkInfo networkInfo;
    private boolean initialised;
    private final Map<AdConfig, AdCampaign> campaigns = new ConcurrentHashMap<AdConfig, AdCampaign>();
    private final Map<AdConfig, Boolean> timedOut = new ConcurrentHashMap<AdConfig, Boolean>();

    public FormAdNetwork() {
    }

    @Override
    public void initNetwork(Context context, AdNetworkInfo adNetworkInfo) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.networkInfo = adNetworkInfo;
        initialised = StringUtils.isUrl(adNetworkInfo.getRequestUrl());
    }

    @Override
    public boolean isInitialised() {
        return initialised;
    }

    @Override
    public boolean supportsAdConfig(AdConfig adConfig) {
        if (networkInfo.getAdFormat() != 0 && networkInfo.getAdFormat() != adConfig.adFormat.getValue()) {
            return false;
        }
        return adConfig.isRewarded ? networkInfo.getIsIncent() == 1 : networkInfo.getIsNonIncent() == 1;
    }

    /** Whether a campaign this network holds plays this form URL (its file must not be deleted). */
    public boolean canHandle(String formUrl) {
        for (AdCampaign campaign : campaigns.values()) {
            if (formUrl != null && formUrl.equals(campaign.getCampaignFormUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void cacheAd(final AdConfig adConfig, final Callbacks.WithSuccessAndFailure<Double, String> callback) {
        timedOut.remove(adConfig);
        GeneralUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = RequestBuilder.fillAdConfigTokens(context, networkInfo.getRequestUrl(), adConfig);
                    String response = HttpRequests.sendRequest(url, "", RequestMethodType.GET, context);
                    AdCampaign campaign = networkInfo.getResponseFormat() == RESPONSE_FORMAT_VAST
                            ? CampaignParser.parseVastCampaign(response, context, networkInfo, adConfig)
                            : CampaignParser.parseCampaignResponse(response, context, networkInfo, adConfig);
                    if (campaign == null) {
                        callback.onFailure("no campaign");
                    } else if (StringUtils.isNotEmpty(campaign.getInterstitialCreative(context)) || campaign.isImaAd()) {
                        cached(adConfig, campaign, callback);
                    } else {
                        downloadVideo(adConfig, campaign, callback);
                    }
                } catch (Exception e) {
                    Logger.printStackTrace("campaign fetch failed", e);
                    callback.onFailure(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void downloadVideo(final AdConfig adConfig, final AdCampaign campaign, final Callbacks.WithSuccessAndFailure<Double, String> callback) {
        final String videoUrl = campaign.getCampaignFormUrl();
        if (FileCache.isFileCached(context, videoUrl, networkInfo.getName(), FileCache.getPvFolder())) {
            cached(adConfig, campaign, callback);
            return;
        }
        new FileDownloadTask(context, videoUrl, FileCache.buildCacheFileName(videoUrl, networkInfo.getName()),
                FileCache.getStoragePath(context, FileCache.getPvFolder()), new FileDownloadTask.DownloadCallback<String, String>() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String path) {
                OfferDatabase db = new OfferDatabase(context);
                try {
                    db.open();
                    db.saveOffer(campaign.getOfferId(), path, "");
                } finally {
                    db.close();
                }
                cached(adConfig, campaign, callback);
                GeneralUtils.deleteExtraCachedCampaigns(context, campaign, networkInfo);
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure("video download failed: " + error);
            }
        }).execute();
    }

    private void cached(AdConfig adConfig, AdCampaign campaign, Callbacks.WithSuccessAndFailure<Double, String> callback) {
        if (timedOut.remove(adConfig) != null) {
            Logger.i("campaign arrived after the caching timeout, dropped");
            return;
        }
        campaigns.put(adConfig, campaign);
        callback.onSuccess(campaign.getVc());
    }

    @Override
    public void showAd(AdConfig adConfig, Callbacks.WithOnlyFailure<String> callback) {
        AdCampaign campaign = campaigns.get(adConfig);
        if (campaign == null || !verifyCampaignForAdConfig(adConfig, false)) {
            callback.onFailure("no campaign cached on " + networkInfo.getName());
            return;
        }
        Context launcher = AdManager.getInstance().getAssignedActivity() != null ? AdManager.getInstance().getAssignedActivity() : context;
        TellalinAdActivity.start(launcher, campaign, adConfig, networkInfo);
    }

    @Override
    public boolean isAdCached(AdConfig adConfig) {
        return verifyCampaignForAdConfig(adConfig, true);
    }

    @Override
    public boolean verifyCampaignForAdConfig(AdConfig adConfig, boolean isCaching) {
        AdCampaign campaign = campaigns.get(adConfig);
        if (campaign == null || AdManager.expiredOffers.contains(campaign.getOfferId())) {
            return false;
        }
        return StringUtils.isNotEmpty(campaign.getInterstitialCreative(context)) || campaign.isImaAd()
                || new File(campaign.getVideoUrl(context, networkInfo.getName())).isFile();
    }

    @Override
    public double getAdVC(AdConfig adConfig) {
        AdCampaign campaign = campaigns.get(adConfig);
        return campaign != null ? campaign.getVc() : 0;
    }

    @Override
    public AdNetworkInfo getAdNetworkInfo() {
        return networkInfo;
    }

    @Override
    public void notifyCachingTimeout(AdConfig adConfig) {
        timedOut.put(adConfig, Boolean.TRUE);
    }

    @Override
    public void adClosed(AdConfig adConfig) {
        campaigns.remove(adConfig);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean isTellalinNetwork() {
        return networkInfo.isTellalinNetwork();
    }

    @Override
    public void notifyDataConsentChanged(TellalinAds.ConsentInfo consentInfo) {
        Logger.d("consent changed, next requests follow it: restricted=" + consentInfo.isGDPRRestricted());
    }
}
