/*
 * Stand-in for the MoPub SDK's MoPubInterstitial (not served by any registry here). load() asks the stand-in ad server
 * (AdUnitLineUp) for the ad unit: a custom event is created by class name and driven as MoPub drives one; else MoPub's own
 * blank ad loads (an empty ad unit id gets NO_FILL), shows and closes at once.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity mActivity;
    private final String mAdUnitId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private CustomEventInterstitial mCustomEvent;
    private boolean mReady;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        invalidate();
        if (AdUnitLineUp.isMissing(mAdUnitId)) {
            post(MoPubErrorCode.NO_FILL, false);
            return;
        }
        AdUnitLineUp lineUp;
        try {
            lineUp = AdUnitLineUp.of(mActivity, mAdUnitId);
            if (lineUp != null) {
                mCustomEvent = (CustomEventInterstitial) Class.forName(lineUp.customEventClass).newInstance();
            }
        } catch (Exception e) {
            post(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR, false);
            return;
        }
        if (mCustomEvent == null) {
            post(null, false);
            return;
        }
        final CustomEventInterstitial customEvent = mCustomEvent;
        customEvent.loadInterstitial(mActivity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                if (customEvent == mCustomEvent) {
                    mReady = true;
                    if (mListener != null) mListener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubErrorCode errorCode) {
                if (customEvent == mCustomEvent) {
                    mReady = false;
                    if (mListener != null) mListener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
                }
            }

            @Override
            public void onInterstitialShown() {
                if (customEvent == mCustomEvent && mListener != null) mListener.onInterstitialShown(MoPubInterstitial.this);
            }

            @Override
            public void onInterstitialClicked() {
                if (customEvent == mCustomEvent && mListener != null) mListener.onInterstitialClicked(MoPubInterstitial.this);
            }

            @Override
            public void onInterstitialDismissed() {
                if (customEvent == mCustomEvent && mListener != null) mListener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        }, new HashMap<String, Object>(), lineUp.serverExtras);
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean show() {
        if (!mReady) {
            return false;
        }
        mReady = false;
        if (mCustomEvent != null) {
            mCustomEvent.showInterstitial();
        } else {
            post(null, true);
        }
        return true;
    }

    public void destroy() {
        invalidate();
        mListener = null;
    }

    private void invalidate() {
        if (mCustomEvent != null) {
            mCustomEvent.onInvalidate();
            mCustomEvent = null;
        }
        mReady = false;
    }

    /** MoPub's own ad: a load answer (failed with the code, or loaded), or its show (shown, then closed). */
    private void post(final MoPubErrorCode error, final boolean show) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (show) {
                    mListener.onInterstitialShown(MoPubInterstitial.this);
                    mListener.onInterstitialDismissed(MoPubInterstitial.this);
                } else if (error != null) {
                    mListener.onInterstitialFailed(MoPubInterstitial.this, error);
                } else {
                    mReady = true;
                    mListener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }
}
