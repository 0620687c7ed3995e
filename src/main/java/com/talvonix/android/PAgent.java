/*
 * Static entry points of the analytics agent that the host app calls. The init overloads put the
 * app key and channel into the AppConfig singleton, load saved config, start TransactionService
 * and dispatch lifecycle and user-registration actions. Later calls feed events, page timing,
 * revenue and push tokens into EventDispatcher or AppConfig. The deep-link helpers read query
 * parameters from incoming links, or the referrer targets that InstallReceiver saved, then launch
 * the target and record _reengagement or _retarget events. flush rate-limits immediate log uploads
 * through the session timestamp kept in AppConfig.
 */
package com.talvonix.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PAgent {
    /**
     * Minimum gap in seconds between the immediate uploads that flush requests.
     */
    private static int USER_FLUSH_TIME = 60;
    /**
     * Set by TalvonixGetKey to the apikey value it read.
     */
    public static String _AppKey = "";
    public static String _DOMAINDATA = "";
    public static String _DOMAIN = "";

    public static String TalvonixGetKey(Context context) {
        String myApiKey = "";
        try {
            // Reads the apikey entry from the application's manifest meta-data. With no meta-data
            // at all, the NullPointerException is caught and the empty string is returned. With
            // meta-data that lacks the key, Bundle.getString returns null, and that null is what
            // the method returns.
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            String appkey = "apikey";
            myApiKey = bundle.getString(appkey);
            Logger.logDebug("PAgent myApiKey Value is: " + "--------- " + myApiKey);
            _AppKey = myApiKey;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDebug("PAgent Failed to load meta-data, NameNotFound: " + "------- " + e.getMessage());
        } catch (NullPointerException e) {
            Logger.logDebug("PAgent Failed to load meta-data, NullPointer: " + "------- " + e.getMessage());
        }
        return myApiKey;
    }

    /// Function to return Deferred Deeplink count
    public static void DeferredDeepLinkCount(String deferredOpenId) {
        // Called from deferredDeepLink; it records a _retarget event keyed _retarget with the open
        // id, and records nothing for an empty or null id.
        try {
            if (!TextUtils.isEmpty(deferredOpenId)) {
                Map<String, String> event = new HashMap<String, String>();
                event.put("_retarget", deferredOpenId);
                PAgent.onEvent("_retarget", event);
            }
        } catch (Exception e) {
            Logger.logDebug("onDeferredDeepLink Exception :----------" + e.getMessage());
        }
    }

    //Function to check if to flush and flushes if needed.
    public static boolean checkIfToFlush(Long curTime, int interval) {
        // Compares seconds against AppConfig.sessionCount and moves sessionCount to curTime only
        // on success. With sessionCount 1000 and interval 60, curTime 1059 returns false, while
        // 1060 returns true and stores 1060.
        if (diffTime(curTime, AppConfig.getInstance().sessionCount) >= interval) {
            AppConfig.getInstance().sessionCount = curTime;
            return true;
        } else {
            return false;
        }
    }

    //for defered deeplink testing method
    public static void deferredDeepLink(Context context) {
        String referrerString = AppConfig.getInstance().referrerUrl;
        ReferrerInfo refClass = new ReferrerInfo(referrerString);

        PreferenceWriter writePref = new PreferenceWriter(context);
        PreferenceReader readPref = new PreferenceReader(context);

        // These values come from InstallReceiver, which saved the targets parsed from the install
        // referrer.
        String dlpkg = readPref.getPackageName();
        String dlclass = readPref.getClassName();
        String dlurl = readPref.getDataUrl();

        // All three saved values must be non-empty and firstLaunch still false. The finally block
        // below sets firstLaunch and empties the values whether or not the launch succeeds, so a
        // later call finds nothing to launch.
        if (!dlpkg.isEmpty() && !dlclass.isEmpty() && !dlurl.isEmpty() && AppConfig.getInstance().firstLaunch == false) {
            Logger.logDebug("pepper_pkg_class:-------" + dlclass);
            Logger.logDebug("pepper_package_name:-------" + dlpkg);
            Uri deeferreddata = Uri.parse(dlurl);
            // The c query parameter of the stored data URL is the open id reported with the
            // _retarget event.
            String openId = deeferreddata.getQueryParameter("c");

            try {
                Logger.logDebug("deferred Deeplink Start");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dlurl));
                intent.setClassName(dlpkg, dlclass);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Logger.logDebug("pepper_pkg_class_try:-------" + dlclass);
                Logger.logDebug("pepper_package_name_try:-------" + dlpkg);
                // The event is counted only after startActivity returns without throwing.
                DeferredDeepLinkCount(openId);
            } catch (ActivityNotFoundException e) {
                Logger.logDebug("ActivityNotFoundException" + e.getMessage());
            } catch (Exception e) {
                Logger.logDebug("deferredDeeplink" + e.getMessage());
            } finally {
                AppConfig.getInstance().firstLaunch = true;
                Logger.logDebug("pepper_deferredDeeplink finally");

                writePref.savePackageName("");
                writePref.saveClassName("");
                writePref.saveDataUrl("");
            }
        }
    }

    public static Long diffTime(Long currentTime, Long beforeTime) {
        // Plain subtraction of boxed Longs, so a null argument throws when it is unboxed.
        return currentTime - beforeTime;
    }

    public static void flush() {
        String message = "Wait!! Log is sent once in 60 sec";
        // The time is in seconds to match USER_FLUSH_TIME. checkIfToFlush advances sessionCount
        // before the context check, so a call made with a null context still starts a new
        // 60-second window.
        if (checkIfToFlush(System.currentTimeMillis() / 1000, USER_FLUSH_TIME)) {
            Context context = AppConfig.getInstance().context;
            if (context != null) {
                Logger.logDebug("ACTION_UPLOAD_LOG_IMMEDIATE-----------call-------------PAgent-------------");
                // Dispatch happens only when init stored a context in AppConfig, and the return
                // skips logging the wait message.
                TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_UPLOAD_LOG_IMMEDIATE");
                return;
            } else
                message = "PAgent didn't initialized";
        }
        Logger.logErrorMessage(message);
    }

    private static String getActivityName(Context context) {
        String name = context.toString(); // e.g. com.example.app.MainActivity@75ffb7
        // Takes the text between the last dot and the @ of Object.toString, and a toString with no
        // @ makes substring throw.
        return name.substring(name.lastIndexOf(".") + 1, name.indexOf("@"));
    }

    public static String getMediaSource() {
        String ret = "";
        try {
            String referrerString = AppConfig.getInstance().referrerUrl;
            // The stored referrer URL is parsed again on each call; utmSource is returned, or the
            // empty string if parsing throws.
            ReferrerInfo referrerInfo = new ReferrerInfo(referrerString);
            ret = referrerInfo.utmSource;
            Logger.logDebug("Referrer---------------ret------" + ret);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static String getVersion() {
        return "3.2.10";
    }

    /**
     * Reads appid and channel from manifest meta-data instead of taking a key. Unlike the other
     * overloads, it does not store the context, load saved config or fetch install and advertising
     * ids. It starts TransactionService only when appid is non-empty.
     */
    public static void init(Context context) {
        final String message;
        if (context != null) {
            Logger.noop();
            Logger.logDebug("PAgent init");
            try {
                String appid = "";
                String channel = "";
                ApplicationInfo appInfo = context.getPackageManager().
                        getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null && appInfo.metaData.containsKey("appid")) {
                    appid = appInfo.metaData.getString("appid");
                    // An appid that is present but empty only logs an error and leaves campaign
                    // unchanged.
                    if (!TextUtils.isEmpty(appid))
                        AppConfig.getInstance().campaign = appid;
                    else
                        Logger.logErrorMessage("appid configuration error");
                } else {
                    Logger.logErrorMessage("Not in AndroidManifest.xml/application/meta-data configure appid");
                }

                if (appInfo.metaData != null && appInfo.metaData.containsKey("channel")) {
                    channel = appInfo.metaData.getString("channel");
                    if (!TextUtils.isEmpty(channel))
                        AppConfig.getInstance().mediaSource = channel;
                }

                if (!TextUtils.isEmpty(appid)) {
                    TransactionService.init(context, 10);
                    TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_LIFECYCLE");
                    TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_USER");
                }
            } catch (PackageManager.NameNotFoundException e) {
                message = String.format("Obtain appid or channel abmormal, exception=%s", e);
                Logger.logErrorMessage(message);
            }
        } else
            Logger.logErrorMessage("context incoming error");
    }

    /**
     * Same sequence as the three-argument init, except that the app key comes from the apikey
     * manifest entry via TalvonixGetKey and sourceAgent becomes the channel.
     */
    public static void init(Context context, String sourceAgent) {
        final String message;
        try {
            if (context != null) {
                Logger.noop();
                AnalyticsUtil.registerInProgress = false;

                String channel = sourceAgent;
                String appid = TalvonixGetKey(context);

                if (!TextUtils.isEmpty(appid)) {
                    AppConfig.getInstance().campaign = appid;
                    AppConfig.getInstance().mediaSource = channel;
                    Logger.logDebug("PAgent init, appkey=" + appid + ", channel=" + channel);
                    AppConfig.getInstance().context = context;

                    EventDispatcher.getInstance().loadConfig(AppConfig.getInstance());

                    AnalyticsUtil.fetchInstallInfo(context);
                    AnalyticsUtil.fetchAdvertisingId(context);
                    TransactionService.init(context, 10);
                    TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_LIFECYCLE");
                    TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_USER");
                    return;
                } else
                    message = "appkey can't be empty";
            } else
                message = "context-Incoming error";
            Logger.logErrorMessage(message);
        } catch (Exception e) {
            Logger.logDebug("PAgent_init" + e.getMessage());
        }
    }

    //Public Method
    public static void init(Context context, String talvonixKey, String sourceAgent) {
        // Uses the caller's key as campaign and sourceAgent as mediaSource. An empty key logs an
        // error and does nothing else, and any exception is only logged.
        final String message;
        try {
            if (context != null) {
                Logger.noop();
                AnalyticsUtil.registerInProgress = false;

                String channel = sourceAgent;
                String appid = talvonixKey;

                if (!TextUtils.isEmpty(appid)) {
                    AppConfig.getInstance().campaign = appid;
                    AppConfig.getInstance().mediaSource = channel;
                    Logger.logDebug("PAgent init, appkey=" + appid + ", channel=" + channel);
                    // The context is stored before config is loaded, and both flush and
                    // AppJobService read it back from AppConfig.
                    AppConfig.getInstance().context = context;

                    EventDispatcher.getInstance().loadConfig(AppConfig.getInstance());

                    AnalyticsUtil.fetchInstallInfo(context);
                    AnalyticsUtil.fetchAdvertisingId(context);
                    // TransactionService is initialised before getInstance is used, and lifecycle
                    // registration is dispatched before user registration.
                    TransactionService.init(context, 10);
                    TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_LIFECYCLE");
                    TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_USER");
                    return;
                } else
                    message = "appkey can't be empty";
            } else
                message = "context-Incoming error";
            Logger.logErrorMessage(message);
        } catch (Exception e) {
            Logger.logDebug("PAgent_init" + e.getMessage());
        }
    }

    /**
     * Adds one step to the three-argument init: when AppConfig.paused is false and deeplinkUrl is
     * non-empty, the URL is opened through BrowserLauncher. This happens after install info is
     * fetched and before the advertising id is fetched.
     */
    public static void init(Context context, String talvonixKey, String sourceAgent, String deeplinkUrl) {
        final String message;
        try {
            if (context != null) {
                Logger.noop();
                AnalyticsUtil.registerInProgress = false;

                String channel = sourceAgent;
                String appid = talvonixKey;
                String dUrl = deeplinkUrl;

                if (!TextUtils.isEmpty(appid)) {
                    AppConfig.getInstance().campaign = appid;

                    AppConfig.getInstance().mediaSource = channel;
                    Logger.logDebug("PAgent init, appkey=" + appid + ", channel=" + channel);
                    AppConfig.getInstance().context = context;

                    EventDispatcher.getInstance().loadConfig(AppConfig.getInstance());

                    AnalyticsUtil.fetchInstallInfo(context);

                    //Deeplink
                    if (AppConfig.getInstance().paused == false) {
                        if (!TextUtils.isEmpty(dUrl)) {
                            BrowserLauncher.openBrowser(context, dUrl);
                        }
                    }
                    AnalyticsUtil.fetchAdvertisingId(context);

                    TransactionService.init(context, 10);
                    TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_LIFECYCLE");
                    TransactionService.getInstance(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_USER");
                    return;

                } else
                    message = "appkey can't be empty";
            } else
                message = "context-Incoming error";
            Logger.logErrorMessage(message);
        } catch (Exception e) {
            Logger.logDebug("PAgent_init" + e.getMessage());
        }
    }

    public static void onDeepLink(Context context) {
        try {
            // Requires an Activity context; otherwise the cast fails and the outer catch only
            // logs.
            Intent intent = ((Activity) context).getIntent();
            Logger.logDebug("test_onDeepLink():------------- " + intent.getDataString());
            String logMessage = "";
            if (intent != null) {
                String deeplinkresponse = intent.getDataString();
                Logger.logDebug("pepper_onDeepLink():------------- " + deeplinkresponse);
                Map<String, String> query_pairs = new LinkedHashMap<String, String>();
                String regex = "\\?";
                String query = deeplinkresponse.split(regex)[1];
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    // Each pair is split at its first = and both sides are URL-decoded as UTF-8,
                    // so p=a%20b stores "a b". A later duplicate key replaces the earlier value.
                    int idx = pair.indexOf("=");
                    query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
                // Both c and p must be present, and the event then carries them as campaignOpenId
                // and partnerId under _reengagement.
                if (query_pairs.containsKey("c") && query_pairs.containsKey("p")) {
                    String c = query_pairs.get("c");
                    String p = query_pairs.get("p");

                    Map<String, String> event = new HashMap<String, String>();
                    event.put("campaignOpenId", c);
                    event.put("partnerId", p);
                    PAgent.onEvent("_reengagement", event);

                    Logger.logDebug("deeplink_param:--------------" + event);
                    Logger.logDebug("deeplink_c:-----------" + c);
                    logMessage += "deeplink_p :------------" + p;
                } else {
                    logMessage += "deeplink_else :------------c & p null";
                }
            } else {
                logMessage += "deeplink_else:------------actionview" + Intent.ACTION_VIEW;
            }
            Logger.logDebug(logMessage);

        } catch (Exception e) {
            Logger.logException("Exception thrown in DeepLink", e);
            Logger.logDebug("Deeplink_Exception:----------" + e.getMessage());
        }
    }

    /**
     * Builds a count-1 EventRecord stamped with epoch milliseconds plus the date and time strings
     * from AnalyticsUtil, and queues it through EventDispatcher.addEvent.
     */
    public static void onEvent(String eventId) {
        try {
            EventRecord rec = new EventRecord();
            rec.eventId = eventId;
            rec.timestamp = System.currentTimeMillis() / 1;
            rec.date = AnalyticsUtil.getDate();
            rec.time = AnalyticsUtil.getTime();
            rec.count = 1;

            EventDispatcher.getInstance().addEvent(rec);
            Logger.logDebug("onEvent=" + eventId);
        } catch (Exception e) {
            Logger.logDebug("PAgent_ionEvent" + e.getMessage());
        }
    }

    /**
     * Works like the single-argument version, with the map converted by
     * AnalyticsUtil.toNameValueArray into params.
     */
    public static void onEvent(String eventId, Map<String, String> values) {
        try {
            EventRecord rec = new EventRecord();
            rec.eventId = eventId;
            rec.timestamp = System.currentTimeMillis() / 1;
            rec.date = AnalyticsUtil.getDate();
            rec.time = AnalyticsUtil.getTime();
            rec.params = AnalyticsUtil.toNameValueArray(values);
            rec.count = 1;
            EventDispatcher.getInstance().addEvent(rec);
        } catch (Exception e) {
            Logger.logDebug("PAgent_init" + e.getMessage());
        }
    }

    /**
     * Differs from the two-argument version only by handing the record to addEventImmediately
     * instead of addEvent.
     */
    public static void onEvent(String eventId, Map<String, String> values, Boolean orImediate) {
        try {
            EventRecord rec = new EventRecord();
            rec.eventId = eventId;
            rec.timestamp = System.currentTimeMillis() / 1;
            rec.date = AnalyticsUtil.getDate();
            rec.time = AnalyticsUtil.getTime();
            rec.params = AnalyticsUtil.toNameValueArray(values);
            rec.count = 1;
            EventDispatcher.getInstance().addEventImmediately(rec);
        } catch (Exception e) {
            Logger.logDebug("PAgent_init" + e.getMessage());
        }
    }

    public static void onEventEnd(String eventId) {
        try {
            // The end time is in epoch milliseconds, the same unit onEvent stamps on records.
            EventDispatcher.getInstance().endEvent(eventId, System.currentTimeMillis());
            Logger.logDebug("onEventEnd=" + eventId);
        } catch (Exception e) {
            Logger.logDebug("PAgent_init" + e.getMessage());
        }
    }

    public static void onPause(Context context) {
        if (context != null) {
            // Pairs with onResume: the simple class name from getActivityName identifies the page,
            // and the pause time in milliseconds goes to EventDispatcher.pausePage.
            final String activityName = getActivityName(context);
            long ts = System.currentTimeMillis();
            EventDispatcher.getInstance().pausePage(activityName, ts);
            Logger.logDebug(activityName + " onPause...");
        } else
            Logger.logErrorMessage("Agent Not initialized...");
    }

    public static void onResume(Context context) {
        if (context != null) {
            final String activityName = getActivityName(context);
            final PageView pageView = new PageView();
            pageView.name = activityName;
            pageView.label = "";
            pageView.timestamp = System.currentTimeMillis();
            pageView.date = AnalyticsUtil.getDate();
            pageView.time = AnalyticsUtil.getTime();
            // Only one PageView is kept, because each resume replaces AppConfig.tracker, so the
            // most recently resumed activity is the one tracked.
            AppConfig.getInstance().tracker = pageView;
            Logger.logDebug(activityName + " onResume...");
        } else
            Logger.logErrorMessage("Agent not initialized");
    }

    public static void onRevenue(int amount) {
        Map<String, String> dimens = new HashMap<String, String>();
        dimens.put("amount", String.valueOf(amount));     //10209 -> "amount":10209
        onEvent("_revenue", dimens);
    }

    public static void onTokenRefresh(String FcmToken) {
        try {
            // Stores a token supplied by the host app the same way FIIDService.onTokenRefresh
            // stores the Firebase token, without uploading it.
            AppConfig.getInstance().userId = FcmToken;
            AppConfig.getInstance().firstRun = true;
            EventDispatcher.getInstance().saveConfig(AppConfig.getInstance());
        } catch (Exception e) {
            Logger.logException("Exception thrown in pagent onTokenRefresh()", e);
        }

    }

    public static void setDebugEnabled(boolean enabled) {
        AppConfig.getInstance().logEnabled = enabled;
    }

    public static void setLocation(long lastUpdateTime, long durationMillis) {
        AppConfig.getInstance().lastUpdateTime = durationMillis;
        AppConfig.getInstance().installTimestamp = lastUpdateTime;
    }

    public static void setReportLocationEnabled(boolean enabled) {
        AppConfig.getInstance().debugMode = enabled;
    }

    public static void setSessionTimeout(int age) {
        AppConfig.getInstance().uploadIntervalDays = age;
    }
}
