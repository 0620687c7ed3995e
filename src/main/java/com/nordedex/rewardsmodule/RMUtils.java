package com.nordedex.rewardsmodule;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nz.ngs.utils.NgsUtils;

import in.co.cc.nsdk.utils.NSDKMainUtils;

/** Helpers of the rewards module: server address, logs, device id, connectivity. */
public class RMUtils {

    // The rewards servers; each address can be replaced by the app's manifest meta-data of the same name.
    public static final String LIVE_URL = "https://rewards.example/api/v1/playon/";
    public static final String TEST_URL = "https://rewards-test.example/api/v1/playon/";
    public static String baseUrl = TEST_URL;
    private static boolean showLog = false;

    public static void setBaseUrlToLive(Context context, boolean isLive) {
        baseUrl = isLive ? NgsUtils.getMetaData(context, "rewards_live_url", LIVE_URL) : NgsUtils.getMetaData(context, "rewards_test_url", TEST_URL);
    }

    public static void showLog(boolean show) {
        showLog = show;
    }

    public static void printLog(String type, String log) {
        if (showLog) {
            if ("e".equals(type)) {
                Log.e("RewardsModule", log);
            } else {
                Log.v("RewardsModule", log);
            }
        }
    }

    public static String getDeviceID(Activity activity) {
        return NSDKMainUtils.getDeviceId(activity);
    }

    public static boolean isConnectingToInternet(Activity activity) {
        return NSDKMainUtils.isNetworkAvailable(activity);
    }
}
