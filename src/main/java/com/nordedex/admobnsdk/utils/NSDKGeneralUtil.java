package com.nordedex.admobnsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordedex.admobnsdk.observers.AskPermissionObserver;

import in.co.cc.nsdk.utils.NSDKMainUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the AdMob front (request code 125, answered through NSDKAdMob.onRequestPermissionsResult),
 * plus the small helpers its managers share.
 */
public class NSDKGeneralUtil {

    public static final int PERMISSION_REQUEST_CODE = 125;
    public static String[] permissions = {Manifest.permission.RECORD_AUDIO};
    public static AskPermissionObserver externalObserver;
    private static boolean showPermissionDialog, showFeaturingPermissionDialog;
    private static Activity sActivity;

    public static int getResId(Context context, String resName, String resType) {
        return NSDKMainUtils.getResId(context, resName, resType);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return NSDKMainUtils.isAppInstalled(context, packageName);
    }

    /**
     * @return true until the first launch's time stamp is stored (NSDKAdMob.init stores it)
     */
    public static boolean checkIfAppLaunchFirstTime(Context context) {
        return !context.getSharedPreferences("SAVE_FIRST_TIME_STAMP_PREFS", Context.MODE_PRIVATE).contains("FIRST_TIME_STAMP");
    }

    /**
     * The short name of a game package used in house-ads referrers: its last part.
     */
    public static String shortenHouseAdPackageName(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static void setPermissionDialog(boolean flag) {
        showPermissionDialog = flag;
    }

    public static void setFeaturingPermissionDialog(boolean flag) {
        showFeaturingPermissionDialog = flag;
    }

    public static void askPermission(Activity activity, AskPermissionObserver observer) {
        askPermissions(activity, observer, permissions);
    }

    public static void askPermission(Activity activity, AskPermissionObserver observer, String permission) {
        askPermissions(activity, observer, new String[]{permission});
    }

    private static void askPermissions(final Activity activity, final AskPermissionObserver observer, String[] asked) {
        sActivity = activity;
        externalObserver = observer;
        final List<String> missing = new ArrayList<>();
        boolean neverAskAgain = true;
        for (String permission : asked) {
            if (!hasPermissionGranted(activity, permission)) {
                missing.add(permission);
                neverAskAgain &= activity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE)
                        .getBoolean(permission, false);
            }
        }
        NSDKUtils.log("e", "NSDKGeneralUtil :: askPermission missing " + missing);
        if (missing.isEmpty()) {
            observer.onAskPermission(true);
        } else if (neverAskAgain) {
            if (showPermissionDialog) {
                showDialog(activity, "nsdk_permission_settings_msg", "nsdk_settings", new Runnable() {
                    public void run() {
                        openAppSetting(activity);
                    }
                });
            } else {
                observer.onAskPermission(false);
            }
        } else {
            Runnable request = new Runnable() {
                public void run() {
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                }
            };
            if (showFeaturingPermissionDialog) {
                showDialog(activity, "nsdk_featuring_permission_msg", "nsdk_allow", request);
            } else {
                request.run();
            }
        }
    }

    private static void showDialog(Activity activity, String message, String positive, final Runnable onPositive) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(getResId(activity, message, "string")))
                .setCancelable(false)
                .setPositiveButton(activity.getString(getResId(activity, positive, "string")), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onPositive.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (externalObserver != null)
                            externalObserver.onAskPermission(false);
                    }
                })
                .show();
    }

    public static void openAppSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean hasPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissionGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermissionGranted(context, permission))
                return false;
        }
        return true;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean shouldShowRequestPermissionRationale(String permission) {
        return sActivity != null && shouldShowRequestPermissionRationale(sActivity, permission);
    }
}
