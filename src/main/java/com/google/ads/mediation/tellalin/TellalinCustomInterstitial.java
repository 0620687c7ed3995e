/*
 * Adapts the Tellalin SDK to AdMob's custom-event interstitial interface. requestInterstitialAd
 * reads credentials from the JSON server parameter, configures the SDK and its GDPR consent, and
 * caches a non-rewarded video; if video caching fails, an interstitial is cached instead. The SDK
 * delegate callbacks record which kind is ready in isAdAvailable and forward load, open and close
 * events to the stored AdMob listener on the main thread. showInterstitial uses that flag to pick
 * the video or the interstitial. Lifecycle steps are reported through logEvent, which builds a
 * funnel-event map from timing fields and the static counters in NSDKAdMob.AdMobMediation, then
 * sends it on a new thread.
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
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.NSDKAdMob.AdMobMediation;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.tellalin.TellalinAds;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The {@link TellalinCustomInterstitial} class is used to load and show ads from
 * Tellalin SDK
 */
public class TellalinCustomInterstitial implements CustomEventInterstitial, TellalinAds.Interstitial.InterstitialDelegate, TellalinAds.VideoAd.VideoAdDelegate {

    private final String TAG = "TellalinAdMobWrapperInter"; //Mediation wrapper tag

    private CustomEventInterstitialListener interstitialListener = null; //Used to forward events back to AdMob
    /**
     * Set to 1 only by videoAdCachingCompleted and to 2 only by interstitialCachingCompleted;
     * show, close, skip and failure callbacks reset it to 0. showInterstitial treats every value
     * other than 1 as an interstitial.
     */
    private int isAdAvailable = 0; //0 - None, 1 - Video Ad, 2 - Interstitial Ad

    //SDK params
    private Context context;
    /**
     * These defaults stay in place when the server parameter is empty or lacks a key. appId and
     * secKey start empty, so a request without them stops at the credential check.
     */
    private String screenName = "Default";
    private String appId = "";
    private String secKey = "";
    private String thirdPartyUserid = "12345";

    /**
     * Starts true so that a parse failure is logged before the server value is read; the parsed
     * value also sets the SDK's own debugging through shouldDebug.
     */
    private boolean isDebug = true; //For logs

    /**
     * Timing state shared across logEvent calls. request_time is set by the "requested" event, and
     * later actions are measured from it in whole seconds.
     */
    long state_action_time = 0;
    long request_time = 0;
    private String action_time = null;
    long ad_start_time = 0;
    long ad_time = 0;
    /**
     * One map reused by every logEvent call: it is cleared at the start of each call and copied
     * before being handed to the sending thread.
     */
    HashMap<String, String> eventParams = new HashMap<>();

    //Initialize TellalinAds SDK and then request ad
    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtra) {

        try {

            // These run before validation, so even a request that aborts clears the loaded-network
            // marker and raises the priority counter; logEvent reports that counter as
            // admob_priority.
            NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
            NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial++;

            if (!TextUtils.isEmpty(serverParameter)) {
                // Malformed JSON throws here and is caught below. Any fields assigned before the
                // failure keep their new values, and the credential check still decides whether to
                // go on.
                JSONObject serverParameters = new JSONObject(serverParameter);
                screenName = serverParameters.optString("TELLALIN_SCREEN_NAME", "Default").trim();
                appId = serverParameters.optString("TELLALIN_APP_ID", "").trim();
                secKey = serverParameters.optString("TELLALIN_SEC_KEY", "").trim();
                thirdPartyUserid = serverParameters.optString("TELLALIN_THIRD_PARTY_USERID", "12345").trim();
                isDebug = serverParameters.optBoolean("TELLALIN_DEBUG", true);
            }
        } catch (Throwable e) {
            if (isDebug)
                NSDKUtils.log("e", "TellalinCustomInterstitial :: Failed to parse server parameters: " + serverParameter);
            // If the credentials are also missing, "fail to initialize" is logged a second time by
            // the check below.
            logEvent("fail to initialize", null);
        }

        // On failure the listener is not stored, so no SDK callback for this request reaches
        // AdMob; the only report is ERROR_CODE_INVALID_REQUEST.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secKey)) {
            if (isDebug)
                NSDKUtils.log("e", "TellalinCustomInterstitial :: Invalid details. Abort request");
            logEvent("fail to initialize", null);
            if (listener != null)
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        if (isDebug)
            NSDKUtils.log("e", "TellalinCustomInterstitial :: Request Interstitial from wrapper");

        // Stored only after validation. Each callback checks it for null before posting, so events
        // arriving without a stored listener update state but are not forwarded.
        interstitialListener = listener;

        logEvent("requested", null);
        // The cast requires the context passed by AdMob to be an Activity; any other Context
        // throws ClassCastException here, outside the try block.
        TellalinAds.setTellalinConfig(appId, secKey, (Activity) context);
        TellalinAds.setThirdPartyUserId(thirdPartyUserid);
        TellalinAds.Debugging.shouldDebug(context, isDebug);
        // Both delegates are registered before caching, because a video caching failure falls back
        // to caching an interstitial, whose callbacks must also reach this object.
        TellalinAds.Interstitial.setDelegate(this);
        TellalinAds.VideoAd.setDelegate(this);
        // Kept for showInterstitial, which looks up consent status again at show time.
        this.context = context;

        //Check consent
        ConsentStatus consentStatus = ConsentInformation.getInstance(context).getConsentStatus();
        // NON_PERSONALIZED maps to GDPR applicable without consent, and PERSONALIZED to GDPR
        // applicable with consent. Any other status leaves the SDK's consent setting unchanged.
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

        // Only the video is requested here; the interstitial is cached only from
        // videoAdCachingFailed.
        TellalinAds.VideoAd.cacheNonRewarded(screenName);
    }

    //Called when app wants to show an Interstitial Ad.
    @Override
    public void showInterstitial() {

        if (isDebug)
            NSDKUtils.log("e", "TellalinCustomInterstitial :: Show Interstitial from wrapper");

        // Consent is set again before showing because the status can change between load and show.
        TellalinAds.VideoAd.setDelegate(this);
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

        // A video that cached (flag 1) is preferred. Otherwise the interstitial is shown,
        // including when nothing is cached and the flag is 0.
        if (isAdAvailable == 1) {
            logEvent("show_interstitial", "video");
            TellalinAds.VideoAd.showNonRewarded(screenName);
        } else {
            logEvent("show_interstitial", "interstitial");
            TellalinAds.Interstitial.showNonRewarded(screenName);
        }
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

    //Called when interstitial has been cached
    @Override
    public void interstitialCachingCompleted(String screenName, boolean isRewarded, double reward) {
        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Interstitial cached");

        if (interstitialListener != null) {
            // Posting to the main looper makes the AdMob listener run on the main thread whichever
            // thread the SDK calls back on. The static marker and the "loaded" event are set
            // inside the posted task.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NSDKAdMob.AdMobMediation.loaded_network_interstitial = "tellalin";
                    logEvent("loaded", null);
                    interstitialListener.onAdLoaded();
                }
            });
        }

        // Set at once, before the posted task runs, and set even when no listener is stored.
        isAdAvailable = 2;
    }

    //Called when interstitial could not be cached
    @Override
    public void interstitialCachingFailed(String screenName, boolean isRewarded, final String errorMessage) {
        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Interstitial caching failed " + errorMessage);
        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
                    logEvent("fail to load", errorMessage);
                    // 3 is the value of AdRequest.ERROR_CODE_NO_FILL.
                    interstitialListener.onAdFailedToLoad(3);
                }
            });
        }
        isAdAvailable = 0;
    }

    //Called when interstitial is being displayed
    @Override
    public void interstitialDisplayed(String screenName, boolean isRewarded) {
        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Interstitial displayed");
        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("started", null);
                    interstitialListener.onAdOpened();
                }
            });
        }
    }

    //Called when interstitial could not be displayed
    @Override
    public void interstitialFailedToShow(String screenName, boolean isRewarded, final String errorMessage) {
        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Interstitial failed to show " + errorMessage);

        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("render_fail", "interstitialFailedToShow " + errorMessage);
                    // A failure to show is reported to AdMob as a close, with a "render_fail"
                    // funnel event carrying the SDK's message.
                    interstitialListener.onAdClosed();
                }
            });
        }
        isAdAvailable = 0;
    }

    //Called when interstitial is closed by user
    @Override
    public void interstitialClosed(String screenName, boolean isRewarded) {
        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Interstitial closed");

        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("closed", null);
                    interstitialListener.onAdClosed();
                }
            });
        }
        isAdAvailable = 0;
    }

    //Called when interstitial has been skipped by user
    @Override
    public void interstitialSkipped(String screenName, boolean isRewarded) {
        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Interstitial skipped");

        // A skip only resets the flag and logs; the AdMob listener is not called here.
        isAdAvailable = 0;
        logEvent("skipped", null);
    }

    //Called when user completes the interstitial
    @Override
    public void interstitialCompleted(String screenName, boolean isRewarded) {

        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Interstitial completed");
        // Only a funnel event; the AdMob listener gets no call for completion.
        logEvent("completed", null);
    }

    //called when interstitial gets rewarded
    @Override
    public void interstitialGratified(String screenName, boolean isRewarded, double reward) {
        logEvent("gratify", null);
    }

    //Called when video ad has been cached
    @Override
    public void videoAdCachingCompleted(String screenName, boolean isRewarded, double reward) {

        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Video caching completed");
        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NSDKAdMob.AdMobMediation.loaded_network_interstitial = "tellalin";
                    logEvent("loaded", null);
                    interstitialListener.onAdLoaded();
                }
            });
        }
        isAdAvailable = 1;
    }

    //Called when video ad could not be cached
    @Override
    public void videoAdCachingFailed(String screenName, boolean isRewarded, String errorMessage) {

        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Video caching failed " + errorMessage);

        // The listener is not told of this failure; AdMob learns the outcome only from the
        // interstitial fallback's caching callbacks. A later interstitial failure logs "fail to
        // load" a second time.
        NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;
        logEvent("fail to load", errorMessage);

        //Try to cache an interstitial ad as a fallback
        TellalinAds.Interstitial.cacheNonRewarded(screenName);
    }

    //Called when video is being displayed
    @Override
    public void videoAdDisplayed(String screenName, boolean isRewarded) {
        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Video displayed");

        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("started", null);
                    interstitialListener.onAdOpened();
                }
            });
        }
    }

    //Called when video could not be displayed
    @Override
    public void videoAdFailedToShow(String screenName, boolean isRewarded, final String errorMessage) {

        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: ideo failed to show " + errorMessage);

        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The error text uses the same "interstitialFailedToShow" prefix as the
                    // interstitial path, so funnel events for the two kinds share that label.
                    logEvent("render_fail", "interstitialFailedToShow " + errorMessage);
                    interstitialListener.onAdClosed();
                }
            });
        }
        isAdAvailable = 0;
    }

    //Called when video is closed by user
    @Override
    public void videoAdClosed(String screenName, boolean isRewarded) {
        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Video closed");

        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logEvent("closed", null);
                    interstitialListener.onAdClosed();
                }
            });
        }
        isAdAvailable = 0;
    }

    //Called when video has been skipped by user
    @Override
    public void videoAdSkipped(String screenName, boolean isRewarded) {

        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Video skipped");

        isAdAvailable = 0;
        logEvent("skipped", null);
    }

    //Called when user completes the video
    @Override
    public void videoAdCompleted(String screenName, boolean isRewarded) {
        if (isDebug)
            NSDKUtils.log("i", "TellalinCustomInterstitial :: Video completed");

        logEvent("completed", null);
    }

    //called when video gets rewarded
    @Override
    public void videoAdGratified(String screenName, boolean isRewarded, double reward) {
        // Unlike most callbacks, this log line is written whether or not isDebug is set; the same
        // holds for the two click callbacks below.
        NSDKUtils.log("e", "TellalinCustomInterstitial :: :: videoAdGratified");
        logEvent("gratify", null);
    }

    @Override
    public void interstitialClicked(String screenName, boolean isRewarded) {
        NSDKUtils.log("e", "TellalinCustomInterstitial :: :: interstitialClicked");
        logEvent("clicked", null);
    }

    @Override
    public void videoAdClicked(String screenName, boolean isRewarded) {
        NSDKUtils.log("e", "TellalinCustomInterstitial :: :: videoAdClicked");
        logEvent("clicked", null);
    }

    /**
     * Builds one funnel event and sends a copy of it asynchronously. The action name decides which
     * timing and spot fields are added.
     */
    private void logEvent(final String action, final String errorMsg) {

        if (eventParams.size() > 0) {
            eventParams.clear();
        }

        eventParams.put("ad_network", "tellalin");
        eventParams.put("ad_type", "interstitial");
        eventParams.put("action", action);

        action_time = null;

        // For "requested", action_time is seconds since AdMob init. For example, init at 1000 ms
        // and request at 5600 ms give (4600 / 1000) = "4". Other actions use seconds since the
        // request, truncated, so 2999 ms gives "2". Before any "requested" event request_time is
        // 0, so action_time is the current time in seconds.
        if (action.equalsIgnoreCase("requested")) {
            request_time = System.currentTimeMillis();
            action_time = "" + (request_time - AdMobMediation.admob_init_time) / 1000;
        } else {
            state_action_time = System.currentTimeMillis() - request_time;
            action_time = "" + state_action_time / 1000;
        }

        if (action_time != null && !action_time.isEmpty()) {
            eventParams.put("action_time", action_time);
        }

        // Marks the start of display, which the "closed" event uses for ad_time.
        if (action.equalsIgnoreCase("show_interstitial")) {
            ad_start_time = System.currentTimeMillis();
        }

        // For example, show at 10000 ms and close at 25500 ms give ad_time (15500 / 1000) = 15. If
        // no "show_interstitial" was logged, ad_start_time is 0 and ad_time becomes the current
        // time in seconds.
        if (action.equalsIgnoreCase("closed")) {
            ad_time = (System.currentTimeMillis() - ad_start_time) / 1000;
            eventParams.put("ad_time", "" + ad_time);
        }

        if (errorMsg != null && !errorMsg.isEmpty()) {
            eventParams.put("error_msg", errorMsg);
        }

        eventParams.put("admob_priority", "" + AdMobMediation.admob_calling_priority_interstitial);

        // Load-phase actions report the current spot_index_interstitial. Display-phase actions
        // report the index minus one, plus SPOT_NAME; for example, an index of 4 is sent as "3".
        if (action.equalsIgnoreCase("initialize") || action.equalsIgnoreCase("fail to initialize") || action.equalsIgnoreCase("requested") || action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", "" + AdMobMediation.spot_index_interstitial);
            NSDKUtils.log("e", "NETWORK_TAG - tellalin, ad_type: interstitial, action: " + action + ", aTime: " + action_time + ", eMsg: " + errorMsg + ", sIndex: " + AdMobMediation.spot_index_interstitial + ", adTime: " + ad_time);
        } else {
            eventParams.put("spot_name", AdMobMediation.SPOT_NAME);
            eventParams.put("spot_index", "" + (AdMobMediation.spot_index_interstitial - 1));
            NSDKUtils.log("e", "NETWORK_TAG - tellalin, ad_type: interstitial, action: " + action + ", aTime: " + action_time + ", eMsg: " + errorMsg + ", sIndex: " + (AdMobMediation.spot_index_interstitial - 1) + ", adTime: " + ad_time);

            // "closed" and "gratify" clear the shared spot name, so display events after them send
            // a null spot_name.
            if (action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify")) {
                AdMobMediation.SPOT_NAME = null;
            }
        }

        // The thread gets a snapshot, because the next logEvent call clears and refills
        // eventParams, possibly while the thread is still running.
        final HashMap<String, String> eventParamsCopy = new HashMap<>(eventParams);
        Thread eventThread = new Thread() {
            public void run() {
                NSDKAdMob.logFunnelEvent(eventParamsCopy);
            }
        };
        eventThread.start();

        // Reset so that the ad_time printed in the log line is nonzero only on the call that
        // computed it, which is the "closed" event.
        ad_time = 0;
    }
}
