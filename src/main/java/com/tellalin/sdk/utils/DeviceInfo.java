/*
 * Collects device, network, screen, app and location details as strings for the SDK, and manages a
 * shared network-location listener. Several getters return an empty or Unknown value when
 * AdManager's data-access consent reports a GDPR restriction, and location work is refused under
 * that restriction too. Location state lives in static fields: startLocationUpdates turns on
 * forwarding and calls requestLocation, which registers one listener on the main thread.
 * stopLocationUpdates only clears the flag, and the listener unregisters itself on its next
 * update. getLastKnownLocation reads the provider's cached fix into the same shared field that the
 * listener writes.
 */
package com.tellalin.sdk.utils;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tellalin.nexagemraid.MraidListener;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Class to obtain the device information
 */
public class DeviceInfo {

    /**
     * Fetched again from the system service on each permitted requestLocation,
     * startLocationUpdates or getLastKnownLocation call. The listener uses it to unregister
     * itself.
     */
    static private LocationManager locationManager;
    /**
     * Non-null from the moment the posted registration runs until the listener removes itself.
     * requestLocation registers nothing while it is set.
     */
    static private LocationListener locationListener;
    /**
     * Latest fix, written by the listener on every update and by getLastKnownLocation, which
     * returns it.
     */
    private static Location lastLocation;
    /**
     * True between startLocationUpdates and stopLocationUpdates. While it is true, updates are
     * forwarded to the MraidListener and the listener stays registered. While it is false, the
     * first update only refreshes lastLocation and then unregisters the listener.
     */
    private static boolean keepListening;


    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getDeviceType(Context context) {

        // Masks out the screen-size bits: large and extra-large sizes report Tablet, and smaller
        // sizes report Phone.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Phone";
    }

    /**
     * Reverse-geocodes the location to at most one address and returns its fields as a JSON
     * string. A null location or no match yields {}, and a geocoder failure yields whatever keys
     * were filled before it. Address parts that are null are left out, because JSONObject.put with
     * a null value removes the key.
     */
    static String getLocationAddressJson(Context context, Location location) {
        JSONObject jObject = new JSONObject();

        try {

            Geocoder geocoder;
            if (location != null) {
                geocoder = new Geocoder(context, Locale.getDefault());

                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    if (address != null) {
                        jObject.put("pin", address.getPostalCode());
                        jObject.put("country", address.getCountryName());
                        jObject.put("countryCode", address.getCountryCode());

                        jObject.put("state", address.getAdminArea());
                        jObject.put("city", address.getLocality());
                        jObject.put("locality", address.getSubLocality());
                        jObject.put("area", address.getSubAdminArea());

                        Logger.i(address.toString());
                        Logger.i(jObject.toString());

                    }
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        return jObject.toString();
    }

    /**
     * Upper-cases only the first character, so maker becomes Maker. Null or empty input gives an
     * empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Registers a network location listener on the main thread if none has been registered yet
     */
    public static void requestLocation(Context context, final MraidListener listener) {

        try {

            // Nothing is registered when location permission is missing or consent is restricted.
            if (hasLocationPermission(context)) {
                locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                // Registration is posted to the main looper because requestLocationUpdates without
                // a Looper argument delivers callbacks on the calling thread's looper, and it
                // fails on a thread that has none.
                if (locationListener == null)
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        public void run() {
                            locationListener = new LocationListener() {

                                // Every non-null fix is stored, but it is passed to the
                                // MraidListener only while keepListening is true.
                                public void onLocationChanged(Location location) {
                                    if (location == null)
                                        return;

                                    Logger.i("onLocationChanged " + location.toString() + ":" + location.getLongitude() + location.getLatitude());
                                    lastLocation = location;
                                    if (null != listener && isKeepListening())
                                        listener.onLocationUpdate(location);

                                    // Without an active startLocationUpdates session, the listener
                                    // removes itself after this first fix. It clears the shared
                                    // field only if it is still the registered listener, so
                                    // requestLocation can register a new one later.
                                    if (!keepListening) {
                                        try {
                                            locationManager.removeUpdates(this);
                                            if (locationListener == this)
                                                locationListener = null;
                                        } catch (Exception e) {
                                            Logger.e("Could not remove the location listener");
                                        }
                                    }
                                }

                                public void onProviderDisabled(String provider) {

                                    Logger.i("onProviderDisabled" + provider);
                                }

                                public void onProviderEnabled(String provider) {

                                    Logger.i("onProviderEnabled" + provider);
                                }

                                public void onStatusChanged(String provider,
                                                            int status, Bundle extras) {

                                    Logger.i("onStatusChanged" + provider);
                                }
                            };

                            try {
                                // Asks the network provider for fixes at most every 120000 ms (two
                                // minutes) and only after at least 500 m of movement.
                                locationManager
                                        .requestLocationUpdates("network", 120000, 500,
                                                locationListener);

                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }
                        }
                    });

            }
        } catch (Throwable exception) {
            Logger.printStackTrace("Error in getting location", exception);
        }
    }

    /**
     * Function to check whether the permission requested by the application has been give or not
     *
     * @param context    Activity Context
     * @param permission String containing permission requested by application
     * @return boolean This returns whether the permission has been granted to application or not
     */
    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also accepts a permission held by the calling process
        // during an incoming IPC, not just one held by this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive. With manufacturer maker, model maker M1 is used alone
        // and gives Maker M1, while model M1 is joined to the manufacturer and also gives Maker
        // M1.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns Wifi whenever the active network is Wi-Fi; otherwise it returns a 2G, 3G or 4G class
     * taken from the cellular network type. Types not listed map to Unknown, and a missing service
     * or any exception gives an empty string.
     */
    public static String getNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager == null)
                return "";

            int networkType = telephonyManager.getNetworkType();

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null)
                return "";

            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null
                    && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return "Wifi";

            String networkTypeName;

            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkTypeName = "2G";
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkTypeName = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkTypeName = "4G";
                    break;

                default:
                    networkTypeName = "Unknown";
            }
            return networkTypeName;

        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }

    }

    public static void startLocationUpdates(Context mContext, MraidListener listener) {
        // keepListening is set before requestLocation so that the first fix is forwarded and the
        // listener stays registered. If a listener already exists, no second one is added, and the
        // existing one starts forwarding.
        if (hasLocationPermission(mContext)) {
            locationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);
            keepListening = true;
            requestLocation(mContext, listener);
        }
    }

    static String getLanguage() {
        // Returns the default locale's language code, such as en.
        return java.util.Locale.getDefault().getLanguage();
    }

    /**
     * Physical pixels per inch along the X axis of the default display, as a float string such as
     * 440.0. Empty when no window manager is available.
     */
    static String getXdpi(Context context) {
        String xdpi;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Service.WINDOW_SERVICE);
        if (windowManager == null)
            return "";
        windowManager.getDefaultDisplay().getMetrics(metrics);
        xdpi = metrics.xdpi + "";

        return xdpi;
    }

    public static String getOsVersion() {
        if (AdManager.getInstance().getDataAccessConsent().isGDPRRestricted())
            return "";
        else
            return android.os.Build.VERSION.RELEASE;
    }

    static String getDensityBucket(Context context) {
        float desity = context.getResources().getDisplayMetrics().density;
        // Maps the display density scale to a bucket by its upper bound: 2.625 is above 2 and at
        // most 3, so it gives XXHDPI. Values above 4, or not positive, give UNKNOWN.
        if (desity > 0 && desity <= .75)
            return "LDPI";
        else if (desity > .75 && desity <= 1)
            return "MDPI";
        else if (desity > 1 && desity <= 1.5)
            return "HDPI";
        else if (desity > 1.5 && desity <= 2)
            return "XHDPI";
        else if (desity > 2 && desity <= 3)
            return "XXHDPI";
        else if (desity > 3 && desity <= 4)
            return "XXXHDPI";

        return "UNKNOWN";
    }

    /**
     * Same as getXdpi, but for the Y axis.
     */
    static String getYdpi(Context context) {
        String xdpi;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Service.WINDOW_SERVICE);
        if (windowManager == null)
            return "";
        windowManager.getDefaultDisplay().getMetrics(metrics);
        xdpi = metrics.ydpi + "";

        return xdpi;
    }

    public static boolean isKeepListening() {
        return keepListening;
    }

    public static String getScreenResolution() {
        // Reads the system resources' metrics without any context and formats them as width X
        // height, so 720 by 1280 gives 720X1280.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        return width + "X" + height;
    }

    public static String getAppPackageName(Context context) {
        if (AdManager.getInstance().getDataAccessConsent().isGDPRRestricted())
            return "";
        else {
            String packageName = context.getPackageName();
            return (packageName != null) ? packageName : "";
        }
    }

    /**
     * Width in pixels of the default display as reported by this context's window manager, unlike
     * getScreenResolution, which uses system resources.
     */
    static String getScreenWidth(Context context) {
        String width;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Service.WINDOW_SERVICE);
        if (windowManager == null)
            return "";
        windowManager.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels + "";
        return width;
    }

    static String getScreenHeight(Context context) {
        String height;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Service.WINDOW_SERVICE);
        if (windowManager == null)
            return "";
        windowManager.getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels + "";
        return height;
    }

    static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager == null)
            return "";

        String simOperator = telephonyManager.getNetworkOperatorName();
        return (simOperator != null) ? simOperator : "";
    }

    private static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Returns an empty string under a GDPR restriction or when the package lookup throws.
     */
    public static String getAppVersionName(Context context) {

        if (AdManager.getInstance().getDataAccessConsent().isGDPRRestricted())
            return "";
        else {
            String versionName = "";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            return versionName;
        }
    }

    /**
     * True only for a connected Wi-Fi, mobile or WiMAX network. Any other connected type, such as
     * Ethernet, gives false, as does any exception.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return false;
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        return true;
                    else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        return true;
                    else if (getSdkVersion() >= 8) {
                        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIMAX)
                            return true;
                    }

                }

            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return false;
    }

    /**
     * Returns wifi, cell or wimax for those connected types and offline when there is no active
     * network or it is not connected. It returns an empty string without a connectivity service,
     * and unknown for other connected types or on an exception.
     */
    public static String getConnectionType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return "";
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();

            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        return "wifi";
                    else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        return "cell";
                    else if (getSdkVersion() >= 8) {
                        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIMAX)
                            return "wimax";
                    }

                } else
                    return "offline";

            } else
                return "offline";
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        return "unknown";
    }

    public static boolean isExternalStorageMounted(Context context) {
        // Reports false without write-external-storage permission, even when storage is mounted.
        if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return android.os.Environment.MEDIA_MOUNTED
                    .equals(android.os.Environment.getExternalStorageState());
        else
            return false;
    }

    /**
     * Returns Unknown under a GDPR restriction or when the country ISO code is empty, but an empty
     * string when there is no telephony service.
     */
    public static String getNetworkCountry(Context context) {
        if (AdManager.getInstance().getDataAccessConsent().isGDPRRestricted())
            return "Unknown";
        else {
            TelephonyManager telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager == null)
                return "";

            String countryCode = telephonyManager.getNetworkCountryIso();
            if (GeneralUtils.isNotEmpty(countryCode))
                return countryCode;
            else
                return "Unknown";
        }
    }

    /**
     * Reads the last known network location, keeping the previous one if it cannot be read
     */
    public static Location getLastKnownLocation(Context context) {
        try {
            if (hasLocationPermission(context)) {
                locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {

                    try {
                        // The shared lastLocation is overwritten by whatever the network provider
                        // returns, including null. The previous value survives only when this call
                        // throws or when permission is missing.
                        lastLocation = locationManager
                                .getLastKnownLocation("network");
                    } catch (Exception e) {
                        Logger.printStackTrace(e);

                    }

                    if (lastLocation != null) {
                        Logger.i("Last Location " + lastLocation.toString() + ": Longitude: " + lastLocation.getLongitude() + " Latitude: "
                                + lastLocation.getLatitude());
                    }
                }
            }

        } catch (Throwable exception) {
            Logger.printStackTrace("Error in getting location", exception);
        }
        return lastLocation;
    }

    public static boolean hasLocationPermission(Context context) {
        // A consent restriction overrides granted permissions; otherwise either coarse or fine
        // location permission is enough.
        return !AdManager.getInstance().getDataAccessConsent().isGDPRRestricted() && (hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /**
     * Only clears keepListening, and only when a listener exists. The listener unregisters on its
     * next fix, so until then it stays registered.
     */
    public static void stopLocationUpdates(Context mContext) {
        if (hasLocationPermission(mContext)) {
            if (locationListener != null) {
                keepListening = false;
            }
        }
    }

    public static String getTellalinStorageValue(Context context) {
        return TellalinStorage.getStore(context).getStoredValue();
    }


    public static String getBatteryLevel(Context mContext) {
        // Passing a null receiver returns the current sticky battery broadcast without registering
        // anything.
        Intent batteryIntent = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 0;
        int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : 0;
        // Level over scale as a truncated percentage: level 45 with scale 50 gives 90. With no
        // broadcast, both values are 0, 0/0 is NaN, and the cast to int turns it into 0.
        float batteryPct = (level / (float) scale) * 100;

        return String.valueOf((int) batteryPct);
    }
}
