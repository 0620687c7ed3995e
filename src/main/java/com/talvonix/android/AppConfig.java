/*
 * Holds process-wide SDK state in one lazily created instance that other classes read and write
 * through getInstance(): the context, device and advertising identifiers, install and session
 * details, the upload endpoint and flags. Fields are package-visible and assigned directly by
 * callers, so context must be set before getAppVersion() is called.
 */
package com.talvonix.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.HashSet;

class AppConfig {
    private static AppConfig instance;

    Context context;

    Long sessionStartTime;
    PageView tracker;
    SessionRecord session;
    ActivityStack eventQueue;
    String  deviceId        = null;

    Long installTimestamp;
    Long lastUpdateTime;

    final String sdkVersion = "3.2.10";

    String   campaign        = null;
    String   mediaSource     = "Organic";
    String   referrerUrl     = null;
    String   apiEndpoint     = AnalyticsUtil.logUrl;
    Boolean  logEnabled      = true;
    int      uploadIntervalDays  = 30;

    boolean  debugMode     = false;
    HashSet<String>      pendingEvents = new HashSet<String>();
    HashMap<String, String> customParams = new HashMap<String, String>();

    Long            sessionCount        = 0l;
    Boolean         firstRun            = false;
    Boolean         firstLaunch            = false;

    String userId = "";
    String advertisingId = "";
    String installSource = "";
    String installTime = "";
    Boolean         paused        = false;

    private AppConfig() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; nothing
     * resets it, so values persist for the life of the process.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }

        return instance;
    }

    /**
     * Looks up this app's own package through the package manager and returns its versionName; if
     * the lookup throws NameNotFoundException, the failure is logged and "1.0" is returned.
     */
    public String getAppVersion() {
        String versionName = "1.0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("fail to get app version", e);
        }

        return versionName;
    }
}
