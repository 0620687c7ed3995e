package com.nordedex.admobnsdk.managers;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nordedex.admobnsdk.NSDKApplication;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.utils.NSDKUtils;

public class AdMobBannerManager {
    private static final AdSize[] BANNER_SIZES = {AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE,
            AdSize.FULL_BANNER, AdSize.LEADERBOARD, AdSize.SMART_BANNER};
    private static AdMobBannerManager sInstance;
    private BannerCallback bannerCallback;
    private AdView mBannerAdView;
    private AdSize mBannerAdSize = AdSize.BANNER;

    public static AdMobBannerManager getInstance() {
        if (sInstance == null)
            sInstance = new AdMobBannerManager();
        return sInstance;
    }

    public void setBannerCallback(BannerCallback bannerCallback) {
        this.bannerCallback = bannerCallback;
    }

    /**
     * @param type 0 banner, 1 large banner, 2 medium rectangle, 3 full banner, 4 leaderboard, 5 smart banner
     */
    public void setBannerAdSize(int type) {
        mBannerAdSize = type >= 0 && type < BANNER_SIZES.length ? BANNER_SIZES[type] : AdSize.BANNER;
    }

    public AdView getmBannerAdView() {
        return mBannerAdView;
    }

    /**
     * Loads a banner at the bottom centre of the activity's screen.
     */
    public void loadAdMobMediationBanner(Activity activity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        loadBanner(activity, params);
    }

    /**
     * Loads a banner with its top left corner at (x, y) pixels of the activity's screen.
     */
    public void loadAdMobMediationBanner(Activity activity, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = x;
        params.topMargin = y;
        loadBanner(activity, params);
    }

    private void loadBanner(Activity activity, FrameLayout.LayoutParams params) {
        if (mBannerAdView != null) {
            if (mBannerAdView.getParent() != null)
                ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
            mBannerAdView.destroy();
        }
        NSDKUtils.log("e", "AdMobBannerManager :: Loading AdMobBanner... adUnitId :" + NSDKApplication.banner_ad_unit_id);
        mBannerAdView = new AdView(activity);
        mBannerAdView.setAdUnitId(NSDKApplication.banner_ad_unit_id);
        mBannerAdView.setAdSize(mBannerAdSize);
        mBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                NSDKUtils.log("e", "**************** Banner loaded");
                if (bannerCallback != null)
                    bannerCallback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                NSDKUtils.log("e", "**************** Banner failed to load: errorCode - " + error);
                if (bannerCallback != null)
                    bannerCallback.onAdFailToLoaded();
            }

            @Override
            public void onAdOpened() {
                if (bannerCallback != null)
                    bannerCallback.onAdShown();
            }

            @Override
            public void onAdClicked() {
                if (bannerCallback != null)
                    bannerCallback.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                if (bannerCallback != null)
                    bannerCallback.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                if (bannerCallback != null)
                    bannerCallback.onAdClosed();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mBannerAdView, params);
        mBannerAdView.loadAd(new AdRequest.Builder().build());
    }
}
