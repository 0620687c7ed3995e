/*
 * Adapts AdMob to the AdNetwork interface. initNetwork runs once per instance, and only with an
 * Activity context and the Google Mobile Ads classes available; it reads test device ids and a
 * reward amount from custom data and creates the video, interstitial and banner managers. Later
 * calls route by ad format to one of those managers, and caching, showing and banner loads are
 * posted to the stored Activity's UI thread. Before a successful init, the context and managers
 * are null; cacheAd, showAd, loadBannerAd and isAdCached catch the resulting exception and report
 * failure or false.
 */
package com.tellalin.AdMob;

import android.app.Activity;
import android.content.Context;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.banners.BannerUnit;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.Callbacks;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.vast.NumberParser;

@SuppressWarnings("ALL")
public class TellalinIntAdMobNetwork implements AdNetwork {
    /**
     * Custom data key whose value is passed to every manager as the comma-separated test device
     * list.
     */
    private static final String TEST_DEVICE_ID = "TestDeviceId";
    private static final String TAG = TellalinIntAdMobNetwork.class.getName();
    private AdNetworkInfo adNetworkInfo;
    private Context context = null;
    /**
     * Reward value returned by getAdVC for rewarded configs; it stays 0 when "amount" is missing
     * or cannot be parsed.
     */
    private double amount = 0;
    private boolean isInitialized = false;
    private VideoAdManager adMobVideoAdManager;
    private InterstitialManager adMobInterstitialManager;
    private BannerManager adMobBannerManager;

    private boolean extrasAreValid(AdNetworkInfo adNetworkInfo) {
        return (adNetworkInfo != null && adNetworkInfo.getCustomData() != null);
    }

    /**
     * Checks that the Google Mobile Ads classes can be loaded by name; if any is missing, init
     * stops.
     */
    private boolean sdkEnabled() {
        try {
            Class.forName("com.google.android.gms.ads.AdRequest");
            Class.forName("com.google.android.gms.ads.AdListener");
            Class.forName("com.google.android.gms.ads.InterstitialAd");

        } catch (Throwable e) {
            Logger.e(TAG + " SDK not found");
            return false;
        }
        return true;
    }

    @Override
    public void adClosed(AdConfig adConfig) {

    }

    @Override
    public void cacheAd(final AdConfig adConfig, final Callbacks.WithSuccessAndFailure<Double, String> callback) {
        String errorMsg = "Failed to cache ad";
        try {
            ((Activity) this.context).runOnUiThread(new Runnable() {
                public void run() {
                    if (AdFormat.VIDEO == adConfig.adFormat) {
                        adMobVideoAdManager.cacheVideo(adConfig, callback, context);
                    } else {
                        adMobInterstitialManager.cacheInterstitial(adConfig, callback, context);
                    }
                }
            });
        } catch (Throwable e) {
            callback.onFailure(errorMsg);
        }
    }


    @Override
    public void destroyBannerAd(AdConfig adConfig) {
        adMobBannerManager.destroyBanner(adConfig);
    }

    @Override
    public AdNetworkInfo getAdNetworkInfo() {
        return adNetworkInfo;
    }

    @Override
    public double getAdVC(AdConfig adConfig) {
        // For example, with "amount" set to "5", a rewarded config gets 5.0 and a non-rewarded one
        // gets 0.
        return (adConfig.isRewarded) ? amount : 0;
    }

    @Override
    public void initNetwork(Context context, AdNetworkInfo adNetworkInfo) {
        Logger.d(TAG + " Init network called !");
        // Locks on the class, so init calls on all instances run one at a time.
        synchronized (TellalinIntAdMobNetwork.class) {
            if (this.isInitialized) {
                Logger.d(TAG + " Network already initialized !");
                return;
            }
            // Returning early leaves isInitialized false, so a later call with an Activity can
            // still initialize.
            if (!(context instanceof Activity)) {
                Logger.d(TAG + " Activity context needed !");
                return;
            }
            if (!sdkEnabled()) {
                Logger.d(TAG + " Init Configurations Error !");
                return;
            }
            // The context is stored even when the extras are invalid; isInitialized still stays
            // false in that case.
            this.context = context;
            if (extrasAreValid(adNetworkInfo)) {
                this.adNetworkInfo = adNetworkInfo;
                String testdeviceName = adNetworkInfo.getCustomData().get(TEST_DEVICE_ID);
                Logger.d(TAG + " init network initialized !");
                if (adNetworkInfo.getCustomData().containsKey("amount")) {
                    try {
                        String strAmount = adNetworkInfo.getCustomData().get("amount");
                        // Parsed as a float and widened, so "0.1" is stored as
                        // 0.10000000149011612.
                        if (NumberParser.isNumeric(strAmount)) {
                            this.amount = Float.parseFloat(strAmount.trim());
                        }
                    } catch (Throwable t) {
                        // A parse failure only leaves the amount at 0; init continues.
                        Logger.printStackTrace(TAG + " Could not parse amount", t);
                    }
                }

                this.adMobVideoAdManager = new VideoAdManager(adNetworkInfo, testdeviceName);
                this.adMobInterstitialManager = new InterstitialManager(adNetworkInfo, testdeviceName);
                this.adMobBannerManager = new BannerManager(adNetworkInfo, testdeviceName);
                // Set only after all three managers exist, so any later call on an initialized
                // network finds them.
                this.isInitialized = true;
            } else {
                Logger.d(TAG + " Init Configurations Error or SDK Error !");
            }
        }
    }

    @Override
    public boolean isAdCached(AdConfig adConfig) {
        try {
            if (AdFormat.VIDEO == adConfig.adFormat) {
                return adMobVideoAdManager.isCached(adConfig);
            } else {
                return adMobInterstitialManager.isCached(adConfig);
            }
        } catch (Throwable t) {
            Logger.printStackTrace(TAG + " Failed to find availability", t);
            return false;
        }
    }

    @Override
    public boolean isInitialised() {
        return this.isInitialized;
    }

    @Override
    public boolean isTellalinNetwork() {
        // Reports AdMob as a third-party network.
        return false;
    }

    @Override
    public void loadBannerAd(final AdConfig adConfig, final BannerUnit bannerUnit, final Callbacks.WithSuccessAndFailure<AdCampaign, String> callback) {
        try {
            ((Activity) this.context).runOnUiThread(new Runnable() {
                public void run() {
                    adMobBannerManager.loadBanner(adConfig, bannerUnit, callback, context);
                }
            });
        } catch (Throwable t) {
            callback.onFailure(" load banner Failed");
        }
    }


    @Override
    public void notifyCachingTimeout(AdConfig adConfig) {
        // Timeouts go to the manager for the matching format; other formats are ignored.
        if (AdFormat.VIDEO == adConfig.adFormat) {
            adMobVideoAdManager.onFetchTimeout();
        } else if (AdFormat.INTERSTITIAL == adConfig.adFormat) {
            adMobInterstitialManager.onFetchTimeout();
        } else if (AdFormat.BANNER == adConfig.adFormat) {
            adMobBannerManager.onFetchTimeout();
        }
    }

    @Override
    public void notifyDataConsentChanged(TellalinAds.ConsentInfo consentInfo) {

    }

    @Override
    public void onBackPressed() {

    }


    @Override
    public void showAd(final AdConfig adConfig, final Callbacks.WithOnlyFailure<String> callback) {
        try {
            ((Activity) this.context).runOnUiThread(new Runnable() {
                public void run() {
                    if (AdFormat.VIDEO == adConfig.adFormat) {
                        adMobVideoAdManager.showVideo(adConfig, callback);
                    } else {
                        adMobInterstitialManager.showInterstitial(adConfig, callback);
                    }
                }
            });
        } catch (Throwable e) {
            callback.onFailure("Failed to show ad");
        }
    }


    @Override
    public void showAdInContainer(AdConfig adConfig, Callbacks.WithSuccessAndFailure<AdCampaign, String> same) {

    }


    @Override
    public boolean supportsAdConfig(AdConfig adConfig) {
        // Rejects in-feed out-stream video, branding ads and rewarded interstitials; every other
        // config, including rewarded video, is accepted.
        if (com.tellalin.sdk.enums.VideoType.IN_FEED == adConfig.outStreamVideoType) return false;
        if (AdFormat.BRANDING == adConfig.adFormat) return false;
        if (AdFormat.INTERSTITIAL == adConfig.adFormat && adConfig.isRewarded) return false;
        return true;
    }

    @Override
    public boolean verifyCampaignForAdConfig(AdConfig adConfig, boolean flag) {
        // Accepts every campaign for any config, whatever the flag.
        return true;
    }
}
