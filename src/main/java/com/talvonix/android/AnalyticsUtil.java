/*
 * Collects device, app, user and referrer details, wraps them in JSON and posts them
 * gzip-compressed to the registration, log and token endpoints, then hands each result to a
 * ServerCallback. It also schedules the periodic upload (an alarm below API 24, a job from API 24)
 * and fetches the advertising ID into AppConfig. readServerSettings rewrites the static URLs, so
 * it must run before a post for its overrides to apply. registerUser and uploadEvents build the
 * request from the build* helpers and post from a new thread through postJson. postJson and
 * registerUser share the static registerInProgress flag to skip overlapping registrations.
 */
package com.talvonix.android;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsUtil {
    /**
     * Default endpoints; readServerSettings replaces all four with addresses derived from the
     * manifest meta-data or from its own defaults.
     */
    public static String registerUrl = "https://log.analytics.example/intf/a/1/new";
    public static String logUrl = "https://log.analytics.example/intf/a/1/log";
    public static String fcmTokenUrl = "https://log.analytics.example/intf/a/1/fcmtoken";
    public static String hitUrl = "https://hit.analytics.example/NewSDKHit.php";
    /**
     * Shared by buildDateTime; both use the default time zone and locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set true by the registration thread and reset in postJson's finally block after every post,
     * not only registration, or by registerUser on failure; registerUser starts no thread while it
     * is true.
     */
    static Boolean registerInProgress = false;

    /**
     * convert name value pairs into json as array
     *
     * @param pairs the name value pairs
     * @return json array representing the name value pairs
     */
    static JSONArray toNameValueArray(Map<String, String> pairs) {
        // Each map entry becomes an object with name and value, in the map's iteration order; an
        // entry that fails to serialize is logged and skipped, so the array can be shorter than
        // the map, and an empty map gives an empty array.
        JSONArray array = new JSONArray();
        Iterator<String> itr = pairs.keySet().iterator();
        while (itr.hasNext()) {
            try {
                String name = itr.next();
                JSONObject obj = new JSONObject();
                obj.put("name", name);
                // With org.json, putting a null value removes the key, so a null map value leaves
                // an object with only a name.
                obj.put("value", pairs.get(name));
                array.put(obj);
            } catch (JSONException e) {
                Logger.logException("fail to create json object", e);

            }

        }
        return array;
    }

    /** The servers' base addresses: the manifest's meta-data, else the code's own addresses. */
    static void readServerSettings(Context context) {
        // These defaults match the initial field values, so without meta-data the URLs are rebuilt
        // to the same addresses.
        String logServer = "https://log.analytics.example/intf/a/1";
        String hitServer = "https://hit.analytics.example";
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // getString with a default returns the default when the key is absent; a base B
                // gives B/new, B/log and B/fcmtoken, and a hit base H gives H/NewSDKHit.php.
                logServer = metaData.getString("talvonix_log_server", logServer);
                hitServer = metaData.getString("talvonix_hit_server", hitServer);
            }
        } catch (Exception e) {
            // On a lookup failure the defaults stay in place and are still applied below.
            Logger.logException("fail to read the server settings", e);
        }
        registerUrl = logServer + "/new";
        logUrl = logServer + "/log";
        fcmTokenUrl = logServer + "/fcmtoken";
        hitUrl = hitServer + "/NewSDKHit.php";
    }

    /**
     * Returns an object with date and time; both are formatted from one Calendar so they describe
     * the same instant. A failure is logged and leaves the object empty or partial rather than
     * throwing.
     */
    static JSONObject buildDateTime() {
        JSONObject jsontime = new JSONObject();
        try {
            Calendar calendar = Calendar.getInstance(); // creates calendar
            String DATE_FORMAT = dateFormat.format(calendar.getTime());
            String TIME_FORMAT = timeFormat.format(calendar.getTime());
            try {
                jsontime.put("date", DATE_FORMAT);
                jsontime.put("time", TIME_FORMAT);
            } catch (JSONException ex) {
                Logger.logException("fail to create jsontime", ex);
            }
        }catch (Exception ex)
        {
            Logger.logException("fail to create jsontime", ex);
        }
        return jsontime;
    }

    static JSONObject buildFailure(String message) {
        JSONObject failure = new JSONObject();
        try {
            // Only the success flag is written; the message argument does not appear in the
            // object.
            failure.put("success", false);
        } catch (Exception e) {

        }
        return failure;
    }


    /**
     * Callers check this before getSubscriberId, which needs READ_PHONE_STATE.
     */
    static boolean hasPhoneStatePermission(Context context) {
        return context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
                context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    static String getModel() {
        return Build.MODEL;
    }

    /**
     * Builds a new formatter on each call, so nothing is shared between threads; it uses the
     * default time zone.
     */
    static String formatNow(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date());
    }


    /**
     * Blocks on network I/O and reports to the callback on the calling thread. Status 200 gives
     * code 0 with the body parsed as a JSON object; any other status, or any exception, gives -1
     * with buildFailure. registerInProgress is cleared in every case.
     */
    private static void postJson(String apiEndpoint, final JSONObject requestJson,
                                 final ServerCallback callback) {
        Logger.logDebug("request to " + apiEndpoint);
        Logger.logDebug(requestJson.toString());
        try {
            // Compressed Json
            URL u = new URL(apiEndpoint);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // 10 s to connect and 15 s per read; a timeout throws and takes the -1 path.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // The JSON text goes through a GZIPOutputStream, so the body sent is compressed and
            // this header declares it.
            connection.addRequestProperty("Content-Encoding", "gzip");
            PrintWriter printWriter = new PrintWriter(new GZIPOutputStream(connection.getOutputStream()));
            printWriter.print(requestJson.toString());
            printWriter.flush();
            // Closing finishes the gzip stream and writes its trailer; without it the body would
            // be incomplete.
            printWriter.close();
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Logger.logDebug(responseCode+"");
            Logger.logDebug("Util_response:---" + responseMessage);
            Logger.logDebug("Util_rescode:---" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // Reads the whole response into memory in 4 KB chunks until read returns -1 at end
                // of stream.
                byte[] buffer = new byte[4096];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int n;
                while ((n = inputStream.read(buffer)) > -1) {
                    byteArrayOutputStream.write(buffer, 0, n);
                }
                // The body must be a JSON object; an array or plain text throws JSONException,
                // which the catch below reports as -1.
                callback.onResponse(0, new JSONObject(byteArrayOutputStream.toString()));
                inputStream.close();
            } else {
                callback.onResponse(-1, buildFailure("statusCode: " + connection.getResponseCode()));
            }
            connection.disconnect();

        } catch (Exception e) {
            Logger.logException("failed to upload", e);
            callback.onResponse(-1, buildFailure(e.getMessage()));
        } finally {
            // This runs after upload and token posts too, so any post clears the registration
            // flag.
            registerInProgress = false;
        }

    }


    /**
     * Checked before ConnectivityManager is queried, which needs ACCESS_NETWORK_STATE.
     */
    static boolean hasNetworkStatePermission(Context context) {
        return context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Pixel width for the current configuration, so width and height swap when the device rotates.
     */
    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    static String getOsName() {
        return "android";
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    static String getDate() {
        return formatNow("yyyy-MM-dd");
    }
    /**
     * Always returns an empty string; buildUserInfo stores it in the imei field.
     */
    static String getEmptyUserExtra(Context context) {
        return "";

    }

    static String getTime() {
        return formatNow("HH:mm:ss");
    }


    /**
     * Two-letter ISO language of the current configuration's locale, e.g. "en", without the
     * region.
     */
    static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Returns an empty string without the permission. TelephonyManager may return null, which the
     * TextUtils.isEmpty checks in getMccCode and getMncCode handle.
     */
    static String getSubscriberId(Context context) {
        if (AnalyticsUtil.hasPhoneStatePermission(context)) {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tel.getSubscriberId();
        } else {
            return "";
        }
    }

    static String getMccCode(Context context) {
        String subscriberId = getSubscriberId(context);
        // Takes the first three characters as MCC, but only when the ID is longer than 3; e.g. a
        // 15-character ID gives characters 0 to 2.
        if (!TextUtils.isEmpty(subscriberId) && subscriberId.length() > 3) {
            return subscriberId.substring(0, 3);
        }
        return "";
    }

    static String getMncCode(Context context) {
        String subscriberId = getSubscriberId(context);
        // Takes characters 3 to 5 as MNC, but only when the ID is longer than 6, so a 6-character
        // ID gives an empty string.
        if (!TextUtils.isEmpty(subscriberId) && subscriberId.length() > 6) {
            return subscriberId.substring(3, 6);
        }
        return "";
    }

    static String getNetworkType(Context context) {
        // Stays "2G" without the permission, with no active network, or for types other than wifi
        // and mobile, such as ethernet.
        String networkType = "2G";
        if (AnalyticsUtil.hasNetworkStatePermission(context)) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String _networkType = networkInfo.getSubtypeName();
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            networkType = "3G";
                            break;
                        // Unlisted subtypes, including LTE and unknown ones, count as 4G unless
                        // the subtype name is one of the three 3G technologies named here.
                        default:
                            if (_networkType.equalsIgnoreCase("TD-SCDMA") || _networkType.equalsIgnoreCase("WCDMA") || _networkType.equalsIgnoreCase("CDMA2000"))
                                networkType = "3G";
                            else networkType = "4G";
                            break;

                    }

                }


            }
        }


        return networkType;
    }

    /**
     * Returns false only when an active network reports it is not connected; a missing permission
     * or no active network returns true.
     */
    static boolean isConnected(Context context) {
        if (AnalyticsUtil.hasNetworkStatePermission(context)) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return true;
    }

    static UserInfo buildUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();

        // userId comes from AppConfig's deviceId and advertisingId from AppConfig's advertisingId,
        // so both stay empty until something has stored them; deviceId is the Android ID and idfa
        // is blank.
        userInfo.userId = AppConfig.getInstance().deviceId;
        userInfo.idfa = "";
        userInfo.advertisingId = AppConfig.getInstance().advertisingId;
        userInfo.deviceId = getAndroidId(context);
        userInfo.imei = getEmptyUserExtra(context);
        return userInfo;
    }

    static AppInfo buildAppInfo(Context context) {
        AppInfo appInfo = new AppInfo();
        // Fields are copied from AppConfig under the names shown. uploadEvents also uses appKey,
        // taken from campaign, to build the pendingEvents keys.
        appInfo.appKey = AppConfig.getInstance().campaign;
        appInfo.appVersion = AppConfig.getInstance().getAppVersion();
        appInfo.channel = AppConfig.getInstance().mediaSource;
        appInfo.sdkVersion = "3.2.10";
        appInfo.appName = AppConfig.getInstance().installSource;
        appInfo.packageName = AppConfig.getInstance().installTime;
        return appInfo;
    }


    static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Each call queries permissions, telephony and connectivity again, so the values reflect
        // the device state at request time.
        deviceInfo.model = AnalyticsUtil.getModel();
        deviceInfo.manufacturer = AnalyticsUtil.getManufacturer();
        deviceInfo.osName = AnalyticsUtil.getOsName();
        deviceInfo.osVersion = AnalyticsUtil.getOsVersion();
        deviceInfo.screenWidth = AnalyticsUtil.getScreenWidth(context);
        deviceInfo.screenHeight = AnalyticsUtil.getScreenHeight(context);
        deviceInfo.language = AnalyticsUtil.getLanguage(context);
        deviceInfo.mcc = AnalyticsUtil.getMccCode(context);
        deviceInfo.mnc = AnalyticsUtil.getMncCode(context);
        deviceInfo.networkType = AnalyticsUtil.getNetworkType(context);
        return deviceInfo;
    }

    static ReferrerInfo buildReferrerInfo(Context context) {
        String referrer = AppConfig.getInstance().referrerUrl;
        return new ReferrerInfo(referrer);
    }

    /**
     * fcm token upload
     *
     * @param json      the json to send
     * @param callback  the callback when upload is done
     */
    static void sendFcmToken(final JSONObject json,  final ServerCallback callback) {
        // Sleeps 2 s and then posts on the calling thread, so the caller is blocked for the delay
        // plus the request. If interrupted, no post is made and the callback is never called.
        try {
            Thread.sleep(2000);
            postJson(fcmTokenUrl, json, callback);
            FileLogger.log("FCM_Upload_Log-----------", json.toString());

        } catch (InterruptedException e) {
            e.printStackTrace();
            FileLogger.log("FCM_Upload_Log_exception-----------", e.getMessage());

        }
    }


    /**
     * Fills installSource and installTime in AppConfig only when they are empty, so earlier values
     * are kept.
     */
    public static void fetchInstallInfo(Context context) {
        try {
            if (TextUtils.isEmpty(AppConfig.getInstance().installSource)) {
                String source = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                // The installer name can be null, for example for an app not installed through a
                // store; installSource then stays empty and is retried on the next call.
                if (source != null) {
                    Log.d("pepper", "source != null");
                    AppConfig.getInstance().installSource = source;
                }
            }

            if (TextUtils.isEmpty(AppConfig.getInstance().installTime)) {
                PackageManager packageManager = context.getPackageManager();
                // Install time is taken as the APK file's last-modified time and formatted as day,
                // month name, year, time and zone abbreviation in the Asia/Kolkata zone.
                java.sql.Date time = new java.sql.Date(new File(packageManager.getApplicationInfo(context.getPackageName(), 0).sourceDir).lastModified());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z");
                dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                String installSrc = dateFormat.format(time);

                AppConfig.getInstance().installTime = installSrc;
            }
        } catch (Exception e) {
            // A failure is logged and keeps whatever fields were already set.
            Logger.logException("Exception throws while getting install info", e);
        }
    }


    /**
     * Splits on & and then on =; values are URL-decoded as UTF-8 but keys are not. A parameter
     * with no value or more than one = maps to an empty value, e.g. "a=1&b&c=x=y" gives a to "1",
     * b to "" and c to "". A later duplicate key overwrites an earlier one.
     */
    public static Map<String, String> parseQuery(String query) throws java.io.UnsupportedEncodingException {
        Map<String, String> results = new HashMap<String, String>();
        String[] params = query.split("&");
        for (String param : params) {
            String[] pair = param.split("=");
            String key = pair[0];
            String value = "";
            if (pair.length == 2) {
                value = java.net.URLDecoder.decode(pair[1], "UTF-8");
            }
            results.put(key, value);
        }
        return results;
    }


    /**
     * Schedules LogService to run 15 minutes from now on devices below API 24.
     *
     * @param context the context to use
     */
    public static void scheduleLogAlarm(final Context context) {
        try {
            // Covers only devices below API 24; scheduleUploadJob covers API 24 and up.
            if (Build.VERSION.SDK_INT < 24) {
                PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                        new Intent(context, LogService.class), 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // One-shot wakeup alarm 900000 ms (15 min) of elapsed realtime from now. The same
                // request code and intent give the same PendingIntent, so a new call replaces the
                // pending alarm.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 900000 + SystemClock.elapsedRealtime(), pendingIntent);
            }
        } catch (Exception e) {
            Logger.logException("Unable to schedule LogService", e);
            Logger.logDebug("Exception AlarmService :----" + e.getMessage());
        }
    }
    public static void scheduleUploadJob(final Context context) {
        // cancel a pending job with the same id before scheduling a new one
        try {
            // VERSION_CODES.N is API 24, which pairs with the alarm branch in scheduleLogAlarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                JobScheduler _jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                List<JobInfo> _pendingJobs = _jobScheduler.getAllPendingJobs();
                if (_pendingJobs != null) {
                    for (int i = 0; i < _pendingJobs.size(); i++) {
                        int id = _pendingJobs.get(i).getId();
                        if (id == 1000) {
                            _jobScheduler.cancel(id);
                        }

                    }
                }
                // The branches differ only in setPersisted. A job may persist across reboot only
                // when RECEIVE_BOOT_COMPLETED is held, and scheduling a persisted job without it
                // throws.
                JobInfo job;// if reboot permissions not taken
                if (context.getPackageManager().checkPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED,
                        context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    Logger.logDebug("if chk");
                    JobInfo.Builder constraints = new JobInfo.Builder(1000, new ComponentName(context, AppJobService.class))
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setRequiresCharging(false)
                            .setRequiresDeviceIdle(false)
                            .setPersisted(false);
                    // Runs no sooner than 15 minutes and no later than 60 minutes, when the
                    // deadline overrides the network constraint.
                    constraints.setMinimumLatency(900000L);
                    constraints.setOverrideDeadline(3600000);
                    job = constraints.build();
                } else  {
                    Logger.logDebug("else chk");
                    JobInfo.Builder constraints = new JobInfo.Builder(1000, new ComponentName(context, AppJobService.class))
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setRequiresCharging(false)
                            .setRequiresDeviceIdle(false)
                            .setPersisted(true);
                    constraints.setMinimumLatency(900000L);
                    constraints.setOverrideDeadline(3600000);
                    job = constraints.build();
                }
                _jobScheduler.schedule(job);
            }
        } catch (Exception e) {
            // Scheduling failures are only logged, so the caller is not told.
            Logger.logDebug("Exception Jobservice::----" + e.getMessage());
        }


    }

    public static void fetchAdvertisingId(final Context context) {
        Logger.logDebug("getGoogleAdvertisingtID --S");

        // Fetches only when no ID is stored. The lookup does blocking I/O and runs off the main
        // thread in doInBackground.
        if (TextUtils.isEmpty(AppConfig.getInstance().advertisingId)) {
            Logger.logDebug("getGoogleAdvertisingtID get advertisingID");
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... unused) {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // "0" is kept when Play services are unavailable, the lookup throws or no info
                    // is returned.
                    String advertId = "0";
                    try {
                        if (adInfo != null) {
                            advertId = adInfo.getId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return advertId;
                }

                @Override
                protected void onPostExecute(String advertId) {
                    // onPostExecute runs on the main thread and stores the ID, including the "0"
                    // fallback, so later calls do not fetch again.
                    AppConfig.getInstance().advertisingId = advertId;
                    Logger.logDebug("getGoogleAdvertisingtID advertId = " + advertId);
                    // With no deviceId yet and the referrer already received, registration is
                    // triggered again now that an advertising ID is present.
                    if (TextUtils.isEmpty(AppConfig.getInstance().deviceId)) {
                        TransactionService transactionService = TransactionService.getInstance(context, 10);
                        if (transactionService.getReferrerReceived()) {
                            transactionService.handleAction("com.pepper.android.ACTION_REGISTER_USER");
                            Logger.logErrorMessage("PAgent didn't initialized, try to register again.");
                        }
                    }
                }
            }.execute();
        }
    }
    static void registerUser(final Context context,final ServerCallback callback) {
        try {
            // The request is built on the caller's thread; only the post runs on the new thread.
            final JSONObject requestJson = new JSONObject();
            requestJson.put("time", buildDateTime());
            requestJson.put("user", buildUserInfo(context).toJson());
            requestJson.put("application", buildAppInfo(context).toJson());
            requestJson.put("device", buildDeviceInfo(context).toJson());
            requestJson.put("referrer", buildReferrerInfo(context).toJson());
            // While a registration is in flight, the call returns without posting and without
            // invoking the callback.
            if (!registerInProgress){
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logDebug("register User thread running.......");
                        registerInProgress = true;
                        postJson(registerUrl, requestJson, callback);
                        try {
                            // Both branches send the stored userId to FIIDService after the post;
                            // only the log entries differ.
                            if (AppConfig.getInstance().firstRun) {
                                FIIDService.sendRegistrationToServer(AppConfig.getInstance().userId);
                                FileLogger.log("FCM_Fiid_Utils", AppConfig.getInstance().userId);
                            } else {
                                Logger.logDebug("Util Else CAll FiidService---------" + AppConfig.getInstance().firstRun);
                                FIIDService.sendRegistrationToServer(AppConfig.getInstance().userId);
                                FileLogger.log("FCM Util Else CAll FiidService-----------","Failed");
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                thread.start();
                Logger.logDebug("register User thread running with id = " + thread.getId() + " and state = " + thread.getState());
            }
        }catch (JSONException ex) {
            registerInProgress = false;
            callback.onResponse(-1, AnalyticsUtil.buildFailure(ex.getMessage()));
        } catch (Exception ex){
            registerInProgress = false;
            Logger.logException("registerUser error while registering", ex);
        }
    }

    static void uploadEvents(final Context context,final List<SessionRecord> sessions,
                             List<EventRecord> events,
                             final List<PageView> pageViews, List<ActivityStack> activityStacks, final ServerCallback callback) {
        JSONArray eventsJSON = new JSONArray();
        JSONArray pageviewsJSON = new JSONArray();
        JSONArray sessionsJSON = new JSONArray();
        JSONArray activityStackJSON =  new JSONArray();

        JSONObject jsontime = buildDateTime();
        String appKey = buildAppInfo(context).appKey;
        // Removes events whose appKey-eventId key is in pendingEvents, editing the caller's list
        // in place. Stepping i back rechecks the element that shifted into slot i; e.g. with
        // appKey K and pending {K-7}, events with ids 5, 7, 9 become 5, 9.
        for (int i = 0; i < events.size(); i++) {
            if (AppConfig.getInstance().pendingEvents.contains(appKey + "-" + events.get(i).eventId)) {
                events.remove(i);
                i -= 1;
            }
        }

        if (events != null && !events.isEmpty()) {
            for (EventRecord event : events) {
                eventsJSON.put(event.toJson());
            }
        }

        // pageViews is iterated without a null check, so callers must pass a list, even an empty
        // one.
        for (PageView pageView : pageViews) {
            pageviewsJSON.put(pageView.toJson());
        }

        if (sessions != null && !sessions.isEmpty()) {
            for (SessionRecord session : sessions) {
                sessionsJSON.put(session.toJson());
            }
        }

        if (activityStacks != null && !activityStacks.isEmpty()) {
            for (ActivityStack stack : activityStacks) {
                // Each stack's names value is added as a single array element.
                activityStackJSON.put(stack.names);
            }
        }


        try {
            final JSONObject requestJson = new JSONObject();
            requestJson.put("time", jsontime);
            requestJson.put("user", AnalyticsUtil.buildUserInfo(context).toJson());
            requestJson.put("application", AnalyticsUtil.buildAppInfo(context).toJson());
            requestJson.put("device", AnalyticsUtil.buildDeviceInfo(context).toJson());
            requestJson.put("sessions", sessionsJSON);
            requestJson.put("events", eventsJSON);
            requestJson.put("windows", pageviewsJSON);
            requestJson.put("flows", activityStackJSON);
            // The post runs on a new thread, so the callback is invoked from that thread, and the
            // request is written to FileLogger only after the post returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // post to server log url
                    postJson(AppConfig.getInstance().apiEndpoint, requestJson, callback);
                    FileLogger.log("Event_Log-----", requestJson.toString());

                }
            }).start();
        } catch (JSONException e) {
            Logger.logException("upload reg failed: ", e);
            callback.onResponse(-1, AnalyticsUtil.buildFailure(e.getMessage()));
        }
    }


}
