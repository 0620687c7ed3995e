/*
 * Adapts an Appnext interstitial to MoPub's interstitial custom event contract. loadInterstitial
 * reads the placement and display options from the server extras into fields. It initializes the
 * Appnext SDK once per process, sharing that duty with the rewarded video adapter through both
 * classes' static flags. It then builds the ad, registers this object for every callback and
 * starts loading. Appnext callbacks are forwarded to the stored MoPub listener, and
 * showInterstitial plays only an ad that reports itself loaded.
 */
package com.mopub.appnext;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.json.JSONObject;

public class AppNextInterstitialCustomEvent extends CustomEventInterstitial implements OnAdLoaded,OnAdOpened,OnAdClicked,OnAdClosed,OnAdError {
    private static final String TAG = AppNextInterstitialCustomEvent.class.getSimpleName();

    /**
     * Set at the start of loadInterstitial and null until then, so the later methods check it
     * before use.
     */
    private CustomEventInterstitialListener mInterstitialListener;

    private Interstitial interstitial_Ad;

    /**
     * These options start as empty strings; an empty or null value makes loadInterstitial leave
     * the matching Appnext setting untouched.
     */
    private String interstitialPlacementId = "";
    private String interstitial_length = "";
    private String interstitial_ori_mode = "";
    private String back_key_enable = ""; // true/false
    private JSONObject serverParams;
    /**
     * Read by AppNextRewardedVideoCustomEvent too, so Appnext.init runs only while neither adapter
     * has set its own flag.
     */
    public static boolean mIsAppNextSDKInitialized = false;


    @Override
    protected void loadInterstitial(final Context context, final CustomEventInterstitialListener customEventInterstitialListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        mInterstitialListener = customEventInterstitialListener;
        // The listener is assigned first so this early failure can be reported; the ad below needs
        // an Activity, so null or any other context ends the load with NO_FILL.
        if (context == null || !(context instanceof Activity)) {
            // contexts other than activities aren't currently supported
            Log.w(TAG, "Context not an Activity. Returning error!");
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            return;
        }
        final Activity activity = (Activity) context;
        try {
            // Keys are read in order and getString throws on a missing key, so one absent key
            // stops the rest: without interstitial_length, the two later options keep their prior
            // values (empty on a fresh object) while interstitialPlacementId is already set. The
            // failure is only logged and loading goes on.
            serverParams = new JSONObject(serverExtras);
            interstitialPlacementId = serverParams.getString("interstitialPlacementId");

            interstitial_length = serverParams.getString("interstitial_length");
            interstitial_ori_mode = serverParams.getString("interstitial_ori_mode");
            back_key_enable = serverParams.getString("back_key_enable");

        } catch (Exception e) {
            Log.e(TAG, "Could not parse server parameters");
            e.printStackTrace();
        }

        // If init throws, the flag stays false so the next load retries, and this load fails with
        // INTERNAL_ERROR.
        if(!mIsAppNextSDKInitialized && !AppNextRewardedVideoCustomEvent.mIsAppNextSDKInitialized) {
            try {
                Appnext.init(activity);
                mIsAppNextSDKInitialized = true;
            } catch (Exception e) {
                e.printStackTrace();
                mIsAppNextSDKInitialized = false;
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                return;
            }
        }

        interstitial_Ad = new Interstitial(activity,interstitialPlacementId);
        // Autoplay and sound are always on; the three server options below apply only when
        // non-empty.
        interstitial_Ad.setAutoPlay(true);
        interstitial_Ad.setMute(false);

        if(interstitial_length!=null && !interstitial_length.isEmpty()) {
            interstitial_Ad.setCreativeType(interstitial_length);
        }
        if(interstitial_ori_mode!=null && !interstitial_ori_mode.isEmpty()) {
            interstitial_Ad.setOrientation(interstitial_ori_mode);
        }
        if(back_key_enable!=null && !back_key_enable.isEmpty()) {
            // A case-sensitive substring test: "true" lets the back button close the ad, while
            // "false" or "TRUE" does not.
            interstitial_Ad.setBackButtonCanClose(back_key_enable.contains("true"));
        }

        interstitial_Ad.setOnAdLoadedCallback(this);
        interstitial_Ad.setOnAdOpenedCallback(this);
        interstitial_Ad.setOnAdClickedCallback(this);
        interstitial_Ad.setOnAdClosedCallback(this);
        interstitial_Ad.setOnAdErrorCallback(this);

        interstitial_Ad.loadAd();
    }

    @Override
    public void showInterstitial() {
        // A missing or not yet loaded ad is reported as a failure with VIDEO_PLAYBACK_ERROR
        // instead of being shown.
        if(interstitial_Ad!=null && interstitial_Ad.isAdLoaded()) {
            interstitial_Ad.showAd();
        } else {
            Log.d(TAG, "AppNext interstitial ad failed to show.");
            if(mInterstitialListener!=null) {
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        }
    }

    @Override
    public void onInvalidate() {

    }

    @Override
    public void adClicked() {
        Log.d(TAG, "AppNext interstitial interaction happening.");
        if(mInterstitialListener!=null) {
            mInterstitialListener.onInterstitialClicked();
        }
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "AppNext interstitial ad dismissed.");
        if(mInterstitialListener!=null) {
            mInterstitialListener.onInterstitialDismissed();
        }
    }

    /**
     * Every Appnext error string is reported to MoPub as NO_FILL; the string itself is neither
     * logged nor passed on.
     */
    @Override
    public void adError(String s) {
        Log.d(TAG, "AppNext interstitial ad failed to load.");
        if(mInterstitialListener!=null) {
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
        }
    }

    @Override
    public void adLoaded(String s) {
        Log.d(TAG, "AppNext interstitial ad loaded successfully.");
        if(mInterstitialListener!=null) {
            mInterstitialListener.onInterstitialLoaded();
        }
    }

    @Override
    public void adOpened() {
        Log.d(TAG, "AppNext interstitial show on screen.");
        if(mInterstitialListener!=null) {
            mInterstitialListener.onInterstitialShown();
        }
    }
}
