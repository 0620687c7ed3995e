/*
 * Adapts a Zapr rewarded-video ad to the Google Mobile Ads mediation rewarded-video interface.
 * initialize parses a JSON string from the server bundle, starts or kills the Zapr SDK through a
 * static flag, then builds and configures one ZaprVideoAd and reports success or failure. loadAd
 * attaches the event listener, passes the birth year and gender, and starts loading; showVideo
 * plays only after onAdReady has set mIsAdReady. The inner listener turns Zapr callbacks into
 * mediation listener calls. Each step goes through logEvent, which adds timings and spot data from
 * NSDKAdMob.AdMobMediation statics and posts a funnel event on a new thread.
 */
package com.google.ads.mediation.zapr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.zalteza.zapr.acrsdk.Zapr;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.model.UserInfo;
import com.zalteza.zapr.videosdk.ZaprVideoAd;
import com.zalteza.zapr.videosdk.ZaprVideoAdEventListener;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaprRVAdapter implements MediationRewardedVideoAdAdapter {

    private static final String TAG = ZaprRVAdapter.class.getSimpleName();
    /**
     * Keys read from the JSON object under the "parameter" entry; "zapr_sdk", "testAds" and
     * "detectLocation" are read by literal in initialize instead.
     */
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";
    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";
    private static final String JSON_KEY_REWARD_NAME = "rewardName";
    private static final String JSON_KEY_REWARD_AMOUNT = "rewardAmount";
    /**
     * Set in initialize; every callback checks it for null before forwarding.
     */
    private MediationRewardedVideoAdListener mMediationRewardedVideoAdListener;
    /**
     * Created in initialize only when a non-empty ad unit ID was parsed; loadAd returns and
     * showVideo only logs while it is null.
     */
    private ZaprVideoAd mZaprVideoAd;
    private boolean mIsInitialized;
    /**
     * Set by onAdReady, cleared by loadAd, onVideoPlayerClosed and onVideoAdError; showVideo plays
     * only while it is true.
     */
    private boolean mIsAdReady;
    /**
     * Reset by showVideo and onVideoAdError; onVideoAdFinished grants a reward only while it is
     * false and a listener is set.
     */
    private boolean mIsVideoFinished;

    private boolean zapr_sdk_enable = false;
    /**
     * Static, so all adapter instances in the process share it; once one instance has started the
     * SDK, later instances skip start(), and it is cleared when any instance kills the SDK.
     */
    public static boolean ZAPR_SDK_ON;
    long state_action_time = 0;
    /**
     * request_time is stamped by logEvent("requested"), and each later event reports whole seconds
     * since then.
     */
    long request_time = 0;
    private String action_time = null;
    long ad_start_time = 0;
    long ad_time = 0;
    /**
     * Cleared and refilled by each logEvent call, then copied before the background thread reads
     * it.
     */
    HashMap<String, String> eventParams = new HashMap<String, String>();

    /**
     * Filled from rewardName and rewardAmount in initialize; optInt gives 0 when the key is
     * missing or not numeric.
     */
    private String mRewardName = "";
    private int mRewardAmount = 0;

    private ZaprVideoAdEventListener mZaprVideoAdEventListener = new ZaprVideoAdEventListener() {
        @Override
        public void onResponseReceived(VideoAdResponse videoAdResponse) {
            NSDKUtils.log("e", "ZaprRVAdapter :: onResponseReceived :: Inside onResponseReceived");
            Log.i(TAG, "Video ad response received.");
        }

        @Override
        public void onAdReady(VideoAdResponse videoAdResponse, String s) {
            NSDKUtils.log("e", "ZaprRVAdapter :: onAdReady :: Inside onAdReady");
            // Set before the null check, so showVideo can play even when no mediation listener is
            // attached.
            mIsAdReady = true;

            if (mMediationRewardedVideoAdListener != null) {
                // Records in a shared static which network filled; loadAd and onVideoAdError set
                // it back to null.
                NSDKAdMob.AdMobMediation.loaded_network_video = "zaprads";
                NSDKUtils.log("e", "ZaprRVAdapter :: onAdReady :: Inside Zapr Ad Loaded");
                logEvent("loaded",null);
                mMediationRewardedVideoAdListener.onAdLoaded(com.google.ads.mediation.zapr.ZaprRVAdapter.this);
            }
        }

        @Override
        public void onVideoAdStarted() {
            NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdStarted :: Inside onVideoAdStarted");

            if (mMediationRewardedVideoAdListener != null) {
                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoStarted :: mMediationRwardedVideoAdListener is not null");
                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoStarted :: Ad Started");
                logEvent("started",null);
                mMediationRewardedVideoAdListener.onVideoStarted(com.google.ads.mediation.zapr.ZaprRVAdapter.this);
            }
        }

        @Override
        public void onVideoAdClicked() {
            NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdClicked :: Inside onVideoAdClicked");

            if (mMediationRewardedVideoAdListener != null) {
                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdClicked :: Inside mMediationRewardedVideoAdListener");
                logEvent("clicked",null);
                mMediationRewardedVideoAdListener.onAdClicked(com.google.ads.mediation.zapr.ZaprRVAdapter.this);
            }
        }

        @Override
        public void onVideoAdFinished() {
            NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdFinished :: Inside onVideoAdFinished");

            // The flag is set true only in this branch, so once a finish arrives with no listener,
            // later finishes give no reward until showVideo or an error resets it.
            if (mIsVideoFinished || (mMediationRewardedVideoAdListener == null)) {
            	NSDKUtils.log("e", "");
                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdFinished :: Inside ELSE Loop");
                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdFinished earlier :: " + mIsVideoFinished);
                mIsVideoFinished = true;
                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdFinished later :: " + mIsVideoFinished);
                
            } else {

                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdFinished :: Inside onVideoAdFinished");
                logEvent("completed",null);
                // The reward carries mRewardName (empty when unset) and mRewardAmount; the second
                // ZaprReward below only feeds the log line.
                mMediationRewardedVideoAdListener.onRewarded(com.google.ads.mediation.zapr.ZaprRVAdapter.this, new ZaprReward());
                RewardItem zaprReward = new ZaprReward();
                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdFinished :: " + zaprReward.getType() + " :: " + zaprReward.getAmount());
            }


        }

        @Override
        public void onVideoPlayerClosed() {
            NSDKUtils.log("e", "ZaprRVAdapter :: onVideoPlayerClosed :: Inside onVideoPlayerClosed");
            // Cleared so showVideo will not replay this ad; a new loadAd must reach onAdReady
            // first.
            mIsAdReady = false;

            if (mMediationRewardedVideoAdListener != null) {
                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoPlayerClosed :: mMediationRewardedVideoAdListener is not null");
                logEvent("closed",null);
                mMediationRewardedVideoAdListener.onAdClosed(com.google.ads.mediation.zapr.ZaprRVAdapter.this);
            }
        }

        @Override
        public void onVideoAdError(int errorCode, String errorMessage) {
            NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdError :: Inside onVideoAdError");
            

            // Clears the filled-network marker and both state flags before reporting, leaving the
            // adapter as if nothing had loaded.
            NSDKAdMob.AdMobMediation.loaded_network_video=null;
            mIsAdReady = false;
            mIsVideoFinished = false;

            if (mMediationRewardedVideoAdListener != null) {
                NSDKUtils.log("e", "ZaprRVAdapter :: onVideoAdError :: mMediationRewardedVideoAdListener is not null");

                // Maps Zapr codes onto AdRequest codes: 1001 becomes NO_FILL, 1002 or 1003
                // NETWORK_ERROR, 1004 or 1009 INVALID_REQUEST, and 1005 to 1007, 1011 and any
                // unlisted code INTERNAL_ERROR; each branch logs "fail to load" with a label and
                // the Zapr message.
                switch (errorCode) {
                    case 1001:
                        logEvent("fail to load","NO_FILL.toString():: Zapr issue: "+errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(com.google.ads.mediation.zapr.ZaprRVAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                        break;

                    case 1002:
                    case 1003:
                        logEvent("fail to load","NETWORK_TIMEOUT.toString() :: Zapr issue: "+errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(com.google.ads.mediation.zapr.ZaprRVAdapter.this, AdRequest.ERROR_CODE_NETWORK_ERROR);
                        break;

                    case 1004:
                    case 1009:
                        logEvent("fail to load","INTERNAL_ERROR.toString() :: Zapr issue: "+errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(com.google.ads.mediation.zapr.ZaprRVAdapter.this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                        break;

                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        logEvent("fail to load","INTERNAL_ERROR.toString() :: Zapr issue: "+errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(com.google.ads.mediation.zapr.ZaprRVAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;

                    default:
                        logEvent("fail to load","UNSPECIFIED.toString() :: Zapr issue: "+errorMessage);
                        mMediationRewardedVideoAdListener.onAdFailedToLoad(com.google.ads.mediation.zapr.ZaprRVAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            }
        }
    };

    public ZaprRVAdapter() {
    }

    /**
     * When the "parameter" string is missing or empty, or parsing throws before the ad unit ID is
     * read, adUnitId stays empty, so the method reports ERROR_CODE_INTERNAL_ERROR and returns
     * without creating mZaprVideoAd or marking the adapter initialized.
     */
    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest,
                           String s, MediationRewardedVideoAdListener listener,
                           Bundle serverParameter, Bundle mediationExtras) {

        mMediationRewardedVideoAdListener = listener;
        String adUnitId = null;
        String adServerUrl = null;
        String permRequestStr = null;
        String useInAppBrowserStr = null;
        String logLevelStr = "";
        boolean isTestModeEnabled = false;
        boolean isLocationDectionEnabled = true;
        Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
        mMediationRewardedVideoAdListener = listener;

        // serverParameter must be non-null; a missing key gives null, which TextUtils.isEmpty
        // treats as empty.
        String aParameter = serverParameter.getString("parameter");
        if (!TextUtils.isEmpty(aParameter)) {
            try {
                JSONObject serverParameterJson = new JSONObject(aParameter);
                
                // optBoolean yields false when "zapr_sdk" is absent, so the SDK is killed unless
                // the server sends true.
                zapr_sdk_enable = serverParameterJson.optBoolean("zapr_sdk");
                Zapr zaprOb = new Zapr(context);
                // Location access is turned off on the Zapr object before it is started or killed.
                zaprOb.setLocationAccess(false);
                if (!zapr_sdk_enable) {
			        NSDKUtils.log("e", "ZaprRVAdapter :: Zapr killSdk() called...");
			        zaprOb.killSdk();
			        ZaprRVAdapter.ZAPR_SDK_ON=false;
			    }else{
			    	if (!ZaprRVAdapter.ZAPR_SDK_ON) {
				        NSDKUtils.log("e", "ZaprRVAdapter :: Zapr start() called...");
				        zaprOb.start();
				        ZaprRVAdapter.ZAPR_SDK_ON=true;
				    }else{
				    	NSDKUtils.log("e", "ZaprRVAdapter :: Zapr start() already started...");
				    }
			    }
                

                // optString without a default returns "" for a missing key, which the later
                // isEmpty check rejects.
                adUnitId = serverParameterJson.optString(JSON_KEY_AD_UNIT_ID);
                // The null default lets the later null check skip setAdServerUrl when the key is
                // absent.
                adServerUrl = serverParameterJson.optString(JSON_KEY_AD_SERVER_URL, null);
                permRequestStr = serverParameterJson.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
                useInAppBrowserStr = serverParameterJson.optString(JSON_KEY_USE_IN_APP_BROWSER);
                isTestModeEnabled = serverParameterJson.optBoolean("testAds", false);
                // With a false default, location detection is on only when "detectLocation" is
                // true; the initial true never reaches the ad, since any path that skips this line
                // also leaves adUnitId empty.
                isLocationDectionEnabled = serverParameterJson.optBoolean("detectLocation", false);


                // Defaults to "verbose"; valueOf throws IllegalArgumentException for an unknown
                // name, which the catch below handles, leaving logLevel at none and the reward
                // fields at "" and 0 while the values already read stay set.
                logLevelStr = serverParameterJson.optString(JSON_KEY_LOG_LEVEL, "verbose");
                if (!TextUtils.isEmpty(logLevelStr)) {
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
                }

                mRewardName = serverParameterJson.optString(JSON_KEY_REWARD_NAME,"");
                mRewardAmount = serverParameterJson.optInt(JSON_KEY_REWARD_AMOUNT);

                NSDKUtils.log("e", "ZaprRVAdapter :: zapr_sdk - " + zapr_sdk_enable);
                NSDKUtils.log("e", "ZaprRVAdapter :: adUnitId - " + adUnitId);
                NSDKUtils.log("e", "ZaprRVAdapter :: permRequestStr - " + permRequestStr);
                NSDKUtils.log("e", "ZaprRVAdapter :: useInAppBrowserStr - " + useInAppBrowserStr);
                NSDKUtils.log("e", "ZaprRVAdapter :: adServerUrl - " + adServerUrl);
                NSDKUtils.log("e", "ZaprRVAdapter :: logLevelStr - " + logLevelStr);
                NSDKUtils.log("e", "ZaprRVAdapter :: isTestModeEnabled - " + isTestModeEnabled);
                NSDKUtils.log("e", "ZaprRVAdapter :: isLocationDectionEnabled - " + isLocationDectionEnabled);
                NSDKUtils.log("e", "ZaprRVAdapter :: mRewardName - " + mRewardName);
                NSDKUtils.log("e", "ZaprRVAdapter :: mRewardAmount - " + mRewardAmount);


            } catch (JSONException | IllegalArgumentException | NullPointerException je) {
                je.printStackTrace();
                Log.e(TAG, "Error while parsing serverParameter string received from adMob. ServerParameter string received: " + aParameter);
            }
        }

        // Reached both after parsing and when no parameter string was sent.
        if (TextUtils.isEmpty(adUnitId)) {
            if (mMediationRewardedVideoAdListener != null) {
                logEvent("fail to initialize","Zapr AdUnitId not received. Unable to initialize ZaprVideoAd");
                mMediationRewardedVideoAdListener.onAdFailedToLoad(com.google.ads.mediation.zapr.ZaprRVAdapter.this, AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            return;
        }

        mZaprVideoAd = new ZaprVideoAd(context);

        // Sets the Zapr log level globally, not just for this ad.
        Log.setLogLevel(logLevel);

        mZaprVideoAd.setAdUnitId(adUnitId);
        mZaprVideoAd.setTestModeEnabled(isTestModeEnabled);
        mZaprVideoAd.setLocationDetectionEnabled(isLocationDectionEnabled);

        if (adServerUrl != null) {
            mZaprVideoAd.setAdServerUrl(adServerUrl);
        }

        // Only the word false, ignoring case and surrounding spaces, disables it; for example "
        // FALSE " disables, while empty or any other text enables.
        if (!TextUtils.isEmpty(permRequestStr) && TextUtils.equals(permRequestStr.trim().toLowerCase(), "false")) {
            mZaprVideoAd.setRequestForPermissionsEnabled(false);
        } else {
            mZaprVideoAd.setRequestForPermissionsEnabled(true);
        }
        // Permission requests are always turned off, whatever the server sent
        mZaprVideoAd.setRequestForPermissionsEnabled(false);
        // Same rule as the permission flag: only a trimmed, case-insensitive "false" turns the
        // in-app browser off.
        if (!TextUtils.isEmpty(useInAppBrowserStr) && TextUtils.equals(useInAppBrowserStr.trim().toLowerCase(), "false")) {
            mZaprVideoAd.setUseInAppBrowser(false);
        } else {
            mZaprVideoAd.setUseInAppBrowser(true);
        }
        // isInitialized reports this; only this success path sets it.
        mIsInitialized = true;
        logEvent("initialize",null);
        mMediationRewardedVideoAdListener.onInitializationSucceeded(com.google.ads.mediation.zapr.ZaprRVAdapter.this);
    }

    /**
     * Returns silently when initialize created no ad; otherwise the outcome arrives later through
     * mZaprVideoAdEventListener.
     */
    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle serverParameter,
                       Bundle mediationExtra) {

        if (mZaprVideoAd == null) {
            return;
        }
        // The counter is shared across loads and sent as admob_priority in each later event.
        NSDKAdMob.AdMobMediation.admob_calling_priority_video++;
        NSDKAdMob.AdMobMediation.loaded_network_video = null;

        mZaprVideoAd.setZaprVideoAdEventListener(mZaprVideoAdEventListener);
        // The request's testing flag replaces the testAds value set in initialize.
        mZaprVideoAd.setTestModeEnabled(mediationAdRequest.isTesting());

        UserInfo userInfo = new UserInfo();

        // Only the birth year is forwarded; a birthday in 1990 gives setYob(1990).
        if (mediationAdRequest.getBirthday() != null) {
            Calendar aBirthdayCalendar = Calendar.getInstance();
            aBirthdayCalendar.setTime(mediationAdRequest.getBirthday());
            userInfo.setYob(aBirthdayCalendar.get(Calendar.YEAR));
        }

        int aGender = mediationAdRequest.getGender();
        // Any other gender value leaves the gender unset.
        switch (aGender) {
            case AdRequest.GENDER_MALE:
                userInfo.setGender("M");
                break;

            case AdRequest.GENDER_FEMALE:
                userInfo.setGender("F");
                break;

        }

        mZaprVideoAd.setUserInfo(userInfo);
        mZaprVideoAd.setPreCachingEnabled(true);
        // Cleared so showVideo waits for onAdReady from this load rather than an earlier one.
        mIsAdReady = false;
        logEvent("requested",null);
        mZaprVideoAd.loadAd();
    }

    @Override
    public void showVideo() {

        // Reset before the readiness check, even when nothing plays.
        mIsVideoFinished = false;
        if ((mZaprVideoAd != null) && mIsAdReady) {
            // Start point for the ad_time that logEvent reports on "closed".
            ad_start_time = System.currentTimeMillis();
            mZaprVideoAd.showVideoAd();
        } else {
            android.util.Log.e(TAG, "#ZAPR# Video ad not ready to play. Try calling showVideo after some time.");
        }
    }

    @Override
    public boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {

        // Only an adapter that created an ad can have been marked initialized, so the flag needs
        // clearing only here.
        if (mZaprVideoAd != null) {
            mIsInitialized = false;
            mZaprVideoAd.destroy();
        }
    }

    /**
     * Reads the outer fields at call time, so it reflects the values parsed by the latest
     * initialize.
     */
    private class ZaprReward implements RewardItem {

        @Override
        public String getType() {
            return TextUtils.isEmpty(mRewardName) ? "" : mRewardName;
        }

        @Override
        public int getAmount() {
            return mRewardAmount;
        }
    }


    /**
     * Builds one funnel event from the action, timings, optional error text and spot data, then
     * sends a copy on a new thread.
     */
    private void logEvent(String action, String errorMsg) {
        if(eventParams.size()>0) {
            eventParams.clear();
        }
        eventParams.put("ad_network", "zaprads");
        eventParams.put("ad_type", "video");
        eventParams.put("action", action);

        action_time = null;

        if(action.equalsIgnoreCase("requested")){
            request_time = System.currentTimeMillis();
            // For "requested", the time is whole seconds since admob_init_time; integer division
            // truncates, so 4500 ms gives "4".
            action_time = ((request_time -  NSDKAdMob.AdMobMediation.admob_init_time) / 1000) + "";
        }else {
            // Every other action reports seconds since the last request, e.g. 2300 ms gives "2";
            // before any request, request_time is 0, so the value counts from the epoch.
            state_action_time = System.currentTimeMillis() -  request_time;
            action_time = (state_action_time / 1000) + "";
        }

        if(action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }

        if(action.equalsIgnoreCase("show_video")){
            ad_start_time = System.currentTimeMillis();
        }

        // ad_time is whole seconds since ad_start_time, so a close 31900 ms after showVideo gives
        // "31".
        if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
            ad_time = (System.currentTimeMillis() - ad_start_time) / 1000;
            eventParams.put("ad_time", ad_time+"");
        }

        if(errorMsg != null && !errorMsg.isEmpty()) {
            eventParams.put("error_msg", errorMsg);
        }

        eventParams.put("admob_priority", NSDKAdMob.AdMobMediation.admob_calling_priority_video+"");

        // Setup and loading actions report the current spot_index_video; the others report
        // spot_name and the index minus one.
        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", NSDKAdMob.AdMobMediation.spot_index_video+"");

            NSDKUtils.log("e","NETWORK_TAG - zaprads, ad_type: video, action: "+ action+", aTime: "+ action_time+", eMsg: "+ errorMsg+", sIndex: "+ NSDKAdMob.AdMobMediation.spot_index_video+", adTime: "+ ad_time);
        } else {
            eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);

            eventParams.put("spot_index", (NSDKAdMob.AdMobMediation.spot_index_video-1)+"");

            NSDKUtils.log("e","NETWORK_TAG - zaprads, ad_type: video, action: "+ action+", aTime: "+ action_time+", eMsg: "+ errorMsg+", sIndex: "+ (NSDKAdMob.AdMobMediation.spot_index_video-1)+", adTime: "+ ad_time);

            if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                // "closed" clears the shared SPOT_NAME after it has been recorded.
                NSDKAdMob.AdMobMediation.SPOT_NAME=null;
            }
        }

        // The copy keeps the thread's data fixed while the next call clears and refills
        // eventParams.
        final HashMap<String, String> params = new HashMap<String, String>(eventParams);
        Thread addView = new Thread() {
            public void run() {
                NSDKAdMob.logFunnelEvent(params);
            }
        };
        addView.start();
        // Reset so the next event's log line does not carry this duration.
        ad_time = 0;
    }

}
