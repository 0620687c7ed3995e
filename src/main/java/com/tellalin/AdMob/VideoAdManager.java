package com.tellalin.AdMob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.Callbacks;

import org.json.JSONObject;

/** AdMob rewarded video inside Tellalin's mediation: the ad unit is the screen (or its mapping for AdMob_Video). */
public class VideoAdManager implements RewardedVideoAdListener {

    private static final String TAG = VideoAdManager.class.getName();
    private final AdNetworkInfo networkInfo;
    private final String testDeviceIds;
    private RewardedVideoAd rewardedVideoAd;
    private AdConfig currentConfig;
    private Callbacks.WithSuccessAndFailure<Double, String> loadCallback;
    private boolean fetchFinished = true;

    public VideoAdManager(AdNetworkInfo networkInfo, String testDeviceIds) {
        this.networkInfo = networkInfo;
        this.testDeviceIds = testDeviceIds;
    }

    private String adUnitId(AdConfig adConfig) {
        try {
            String mapping = networkInfo.getCustomData().get("screens_mapping_data");
            if (!TextUtils.isEmpty(mapping)) {
                String screen = new JSONObject(mapping).optString("AdMob_Video");
                if (!TextUtils.isEmpty(screen)) {
                    String unit = new JSONObject(screen).optString("network_screen", "").trim();
                    if (unit.length() > 0) {
                        return unit;
                    }
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(TAG + " Invalid Mapping Json", e);
        }
        return adConfig.screenName;
    }

    public void cacheVideo(AdConfig adConfig, Callbacks.WithSuccessAndFailure<Double, String> callback, Context context) {
        if (currentConfig != null && !adConfig.equals(currentConfig)) {
            callback.onFailure("Fetch Ad Failed. Wrong AdConfig.");
            return;
        }
        currentConfig = adConfig.clone();
        if (isCached(adConfig)) {
            callback.onSuccess(0d);
            return;
        }
        loadCallback = callback;
        fetchFinished = false;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(testDeviceIds)) {
            for (String deviceId : testDeviceIds.split(",")) {
                builder.addTestDevice(deviceId.trim());
            }
        }
        if (TellalinAds.getDataAccessConsent().isGDPRRestricted()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        rewardedVideoAd.loadAd(adUnitId(adConfig), builder.build());
    }

    public boolean isCached(AdConfig adConfig) {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded() && (currentConfig == null || adConfig.equals(currentConfig));
    }

    public void onFetchTimeout() {
        fetchFinished = true;
        currentConfig = null;
        Logger.e(TAG + " Time Out In Fetching Ad");
    }

    public void showVideo(AdConfig adConfig, Callbacks.WithOnlyFailure<String> callback) {
        if (isCached(adConfig)) {
            currentConfig = adConfig.clone();
            rewardedVideoAd.show();
        } else {
            currentConfig = null;
            callback.onFailure("Ad Not Available !");
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (!fetchFinished) {
            fetchFinished = true;
            loadCallback.onSuccess(0d);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (!fetchFinished) {
            fetchFinished = true;
            currentConfig = null;
            loadCallback.onFailure("Ad Load Failed ! " + errorCode);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        AdManager.getInstance().getDelegateHelper().adDisplayed(currentConfig, networkInfo);
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        AdManager.getInstance().getDelegateHelper().adCompleted(currentConfig, networkInfo);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        AdManager.getInstance().getDelegateHelper().adGratified(currentConfig, reward.getAmount(), networkInfo);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        AdManager.getInstance().getDelegateHelper().notifyClicked(currentConfig, networkInfo);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        AdConfig config = currentConfig;
        currentConfig = null;
        AdManager.getInstance().getDelegateHelper().notifyAdClosed(config, networkInfo);
        AdManager.getInstance().adClosed(config, networkInfo);
    }
}
