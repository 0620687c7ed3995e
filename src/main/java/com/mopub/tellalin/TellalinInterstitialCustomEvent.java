package com.mopub.tellalin;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.tellalin.TellalinAds;

import java.util.Map;

import org.json.JSONObject;

/**
 * TELLALIN Module Interstitial Ad Custom Event
 */
public class TellalinInterstitialCustomEvent extends CustomEventInterstitial implements TellalinAds.Interstitial.InterstitialDelegate {

    /**
     * Logging key for logging statements
     */
    private static final String TAG = TellalinInterstitialCustomEvent.class.getSimpleName();

    /**
     * boolean to keep track if TELLALIN SDK has been initialized
     */
    public static boolean mIsTellalinSDKInitialized = false;

    /**
     * {@link CustomEventInterstitialListener} Instance for Modules and Ad adapters responsibility
     * to notify the framework about the various interstitial state changes
     */
    private CustomEventInterstitialListener mInterstitialListener;

    /**
     * {@link JSONObject} instance to hold the server parameters
     */
    private JSONObject serverParams;

    /**
     * {@link String} instance to hold Application ID from server parameters
     */
    private String applicationID = "";

    /**
     * {@link String} instance to hold Security key from server parameters
     */
    private String securityKey = "";

    /**
     * {@link String} instance to hold Device ID to be set as UserID for TELLALIN SDK
     */
    private String deviceId = null;

    /**
     * Stores the listener first so every failure path below can report through it. Each path
     * reports once and returns.
     */
    @Override
    protected void loadInterstitial(final Context context, CustomEventInterstitialListener anInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        //Set the Listener
        mInterstitialListener = anInterstitialListener;

        //Return error if the context in notactivity type
        if (context == null || !(context instanceof Activity)) {
            // A null or non-Activity context fails with NO_FILL before any parameters are read,
            // because TELLALIN is configured with an Activity.
            Log.w(TAG, "Context not an Activity. Returning error!");
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            return;
        }

        //Get an activity object
        Activity activity = (Activity) context;

        //Get the Device ID
        try {
            // The device ID is read once per instance and kept while it is non-empty.
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            // On failure deviceId stays null, and that null is still passed to setThirdPartyUserId
            // below.
            e.printStackTrace();
        }

        //Parse server params from Json
        try {
            // If parsing fails, the ID and key keep their earlier values (empty strings on first
            // use), and configuration still goes ahead with them.
            serverParams = new JSONObject(serverExtras);
            applicationID = serverParams.getString("applicationID");
            securityKey = serverParams.getString("securityKey");
        } catch (Exception e) {
            Log.e(TAG, "Could not parse server parameters");
            e.printStackTrace();
        }

        // The SDK is configured once per process for both custom events. Each class checks the
        // other's flag, so whichever loads first does the setup.
        if (!mIsTellalinSDKInitialized && !TellalinRewardedVideoCustomEvent.mIsTellalinSDKInitialized) {
            try {
                TellalinAds.setTellalinConfig(applicationID, securityKey, activity);
                TellalinAds.setThirdPartyUserId(deviceId);
                TellalinAds.Debugging.shouldDebug(context, true);
                // Set only after all three calls succeed, so a throwing call leaves a later load
                // free to retry the setup.
                mIsTellalinSDKInitialized = true;
            } catch (Exception e) {
                e.printStackTrace();
                mIsTellalinSDKInitialized = false;
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                return;
            }
        }

        // Set on every load, before caching starts, so callbacks for this request reach this
        // instance.
        TellalinAds.Interstitial.setDelegate(this);
        // The placement name must match the one passed to showNonRewarded.
        TellalinAds.Interstitial.cacheNonRewarded("screen");
    }

    @Override
    public void showInterstitial() {
        TellalinAds.Interstitial.showNonRewarded("screen");

    }

    @Override
    public void onInvalidate() {
    }

    /**
     * {@link TellalinAds.Interstitial.InterstitialDelegate} for interstitial ad events
     */
    @Override
    public void interstitialCachingCompleted(String placementId, boolean incentivized, double reward) {
        Log.d(TAG, "TELLALIN interstitial ad loaded successfully.");
        if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialLoaded();
        }
    }

    @Override
    public void interstitialCachingFailed(String placementId, boolean incentivized, String errorMsg) {
        Log.d(TAG, "TELLALIN interstitial ad failed to load.");
        if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
        }
    }

    @Override
    public void interstitialDisplayed(String placementId, boolean incentivized) {
        Log.d(TAG, "TELLALIN interstitial show on screen.");
        if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialShown();
        }
    }

    @Override
    public void interstitialFailedToShow(String placementId, boolean incentivized, String errorMsg) {
        // A failure to show is reported through the load-failure callback with
        // VIDEO_PLAYBACK_ERROR.
        mInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
    }

    @Override
    public void interstitialClosed(String placementId, boolean incentivized) {
        Log.d(TAG, "TELLALIN interstitial ad dismissed.");
        if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialDismissed();
        }
    }

    /**
     * Completion, skip and gratification are not forwarded. Only load, show, failure and dismissal
     * reach the listener.
     */
    @Override
    public void interstitialCompleted(String placementId, boolean incentivized) {
    }

    @Override
    public void interstitialSkipped(String placementId, boolean incentivized) {
    }

    @Override
    public void interstitialGratified(String placementId, boolean incentivized, double reward) {
    }



}
