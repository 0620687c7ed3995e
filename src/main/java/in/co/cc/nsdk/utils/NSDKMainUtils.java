/*
 * Static helpers used across the SDK: a log switch, network and device queries, package and
 * resource lookups, and current date and time strings. Most helpers catch failures and return a
 * fallback value (false, empty string, 0 or null) instead of throwing, so callers must check for
 * those values. printLog writes nothing until showLog(true) has been called. The three nested
 * classes only hold string constants.
 */
package in.co.cc.nsdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NSDKMainUtils {
    /**
     * Off by default, so printLog stays silent until showLog(true) is called.
     */
    private static boolean showLog = false;
    // show/hide logs for SDK
    public static void printLog(String type, String log) {
        if (NSDKMainUtils.showLog) {
            switch (type) {
                case "v":
                    Log.v("NSDK", log);
                    break;
                case "e":
                    Log.e("NSDK", log);
                    break;
                default:
                    Log.d("NSDK", log);
            }
        }
    }

    /**
     * Returns the new setting, which always equals show.
     */
    public static boolean showLog(boolean show) {
        if (show) {
            NSDKMainUtils.showLog = true;
        } else {
            NSDKMainUtils.showLog = false;
        }

        return NSDKMainUtils.showLog;
    }

    // Check if network is available or not
    public static boolean isNetworkAvailable(Context context) {
        // Only Wi-Fi or cellular counts as connected. Any other transport, a missing service or
        // active network, or an exception gives false. On API 23 and above it reads the active
        // network's NetworkCapabilities; older versions check the active NetworkInfo type.
        boolean isConnected = false;
        try {
            android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (connectivityManager == null) {
                    return false;
                }

                android.net.NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (nc == null) {
                    return false;
                }

                if (!nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) && !nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return false;
                } else {
                    isConnected = true;
                }

            } else {
                if (connectivityManager == null) {
                    return false;
                }
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null) {
                    return false;
                }

                if ((networkInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI) || (networkInfo.getType() == android.net.ConnectivityManager.TYPE_MOBILE)) {
                    isConnected = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    /**
     * Returns the ANDROID_ID secure setting, or "" if the lookup throws.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * maps to false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns versionName of the calling app's own package, or "" on any failure.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
        }
        return version;
    }

    /**
     * Uses the default locale and time zone. A new SimpleDateFormat is built on each call, so no
     * formatter instance is shared between threads.
     */
    public static String getCurrentDate() {
        Calendar calendar;
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        String date = simpleDateFormat.format(calendar.getTime());
        return date;
    }

    /**
     * Returns the 24-hour clock time in the default time zone.
     */
    public static String getCurrentTime() {
        Calendar calendar;
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        calendar = Calendar.getInstance();
        String dateTime = simpleDateFormat.format(calendar.getTime());
        return dateTime;
    }

    /**
     * Opens the store listing web URL for packageName with an ACTION_VIEW intent, letting the
     * system choose the handler.
     */
    public static void openGameInPlayStore(Activity activity, String packageName) {
        try {
            NSDKMainUtils.printLog("e","NSDKUtils :: package " + packageName );
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Returns the activity's package name, or null if the call throws.
     */
    public static String getGamePackage(Activity activity) {
        String gamePkgName = null;
        try {
            gamePkgName = activity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gamePkgName;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in this package; 0 is
     * also returned if the lookup throws.
     */
    public static int getResId(Context context, String resName, String resType) {
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(resName, resType, context.getPackageName());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return resId;
    }

    /**
     * Resolves the identifier first and reads the value only when it is non-zero, so a missing
     * name gives "" instead of an exception. Because getString is used, resType must name a string
     * resource. Any throwable also yields "".
     */
    public static String getResourceValues(Context context, String resName, String resType) {
        String resValues = "";
        try {
            if (context.getResources().getIdentifier(resName, resType, context.getPackageName()) != 0) {
                resValues = context.getResources().getString(context.getResources().getIdentifier(resName, resType, context.getPackageName()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            resValues = "";
        }

        return resValues;
    }

    /**
     * getResourceName throws Resources.NotFoundException for an unknown id, which maps to false; a
     * null context also gives false.
     */
    public static boolean isResourcePresent(Context context, int resourceId) {
        boolean isPresent = false;
        if (context != null) {
            try {
                String resourceName = context.getResources().getResourceName(resourceId);
                if (resourceName != null)
                    isPresent = true;
            } catch (Resources.NotFoundException notFoundException) {
                isPresent = false;
            }
        }
        return isPresent;
    }

    /**
     * Type names for the resType argument of getResId and getResourceValues, matching Android's
     * resource type names.
     */
    public static class ResourceType {
        public static final String STRING = "string";
        public static final String DRAWABLE = "drawable";
        public static final String RAW = "raw";
        public static final String LAYOUT = "layout";
        public static final String ID = "id";
        public static final String COLOR = "color";
        public static final String STYLE = "style";
        public static final String STYLEABLE = "styleable";
        public static final String XML = "xml";
        public static final String DIMEN = "dimen";
    }

    public static class IconDefaultValues {
        public static final String IC_LAUNCHER = "ic_launcher";
        public static final String IC_LAUNCHER_PUSH = "ic_launcher_push";
    }

    public static class RemoteConfigConstants {
        public static final String GAME_CONFIG = "game_config";
    }
}
