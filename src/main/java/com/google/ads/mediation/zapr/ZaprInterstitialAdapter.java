/*
 * Connects AdMob custom-event interstitial mediation to the Zapr interstitial SDK.
 * requestInterstitialAd parses a JSON server parameter, starts or kills the Zapr SDK, configures a
 * ZaprInterstitialAd and starts a load. The anonymous listener then turns each Zapr callback into
 * the matching AdMob listener call. Every stage records a funnel event through logEvent, which
 * times actions from the last request and reads and writes shared static counters on
 * AdMobMediation. showInterstitial and onDestroy act only once requestInterstitialAd has created
 * the ad object.
 */
package com.google.ads.mediation.zapr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.NSDKAdMob.AdMobMediation;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.zalteza.zapr.acrsdk.Zapr;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.zalteza.zapr.bannersdk.ZaprUiUtils;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.model.UserInfo;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaprInterstitialAdapter implements CustomEventInterstitial {
    /**
     * Keys read from the JSON server parameter. optString returns an empty string for a missing
     * key, except for adServerUrl (null) and logLevel ("verbose"), which pass explicit fallbacks.
     */
    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";

    private static final String TAG = ZaprInterstitialAdapter.class.getSimpleName();

    private ZaprInterstitialAd mZaprInterstitialAd;
    private CustomEventInterstitialListener mInterstitialListener;
    private Context mContext;

    /**
     * Holds the "zapr_sdk" flag from the server JSON. It stays false when the key is absent or
     * when parsing fails before the flag is read.
     */
    private boolean zapr_sdk_enable = false;

    /**
     * request_time is set by the "requested" event and is the baseline for every later event's
     * elapsed seconds. state_action_time keeps the last elapsed milliseconds.
     */
    long state_action_time = 0, request_time = 0;
    private String action_time = null;
    /**
     * ad_start_time is stamped by show_interstitial. ad_time is the shown duration in seconds,
     * computed on "closed" and reset to 0 at the end of every logEvent call.
     */
    long ad_start_time = 0, ad_time = 0;
    /**
     * One map is reused and cleared for each event. logEvent hands a copy to the sending thread,
     * so a later clear cannot change parameters still being sent.
     */
    HashMap<String, String> eventParams = new HashMap<>();

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        // Cleared so the shared marker reads "zaprads" only after this load succeeds.
        AdMobMediation.loaded_network_interstitial = null;
        mContext = context;

        Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;

        // Shared static counter, raised once per request. Every later event reports its current
        // value as admob_priority.
        AdMobMediation.admob_calling_priority_interstitial = AdMobMediation.admob_calling_priority_interstitial+1;

        mInterstitialListener = listener;

        String adUnitIdString = null;
        String permRequestStr = null;
        String useInAppBrowserStr = null;
        String adServerUrl = null;
        String logLevelStr = null;
        boolean isTestModeEnabled = false;
        boolean isLocationDectionEnabled = true;

        // if JSON string is present as Server Parameter, then parse it
        if (!TextUtils.isEmpty(serverParameter)) {
            try {
                logEvent("initialize", null);

                JSONObject jsonObject = new JSONObject(serverParameter);
                zapr_sdk_enable = jsonObject.optBoolean("zapr_sdk");

                // start or stop the Zapr SDK as configured
                Zapr zapr = new Zapr(mContext);
                zapr.setLocationAccess(false);
                if(!zapr_sdk_enable){
                    NSDKUtils.log("e","ZaprInterstitialAdapter :: Zapr killSdk() called...");
                    zapr.killSdk();
                    ZaprRVAdapter.ZAPR_SDK_ON = false;
                }else{
                    if(!ZaprRVAdapter.ZAPR_SDK_ON){
                        NSDKUtils.log("e","ZaprInterstitialAdapter :: Zapr start() called...");
                        zapr.start();
                        ZaprRVAdapter.ZAPR_SDK_ON = true;
                    }else
                        NSDKUtils.log("e","ZaprInterstitialAdapter :: Zapr start() already started...");
                }

                adUnitIdString = jsonObject.optString(JSON_KEY_AD_UNIT_ID);
                permRequestStr = jsonObject.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
                useInAppBrowserStr = jsonObject.optString(JSON_KEY_USE_IN_APP_BROWSER);
                adServerUrl = jsonObject.optString(JSON_KEY_AD_SERVER_URL, null);
                // Log.LOG_LEVEL.valueOf below throws IllegalArgumentException for a name that is
                // not a constant. For example, "debugx" jumps to the catch with logLevel still
                // none, while the ad unit id read earlier is kept.
                logLevelStr = jsonObject.optString(JSON_KEY_LOG_LEVEL, "verbose");
                isTestModeEnabled = jsonObject.optBoolean("testAds", false);
                isLocationDectionEnabled = jsonObject.optBoolean("detectLocation", false);


                if (!TextUtils.isEmpty(logLevelStr)) {
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
                }

                NSDKUtils.log("e","ZaprInterstitialAdapter :: zapr_sdk - "+zapr_sdk_enable);
                NSDKUtils.log("e","ZaprInterstitialAdapter :: adUnitId - "+adUnitIdString);
                NSDKUtils.log("e","ZaprInterstitialAdapter :: permRequestStr - "+permRequestStr);
                NSDKUtils.log("e","ZaprInterstitialAdapter :: useInAppBrowserStr - "+useInAppBrowserStr);
                NSDKUtils.log("e","ZaprInterstitialAdapter :: adServerUrl - "+adServerUrl);
                NSDKUtils.log("e","ZaprInterstitialAdapter :: logLevelStr - "+logLevelStr);
                NSDKUtils.log("e","ZaprInterstitialAdapter :: isTestModeEnabled - "+isTestModeEnabled);
                NSDKUtils.log("e","ZaprInterstitialAdapter :: isLocationDectionEnabled - "+isLocationDectionEnabled);

            } catch (JSONException | IllegalArgumentException | NullPointerException exception) {
                exception.printStackTrace();
                logEvent("fail to initialize", "ADAPTER_CONFIGURATION_ERROR");
                Log.e(TAG, "Error while parsing serverParameter string received from adMob. ServerParameter string received: " + serverParameter);
            }

        }

        // A missing or empty ad unit id ends the request with an internal error, and no new Zapr
        // ad object is created.
        if (TextUtils.isEmpty(adUnitIdString)) {
            if (mInterstitialListener != null) {
                logEvent("fail to initialize", null);
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            return;
        }

        // create Zapr Interstitial Ad object for fetching interstitial ads
        mZaprInterstitialAd = new ZaprInterstitialAd(mContext);

        // set log level, you can set it to LOG_LEVEL.none in production
        Log.setLogLevel(logLevel);

        // Set particular adUnit ID from which you want an interstitial ad
        mZaprInterstitialAd.setAdUnitId(adUnitIdString);

        mZaprInterstitialAd.setTestModeEnabled(isTestModeEnabled);

        mZaprInterstitialAd.setLocationDetectionEnabled(isLocationDectionEnabled);

        // set adServerUrl if it is not null
        if (adServerUrl != null) {
            mZaprInterstitialAd.setAdServerUrl(adServerUrl);
        }

        // set the listener for getting request back from SDK
        mZaprInterstitialAd.setInterstitialAdEventListener(mZaprInterstitialAdEventListener);

        // set the flag for enabling test mode
        mZaprInterstitialAd.setTestModeEnabled(mediationAdRequest.isTesting());

        // set user info
        UserInfo userInfo = new UserInfo();
        // Only the birth year is passed on. A birthday of 15 June 1990 gives setYob(1990).
        if (mediationAdRequest.getBirthday() != null) {
            Calendar birthdayCalendar = Calendar.getInstance();
            birthdayCalendar.setTime(mediationAdRequest.getBirthday());
            userInfo.setYob(birthdayCalendar.get(Calendar.YEAR));
        }

        // Any gender other than female or male leaves the gender unset on UserInfo.
        switch (mediationAdRequest.getGender()) {
            case AdRequest.GENDER_FEMALE:
                userInfo.setGender("F");
                break;
            case AdRequest.GENDER_MALE:
                // male
                userInfo.setGender("M");
                break;
        }

        mZaprInterstitialAd.setUserInfo(userInfo);

        if (TextUtils.isEmpty(permRequestStr) || !TextUtils.equals(permRequestStr.trim().toLowerCase(), "false")) {
            mZaprInterstitialAd.setRequestForPermissionsEnabled(true);
        } else {
            mZaprInterstitialAd.setRequestForPermissionsEnabled(false);
        }
        mZaprInterstitialAd.setRequestForPermissionsEnabled(false);

        // Any value except "false" enables the in-app browser, after trimming and lowercasing, and
        // so does an empty or missing value. For example, " FALSE " gives false and "no" gives
        // true.
        if (TextUtils.isEmpty(useInAppBrowserStr) || !TextUtils.equals(useInAppBrowserStr.trim().toLowerCase(), "false")) {
            mZaprInterstitialAd.setUseInAppBrowser(true);
        } else {
            mZaprInterstitialAd.setUseInAppBrowser(false);
        }

        // The "requested" event sets request_time, which later events measure against.
        logEvent("requested", null);

        // request for interstitial ad
        mZaprInterstitialAd.loadInterstitialAd();
    }

    @Override
    public void showInterstitial() {
        // The ad object exists only after a request has passed the ad-unit check.
        if (mZaprInterstitialAd != null) {
            logEvent("show_interstitial", null);
            mZaprInterstitialAd.showInterstitialAd();
            // Uses the context stored by requestInterstitialAd.
            ZaprUiUtils uiUtils = new ZaprUiUtils();
            uiUtils.updateUi(mContext);
        }
    }

    @Override
    public void onDestroy() {
        if (mZaprInterstitialAd != null) {
            mZaprInterstitialAd.destroy();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Each callback forwards only when mInterstitialListener is set. requestInterstitialAd assigns
     * it before any load starts.
     */
    private ZaprInterstitialAdEventListener mZaprInterstitialAdEventListener = new ZaprInterstitialAdEventListener() {

        @Override
        public void onInterstitialAdLoaded() {
            if (mInterstitialListener != null) {
                // Records Zapr as the loaded interstitial network in the shared static.
                AdMobMediation.loaded_network_interstitial = "zaprads";
                logEvent("loaded", null);
                mInterstitialListener.onAdLoaded();
            }
        }

        @Override
        public void onInterstitialAdShown() {
            if (mInterstitialListener != null) {
                logEvent("started", null);
                mInterstitialListener.onAdOpened();
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            if (mInterstitialListener != null) {
                logEvent("clicked", null);
                mInterstitialListener.onAdClicked();
            }
        }


        @Override
        public void onInterstitialAdClosed() {
            if (mInterstitialListener != null) {
                logEvent("closed", null);
                mInterstitialListener.onAdClosed();
            }
        }

        @Override
        public void onFailedToLoadInterstitialAd(int i, String s) {
            if (mInterstitialListener != null) {
                AdMobMediation.loaded_network_interstitial = null;

                // map Zapr error codes to AdMob error codes
                switch (i) {
                    case 1001:
                        logEvent("fail to load", "NETWORK_NO_FILL");
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        break;

                    case 1002:
                    case 1003:
                        logEvent("fail to load", "NETWORK_TIMEOUT");
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                        break;

                    case 1004:
                    case 1009:
                        logEvent("fail to load", "NETWORK_INVALID_STATE");
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                        break;

                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        logEvent("fail to load", "INTERNAL_ERROR");
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;

                    default:
                        logEvent("fail to load", "INTERNAL_ERROR");
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            }
        }

    };

    /**
     * Builds one funnel event and sends it on a background thread. action_time is whole seconds:
     * for "requested" it counts from AdMobMediation.admob_init_time, and for every other event
     * from request_time. For example, a request 10,400 ms after init gives "10", and a load 2,500
     * ms later gives "2" because integer division truncates.
     */
    private void logEvent(String event, String error_msg){
        if(eventParams.size()>0)
            eventParams.clear();

        eventParams.put("ad_network", "zaprads");
        eventParams.put("ad_type", "interstitial");
        eventParams.put("action", event);


        action_time = null;
        if(event.equalsIgnoreCase("requested")){
            request_time = System.currentTimeMillis();
            action_time = ""+(request_time - AdMobMediation.admob_init_time)/1000;
        } else {
            state_action_time = System.currentTimeMillis() - request_time;
            action_time = ""+state_action_time/1000;
        }
        if(action_time!=null && !action_time.isEmpty())
            eventParams.put("action_time", action_time);

        if(event.equalsIgnoreCase("show_interstitial")){
            ad_start_time = System.currentTimeMillis();
        }
        // Duration from show_interstitial to close, in whole seconds. For example, 7,900 ms gives
        // 7.
        if(event.equalsIgnoreCase("closed")){
            ad_time = (System.currentTimeMillis() - ad_start_time)/1000;
            eventParams.put("ad_time", ""+ad_time);
        }
        if(error_msg != null && !error_msg.isEmpty())
            eventParams.put("error_msg", error_msg);

        eventParams.put("admob_priority", ""+AdMobMediation.admob_calling_priority_interstitial);

        // Request and load events report the current spot index. Later display events report the
        // index minus one and add SPOT_NAME.
        if(event.equalsIgnoreCase("initialize") || event.equalsIgnoreCase("fail to initialize")
                || event.equalsIgnoreCase("requested") || event.equalsIgnoreCase("loaded") || event.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", "" + AdMobMediation.spot_index_interstitial);
            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: interstitial, action: " + event + ", aTime: " + action_time + ", eMsg: " + error_msg + ", sIndex: " + AdMobMediation.spot_index_interstitial + ", adTime: " + ad_time);
        } else {
            eventParams.put("spot_name", AdMobMediation.SPOT_NAME);
            eventParams.put("spot_index", "" + (AdMobMediation.spot_index_interstitial - 1));
            NSDKUtils.log("e", "NETWORK_TAG - zaprads, ad_type: interstitial, action: " + event + ", aTime: " + action_time + ", eMsg: " + error_msg + ", sIndex: " + (AdMobMediation.spot_index_interstitial - 1) + ", adTime: " + ad_time);

            // Clears the shared spot name once an ad closes, so later events do not carry it.
            if(event.equalsIgnoreCase("closed") || event.equalsIgnoreCase("gratify"))
                AdMobMediation.SPOT_NAME = null;

        }


        //send events
        final HashMap<String, String> paramsToSend = new HashMap<>(eventParams);
        // Each event gets its own thread so logFunnelEvent does not block the calling callback.
        // The thread reads only the copied map.
        new Thread()
        {
            public void run() {
                NSDKAdMob.logFunnelEvent(paramsToSend);
            }
        }.start();

        // Reset so only the "closed" event logs a nonzero adTime.
        ad_time = 0;
    }
}
