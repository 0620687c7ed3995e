/*
 * Caches and shows AdMob interstitials, storing loaded ads by resolved ad unit id. Only one
 * AdConfig is served at a time: currentConfig locks to the first config passed to cache or show. A
 * call with a different config fails until the lock is released by a load failure, a timeout, a
 * close or failAd. cacheInterstitial issues the request on the UI thread. Its InterstitialListener
 * stores the ad once it loads and reports the first outcome through loadCallback, guarded by
 * fetchFinished. showInterstitial shows only an ad that has loaded, and onAdClosed removes it and
 * notifies AdManager.
 */
package com.tellalin.AdMob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.Callbacks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class InterstitialManager {
    private static final String TAG = InterstitialManager.class.getName();
    private AdNetworkInfo networkInfo;
    /**
     * Entries are added only by onAdLoaded, so any ad in the map has finished loading at least
     * once.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<String, InterstitialAd>();
    /**
     * True once the current fetch has an outcome or timed out; later load callbacks then do not
     * call loadCallback.
     */
    private boolean fetchFinished;
    private String testDeviceIds = "";
    /**
     * Holds the callback from the latest cache call that issued a request; listeners that fire
     * later report to it.
     */
    private Callbacks.WithSuccessAndFailure<Double, String> loadCallback;
    /**
     * The config that currently holds the lock, or null when any config may be cached or shown.
     */
    private AdConfig currentConfig = null;

    public InterstitialManager(AdNetworkInfo adNetworkInfo_, String testIds) {
        this.networkInfo = adNetworkInfo_;
        this.testDeviceIds = testIds;
    }

    /**
     * Releases the lock before reporting, so the caller can retry with any config.
     */
    private void failAd(String str, Callbacks.WithOnlyFailure<String> withOnlyFailure) {
        currentConfig = null;
        withOnlyFailure.onFailure(str);
    }

    /**
     * Same nested mapping as for banners, read under "AdMob_Interstitial"; it falls back to the
     * config's screenName.
     */
    private String resolveScreenName(AdConfig adConfig) {
        String networkScreenName = "";
        if (networkInfo.getCustomData().containsKey("screens_mapping_data")) {
            try {
                JSONObject jsonObject = new JSONObject(networkInfo.getCustomData().get("screens_mapping_data"));
                String screenJsonStr = jsonObject.optString("AdMob_Interstitial");
                if (!TextUtils.isEmpty(screenJsonStr)) {
                    networkScreenName = new JSONObject(screenJsonStr).optString("network_screen", "").trim();
                }
            } catch (Exception e) {
                Logger.printStackTrace(TAG + " Invalid Mapping Json", e);
            }

        }
        return (networkScreenName.length() == 0) ? adConfig.screenName : networkScreenName;
    }

    /**
     * Also releases the lock, so the next config can be cached right away.
     */
    public void onFetchTimeout() {
        this.fetchFinished = true;
        currentConfig = null;
        Logger.e(TAG + " Time Out In Fetching Ad");
    }


    public void showInterstitial(AdConfig adConfig, Callbacks.WithOnlyFailure<String> callback) {
        Logger.d(TAG + " show Interstitial called !");
        String adUnitId = "";
        try {
            adUnitId = resolveScreenName(adConfig);
            if (TextUtils.isEmpty(adUnitId)) {
                interstitialAds.remove(adUnitId);
                failAd("Ad Not Available !", callback);
                return;
            }
            // A mismatched config is rejected without touching the lock, because this path calls
            // onFailure directly rather than failAd.
            if (currentConfig != null && !adConfig.equals(currentConfig)) {
                callback.onFailure("Fetch Ad Failed. Wrong AdConfig.");
                return;
            }
            if (currentConfig == null) {
                currentConfig = adConfig.clone();
            }
            InterstitialAd interstitialAd_ = interstitialAds.get(adUnitId);
            // A successful show reports nothing here; the lock stays held until onAdClosed.
            if (interstitialAd_ != null && interstitialAd_.isLoaded()) {
                interstitialAd_.show();
            } else {
                Logger.d(TAG + " No Ad is currently available !");
                interstitialAds.remove(adUnitId);
                failAd("Ad Not Available !", callback);
            }
        } catch (Throwable e) {
            interstitialAds.remove(adUnitId);
            failAd("Ad Not Available !", callback);
        }
    }


    /**
     * Fails at once on an empty unit id or a config other than the locked one; otherwise it takes
     * the lock if it is free.
     */
    public void cacheInterstitial(AdConfig adConfig, Callbacks.WithSuccessAndFailure<Double, String> withSuccessAndFailure, Context context) {
        Logger.d(TAG + " cache Ad called !");
        final InterstitialListener interstitialListener = new InterstitialListener(adConfig);
        try {
            String adUnitId = resolveScreenName(adConfig);
            if (TextUtils.isEmpty(adUnitId)) {
                withSuccessAndFailure.onFailure("Ad Caching Failed");
                return;
            }
            if (currentConfig != null && !adConfig.equals(currentConfig)) {
                withSuccessAndFailure.onFailure("Fetch Ad Failed. Wrong AdConfig.");
                return;
            }
            if (currentConfig == null) {
                currentConfig = adConfig.clone();
            }

            InterstitialAd ad_ = interstitialAds.get(resolveScreenName(adConfig));
            // An ad that has already loaded is reported as success with 0 straight away; no new
            // request is made and loadCallback is left unchanged.
            if (ad_ != null && ad_.isLoaded()) {
                withSuccessAndFailure.onSuccess(0d);
                return;
            }
            this.loadCallback = withSuccessAndFailure;
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialListener.setAdUnitId(adUnitId);
            interstitialListener.setInterstitialAd(interstitialAd);
            // The context must be an Activity; otherwise the cast throws, and the catch below
            // releases the lock and reports failure.
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AdRequest adRequest;
                    AdRequest.Builder adBuilder = new AdRequest.Builder();
                    if (testDeviceIds != null && testDeviceIds.length() > 0) {
                        List<String> testDeviceIdList = Arrays.asList(testDeviceIds.split(","));
                        for (String deviceId : testDeviceIdList) {
                            Logger.d(TAG + " Test Device Id for AdMob: " + deviceId);
                            adBuilder.addTestDevice(deviceId);
                        }
                        if (TellalinAds.getDataAccessConsent().isGDPRRestricted()) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }
                        adRequest = adBuilder.build();
                    } else {
                        if (TellalinAds.getDataAccessConsent().isGDPRRestricted()) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }
                        adRequest = adBuilder.build();
                    }
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(interstitialListener);
                }
            });
            // Resets the flag so the listener of this request may report its outcome.
            this.fetchFinished = false;
        } catch (Throwable e) {
            this.currentConfig = null;
            this.fetchFinished = true;
            Logger.printStackTrace(TAG + " Cache Ad failed", e);
            withSuccessAndFailure.onFailure("Ad Caching Failed");
        }
    }

    /**
     * Returns true only for a loaded ad under the resolved id, and only when the lock is free or
     * held by this config; a config other than the locked one returns false without a lookup.
     */
    public boolean isCached(AdConfig adConfig) {
        try {
            String adUnitId = resolveScreenName(adConfig);
            if (TextUtils.isEmpty(adUnitId) || currentConfig == null || adConfig.equals(currentConfig)) {
                InterstitialAd interstitialAd_ = interstitialAds.get(adUnitId);
                if (interstitialAd_ != null && interstitialAd_.isLoaded()) {
                    Logger.d(TAG + " ad is available and ready !");
                    return true;
                }
            } else {
                Logger.d(TAG + " Fetch Ad Failed. Wrong AdConfig.");
                return false;
            }
        } catch (Throwable e) {
            Logger.printStackTrace(TAG + " Failed to find availability", e);
            return false;
        }
        return false;
    }


    /**
     * Each cache request gets its own listener, which carries its config, unit id and ad object.
     */
    private class InterstitialListener extends AdListener {
        private AdConfig config;
        private InterstitialAd interstitialAd = null;
        private String adUnitId = "";

        InterstitialListener(AdConfig adConfig) {
            this.config = adConfig;
        }

        void setInterstitialAd(InterstitialAd interstitialAd) {
            this.interstitialAd = interstitialAd;
        }

        void setAdUnitId(String mAdUnitId) {
            this.adUnitId = mAdUnitId;
        }

        @Override
        public void onAdClosed() {
            Logger.d(TAG + " onAdClosed !");
            // Dropping the closed ad means the next show needs a new cache call; the lock is
            // released only after both AdManager notifications.
            interstitialAds.remove(adUnitId);
            AdManager.getInstance().getDelegateHelper().notifyAdClosed(config, networkInfo);
            AdManager.getInstance().adClosed(config, networkInfo);
            currentConfig = null;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Only the first outcome is reported, and a failure releases the lock.
            if (!fetchFinished) {
                fetchFinished = true;
                loadCallback.onFailure("Ad Load Failed ! " + errorCode);
                currentConfig = null;
            }
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdOpened() {
            Logger.d(TAG + " onAdOpened !");
            AdManager.getInstance().getDelegateHelper().adDisplayed(config, networkInfo);
        }

        @Override
        public void onAdLoaded() {
            Logger.d(TAG + " onAdLoadSucceeded !");
            // The ad is stored even when the fetch already timed out, so a later isCached or show
            // can still use it without a callback.
            interstitialAds.put(adUnitId, interstitialAd);
            if (!fetchFinished) {
                fetchFinished = true;
                loadCallback.onSuccess(0d);
            }
        }
    }
}
