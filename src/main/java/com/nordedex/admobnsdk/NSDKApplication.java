package com.nordedex.admobnsdk;

import android.app.Application;
import android.content.Context;

import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

public class NSDKApplication extends Application {

    public static String admobAppId, interstitial_ad_unit_id, rewarded_video_ad_unit_id, banner_ad_unit_id;
    public static String toShowPermissionDialog, toShowFeaturingPermissionDialog;

    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        admobAppId = getString("admob_app_id");
        interstitial_ad_unit_id = getString("interstitial_ad_unit_id");
        rewarded_video_ad_unit_id = getString("rewarded_video_ad_unit_id");
        banner_ad_unit_id = getString("banner_ad_unit_id");
        toShowPermissionDialog = getString("permission_dialog");
        toShowFeaturingPermissionDialog = getString("featuring_permission_dialog");

        NSDKAdMob.init(this);
    }

    private String getString(String name) {
        return getResources().getString(NSDKGeneralUtil.getResId(mContext, name, "string"));
    }
}
