/*
 * Stand-in for the Zapr ad SDK (absent from the tree): what its full-screen ads share. No ad server is called: a load
 * answers from the settings alone (an empty ad unit id fails with 1004, invalid request; an ad unit id starting with
 * "nofill" fails with 1001, no fill; a second load while one is loaded answers adAlreadyLoaded; a load while one is in flight is blocked). Showing opens a plain dialog: a tap on it
 * is a click, dismissing it closes the ad.
 */
package com.zalteza.zapr.bannersdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zalteza.zapr.basesdk.AdStatusListener;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.model.UserInfo;

public abstract class ZaprAdStandIn {

    public static final int ERROR_NO_FILL = 1001;
    public static final int ERROR_INVALID_REQUEST = 1004;
    public static final String NO_FILL_AD_UNIT_PREFIX = "nofill";
    public static final int BLOCKED_REQUEST_IN_PROGRESS = 1;

    protected final Context mContext;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected String mAdUnitId;
    protected String mAdServerUrl;
    protected boolean mTestMode;
    protected boolean mLocationDetection;
    protected boolean mRequestForPermissions;
    protected boolean mUseInAppBrowser;
    protected UserInfo mUserInfo;
    private AdStatusListener mAdStatusListener;
    private boolean mLoading;
    private boolean mLoaded;
    private boolean mDestroyed;
    private Dialog mDialog;

    protected ZaprAdStandIn(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdServerUrl(String adServerUrl) {
        mAdServerUrl = adServerUrl;
    }

    public void setTestModeEnabled(boolean enabled) {
        mTestMode = enabled;
    }

    public void setLocationDetectionEnabled(boolean enabled) {
        mLocationDetection = enabled;
    }

    public void setRequestForPermissionsEnabled(boolean enabled) {
        mRequestForPermissions = enabled;
    }

    public void setUseInAppBrowser(boolean enabled) {
        mUseInAppBrowser = enabled;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public void setAdStatusListener(AdStatusListener listener) {
        mAdStatusListener = listener;
    }

    protected boolean isLoaded() {
        return mLoaded && !mDestroyed;
    }

    protected void requestAd() {
        if (mDestroyed) {
            return;
        }
        if (mLoaded) {
            if (mAdStatusListener != null) {
                mAdStatusListener.adAlreadyLoaded();
            }
            return;
        }
        if (mLoading) {
            if (mAdStatusListener != null) {
                mAdStatusListener.adRequestBlocked(BLOCKED_REQUEST_IN_PROGRESS);
            }
            return;
        }
        mLoading = true;
        Log.v(getClass().getSimpleName(), "Ad request: unit " + mAdUnitId + ", test " + mTestMode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                if (mDestroyed) {
                    return;
                }
                if (TextUtils.isEmpty(mAdUnitId)) {
                    onAdFailed(ERROR_INVALID_REQUEST, "Invalid ad unit id");
                } else if (mAdUnitId.startsWith(NO_FILL_AD_UNIT_PREFIX)) {
                    onAdFailed(ERROR_NO_FILL, "No ad to serve");
                } else {
                    mLoaded = true;
                    onAdLoaded();
                }
            }
        });
    }

    /** Loads a new ad even when one is loaded (a banner shows its ad as soon as it has it). */
    void loadFresh() {
        mLoaded = false;
        requestAd();
    }

    protected boolean showAd() {
        if (!isLoaded()) {
            Log.e(getClass().getSimpleName(), "Ad not loaded yet");
            return false;
        }
        mLoaded = false;
        View content = new View(mContext);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
        mDialog = new Dialog(mContext);
        mDialog.setContentView(content);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
                onAdClosed();
            }
        });
        mDialog.show();
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    protected abstract void onAdLoaded();

    protected abstract void onAdFailed(int errorCode, String errorMessage);

    protected abstract void onAdClicked();

    protected abstract void onAdClosed();
}
