/*
 * Loads AdMob banners for ad configs and places each one in the first container of a banner unit.
 * loadBanner resolves the ad unit id, reuses a cached AdView for that config if there is one, and
 * otherwise builds a new view sized to fit the config. A per-load BannerListener reports the
 * result through the shared campaignCallback. fetchTimedOut is shared by all loads: it is reset
 * when a load starts and set by a timeout, a failure or the first success, so only the first
 * outcome after a load starts reaches the callback. Views are destroyed and dropped from the cache
 * by destroyBanner, when the user leaves the app, or when a loaded unit has no container.
 */
package com.tellalin.AdMob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.banners.BannerUnit;
import com.tellalin.sdk.banners.TellalinBannerView;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.Callbacks;
import com.tellalin.sdk.models.adcampaign.AdCampaign;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class BannerManager {
    private final static String TAG = BannerManager.class.getName();
    private AdNetworkInfo networkInfo;
    private String testDeviceIds = "";
    /**
     * One loaded view per config; lookups rely on AdConfig's own equality.
     */
    private Map<AdConfig, AdView> adViews = new HashMap<AdConfig, AdView>();
    /**
     * True once the current fetch has an outcome or has timed out; the listener ignores any
     * callback that arrives while it is true.
     */
    private boolean fetchTimedOut;
    /**
     * Holds the callback from the most recent loadBanner, so an older listener that fires late
     * reports to the newer caller.
     */
    private Callbacks.WithSuccessAndFailure<AdCampaign, String> campaignCallback;

    public BannerManager(AdNetworkInfo adNetworkInfo_, String testIds) {
        this.networkInfo = adNetworkInfo_;
        this.testDeviceIds = testIds;
    }

    /**
     * Tests the standard sizes from largest to smallest and picks the first that fits both
     * dimensions. For example, 360x100 is too narrow for LEADERBOARD (728x90), so it gets
     * LARGE_BANNER (320x100). A 320x250 slot gets BANNER because BANNER is tested before
     * MEDIUM_RECTANGLE. A slot too small for every listed size, such as 200x40, gets SMART_BANNER.
     */
    private AdSize chooseAdSize(AdConfig adConfig) {
        AdSize adSize;
        int adWidth = adConfig.sWidth;
        int adHeight = adConfig.sHeight;
        if (adHeight >= AdSize.LEADERBOARD.getHeight() && adWidth >= AdSize.LEADERBOARD.getWidth()) {
            adSize = AdSize.LEADERBOARD;
        } else if (AdSize.LARGE_BANNER.getHeight() <= adHeight && AdSize.LARGE_BANNER.getWidth() <= adWidth) {
            adSize = AdSize.LARGE_BANNER;
        } else if (AdSize.FULL_BANNER.getHeight() <= adHeight && AdSize.FULL_BANNER.getWidth() <= adWidth) {
            adSize = AdSize.FULL_BANNER;
        } else if (AdSize.BANNER.getHeight() <= adHeight && AdSize.BANNER.getWidth() <= adWidth) {
            adSize = AdSize.BANNER;
        } else if (AdSize.MEDIUM_RECTANGLE.getHeight() <= adHeight && AdSize.MEDIUM_RECTANGLE.getWidth() <= adWidth) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else if (AdSize.WIDE_SKYSCRAPER.getHeight() <= adHeight && AdSize.WIDE_SKYSCRAPER.getWidth() <= adWidth) {
            adSize = AdSize.WIDE_SKYSCRAPER;
        } else {
            adSize = AdSize.SMART_BANNER;
        }
        return adSize;
    }

    /**
     * Reads a nested mapping: custom data "screens_mapping_data" is a JSON object whose
     * "AdMob_Banner" value is itself JSON text. Given {"AdMob_Banner":"{\"network_screen\":\" X
     * \"}"}, the result is "X". The config's screenName is used instead when the key is missing,
     * the JSON is malformed, or the trimmed value is empty.
     */
    private String resolveScreenName(AdConfig adConfig) {
        String networkScreenName = "";
        if (networkInfo.getCustomData().containsKey("screens_mapping_data")) {
            try {
                JSONObject jsonObject = new JSONObject(networkInfo.getCustomData().get("screens_mapping_data"));
                String screenJsonStr = jsonObject.optString("AdMob_Banner");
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
     * Marks the fetch as finished, so a late load or failure callback for it is ignored and never
     * reaches the callback.
     */
    public void onFetchTimeout() {
        this.fetchTimedOut = true;
        Logger.e(TAG + " Time Out In Fetching Ad");
    }

    public void destroyBanner(AdConfig adConfig) {
        // An empty unit id means no banner could have been created for this config.
        if (TextUtils.isEmpty(resolveScreenName(adConfig))) {
            return;
        }
        AdView bannerView = adViews.get(adConfig);
        if (bannerView != null) {
            bannerView.destroy();
            adViews.remove(adConfig);
        }
    }


    /**
     * The returned ad unit id doubles as the config's screen name when no mapping applies.
     */
    public void loadBanner(final AdConfig adConfig, final BannerUnit bannerUnit, final Callbacks.WithSuccessAndFailure<AdCampaign, String> callback, Context context) {
        Logger.d(TAG + " cache Ad called !");
        final BannerListener listener = new BannerListener(adConfig);
        try {
            String adUnitId = resolveScreenName(adConfig);
            // Fails before storing the callback, so listeners of earlier loads keep reporting to
            // the previous caller.
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onFailure("Invalid Ad Unit");
                return;
            }
            this.campaignCallback = callback;
            AdView bannerView = adViews.get(adConfig);
            // A cached view counts as immediate success with a null campaign; the view is not
            // placed in a container again.
            if (bannerView != null) {
                callback.onSuccess(null);
                return;
            }
            AdView adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(chooseAdSize(adConfig));
            listener.setAdView(adView);
            listener.setBannerUnit(bannerUnit);
            AdRequest adRequest;
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            // Test ids are comma-separated and added as split, without trimming, so "A,B" adds two
            // devices.
            if (testDeviceIds != null && testDeviceIds.length() > 0) {
                List<String> testDeviceIdList = Arrays.asList(testDeviceIds.split(","));
                for (String deviceId : testDeviceIdList) {
                    Logger.d(TAG + " Test Device Id for AdMob: " + deviceId);
                    adBuilder.addTestDevice(deviceId);
                }
                // The "npa" extra requests non-personalized AdMob ads when consent is
                // GDPR-restricted; both branches apply it in the same way.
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

            // The flag is cleared only after the request is issued, and the listener is attached
            // after that, so callbacks for this load are accepted.
            adView.loadAd(adRequest);
            this.fetchTimedOut = false;
            adView.setAdListener(listener);
        } catch (Throwable e) {
            this.fetchTimedOut = true;
            Logger.printStackTrace(TAG + " Load Banner failed", e);
            callback.onFailure(" Ad Caching Failed");
        }
    }

    /**
     * Each load gets its own listener, which carries the config, the new view and the unit that
     * will display it.
     */
    private class BannerListener extends AdListener {
        private final AdConfig config;
        private AdView adView = null;
        private BannerUnit bannerUnit;

        BannerListener(AdConfig adConfig) {
            this.config = adConfig;
        }

        void setAdView(AdView adView) {
            this.adView = adView;
        }

        void setBannerUnit(BannerUnit bannerUnit) {
            this.bannerUnit = bannerUnit;
        }

        @Override
        public void onAdClosed() {
            Logger.d(TAG + " onAdClosed !");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // On the first failure, the view is destroyed; it was never cached, because only
            // onAdLoaded adds views to the cache.
            if (!fetchTimedOut) {
                Logger.d(TAG + " banner load failed " + errorCode);
                fetchTimedOut = true;
                campaignCallback.onFailure("Ad Load Failed " + errorCode);
                if (adView != null) {
                    adView.destroy();
                }
            }
        }

        @Override
        public void onAdLeftApplication() {
            if (adView != null) {
                Logger.d(TAG + " banner leave app ");
                adView.destroy();
                // Removes the cache entry only when it holds this very view, so a different view
                // stored for the same config stays cached.
                if (adViews.get(config) == adView) {
                    adViews.remove(config);
                }
            }
        }

        @Override
        public void onAdOpened() {
            Logger.d(TAG + " onAdOpened !");
        }

        @Override
        public void onAdLoaded() {
            Logger.d(TAG + " onAdLoadSucceeded !");
            // On the first success, the view is cached unless the config already has a view, the
            // fetch is marked finished, and the container's first child is replaced with the new
            // view.
            if (!fetchTimedOut) {
                if (!adViews.containsKey(config))
                    adViews.put(config, adView);
                fetchTimedOut = true;
                List<TellalinBannerView> containers = bannerUnit.getContainerList();
                if (containers.size() > 0) {
                    TellalinBannerView container = containers.get(0);
                    if (container.getChildAt(0) != null) container.removeView(container.getChildAt(0));
                    container.addView(adView);
                    campaignCallback.onSuccess(null);
                } else {
                    // With no container to show it in, the config's cached view is destroyed and
                    // the callback is not called.
                    destroyBanner(config);
                }
            }
        }

    }
}
