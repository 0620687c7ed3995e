/*
 * Application subclass that, at startup, looks up four string resources by name and stores them in
 * static fields read elsewhere, such as the secondary ad unit id used by
 * MoPubSecondaryRewardedVideoManager and the Flurry key used by NzMoPubUnityActivity. It then
 * initializes NSDKMoPub.
 */
package com.nordedex.mopub;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.nordedex.mopub.utils.GeneralUtil;

public class NSDKApplication extends Application {

    public static String flurryAppKey, interstitialId, rewardedVideoId, rewardedSecondaryVideoId;

    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        flurryAppKey = getResources().getString(GeneralUtil.getResId(mContext, "flurry_app_key", "string"));
        interstitialId = getResources().getString(GeneralUtil.getResId(mContext, "interstitial_ad_unit_id", "string"));
        rewardedVideoId = getResources().getString(GeneralUtil.getResId(mContext, "rewarded_video_ad_unit_id", "string"));
        rewardedSecondaryVideoId = getResources().getString(GeneralUtil.getResId(mContext, "rewarded_secondary_video_ad_unit_id", "string"));

        // Runs after the fields are assigned, so code it starts can read them.
        NSDKMoPub.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }
}
