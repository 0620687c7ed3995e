/*
 * Groups the data SDK's shared constants into nested interfaces: log file names, default settings,
 * keys for stored configuration and settings JSON, server endpoints, request parameter names, job
 * IDs, broadcast actions, fingerprint algorithm names with their numeric codes, and error
 * messages. Every field in an interface is implicitly public, static and final, so the explicit
 * modifiers on some lines change nothing. Each value with a constant initializer is inlined at
 * compile time into the code that reads it, so changing one means recompiling every user.
 */
package com.zalteza.zapr.basedatasdk.constants;

public interface BaseDataSDKConst {

    /**
     * Short names for separate logs. The values are bare tags with no extension.
     */
    interface LogFileName {

        String PRIORITY_LOG = "priority";
        String CONFIG_LOG = "config";
        String SYNC_LOG = "sync";
        String INIT_LOG = "init";
        String FORE_GROUND_SERVICE_LOG = "ForeGroundService";
    }

    /**
     * Products such as 30 * 60 * 1000 below are evaluated in int arithmetic before any widening to
     * long. Every product here stays well within int range.
     */
    interface DefaultValues {

        int DEFAULT_HANDLER_INTERVAL = 60;

        /**
         * These four fingerprint defaults have names matching the ConfigDbKeys entries
         * max_rows_fingerprint, fingerprint_count, fingerprint_granularity and
         * fingerprint_expire_time.
         */
        int MAX_ROWS_FINGERPRINT = 240;
        int FINGERPRINT_COUNT = 7;
        int FINGERPRINT_GRANULARITY = 1;
        int FINGERPRINT_EXPIRE_TIME = 48;

        public static final boolean PASS_LOCATION_IN_FINGERPRINT = true;
        public static final boolean SETTING_WIFI_SCAN_ENABLED = false;
        /**
         * 1 * 60 evaluates to 60, which is an hour in the minutes unit the name gives.
         */
        public static final int WIFI_SCAN_RESULTS_TTL_IN_MIN = 1 * 60;

        /**
         * The internal and external pairs mirror each other: count 7 with granularity 1 for
         * internal, and count 1 with granularity 7 for external.
         */
        public static final int INTERNAL_COUNT = 7;
        public static final int INTERNAL_GRANULARITY = 1;
        public static final int EXTERNAL_COUNT = 1;
        public static final int EXTERNAL_GRANULARITY = 7;

        public static final int TYPE_AUDIO_INT = 1;//internal
        public static final int TYPE_AUDIO_EXT = 0;//external
        public static final int TYPE_AUDIO_EXT_AND_INT = 2;//both

        /**
         * Equals TYPE_AUDIO_EXT, so by default the external type is selected rather than internal
         * or both.
         */
        public static final int TYPE_AUDIO_DEFAULT = 0;

        public static final int SDK_PRIORITY = 50000;
        public static final long SERVICE_ALIVE_CHECK_PERIOD = 15;

        //SDK DEFINES
        public static final int SETTINGS_SDK_TYPE = 4;
        /**
         * The fingerprint read timeout of 50,000 is twice READ_TIMEOUT, and both read timeouts are
         * longer than the 10,000 connection timeout.
         */
        public static final int CONNECTION_TIMEOUT = 10000;
        public static final int READ_TIMEOUT = 25000;
        public static final int READ_TIMEOUT_FINGERPRINT = 50000;

        public static final long FREQ = 4;
        public static final long FREQ_IN_SEC = 10;
     /*Dynamic Frequency*/

        public static final boolean IS_SAMPLING_BASED_ON_FREQ_ARRAY = false;
        /**
         * 60 * 60 * 1000 = 3,600,000 ms. It is stored as a long but computed in int arithmetic,
         * which fits.
         */
        public static final long DEFAULT_CONFIG_ALARM_TIME = 60 * 60 * 1000;  //60 minutes
        public static final long CONFIG_ALARM_INITIAL_DELAY_IN_MILLISEC = 5000;  //5 sec
        public static final long DATA_SDK_SERVICE_START_DELAY_IN_MILLISEC = 7000;  //7 sec
        public static final long DATA_SDK_SERVICE_START_DELAY_FROM_PRIORITY_RECEIVER = 15000;  //15 sec


        /**
         * The boolean switches in this group all default to false.
         */
        public static final int STOP_TIME = 1;
        public static final int STOP_DURATION = 5;
        public static final boolean STOP_SERVICE = false;
        public static final boolean RESET_DATA = false;
        public static final boolean USE_RTC_WAKEUP = false;
        public static final boolean USE_PRIORITY_CHECKER_SERVICE = false;

        /**
         * The log level is a string, not a number, and its default is "none".
         */
        public static final String LOG_LEVEL = "none";
        public static final boolean IS_ANALYTICS_ADDED = false;

        /**
         * A pair of bounds, 1 and 30, with no unit stated here.
         */
        public static final int MIN_DYNAMIC_FREQ = 1;
        public static final int MAX_DYNAMIC_FREQ = 30;
        /**
         * Unlike the other string values in this interface, this one ends in an underscore.
         */
        public static final String KEY_DYNAMIC_FREQ = "dynamic_freq_";

        public static final String
                RESET_ALARM_DUE_TO_DYNAMIC_FREQ_CHANGE =
                "resetAlarmDueToDynamicFreqChange";

        public static final String LAST_FP_ALARM_TIME = "last_fp_alarm_time";
        /**
         * Both are 360 minutes, which is six hours.
         */
        public static final int DEFAULT_CONFIG_SETTING_JSON_FREQ_IN_MINUTES = 360;
        public static final int SYNC_FREQ_IN_MINUTES = 360;
        public static final long CONTINUOUS_FP_BUFFER = 2;
        /**
         * 30 * 60 * 1000 = 1,800,000, held as an int, half of
         * ALARM_DURATION_PRIORITY_CHECK_SERVICE.
         */
        public static final int ALARM_DURATION_REGISTER_APP = 30 * 60 * 1000;

        public static final boolean ACTIVE_MATCHER_DEFAULT_ENABLED = true;
        public static final int ACTIVE_MATCHER_DEFAULT_FP_GRANULARITY = 1;
        public static final int ACTIVE_MATCHER_DEFAULT_FP_COUNT = 7;
        public static final boolean ACQUIRE_WAKELOCK = false;
        public static final boolean USE_GZIP_FOR_FP_UPLOAD = false;

        /**
         * 60 * 60 * 1000 = 3,600,000 ms, kept as an int like ALARM_DURATION_REGISTER_APP, while
         * DEFAULT_CONFIG_ALARM_TIME has the same value as a long. Mixing them in arithmetic widens
         * the result to long.
         */
        public static final int
                ALARM_DURATION_PRIORITY_CHECK_SERVICE =
                60 * 60 * 1000;  //60 minutes

        // Job Scheduler specific values
        public static final long REGISTRATION_DELAY_IN_MILLISEC = 5000;

        /**
         * The config and sync jobs share a flex of 600,000 ms, and the request buffer is 120,000
         * ms.
         */
        public static final long CONFIG_JOB_SERVICE_FLEX_TIME = 10 * 60 * 1000; //10 mins
        public static final long CONFIG_REQUEST_BUFFER_TIME = 2 * 60 * 1000; //2 mins

        public static final long SYNC_JOB_SERVICE_FLEX_TIME = 10 * 60 * 1000; //10 mins
        /**
         * 5 * 60 * 1000 = 300,000 ms as an int. MIN_LATENCY_5_MIN holds the same length as a long.
         */
        public static final int SYNC_FIRST_ALARM_DELAY = 5 * 60 * 1000;  // 5 mins

        /**
         * A 1,800,000 ms interval, with the same 600,000 ms flex as the config and sync jobs.
         */
        public static final long ARIEL_JOB_SERVICE_INTERVAL = 30 * 60 * 1000; //30 mins
        public static final long ARIEL_JOB_SERVICE_FLEX_TIME = 10 * 60 * 1000; //10 mins

        // Min latency before retrying the job
        public static final long MIN_LATENCY_5_MIN = 5 * 60 * 1000;

        public static final boolean USE_JOB_SCHEDULER = false;

        /**
         * MINUTE_IN_MS is a long but SEC_IN_MILLIS is an int; 60 * 1000 = 60,000 fits in either.
         */
        public static final long MINUTE_IN_MS = 60 * 1000;
        public static final int SEC_IN_MILLIS = 1000;
        /**
         * MAX_BATCH_SIZE (10) is above MIN_BATCH_SIZE (2); keep that order if either one changes.
         */
        public static final int MAX_BATCH_SIZE = 10;
        public static final int MIN_BATCH_SIZE = 2;

        public static final String LAST_UPLOAD_TIME = "last_upload_time";
    }

    /**
     * Names under which configuration and state are stored, plus field names read from the
     * settings JSON. A few constants share one string value, so either constant of such a pair
     * reaches the same entry.
     */
    interface ConfigDbKeys {

        //Prefkeys related to service started date and service stopped date
        String
                SERVICE_STARTED_TIME =
                "SERVICE_STARTED_DATE";  // Date at which sdk service was started
        String
                SERVICE_STOPPED_TIME =
                "SERVICE_STOPPED_TIME";  // Date at which sdk service was stopped

        String FREQUENCY_IN_MILISECONDS = "FREQUENCY_IN_MILISECONDS";
        String FIRST_ALARM_DELAY = "FIRST_ALARM_DELAY";
        String
                CONFIG_SERVER_ACCESS_TIME =
                "config_server_access_time";  //Last Config server access time

        String
                REGISTRATION_RETRY_ALARM_TIME =
                "registration_retry_alarm_time";  //Registration alarm time

        String ACTIVE_UPLOAD_URL_ENDPOINT = "url_active_upload_endpoint";

        /**
         * These two are default time values, not keys, and both are 0.
         */
        long SERVICE_STARTED_DEFAULT_TIME = 0;
        long SERVICE_STOPPED_DEFAULT_TIME = 0;

        /**
         * Many settings come as a pair: a name for the stored value and a url_ name beside it, for
         * example settings_json and url_settings_json.
         */
        String SETTING_SETTINGS_JSON = "settings_json";
        String SETTING_URL_SETTINGS_JSON = "url_settings_json";

        String SETTING_ENABLE_ANALYTICS = "enable_analytics";
        String SETTING_URL_ANALYTICS = "url_analytics";
        String SETTING_ANALYTICS = "analytics";
        String SETTING_UPLOAD_ANALYTICS = "upload_analytics_settings";

        String SETTING_SYNC = "sync";
        String SETTING_URL_SYNC = "url_sync";

        String SETTING_SYNC_FREQ = "sync_freq";

        String ACTIVE_UPLOAD_ENDPOINT = "active_upload_endpoint";

        String SETTING_ENDPOINTS = "endpoints";

        String SETTING_TIMESYNC = "timesync";
        String SETTING_URL_TIMESYNC = "url_timesync";

        String SETTING_CAPTURE_SETTINGS = "capture_settings";

        String SETTING_URL_SUBMIT_PROGRESSIVE_UPLOAD = "url_progressive_upload";
        String SETTING_SUBMIT_PROGRESSIVE_UPLOAD = "progressive_upload";

        String SETTING_FINGERPRINT_GRANULARITY = "fingerprint_granularity";
        String SETTING_FINGERPRINT_COUNT = "fingerprint_count";
        String SETTING_FINGERPRINT_EXPIRE_TIME = "fingerprint_expire_time";

        String SETTING_MAX_ROWS_FP_DB = "max_rows_fingerprint";

        String SETTING_WIFI_SCAN_ENABLED = "wifi_scan_enabled";
        String SETTING_WIFI_SCAN_RESULTS_TTL_IN_MIN = "wifi_scan_ttl";

        //audio type
        String SETTING_AUDIO_TYPE_INTERNAL_COUNT = "internal_count";
        String SETTING_AUDIO_TYPE_INTERNAL_GRANULARITY = "internal_granularity";
        String SETTING_AUDIO_TYPE_INTERNAL_JNI = "internal_jni";
        String SETTING_AUDIO_TYPE_EXTERNAL_COUNT = "external_count";
        String SETTING_AUDIO_TYPE_EXTERNAL_GRANULARITY = "external_granularity";
        String SETTING_AUDIO_TYPE_EXTERNAL_JNI = "external_jni";

        String SETTING_AUDIO_TYPE = "audio_type";

        String SETTING_JNI = "jni";

        String SETTING_SDK_PRIORITY = "sdk_priority";
        String SETTING_SERVICE_ALIVE_FREQ = "service_alive_freq";

        String SETTING_FREQUENCY = "frequency";

        String SETTING_SDK_TYPE = "sdktype";
        String SETTING_SDK_VERSION = "sdkVersion";
        String SETTING_HANDLER_INVOKE_INTERVAL = "handler_invoke_interval";
        String SETTING_JSON_FREQ_IN_MIN = "settings_json_freq";
        String SETTING_CONNECTION_TIMEOUT = "connection_timeout";
        String SETTING_READ_TIMEOUT = "read_timeout";
        String SETTING_READ_TIMEOUT_FINGERPRINT = "read_timeout_fingerprint";
        String SETTING_COUNTRY = "country";

        String SETTINGS_AUDIO_TYPE_INTERNAL_PARAMS = "audio_type_internal";
        String SETTINGS_AUDIO_TYPE_EXTERNAL_PARAMS = "audio_type_external";

        String SETTINGS_FREQUENCY_IN_SEC = "frequency_in_sec";
        String SETTINGS_PASS_LOCATION_IN_FINGERPRINT = "pass_location_with_fingerprint";

        String SETTING_STOP_TIME = "stop_time";
        String SETTING_STOP_DURATION = "stop_duration";
        String SETTING_STOP_SERVICE = "stop_service";
        String SETTING_RESET_DATA = "reset_data";
        String SETTING_LOG_LEVEL = "log_level";

        String SETTING_DYNAMIC_FREQUENCY_ARRAY = "dynamic_frequency";

        // JSON Keys for setting.json
        String SETTING_DF_HOUR = "hour";
        /**
         * Same string as SETTING_FREQUENCY, so the two constants are interchangeable wherever the
         * key is used.
         */
        String SETTING_DF_FREQUENCY = "frequency";

        String
                SETTING_CURRENT_SAMPLING_FREQUENCY =
                "current_sampling_frequency";// Current sampling frequency of fingerprint sdk

        String IS_OLD_SDK_UPDATE_DONE = "old_sdk_update_complete";
        String IS_USER_OPTED_IN = "is_user_opted_in";

        String IS_DEVICE_REGISTERED = "registered";
        String SETTING_ACQUIRE_WAKELOCK = "acquire_wakelock";

        String ACTIVE_MATCHER_CONFIG = "active_matcher_config";
        String ACTIVE_MATCHER_ENABLED = "active_matcher_enabled";
        String ACTIVE_MATCHER_FP_GRANULARITY = "active_fingerprint_granularity";
        String ACTIVE_MATCHER_FP_COUNT = "active_fingerprint_count";
        String ACTIVE_MATCHER_JNI = "active_jni";

        String IMEI_CAPTURE_ENABLED = "is_imei_capture_enabled";
        //maintains whether sdk is in alive state or not
        String IS_SDK_ALIVE = "is_sdk_alive";

        String USE_RTC_WAKEUP = "USE_RTC_WAKEUP";

        //keys for Sampling based on FreqArray
        String SETTING_CURRENT_RTC_WAKEUP = "current_use_rtc_wakeup";
        /**
         * SETTING_DF_USE_RTC_WAKEUP and SETTING_USE_RTC_WAKEUP are both "use_rtc_wakeup".
         * USE_RTC_WAKEUP above is the upper-case "USE_RTC_WAKEUP", which is a distinct string.
         */
        String SETTING_DF_USE_RTC_WAKEUP = "use_rtc_wakeup";
        String IS_SAMPLING_BASED_ON_FREQ_ARRAY = "is_sampling_based_on_freq_array";
        String SETTING_USE_RTC_WAKEUP = "use_rtc_wakeup";
        String SETTING_USE_JOB_SCHEDULER = "use_job_scheduler";
        String SETTING_MAX_BATCH_SIZE = "max_batch_size";
        String SETTING_MIN_BATCH_SIZE = "min_batch_size";
        String SETTING_USE_GZIP_FOR_FP_UPLOAD = "use_gzip_for_fp_upload";
    }

    /**
     * All web service related constants
     */
    interface Urls {

        public static final String URL_SETTING = "https://app.example/settings.json";

        public static final String URL_ANALYTICS = "https://app.example/viewers/analytics";
        public static final String URL_PROGRESSIVE_UPLOAD = "https://upload.example/submit_sample";
        public static final String URL_TIMESYNC = "https://upload.example/timesync";

        /**
         * Built from two literals, which the compiler folds into a single constant string.
         */
        public static final String URL_ACTIVE_MATCHER =
                "https://matcher.example"
                        + "/match_progressive";

        String URL_SYNC_SERVER = "https://app.example/sync/v1";
    }

    /**
     * Constant related to SyncServerCall
     */
    interface SyncServerParam {

        String X_CUSTOM_PARAMETERS_MAP = "custom_parameters_map";
        /**
         * Derived from X_CUSTOM_PARAMETERS_MAP, giving "custom_parameters_map_updated". Renaming
         * the base renames both keys.
         */
        String X_CUSTOM_PARAMETERS_MAP_UPDATED = X_CUSTOM_PARAMETERS_MAP + "_updated";
        String CUSTOM_PARAMS_JSON_ARRAY = "custom_params";
        String CUSTOM_PARAM_NAME = "name";
        String CUSTOM_PARAM_VALUE = "value";

        /**
         * Field names for the sync request. The entries from version_name through
         * sdk_version_name, plus supported_abi, share their values with ConfigServerHeaderParam,
         * so renaming one side alone makes the two requests differ.
         */
        String DEVICE_ID = "device_id";
        String ADVT_ID = "advertising_id";
        String COUNTRY_CODE = "countrycode";
        String LMT = "lmt";
        String PUBLISHER_LOCATION_ACCESS = "publisher_location_access";

        String APP_VERSION_NAME = "version_name";
        String APP_VERSION_NUMBER_INT = "version_number";
        String PACKAGE_NAME = "package_name";

        String DEVICE_MODEL = "device_model";
        String DEVICE_MAKE = "device_make";
        String DEVICE_MAKE_AND_MODEL = "device";

        String DEVICE_BUILD_INCREMENTAL_VERSION = "device_build_incremental_version";
        String DEVICE_BUILD_ID = "device_build_id";
        String DEVICE_BUILD_FINGERPRINT = "device_build_fingerprint";

        String ANDROID_API_LEVEL_INT = "android_version";
        String SDK_VERSION_INT = "sdk_version";
        String SDK_VERSION_STRING = "sdk_version_name";

        String LOCATION_LONGITUDE = "long";
        String LOCATION_LATITUDE = "lat";
        String LOCATION_ACCURACY = "loc_accuracy";
        String LOCATION_TIMESTAMP = "loc_timestamp";

        String AUDIO_PERMISSION = "audio_permission";
        String LOCATION_PERMISSION = "location_permission";

        String NETWORK_TYPE = "network_type";
        String NETWORK_OPERATOR = "network_operator";
        String SIM_OPERATOR = "sim_operator";
        String MCC = "mcc";
        String MNC = "mnc";
        String NETWORK_CID = "network_cid";
        String NETWORK_LAC = "network_lac";
        String NETWORK_PSC = "network_psc";
        String IS_NETWORK_ROAMING = "is_network_roaming";
        String DEVICE_TIMESTAMP = "device_timestamp";
        String DEVICE_LANG = "device_lang";

        String TIMEZONE = "timezone";
        String TIMEZONE_ID = "timezone_id";

        String IMEI = "imei";

        String SUPPORTED_ABI = "supported_abi";
    }

    /**
     * Constant related to Header for ConfigServerCall
     */
    interface ConfigServerHeaderParam {

        /**
         * The same strings as the matching SyncServerParam entries, limited to the app, device
         * build, API level, SDK version and ABI fields.
         */
        String APP_VERSION_NAME = "version_name";
        String APP_VERSION_NUMBER_INT = "version_number";
        String PACKAGE_NAME = "package_name";

        String DEVICE_MODEL = "device_model";
        String DEVICE_MAKE = "device_make";
        String DEVICE_MAKE_AND_MODEL = "device";

        String DEVICE_BUILD_INCREMENTAL_VERSION = "device_build_incremental_version";
        String DEVICE_BUILD_ID = "device_build_id";
        String DEVICE_BUILD_FINGERPRINT = "device_build_fingerprint";

        String ANDROID_API_LEVEL_INT = "android_version";
        String SDK_VERSION_INT = "sdk_version";
        String SDK_VERSION_STRING = "sdk_version_name";

        String SUPPORTED_ABI = "supported_abi";
    }

    /**
     * The IDs are spaced by 10 and must stay distinct. With JobScheduler, scheduling a job under
     * an ID already in use replaces the earlier job.
     */
    interface JobIds {

        int DATA_SDK_SERVICE_JOB_ID = 2350;
        int SYNC_JOB_ID = 2360;
        int CONFIG_JOB_ID = 2370;
        int SYNC_RETRY_JOB_ID = 2380;
    }

    /**
     * Constant related to Base actions
     */
    interface BaseActions {

        /**
         * The action strings share the z.broadcast.action. prefix.
         */
        String ACTION_DESTROY = "z.broadcast.action.DESTROY";
        String ACTION_STOP = "z.broadcast.action.STOP";
        String ACTION_START = "z.broadcast.action.START";
        String ACTION_LOW_PRIORITY_OR_NO_PERM = "z.broadcast.action.ACTION_LOW_PRIORITY_OR_NO_PERM";
        String ACTION_CONFIG_UPDATE = "z.broadcast.action.CONFIG_UPDATE";
        /**
         * These four lack the action prefix and are plain names rather than broadcast actions.
         */
        String CONFIG_UPDATE_RESET_FP_ALARMS = "config_upadte_reset_fp_alarms";
        String CONFIG_UPDATE_FP_SERVICE_ALARMS = "config_update_service_alive_alarm";
        String CONFIG_UPDATE_RESET_SYNC_ALARMS = "config_upadte_reset_sync_alarms";
        String CONFIG_UPDATE_CLEAR_DB = "config_upadte_clear_db";
    }

    /**
     * Constant related to jni algo types
     */
    interface JniAlgoType {

        /**
         * Names and codes pair up in order: SC1 is 0, SC2 is 1, WL1 is 2, WL2 is 3, WL3 is 4 and
         * Invalid is -1.
         */
        String JNITYPE_SC1 = "SC1";
        String JNITYPE_SC2 = "SC2";
        String JNITYPE_WL1 = "WL1";
        String JNITYPE_WL2 = "WL2";
        String JNITYPE_WL3 = "WL3";
        String DEFAULT_EXTERNAL_JNI_ALGO = "WL2";
        String DEFAULT_INTERNAL_JNI_ALGO = "WL3";
        String
                JNITYPE_INVALID =
                "Invalid";
        String DEFAULT_JNI_ALGO = "WL3";

        /**
         * DEFAULT_JNI_ALGO, DEFAULT_INTERNAL_JNI_ALGO and this one all name WL3.
         */
        String ACTIVE_MATCHER_DEFAULT_JNI = "WL3";

        int JNITYPE_SC1_CODE = 0;
        int JNITYPE_SC2_CODE = 1;
        int JNITYPE_WL1_CODE = 2;
        int JNITYPE_WL2_CODE = 3;
        int JNITYPE_WL3_CODE = 4;
        int JNITYPE_INVALID_CODE = -1;
        /**
         * These repeat the numbers instead of referring to the named codes. External 3 matches WL2
         * and internal 4 matches WL3, the same as the string defaults above, so the strings and
         * the codes must change together.
         */
        int DEFAULT_EXTERNAL_JNI_ALGO_CODE = 3;
        int DEFAULT_INTERNAL_JNI_ALGO_CODE = 4;

    }

    /**
     * Log message text. The first message is split across two literals, which join into "Error
     * copying optout flag from old sdk".
     */
    interface Errors {

        public static final String ERROR_COPYING_OPT_OUT_FLAG = "Error copying optout flag from "
                + "old sdk";
        public static final String ERROR_PROVIDER_URI_NULL = "Provider URI is null";
        public static final String ERROR_FETCHING_ADVT_ID = "Error while fetching Advertising Id";

        String SYNC_SERV_API_CALL_ERROR = "Error while making sync server api call";
        String SYNC_SERV_JSON_NULL = "SyncServer call JSON object is null/empty";
        String SYNC_SERV_CALL_ERROR = "Error while making SyncServer call";
        String SYNC_SERV_JSON_ERROR = "Error while generating SyncServer JSON";
    }

}
