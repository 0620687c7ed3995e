/*
 * Adapts an AdMob custom-event banner request to a ZaprBannerAd. requestBannerAd parses a JSON
 * server parameter, starts or stops the shared Zapr SDK, configures the banner and calls loadAd.
 * The anonymous event listener then reports the loaded view, clicks or mapped error codes back to
 * the AdMob listener. Each step is also recorded through logEvent, which reads and writes static
 * counters on AdMobMediation and sends a funnel event from a background thread.
 */
package com.google.ads.mediation.zapr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.NSDKAdMob.AdMobMediation;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.zalteza.zapr.acrsdk.Zapr;
import com.zalteza.zapr.bannersdk.ZaprBannerAd;
import com.zalteza.zapr.bannersdk.ZaprBannerAdEventListener;
import com.zalteza.zapr.bannersdk.ZaprUiUtils;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.model.UserInfo;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaprBannerAdapter implements CustomEventBanner {
    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";
    private static final String TAG = ZaprBannerAdapter.class.getSimpleName();
    /**
     * Set only in requestBannerAd; every SDK callback checks it for null before reporting.
     */
    private CustomEventBannerListener mBannerListener;
    private ZaprBannerAd mZaprBannerAd;
    private Context mContext;
    /**
     * Taken from the "zapr_sdk" JSON key; optBoolean yields false when the key is missing, so a
     * missing key stops the SDK.
     */
    private boolean zapr_sdk_enable = false;

    /**
     * Timing state for logEvent, in milliseconds; request_time is stamped by the "requested" event
     * and later events measure from it.
     */
    long state_action_time = 0, request_time = 0;
    private String action_time = null;
    long ad_start_time = 0, ad_time = 0;
    /**
     * Reused for every event: logEvent clears and refills it, then hands a copy to the logging
     * thread.
     */
    HashMap<String, String> eventParams = new HashMap<>();


    private ZaprBannerAdEventListener mZaprBannerEventListener = new ZaprBannerAdEventListener() {
        @Override
        public void onBannerAdLoaded() {
            if (null != mBannerListener) {
                // Records the winning network in a static field; a new request or a load failure
                // resets it to null.
                AdMobMediation.loaded_network_banner = "zaprads";
                logEvent("loaded", null);
                // Full width and content height, set before the view is handed to AdMob.
                mZaprBannerAd.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                mBannerListener.onAdLoaded(mZaprBannerAd);
                new ZaprUiUtils().updateUi(mContext);
            }
        }

        @Override
        public void onBannerAdClicked() {
            if (null != mBannerListener) {
                logEvent("clicked", null);
                mBannerListener.onAdClicked();
            }

        }

        @Override
        public void onFailedToLoadBannerAd(int zaprErrorCode, String s) {
            // Logs the raw SDK message, then translates the numeric SDK code into one of the AdMob
            // error constants.
            if (null != mBannerListener) {
                logEvent("fail to load", "INTERNAL_ERROR-" + s);
                AdMobMediation.loaded_network_banner = null;
                // Maps Zapr error codes to AdMob error codes
                switch (zaprErrorCode) {

                    // For example, code 1002 lands with 1003 on ERROR_CODE_NETWORK_ERROR, and a
                    // code not listed here falls to default as an internal error.
                    case 1001: {
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        break;
                    }

                    case 1002:
                    case 1003:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                        break;

                    case 1004:
                    case 1009:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                        break;

                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;

                    default:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;


                }
            }
        }
    };

    /**
     * Every exit ends in either loadAd or an immediate onAdFailedToLoad; no ad object is created
     * when no ad unit id is found.
     */
    @Override
    public void requestBannerAd(final Context context,
                                CustomEventBannerListener listener,
                                String serverParameter,
                                AdSize adSize,
                                MediationAdRequest adRequest,
                                Bundle customEventExtras) {

        AdMobMediation.loaded_network_banner = null;
        String adUnitId = null;
        String permissionRequest = null;
        String useInAppBrowser = null;
        String adServerUrl = null;
        String logLevelStr = null;

        Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
        boolean detectLocation = true;
        boolean isTestModeEnabled = false;
        mContext = context;
        // Static counter raised on every request; logEvent reports its current value as
        // admob_priority.
        AdMobMediation.admob_calling_priority_banner++;
        mBannerListener = listener;
        if (!TextUtils.isEmpty(serverParameter)) {
            try {

                logEvent("initialize", null);

                // A malformed string throws JSONException here, skipping all parsing below, so
                // adUnitId stays null and the request fails at the empty-id check.
                JSONObject serverParameterJsonObject = new JSONObject(serverParameter);

                zapr_sdk_enable = serverParameterJsonObject.optBoolean("zapr_sdk");

                Zapr zapr_sdk = new Zapr(context);
                zapr_sdk.setLocationAccess(false);

                if (zapr_sdk_enable) {
                    // ZAPR_SDK_ON is shared with ZaprRVAdapter, so start() runs only when neither
                    // adapter has marked the SDK as started.
                    if (!ZaprRVAdapter.ZAPR_SDK_ON) {
                        NSDKUtils.log("e", "ZaprBannerAdapter :: Zapr start() called...");
                        zapr_sdk.start();
                        ZaprRVAdapter.ZAPR_SDK_ON = true;
                    } else {
                        NSDKUtils.log("e", "ZaprBannerAdapter :: Zapr start() already started...");
                    }
                } else {
                    NSDKUtils.log("e", "ZaprBannerAdapter :: Zapr killSdk() called...");
                    zapr_sdk.killSdk();
                    ZaprRVAdapter.ZAPR_SDK_ON = false;
                }

                // optString returns an empty string for a missing key, which the empty-id check
                // treats the same as null.
                adUnitId = serverParameterJsonObject.optString(JSON_KEY_AD_UNIT_ID);
                permissionRequest = serverParameterJsonObject
                        .optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
                useInAppBrowser = serverParameterJsonObject.optString(JSON_KEY_USE_IN_APP_BROWSER);
                // Defaults to null so the server URL is set on the ad only when the key is
                // present.
                adServerUrl = serverParameterJsonObject.optString(JSON_KEY_AD_SERVER_URL, null);
                // A missing key gives "verbose"; an empty value leaves the level at none.
                logLevelStr = serverParameterJsonObject.optString(JSON_KEY_LOG_LEVEL, "verbose");
                isTestModeEnabled = serverParameterJsonObject.optBoolean("testAds", false);
                detectLocation = serverParameterJsonObject.optBoolean("detectLocation", true);
                if (!TextUtils.isEmpty(logLevelStr)) {
                    // A name that is not an enum constant throws IllegalArgumentException, which
                    // is caught below; adUnitId has already been read by then, so the request
                    // still proceeds, with the level left at none.
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
                }

                NSDKUtils.log("e", "ZaprBannerAdapter :: zapr_sdk - " + zapr_sdk_enable);
                NSDKUtils.log("e", "ZaprBannerAdapter :: adUnitId - " + adUnitId);

            } catch (JSONException | IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
                // After this, the empty-id check below usually logs a second "fail to initialize",
                // without an error message.
                logEvent("fail to initialize", "ADAPTER_CONFIGURATION_ERROR");
                Log.e(TAG, "Error while parsing serverParameter string received from adMob."
                        + " ServerParameter string received: " + serverParameter);
            }
        }


        // Reached with a null id when serverParameter is empty or parsing failed, and with an
        // empty id when the key is missing.
        if (TextUtils.isEmpty(adUnitId)) {
            if (null != mBannerListener) {
                logEvent("fail to initialize", null);
                mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            return;
        }

        mZaprBannerAd = new ZaprBannerAd(context);
        Log.setLogLevel(logLevel);
        mZaprBannerAd.setAdUnitId(adUnitId);
        mZaprBannerAd.setLocationDetectionEnabled(detectLocation);
        mZaprBannerAd.setTestModeEnabled(isTestModeEnabled);
        if (null != adServerUrl) {
            mZaprBannerAd.setAdServerUrl(adServerUrl);
        }
        mZaprBannerAd.setBannerAdEventListener(mZaprBannerEventListener);
        // The request's testing flag is applied after the server's testAds value and is the one
        // the ad keeps.
        mZaprBannerAd.setTestModeEnabled(adRequest.isTesting());
        UserInfo userInfo = new UserInfo();
        // Only the year is passed on; a birthday in 1990 gives yob 1990.
        if (adRequest.getBirthday() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(adRequest.getBirthday());
            userInfo.setYob(calendar.get(Calendar.YEAR));
        }
        // Any gender other than female or male leaves UserInfo's gender unset.
        switch (adRequest.getGender()) {
            case AdRequest.GENDER_FEMALE:
                userInfo.setGender("F");
                break;
            case AdRequest.GENDER_MALE:
                userInfo.setGender("M");
                break;
        }
        mZaprBannerAd.setUserInfo(userInfo);
        // Only the text "false", ignoring case and surrounding spaces, selects false; any other
        // value or a missing key selects true.
        if (!TextUtils.isEmpty(permissionRequest) && TextUtils.equals(
                permissionRequest.trim()
                        .toLowerCase(), "false")) {
            mZaprBannerAd.setRequestForPermissionsEnabled(false);
        } else {
            mZaprBannerAd.setRequestForPermissionsEnabled(true);
        }

        // disabling permissions
        mZaprBannerAd.setRequestForPermissionsEnabled(false);


        // Same rule as the permission flag: only a trimmed, case-insensitive "false" turns off the
        // in-app browser.
        if (!TextUtils.isEmpty(useInAppBrowser) && TextUtils
                .equals(useInAppBrowser.trim()
                        .toLowerCase(), "false")) {
            mZaprBannerAd.setUseInAppBrowser(false);
        } else {
            mZaprBannerAd.setUseInAppBrowser(true);
        }

        // Logged before loadAd so request_time is stamped before any callback measures from it.
        logEvent("requested", null);
        mZaprBannerAd.loadAd();

    }

    @Override
    public void onDestroy() {
        if (null != mZaprBannerAd) {
            // Clearing the reference lets a later onDestroy call do nothing.
            mZaprBannerAd.destroy();
            mZaprBannerAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Builds one funnel event from the action name and shared timing state, then sends it
     * asynchronously; action names are compared ignoring case.
     */
    private void logEvent(String action, String errorMsg) {
        if (eventParams.size() > 0)
            eventParams.clear();

        eventParams.put("ad_network", "zaprads");
        eventParams.put("ad_type", "banner");
        eventParams.put("action", action);
        // action_time is whole seconds by integer division, e.g. 2500 ms after the request gives
        // "2".
        action_time = null;
        if (action.equalsIgnoreCase("requested")) {
            request_time = System.currentTimeMillis();
            // For "requested" the time is measured from the static AdMob init time rather than
            // from the previous request.
            action_time = "" + (request_time - AdMobMediation.admob_init_time) / 1000;
        } else {
            state_action_time = System.currentTimeMillis() - request_time;
            action_time = "" + (state_action_time) / 1000;
        }
        if (action_time != null && !action_time.isEmpty())
            eventParams.put("action_time", action_time);

        // Starts the display timer that the "closed" action reads to compute ad_time.
        if (action.equalsIgnoreCase("show_banner")) {
            ad_start_time = System.currentTimeMillis();
        }

        if (action.equalsIgnoreCase("closed")) {
            ad_time = (System.currentTimeMillis() - ad_start_time) / 1000;
            eventParams.put("ad_time", "" + ad_time);
        }


        if (errorMsg != null && !errorMsg.isEmpty())
            eventParams.put("error_msg", errorMsg);

        eventParams.put("admob_priority", "" + AdMobMediation.admob_calling_priority_banner);
        // Load-phase actions report the current spot index; other actions report the previous
        // index plus the spot name.
        if (action.equalsIgnoreCase("initialize") ||
                action.equalsIgnoreCase("fail to initialize") ||
                action.equalsIgnoreCase("requested") ||
                action.equalsIgnoreCase("loaded") ||
                action.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", "" + AdMobMediation.spot_index_banner);
            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: banner, action: " + action + ", aTime: " + action_time + ", eMsg: " + errorMsg + ", sIndex: " + AdMobMediation.spot_index_banner + ", adTime: " + ad_time);
        } else {
            eventParams.put("spot_name", AdMobMediation.SPOT_NAME);
            // For example, with spot_index_banner at 4, a "clicked" event reports spot_index 3.
            eventParams.put("spot_index", "" + (AdMobMediation.spot_index_banner - 1));
            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: banner, action: " + action + ", aTime: " + action_time + ", eMsg: " + errorMsg + ", sIndex: " + (AdMobMediation.spot_index_banner - 1) + ", adTime: " + ad_time);

            if (action.equalsIgnoreCase("closed")
                    || action.equalsIgnoreCase("gratify")) {
                // Clears the static spot name so that later events cannot reuse it.
                AdMobMediation.SPOT_NAME = null;
            }
        }

        // The thread receives a snapshot so the next logEvent call can clear the shared map
        // without changing what this event sends.
        final HashMap<String, String> eventParamsCopy = new HashMap<>(eventParams);
        new Thread() {
            @Override
            public void run() {
                NSDKAdMob.logFunnelEvent(eventParamsCopy);
            }
        }.start();

        // Reset so only the event that computed ad_time reports a nonzero value in the log line.
        ad_time = 0;
    }
}
