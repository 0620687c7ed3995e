package com.zalteza.zapr.basesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalteza.zapr.basesdk.model.DeviceIdentifiers;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    private static final String TAG = "Util";

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /** The country of the SIM, else of the network, else of the device's locale (ISO code, lower case). */
    public static String getDeviceCountry(Context context) {
        String country = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                country = telephonyManager.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = telephonyManager.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? null : country.toLowerCase(Locale.US);
    }

    /** Reads the advertising id (off the main thread) and the ANDROID_ID. */
    public static DeviceIdentifiers getDeviceIdentifiers(Context context) {
        String advertisingId = null;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                advertisingId = info.getId();
            }
        } catch (Exception e) {
            Log.e(TAG, "Advertising id not available");
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new DeviceIdentifiers(advertisingId, androidId);
    }

    public static String decodeBase64String(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** A setting of the app's manifest (meta-data), or the default when it is not set. */
    public static String getMetaData(Context context, String name, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && !TextUtils.isEmpty(metaData.getString(name))) {
                return metaData.getString(name);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return defaultValue;
    }
}
