package com.nz.ngs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import in.co.cc.nsdk.utils.NSDKMainUtils;

/** Helpers of the NGS module: server address, logs, resources, hashes and input checks. */
public class NgsUtils {

    // The NGS servers; each address can be replaced by the app's manifest meta-data of the same name.
    public static final String NGS_LIVE_URL = "https://ngs.example/api/v1/";
    public static final String NGS_TEST_URL = "https://ngs-test.example/api/v1/";
    public static String ngsBaseUrl = NGS_TEST_URL;
    private static boolean showLog = false;

    public static void setNgsBaseUrlToLive(Context context, boolean isLive) {
        ngsBaseUrl = isLive ? getMetaData(context, "ngs_live_url", NGS_LIVE_URL) : getMetaData(context, "ngs_test_url", NGS_TEST_URL);
    }

    // A manifest meta-data value of the app, or the given default
    public static String getMetaData(Context context, String name, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? defaultValue : metaData.getString(name, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static void showLog(boolean show) {
        showLog = show;
    }

    public static void printLog(String type, String log) {
        if (showLog) {
            if ("e".equals(type)) {
                Log.e("NGS", log);
            } else {
                Log.v("NGS", log);
            }
        }
    }

    public static int getResId(Context context, String resName, String resType) {
        return NSDKMainUtils.getResId(context, resName, resType);
    }

    public static String getDeviceId(Context context) {
        return NSDKMainUtils.getDeviceId(context);
    }

    // The value the game put in the map under the key, "" when absent
    public static String getData(HashMap<String, String> hashMap, String key) {
        String value = hashMap == null ? null : hashMap.get(key);
        return value == null ? "" : value;
    }

    public static String md5(String input) {
        return digest("MD5", input);
    }

    public static String hash512(String input) {
        return digest("SHA-512", input);
    }

    private static String digest(String algorithm, String input) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(String.valueOf(input).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // The server's date (ISO 8601, UTC) in milliseconds; 0 when it is not a date
    public static long getTimestamp(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date).getTime();
        } catch (Exception e) {
            printLog("e", "NgsUtils :: not a date :: " + date);
            return 0;
        }
    }

    public static String getOnlyNumerics(String text) {
        return text == null ? null : text.replaceAll("[^0-9]", "");
    }

    // An Indian mobile number with its country code: 91 and ten digits, the first of them 6 to 9
    public static boolean isValidMobileNo(String mobileNo) {
        return mobileNo != null && mobileNo.matches("91[6-9][0-9]{9}");
    }

    // OTP reading and the phone number picker need Google Play services
    public static boolean isDeviceSupported(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }
}
