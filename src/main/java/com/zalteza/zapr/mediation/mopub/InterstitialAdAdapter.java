/*
 * Bridges a Zapr interstitial ad to a MoPub custom interstitial event. loadInterstitial checks and
 * reads settings from localExtras, configures a ZaprInterstitialAd and starts loading it. The
 * listener field turns Zapr's loaded, shown, clicked, closed and failure events into the matching
 * MoPub calls on the listener stored during loading. showInterstitial acts only after a load has
 * created the ad object, and onInvalidate destroys that object.
 */
package com.zalteza.zapr.mediation.mopub;

import android.content.Context;
import android.text.TextUtils;

import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.zalteza.zapr.basesdk.Log;

import java.util.Map;

public class InterstitialAdAdapter extends CustomEventInterstitial {

    /**
     * Keys looked up in localExtras. The ad unit id is the only required one; the rest fall back
     * to defaults when missing or empty.
     */
    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private static final String JSON_KEY_ENABLE_TEST_ADS = "testAds";
    private static final String JSON_KEY_ENABLE_LOCATION_DETECTION = "detectLocation";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";

    /**
     * Set only when a load passes the ad unit check. showInterstitial and onInvalidate do nothing
     * while it is null.
     */
    private ZaprInterstitialAd mZaprInterstitialAd;
    /**
     * Null until loadInterstitial runs, which is why every callback checks it first.
     */
    private CustomEventInterstitialListener mListener;

    // Listens to ad progress and actions
    private ZaprInterstitialAdEventListener mZaprInterstitialAdEventListener = new ZaprInterstitialAdEventListener() {
        @Override
        public void onInterstitialAdLoaded() {
            if (mListener != null)
                mListener.onInterstitialLoaded();
        }

        @Override
        public void onInterstitialAdShown() {
            if (mListener != null)
                mListener.onInterstitialShown();
        }

        @Override
        public void onInterstitialAdClicked() {
            if (mListener != null)
                mListener.onInterstitialClicked();
        }

        @Override
        public void onInterstitialAdClosed() {
            // A closed ad is reported to MoPub as dismissed.
            if (mListener != null)
                mListener.onInterstitialDismissed();
        }

        @Override
        public void onFailedToLoadInterstitialAd(int errorCode, String message) {
            if (mListener != null) {
                // Maps Zapr error codes to MoPub error codes
                switch (errorCode) {
                    // Example: 1001 is no fill and 1004 or 1009 is an invalid state. An unlisted
                    // code such as 1010 ends in INTERNAL_ERROR through the default branch. The
                    // message is dropped.
                    case 1001:
                        mListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                        break;

                    case 1002:
                    case 1003:
                        mListener.onInterstitialFailed(MoPubErrorCode.NETWORK_TIMEOUT);
                        break;

                    case 1004:
                    case 1009:
                        mListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                        break;

                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        mListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                        break;

                    default:
                        mListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                        break;
                }
            }
        }
    };

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
            Map<String, Object> serverExtras, Map<String, String> localExtras) {

        // Saved before the ad unit check so that the failure branch below can report through it.
        mListener = customEventInterstitialListener;

        // A null map, a missing key or an empty ad unit id goes straight to
        // ADAPTER_CONFIGURATION_ERROR without creating an ad.
        if (localExtras != null && localExtras.containsKey(JSON_KEY_AD_UNIT_ID)
                && !TextUtils.isEmpty(localExtras.get(JSON_KEY_AD_UNIT_ID))) {
            String adUnitId = localExtras.get(JSON_KEY_AD_UNIT_ID);
            String adServerUrl = localExtras.get(JSON_KEY_AD_SERVER_URL);
            String runtimePermissionRequest = localExtras.get(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
            String bUseInAppBrowser = localExtras.get(JSON_KEY_USE_IN_APP_BROWSER);
            String logLevelStr = localExtras.get(JSON_KEY_LOG_LEVEL);
            String isTestAds = localExtras.get(JSON_KEY_ENABLE_TEST_ADS);
            String bDetectLocation = localExtras.get(JSON_KEY_ENABLE_LOCATION_DETECTION);


            boolean enableTestAds;
            boolean detectLocation;

            // Case-insensitive parse: "True" enables test mode, while "yes", "1" or a missing
            // value leaves it off.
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

            // Defaults to true when missing or empty. A present value turns detection on only if
            // it reads "true" in any case, so "enabled" turns it off.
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

            // The name must match a constant exactly, case included. An unknown name logs a
            // warning and keeps none.
            Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
            try {
                if (!TextUtils.isEmpty(logLevelStr)) {
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
                }
            } catch (IllegalArgumentException e) {
                MoPubLog.w("Error in setting log level. Setting default log level as 'none'");
                Log.printStackTrace(e);
            }
            // Set through the static Log class before the ad object is built.
            Log.setLogLevel(logLevel);

            // A new ad object is created for each load that passes the check.
            mZaprInterstitialAd = new ZaprInterstitialAd(context);
            mZaprInterstitialAd.setAdUnitId(adUnitId);
            mZaprInterstitialAd.setTestModeEnabled(enableTestAds);
            mZaprInterstitialAd.setLocationDetectionEnabled(detectLocation);
            // The listener is attached before the load is started, so load results are relayed
            // from the start.
            mZaprInterstitialAd.setInterstitialAdEventListener(mZaprInterstitialAdEventListener);

            // The server URL is overridden only when a non-empty value is supplied.
            if (!TextUtils.isEmpty(adServerUrl)) {
                mZaprInterstitialAd.setAdServerUrl(adServerUrl);
            }

            // Sets whether or not runtime permission request is required or not
            if (!TextUtils.isEmpty(runtimePermissionRequest) &&
                    TextUtils.equals(runtimePermissionRequest.trim().toLowerCase(), "false")) {
                // Only "false", after trim and lower-case, disables permission requests. For
                // example, " FALSE " disables them, while "off" or a missing value keeps them
                // enabled.
                mZaprInterstitialAd.setRequestForPermissionsEnabled(false);
            } else {
                mZaprInterstitialAd.setRequestForPermissionsEnabled(true);
            }

            // Uses the same parsing rule: only a "false" value turns the in-app browser off.
            if (!TextUtils.isEmpty(bUseInAppBrowser) &&
                    TextUtils.equals(bUseInAppBrowser.trim().toLowerCase(), "false")) {
                mZaprInterstitialAd.setUseInAppBrowser(false);
            } else {
                mZaprInterstitialAd.setUseInAppBrowser(true);
            }

            // Called after all settings are applied. Success or failure is reported later through
            // the listener.
            mZaprInterstitialAd.loadInterstitialAd();
        } else {
            mListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        // With no ad object, nothing is shown and MoPub receives no failure call.
        if (mZaprInterstitialAd != null)
            mZaprInterstitialAd.showInterstitialAd();
    }

    @Override
    protected void onInvalidate() {
        // Only an ad created by a successful check is destroyed.
        if (mZaprInterstitialAd != null)
            mZaprInterstitialAd.destroy();
    }
}
