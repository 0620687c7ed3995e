/*
 * Stand-in for the Zapr ad SDK (absent from the tree): the banner ad, a View. No ad server is called: a load answers
 * from the settings alone (see ZaprAdStandIn: an empty ad unit id fails with 1004, invalid request, a "nofill" one with 1001), a tap on the view
 * is a click, and a loaded banner refreshes itself through AdRefreshTimer while it is shown.
 */
package com.zalteza.zapr.bannersdk;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.zalteza.zapr.basesdk.model.UserInfo;

public class ZaprBannerAd extends View {

    private static final long REFRESH_MILLIS = 30 * 1000;

    private final ZaprAdStandIn mAd;
    private ZaprBannerAdEventListener mListener;
    private AdRefreshTimer mRefreshTimer;
    private long mAdRefreshRemainingTime = -1;

    public ZaprBannerAd(Context context) {
        super(context);
        mAd = new ZaprAdStandIn(context) {
            @Override
            protected void onAdLoaded() {
                if (mListener != null) {
                    mListener.onBannerAdLoaded();
                }
                if (mRefreshTimer != null) {
                    mRefreshTimer.cancel();
                }
                mRefreshTimer = new AdRefreshTimer(ZaprBannerAd.this, REFRESH_MILLIS, 1000, false);
                mRefreshTimer.start();
            }

            @Override
            protected void onAdFailed(int errorCode, String errorMessage) {
                if (mListener != null) {
                    mListener.onFailedToLoadBannerAd(errorCode, errorMessage);
                }
            }

            @Override
            protected void onAdClicked() {
                if (mListener != null) {
                    mListener.onBannerAdClicked();
                }
            }

            @Override
            protected void onAdClosed() {
            }
        };
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAd.onAdClicked();
            }
        });
    }

    public void setBannerAdEventListener(ZaprBannerAdEventListener listener) {
        mListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAd.setAdUnitId(adUnitId);
    }

    public void setAdServerUrl(String adServerUrl) {
        mAd.setAdServerUrl(adServerUrl);
    }

    public void setTestModeEnabled(boolean enabled) {
        mAd.setTestModeEnabled(enabled);
    }

    public void setLocationDetectionEnabled(boolean enabled) {
        mAd.setLocationDetectionEnabled(enabled);
    }

    public void setRequestForPermissionsEnabled(boolean enabled) {
        mAd.setRequestForPermissionsEnabled(enabled);
    }

    public void setUseInAppBrowser(boolean enabled) {
        mAd.setUseInAppBrowser(enabled);
    }

    public void setUserInfo(UserInfo userInfo) {
        mAd.setUserInfo(userInfo);
    }

    public void loadAd() {
        loadAdInternal();
    }

    void loadAdInternal() {
        mAd.loadFresh();
    }

    void setAdRefreshRemainingTime(long millis) {
        mAdRefreshRemainingTime = millis;
    }

    static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    public void destroy() {
        mAd.destroy();
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
        }
    }
}
