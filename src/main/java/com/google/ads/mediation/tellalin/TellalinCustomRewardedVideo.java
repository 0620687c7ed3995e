/*
 * Adapts a Tellalin rewarded video to the AdMob mediation rewarded-video adapter interface and
 * records each step as a funnel event. initialize reads JSON server parameters, configures the
 * Tellalin SDK, applies the current consent status and starts caching. loadAd and showVideo
 * reapply consent, register this object as the SDK's video delegate and then request caching or
 * display. The delegate callbacks mostly post the matching mediation listener calls onto the main
 * looper. logEvent shares timing fields across calls, reads static counters in
 * NSDKAdMob.AdMobMediation, and sends a copy of its parameters on a background thread.
 */
package com.google.ads.mediation.tellalin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.tellalin.TellalinAds;
import com.tellalin.sdk.models.TellalinAdViewConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves both as the mediation adapter for AdMob and as the delegate that receives Tellalin video
 * events; one instance holds the parsed settings, the listener and the funnel timing state.
 */
public class TellalinCustomRewardedVideo implements MediationRewardedVideoAdAdapter, TellalinAds.VideoAd.VideoAdDelegate {
    /**
     * Set only when initialize succeeds; loadAd and showVideo pass it to ConsentInformation, so a
     * successful initialize must come first.
     */
    private Context context;

    /**
     * Receives the forwarded ad events; it is null until initialize succeeds, and each callback
     * that checks it does nothing while it is null.
     */
    private MediationRewardedVideoAdListener videoAdListener;

    private final String TAG = "TellalinAdMobWrapperVideo";
    private String screenName = "Default";
    private String appId = "";
    private String secKey = "";
    /**
     * Used when the server parameters omit TELLALIN_THIRD_PARTY_USERID or cannot be parsed.
     */
    private String thirdPartyUserid = "12345";
    /**
     * Returned by RewardItem.getType; stays empty when TELLALIN_REWARD_NAME is absent.
     */
    private String rewardCurrency = "";

    /**
     * Starts true, so debug logging stays on until TELLALIN_DEBUG overrides it; the catch block in
     * initialize reads whatever value was set before the failure.
     */
    private boolean isDebug = true;
    private boolean isInitialized;

    /**
     * Passed to TellalinAdViewConfig.setDefaultSkipTime; 10 unless TELLALIN_SKIP_TIME is given.
     */
    private int skipTime = 10;

    /**
     * request_time is stamped on every "requested" event and is the base for the action_time of
     * all later events; state_action_time holds the last elapsed milliseconds.
     */
    long state_action_time = 0, request_time = 0;
    private String action_time = null;

    /**
     * ad_start_time is stamped on "show_video"; ad_time is filled only for "closed" and "gratify"
     * and reset to 0 after every event.
     */
    long ad_start_time = 0, ad_time = 0;

    /**
     * A reused scratch map that logEvent clears and refills on each call, so it must be copied
     * before another thread reads it.
     */
    HashMap<String, String> eventParams = new HashMap<>();


    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String userId, MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle serverParameterBundle, Bundle bundle) {
        try {
            if (serverParameterBundle != null) {
                // All settings come from one JSON string under the "parameter" key; a missing or
                // empty string leaves every field at its current value.
                String parameter = serverParameterBundle.getString("parameter");
                if (!TextUtils.isEmpty(parameter)) {
                    // A malformed string makes this constructor throw JSONException before any
                    // field is read, so all fields keep their prior values and the catch below
                    // runs.
                    JSONObject parameterObj = new JSONObject(parameter);

                    screenName = parameterObj.optString("TELLALIN_SCREEN_NAME", "Default").trim();
                    appId = parameterObj.optString("TELLALIN_APP_ID", "").trim();
                    secKey = parameterObj.optString("TELLALIN_SEC_KEY", "").trim();
                    thirdPartyUserid = parameterObj.optString("TELLALIN_THIRD_PARTY_USERID", "12345").trim();
                    rewardCurrency = parameterObj.optString("TELLALIN_REWARD_NAME", "").trim();
                    isDebug = parameterObj.optBoolean("TELLALIN_DEBUG", true);
                    skipTime = parameterObj.optInt("TELLALIN_SKIP_TIME", 10);

                }
            } else {
                logEvent("fail to initialize", "Could not parse server parameters");
                NSDKUtils.log("e", "TellalinCustomRewardedVideo :: bundle is null");
            }
        } catch (Throwable throwable) {
            if (isDebug) {
                NSDKUtils.log("e", "TellalinCustomRewardedVideo :: Failed to parse server parameters: " + userId);
            }

            logEvent("fail to initialize", "Could not parse server parameters");
        }

        // Both credentials must be non-empty after trimming; for example an appId of "  " trims to
        // "" and takes the failure branch, which reports ERROR_CODE_INVALID_REQUEST.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secKey)) {

            if (isDebug) {
                NSDKUtils.log("d", "TellalinCustomRewardedVideo :: Initialize wrapper");
            }

            videoAdListener = mediationRewardedVideoAdListener;
            // The cast needs an Activity context; any other Context throws ClassCastException
            // here, outside the try block, so it reaches the caller.
            TellalinAds.setTellalinConfig(appId, secKey, (Activity) context);
            TellalinAds.setThirdPartyUserId(thirdPartyUserid);

            //set debug enable
            TellalinAds.Debugging.shouldDebug(context, isDebug);

            //set skip time
            TellalinAdViewConfig tellalinAdViewConfig = new TellalinAdViewConfig();
            tellalinAdViewConfig.setDefaultSkipTime(skipTime);
            TellalinAds.setAdPlayerViewConfig(tellalinAdViewConfig);

            this.context = context;
            // isInitialized() returns this flag, which becomes true only after the configuration
            // above ran without throwing.
            isInitialized = true;

            // NON_PERSONALIZED maps to GDPR applicable with no consent, PERSONALIZED maps to
            // applicable with consent, and any other status sets nothing, leaving the SDK's
            // previous consent setting.
            ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();

            if (ConsentStatus.NON_PERSONALIZED == consentStatus) {
                TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
                consentInfo.setGDPRApplicable(true);
                consentInfo.setGDPRConsentAvailable(false);
                TellalinAds.setDataAccessConsent(consentInfo);
            } else if (ConsentStatus.PERSONALIZED == consentStatus) {
                TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
                consentInfo.setGDPRApplicable(true);
                consentInfo.setGDPRConsentAvailable(true);
                TellalinAds.setDataAccessConsent(consentInfo);
            }

            //log to funnel
            logEvent("initialize", null);
            // Logging "requested" here stamps request_time, so events logged before loadAd measure
            // their time from initialization.
            logEvent("requested", "initialize request");


            // Caching starts at once with the configured screen name; this instance registers
            // itself as the SDK delegate only in loadAd and showVideo.
            TellalinAds.VideoAd.cacheRewarded(screenName);
        } else {
            if (isDebug) {
                NSDKUtils.log("e", "TellalinCustomRewardedVideo :: Invalid details. Abort request");
            }

            logEvent("fail to initialize", "Could not parse server parameters");
            if (mediationRewardedVideoAdListener != null)
                mediationRewardedVideoAdListener.onInitializationFailed(this, AdRequest.ERROR_CODE_INVALID_REQUEST);

            // Also clears a flag that an earlier successful call may have set.
            isInitialized = false;
        }
    }

    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle bundle, Bundle serverParameterBundle) {
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: Load ad from wrapper");
        }

        // Bumped on every load, and logEvent reports the current value as admob_priority; for
        // example the third load after a counter of 0 logs "3".
        NSDKAdMob.AdMobMediation.admob_calling_priority_video++;

        // Consent is read again on each load so a status changed since initialize applies to this
        // request; showVideo repeats the same mapping.
        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();

        if (ConsentStatus.NON_PERSONALIZED == consentStatus) {
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(false);
            TellalinAds.setDataAccessConsent(consentInfo);
        } else if (ConsentStatus.PERSONALIZED == consentStatus) {
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(true);
            TellalinAds.setDataAccessConsent(consentInfo);
        }

        //reset last network on every ad request
        NSDKAdMob.AdMobMediation.loaded_network_video = null;

        logEvent("requested", null);

        // The delegate is set before caching so the caching callbacks for this request reach this
        // instance.
        TellalinAds.VideoAd.setDelegate(this);
        TellalinAds.VideoAd.cacheRewarded(screenName);
    }

    @Override
    public void showVideo() {
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: Show video from wrapper");
        }

        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();

        if (ConsentStatus.NON_PERSONALIZED == consentStatus) {
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(false);
            TellalinAds.setDataAccessConsent(consentInfo);
        } else if (ConsentStatus.PERSONALIZED == consentStatus) {
            TellalinAds.ConsentInfo consentInfo = new TellalinAds.ConsentInfo();
            consentInfo.setGDPRApplicable(true);
            consentInfo.setGDPRConsentAvailable(true);
            TellalinAds.setDataAccessConsent(consentInfo);
        }

        // Logging "show_video" stamps ad_start_time, from which the closed and gratify events
        // compute ad_time.
        logEvent("show_video", null);

        TellalinAds.VideoAd.setDelegate(this);
        TellalinAds.VideoAd.showRewarded(screenName);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void videoAdCachingCompleted(String screenName, boolean isRewarded, double reward) {
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video caching completed");
        }

        if (videoAdListener != null) {
            // Posting to the main looper makes the network marker, the funnel event and onAdLoaded
            // run on the main thread, in that order.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NSDKAdMob.AdMobMediation.loaded_network_video = "tellalin";

                    logEvent("loaded", null);

                    videoAdListener.onAdLoaded(TellalinCustomRewardedVideo.this);
                }
            });
        }
    }

    @Override
    public void videoAdCachingFailed(String screenName, boolean isRewarded, final String errorMessage) {
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video caching failed " + errorMessage);
        }

        if (videoAdListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Clears the marker so no network is recorded as loaded after a failed cache.
                    NSDKAdMob.AdMobMediation.loaded_network_video = null;

                    logEvent("fail to load", errorMessage);
                    // 3 equals AdRequest.ERROR_CODE_NO_FILL in the Google Mobile Ads SDK.
                    videoAdListener.onAdFailedToLoad(TellalinCustomRewardedVideo.this, 3);
                }
            });
        }
    }

    @Override
    public void videoAdDisplayed(String screenName, boolean isRewarded) {
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video displayed");
        }

        if (videoAdListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("started", null);
                    // onAdOpened is sent before onVideoStarted, and both follow the "started"
                    // funnel event.
                    videoAdListener.onAdOpened(TellalinCustomRewardedVideo.this);
                    videoAdListener.onVideoStarted(TellalinCustomRewardedVideo.this);
                }
            });
        }
    }

    @Override
    public void videoAdFailedToShow(String screenName, boolean isRewarded, final String errorMessage) {
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video failed to show " + errorMessage);
        }

        if (videoAdListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("render_fail", "3");
                    // A display failure reaches the listener as onAdClosed, after a "render_fail"
                    // funnel event.
                    videoAdListener.onAdClosed(TellalinCustomRewardedVideo.this);
                }
            });
        }
    }

    @Override
    public void videoAdClosed(String screenName, boolean isRewarded) {
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video closed");
        }

        if (videoAdListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // Logging "closed" fills ad_time from ad_start_time, for example 31,900 ms
                    // after show_video gives "31", and then clears SPOT_NAME.
                    logEvent("closed", null);

                    videoAdListener.onAdClosed(TellalinCustomRewardedVideo.this);
                }
            });
        }
    }

    @Override
    public void videoAdSkipped(String screenName, boolean isRewarded) {
        // Skips are only written to the debug log; no funnel event or listener call follows.
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video skipped");
        }
    }

    @Override
    public void videoAdCompleted(String screenName, boolean isRewarded) {
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video completed");
        }

        // Logged without checking videoAdListener and not forwarded to it.
        logEvent("completed", null);
    }

    @Override
    public void videoAdGratified(String screenName, boolean isRewarded, final double rewardValue) {
        if (isDebug) {
            NSDKUtils.log("i", "TellalinCustomRewardedVideo :: video gratified");
        }

        if (videoAdListener != null) {

            //log to funnel
            logEvent("gratify", null);

            // Unlike the other callbacks, the funnel event above is logged on the calling thread
            // and only the reward is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    videoAdListener.onRewarded(TellalinCustomRewardedVideo.this, new RewardItem() {
                        @Override
                        public String getType() {
                            return rewardCurrency;
                        }

                        @Override
                        public int getAmount() {
                            // The cast truncates toward zero, so a rewardValue of 2.9 gives an
                            // amount of 2.
                            return (int) rewardValue;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void videoAdClicked(String screenName, boolean isRewarded) {
        // Logged at error level whatever isDebug holds; nothing is forwarded to the listener.
        NSDKUtils.log("e", "TellalinCustomRewardedVideo :: videoAdClicked");

        logEvent("clicked", null);
    }

    /*
     * Event logging
     * */

    private void logEvent(String status, String error_message) {
        // Clearing drops keys such as error_msg, ad_time and spot_name left over from the previous
        // event.
        if (eventParams.size() > 0) {
            eventParams.clear();
        }

        eventParams.put("ad_network", "tellalin");

        eventParams.put("ad_type", "video");
        eventParams.put("action", status);

        action_time = null;
        // For "requested", action_time is whole seconds since admob_init_time, so 5,500 ms gives
        // "5"; other statuses give whole seconds since the last request, so 2,300 ms gives "2".
        if (status.equalsIgnoreCase("requested")) {
            request_time = System.currentTimeMillis();
            action_time = "" + (request_time - NSDKAdMob.AdMobMediation.admob_init_time) / 1000;
        } else {
            state_action_time = System.currentTimeMillis() - request_time;
            action_time = "" + state_action_time / 1000;
        }

        if (action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }

        if (status.equalsIgnoreCase("show_video")) {
            ad_start_time = System.currentTimeMillis();
        }

        if (status.equalsIgnoreCase("closed") || status.equalsIgnoreCase("gratify")) {
            ad_time = (System.currentTimeMillis() - ad_start_time) / 1000;
            eventParams.put("ad_time", "" + ad_time);
        }

        if (error_message != null && !error_message.isEmpty()) {
            eventParams.put("error_msg", error_message);
        }

        eventParams.put("admob_priority", "" + NSDKAdMob.AdMobMediation.admob_calling_priority_video);

        // Initialization, request and load events report spot_index_video unchanged; all others
        // add SPOT_NAME and report the index minus one, so 4 becomes "3".
        if (status.equalsIgnoreCase("initialize") || status.equalsIgnoreCase("fail to initialize") || status.equalsIgnoreCase("requested") ||
                status.equalsIgnoreCase("loaded") || status.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", "" + NSDKAdMob.AdMobMediation.spot_index_video);
            NSDKUtils.log("e", "NETWORK_TAG - tellalin, ad_type: video, action: " + status + ", aTime: " + action_time + ", eMsg: " + error_message + ", sIndex: " + NSDKAdMob.AdMobMediation.spot_index_video + ", adTime: " + ad_time);
        } else {
            eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
            eventParams.put("spot_index", "" + (NSDKAdMob.AdMobMediation.spot_index_video - 1));

            NSDKUtils.log("e", "NETWORK_TAG - tellalin, ad_type: video, action: " + status + ", aTime: " + action_time + ", eMsg: " + error_message + ", sIndex: " + (NSDKAdMob.AdMobMediation.spot_index_video - 1) + ", adTime: " + ad_time);

            if (status.equalsIgnoreCase("closed") || status.equalsIgnoreCase("gratify")) {
                // Cleared after either "closed" or "gratify" is logged; any event logged after
                // that reads whatever SPOT_NAME then holds.
                NSDKAdMob.AdMobMediation.SPOT_NAME = null;
            }
        }

        // The copy gives the background thread a stable snapshot while later calls clear and
        // refill eventParams.
        final HashMap<String, String> params = new HashMap<>(eventParams);
        // Each event starts its own thread, so funnel calls from different events run in no fixed
        // order.
        Thread t = new Thread() {
            public void run() {
                NSDKAdMob.logFunnelEvent(params);
            }
        };

        t.start();

        // Reset so that the log line of the next event that is neither closed nor gratify shows an
        // ad time of 0.
        ad_time = 0;
    }
}
