/*
 * Adapts a Zapr banner ad to a MoPub custom banner event. loadBanner checks and reads settings
 * from the local extras map, configures a ZaprBannerAd and starts its load. The listener field
 * then relays load, click and failure events to the MoPub listener saved during loading. Because
 * that listener is stored only in loadBanner, the load must run before any event can reach MoPub;
 * onInvalidate releases the ad afterwards.
 */
package com.zalteza.zapr.mediation.mopub;

import android.content.Context;
import android.text.TextUtils;

import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.zalteza.zapr.bannersdk.ZaprBannerAd;
import com.zalteza.zapr.bannersdk.ZaprBannerAdEventListener;
import com.zalteza.zapr.basesdk.Log;

import java.util.Map;

/**
 * Banner ad adapter using the MoPub SDK.
 */
public class BannerAdapter extends CustomEventBanner {

    /**
     * Keys read from localExtras. Only the ad unit id is required; every other key may be missing
     * or empty and then takes a default.
     */
    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private static final String JSON_KEY_ENABLE_TEST_ADS = "testAds";
    private static final String JSON_KEY_ENABLE_LOCATION_DETECTION = "detectLocation";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";

    /**
     * Created only by a loadBanner call that passes the ad unit check, so it stays null when
     * configuration fails.
     */
    private ZaprBannerAd mZaprBannerAd;
    /**
     * Read by every listener callback at the moment the event fires, so events reach whichever
     * MoPub listener the latest load stored.
     */
    private CustomEventBannerListener mListener;

    // Listens for basic actions
    private ZaprBannerAdEventListener mZaprBannerAdEventListener = new ZaprBannerAdEventListener() {
        @Override
        public void onBannerAdLoaded() {
            // The ad object itself is handed to MoPub as the banner view to display.
            if (mListener != null)
                mListener.onBannerLoaded(mZaprBannerAd);
        }

        @Override
        public void onBannerAdClicked() {

            if (mListener != null)
                mListener.onBannerClicked();
        }

        @Override
        public void onFailedToLoadBannerAd(int errorCode, String message) {
            if (mListener != null) {
                // Maps Zapr error codes to MoPub error codes
                switch (errorCode) {
                    // Example: 1002 or 1003 becomes a timeout. Any code not listed, such as 1008,
                    // falls to INTERNAL_ERROR, as 1005 to 1011 do. The message text is not passed
                    // on.
                    case 1001:
                        mListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
                        break;

                    case 1002:
                    case 1003:
                        mListener.onBannerFailed(MoPubErrorCode.NETWORK_TIMEOUT);
                        break;

                    case 1004:
                    case 1009:
                        mListener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                        break;

                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        mListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
                        break;

                    default:
                        mListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
                        break;
                }
            }

        }
    };

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
            Map<String, Object> serverExtras, Map<String, String> localExtras) {
        // Stored before validation so that both the configuration-error branch below and later ad
        // events can report to MoPub.
        mListener = customEventBannerListener;


        // An absent, null or empty ad unit id skips all setup and fails with
        // ADAPTER_CONFIGURATION_ERROR, so no ad object is created.
        if (localExtras != null && localExtras.containsKey(JSON_KEY_AD_UNIT_ID)
                && !TextUtils.isEmpty(localExtras.get(JSON_KEY_AD_UNIT_ID))) {
            String adUnitId = localExtras.get(JSON_KEY_AD_UNIT_ID);
            String adServerUrl = localExtras.get(JSON_KEY_AD_SERVER_URL);
            String runtimePermissionRequest = localExtras.get(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
            String logLevelStr = localExtras.get(JSON_KEY_LOG_LEVEL);
            String bUseInAppBrowser = localExtras.get(JSON_KEY_USE_IN_APP_BROWSER);
            String isTestAds = localExtras.get(JSON_KEY_ENABLE_TEST_ADS);
            String bDetectLocation = localExtras.get(JSON_KEY_ENABLE_LOCATION_DETECTION);

            boolean enableTestAds;
            boolean detectLocation;

            // parseBoolean ignores case. "TRUE" enables test ads, while any other text such as
            // "yes" or "1" gives false, as does a missing value.
            if (!TextUtils.isEmpty(isTestAds)) {
                try {
                    enableTestAds = Boolean.parseBoolean(isTestAds);
                } catch (Exception | Error e) {
                    Log.printStackTrace(e);
                    enableTestAds = false;
                }
            } else {
                enableTestAds = false;
            }

            // Location detection defaults to on when the value is missing or empty. Any present
            // value other than "true" in any case, such as "on", turns it off.
            if (!TextUtils.isEmpty(bDetectLocation)) {
                try {
                    detectLocation = Boolean.parseBoolean(bDetectLocation);
                } catch (Exception | Error e) {
                    Log.printStackTrace(e);
                    detectLocation = true;
                }
            } else {
                detectLocation = true;
            }

            // valueOf needs the exact constant name, including case. An unknown name logs a
            // warning and leaves the level at none.
            Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
            try {
                if (!TextUtils.isEmpty(logLevelStr)) {
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
                }
            } catch (IllegalArgumentException e) {
                MoPubLog.w("Error in setting log level. Setting default log level as 'none'");
                Log.printStackTrace(e);
            }
            // Applied through the static Log class before the ad object is constructed.
            Log.setLogLevel(logLevel);

            mZaprBannerAd = new ZaprBannerAd(context);
            mZaprBannerAd.setAdUnitId(adUnitId);
            mZaprBannerAd.setLocationDetectionEnabled(detectLocation);
            mZaprBannerAd.setTestModeEnabled(enableTestAds);

            // Sets whether or not runtime permission request is required or not
            if (!TextUtils.isEmpty(runtimePermissionRequest) &&
                    TextUtils.equals(runtimePermissionRequest.trim().toLowerCase(), "false")) {
                // Only the text "false", after trimming and lower-casing, disables permission
                // requests. So " False " turns them off, while "no", "0" or a missing value leaves
                // them on.
                mZaprBannerAd.setRequestForPermissionsEnabled(false);
            } else {
                mZaprBannerAd.setRequestForPermissionsEnabled(true);
            }

            // Same rule as the permission flag: only "false" in any case or spacing disables the
            // in-app browser, and anything else keeps it.
            if (!TextUtils.isEmpty(bUseInAppBrowser) &&
                    TextUtils.equals(bUseInAppBrowser.trim().toLowerCase(), "false")) {
                mZaprBannerAd.setUseInAppBrowser(false);
            } else {
                mZaprBannerAd.setUseInAppBrowser(true);
            }

            mZaprBannerAd.setBannerAdEventListener(mZaprBannerAdEventListener);

            // The ad server URL is overridden only when a non-empty value is given.
            if (!TextUtils.isEmpty(adServerUrl))
                mZaprBannerAd.setAdServerUrl(adServerUrl);

            // The load is started last, after every setting and the listener are in place. Its
            // outcome arrives later through the listener.
            mZaprBannerAd.loadAd();
        } else {
            mListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        // The ad stays null when no load passed the ad unit check, so there is nothing to destroy.
        if (mZaprBannerAd != null)
            mZaprBannerAd.destroy();
    }
}
