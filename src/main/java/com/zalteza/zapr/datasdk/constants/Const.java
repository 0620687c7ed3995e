package com.zalteza.zapr.datasdk.constants;

public interface Const {

    String FINGERPRINT_CONTRACT_VERSION = "v1";
    String NOTIFICATION_MESSAGE_AUTO_DETECT_RUNNING = "Auto detect song is running";

    interface FingerPrintResponseCode {

        int OK = 200;

        int HEALTH_CHECK_FAILED = 601;
        int UNEXPECTED_ERROR_REQUEST_FAILED = 600;
        int SERVER_NOT_AVAILABLE = 503;
        int AUTHORIZATION_FAILED = 602;
        int INVALID_REQUEST = 603;
        int DEPRECATED_REQUEST = 604;
        int NON_READABLE_REQUEST_CONTENT = 605;
        int INVALID_REQUEST_CONTENT = 606;
        int INVALID_RESPONSE_CONTENT = 607;
        int INVALID_HANDLER_CONTENT = 608;
        int INTERNAL_SERVER_ERROR_IN_REQUEST = 609;
        int EMPTY_MATCH_RESULTS = 610;

        int LIMITED_SETUP_UP = 520;

        //MatcherServerResponseCode

        int MATCHER_UNAVAILABLE = 701;
        int UNEXPECTED_ERROR_MATCHER_FAILED = 700;
        int INVALID_MATCHER_TYPE = 702;

        int EMPTY_FINGERPRINT_ID = 703;
        int EMPTY_FINGERPRINT = 704;
        int EMPTY_SEQUENCE_DATA_LIST = 705;
        int INVALID_FINGERPRINT_HEADER = 706;
        int INVALID_FINGERPRINT = 707;
        int INVALID_JNI_RESULT = 708;
        int MATCHER_LOST = 709;
        int MATCH_NOT_ATTEMPTED = 710;
        int INTERNAL_SERVER_ERROR_IN_MATCHER = 711;
        int INVALID_ALGO_TYPE = 712;
    }


    interface FingerPrintJsonResponseKey {

        String KEY_STATUS_CODE = "status_code";
        String KEY_MATCHER_MODE = "mode";
        String KEY_RESPONSES = "responses";

        String KEY_SEQ_IDS = "seq_ids";
        String KEY_SONG_DETAILS = "song_details";
        String KEY_FINGERPRINT_ID = "fingerprint_id";
        String KEY_AUDIO_ID = "audio_id";
        String KEY_SONG_TITLE = "song_title";
        String KEY_ALBUM = "album";
        String KEY_ARTIST = "artists";
        String KEY_RELEASE_YEAR = "release_year";
        String KEY_TIME_TAKEN_TO_MATCH = "time_taken_to_match";
        String KEY_TIMESTAMP = "timestamp";
        String KEY_IS_MATCHED = "is_matched";
        String KEY_ALBUM_ART_URL = "album_art_url";
        String PERCENT_MATCH = "pct_of_hashes_matched";

        String KEY_ERROR_MSG = "err_msg";
        String KEY_PCT_HASH_MATCHED = "pct_of_hashes_matched";

        String CLUSTER_TYPE = "cluster_type";
        String CHUNK_ID = "chunk_id";
        String CLUSTER_ID = "cluster_id";

        String DEBUG_DETIALS = "debug_details";

    }

    interface FingerPrintJsonRequestKey {

        //Top level request object
        String CONTRACT_VERSION = "contract_ver";
        String NDK_VERSION = "ndk_ver";
        String DEVICE_ID = "device_id";
        String ADVERTISING_ID = "advertising_id";
        String PACKAGE_NAME = "package_name";
        String TIMESTAMP = "timestamp";
        String ALGO = "algo";

        String FINGERPRINTS_KEY = "fingerprints";

        //Individual fingerPrint keys
        String FINGERPRINT_ID = "fingerprint_id";
        String MATCHER_TYPE = "matcher_type";
        String SEQUENCE_NUMBER = "sequence_number";
        String MAX_SEQUENCE_NUMBER = "max_sequence_number";
        String FINGERPRINT = "fingerprint";
        String LOCATION = "location";
        String LOCATION_TIMESTAMP = "timestamp";
        String LOCATION_LONGITUDE = "long";
        String LOCATION_LATITUDE = "lat";
        String LOCATION_ACCURACY = "accuracy";

        String WIFI_INFO = "wifi_info";
        String WIFI_CONNECTED_NETWORK = "connected_wifi_network";
        String WIFI_SCAN_RESULTS = "scan_results";
        String WIFI_TIMESTAMP = "timestamp";
        String WIFI_SSID = "ssid";

        String WIFI_BSSID = "bssid";
        String WIFI_SIGNAL = "signal";
        String CONTENT_TYPE_DETECTED = "content_type_detected";
        String SAMPLING_RATE = "sampling_rate";
        String FINGERPRINT_GRANULARITY = "fingerprint_granularity";
        String FINGERPINT_COUNTRY = "country";
        String FINGERPRINT_COUNT = "fingerprint_count";


    }

    interface FingerPrintMatcherType {
        String ACTIVE = "active";
        String PASSIVE = "passive";
    }

    interface FingerPrintUploadStatus {
        int STATUS_UPLOADED = 0; // DONE AND VALID RESULT
        int STATUS_NOT_UPLOADED = 1;
        int STATUS_RETRY = 2;
        int STATUS_UPLOADED_INVALID = 3; // UPLOADED BUT RESULT INVALID
    }

    interface DefaultValues {
        int SYNC_FREQ_IN_MINUTES = 360;

        int SYNC_FIRST_ALARM_DELAY = 5 * 60 * 1000; //5 min

        String JNI = "WL3";
        String MODE_PASSIVE = "passive";
        String MODE_ACTIVE = "active";
        int FINGERPRINT_COUNT = 7;
        int FINGERPRINT_GRANULARITY = 1;
        int MAX_DYNAMIC_FREQ = 30;
        int MIN_DYNAMIC_FREQ = 1;
        int MIN_BATCH_SIZE = 2;
        int MAX_BATCH_SIZE = 10;
        boolean PASS_LOCATION_IN_FINGERPRINT = true;
        boolean STOP_SERVICE = false;
        boolean RESET_DATA = false;

        boolean SETTING_WIFI_SCAN_ENABLED = false;
        int WIFI_SCAN_RESULTS_TTL_IN_MIN = 60;
        int FINGERPRINT_EXPIRE_TIME = 48;
        int READ_TIMEOUT = 25000;

        String LAST_FP_ALARM_TIME = "last_fp_alarm_time";
        String KEY_DYNAMIC_FREQ = "dynamic_freq_";

        boolean USE_PRIORITY_CHECKER_SERVICE = false;
        boolean USE_JOB_SCHEDULER = false;
        boolean USE_RTC_WAKEUP = false;
        boolean USE_GZIP_FOR_FP_UPLOAD = false;
        boolean ACQUIRE_WAKELOCK = false;
        int CONNECTION_TIMEOUT = 10000;
        int SDK_PRIORITY = 50000;
        boolean IS_ANALYTICS_ADDED = false;
        String LOG_LEVEL = "none";
        int HOURS_IN_MS = 60 * 60 * 1000;
        int DEFAULT_CONFIG_SETTING_JSON_FREQ_IN_MINUTES = 6 * 60; //6hrs
        long DEFAULT_CONFIG_ALARM_TIME = HOURS_IN_MS;
        long CONFIG_ALARM_INITIAL_DELAY_IN_MILLISEC = 5000;
        String LIMITED_SERVER_SETUP = "No Result. Limited library demo";
        String SERVER_NOT_AVAILABLE = "Demo Server Unavailable";
        int SEC_IN_MILLIS = 1000;

        long MINUTE_IN_MS = 60 * SEC_IN_MILLIS;
        long INITIAL_DELAY_IN_MS = 1 * MINUTE_IN_MS;
        long FREQ = 4l;

        //Ariel SDK parms
        int ALARM_DURATION_PRIORITY_CHECK_SERVICE = 60 * 60 * 1000; //1hr
        int ALARM_DURATION_REGISTER_APP = 30 * 60 * 1000; //30 min
        int ALARM_DURATION_RESTART_ARIEL_INITIAL = 20000;
        long ARIEL_START_DELAY_IN_MILLISEC = 7000; //7s
        long ARIEL_START_DELAY_FROM_PRIORITY_RECEIVER = 15000; //15s
        int SERVICE_ALIVE_CHECK_PERIOD = 1 * 60 * 60 * 1000; //1hr

        int READ_TIMEOUT_FINGERPRINT = 50000;
        // 50 sec

        String ACTIVE_MATCHER_NOT_ENABLED = "Active matcher not enabled. Check settings.";
        String ACTIVE_NO_MATCH_FOUND = "No match found";
        int NO_ERROR_CODE = 0;
        int ACTIVE_NO_MATCH_ERROR_CODE = 1001;
        int ACTIVE_SONG_DETAILS_EMPTY_ERROR_CODE = 1002;
        int ACTIVE_INVALID_ERROR_CODE = 1003;
        int ACTIVE_INVALID_JSON_ERROR_CODE = 1004;
        int ACTIVE_NULL_RESPONSE_ERROR_CODE = 1005;
        int ACTIVE_HTTP_ERROR = 1006;
        int ACTIVE_TIMEOUT_ERROR_CODE = 1007;
        int ACTIVE_TIMEOUT_SECONDS = 5;
        int ACTIVE_BROADCAST_ERROR_CODE = 1008;
        int MICROPHONE_UNAVAILABLE_ERROR_CODE = 1009;
        int NETWORK_UNAVAILABLE_ERROR_CODE = 1010;
        int AUDIO_RECORD_PERM_UNAVAILABLE_ERROR_CODE = 1011;
        String AUDIO_RECORD_PERM_UNAVAILABLE = "Audio Record permission unavailable";
        String MICROPHONE_UNAVAILABLE = "Microphone unavailable";
        String NETWORK_UNAVAILABLE = "Network unavailable";
        String RESET_ALARM_DUE_TO_DYNAMIC_FREQ_CHANGE = "resetAlarmDueToDynamicFreqChange";
        boolean ACTIVE_MATCHER_DEFAULT_ENABLED = true;
        int ACTIVE_MATCHER_DEFAULT_FP_COUNT = 7;
        int ACTIVE_MATCHER_DEFAULT_FP_GRANULARITY = 1;
        String BROADCAST_RECEIVER_ERROR_MESSAGE = "Broadcast receiver for media matcher not registered. Call setActiveMatchBroadcastReceiver method from ZaprMediaMatcher class with proper canonical name of the broadcast receiver registered to receive success/failure responses for media matcher.";
        int ACTIVE_MATCHER_NOT_ENABLED_ERROR_CODE = 1012;
        int STOP_TIME = 1;
        int STOP_DURATION = 5;
        int DEVICE_ON_BATTERY = 0;
        int LOW_BATTERY_LEVEL = 15;
        int MAX_ROWS_FINGERPRINT = 4*60;

        boolean IS_SAMPLING_BASED_ON_FREQ_ARRAY = false;
    }

    interface OLD_SDK {
        String OLD_SHARED_PREF_NAME = "ZaprPreferences";
        String PREF_OPT_IN_FLAG = "userHasOptedIn";
        String PREF_REGISTERED_FLAG = "registered";
        String FINGERPRINTS_FOLDER_IN_OLD_SDK = "/Ariel/fingerprints";
        String ARIEL_SHARED_PREF_NAME = "ZaprAriel";
    }

    interface LogFileName {
        String FP_LOG = "fingerprint";
        String SYNC_LOG = "sync";
        String HTTP_LOGS = "http_logs";
        String FP_RECORDING_LOGS = "audio_recordings";

        String CONFIG_LOG = "config";
        String INIT_LOG = "init";
        String ACTIVE_LOG = "fingerprint";
        String FP_COUNT_LOG = "fp_count";
        String PRIORITY_LOG = "priority";
    }

    interface FingerPrintResultBroadcast {
        String FP_RESULT = "result";
        String FP_ZAPR_MATCH_DETAILS = "zaprMatchDetails";
        String FP_ENCRYPTED_RESULT = "encryptedResult";
        String FP_CLUSTER_TYPE = "cluster_type";
        String FP_CHUNK_ID = "chunk_id";
        String FP_CLUSTER_ID = "cluster_id";
        String FP_IS_MATCH = "isMatch";
        String FP_MODE = "mode";
        String FP_RESULT_ACTION_SUCCESS = "AUDIO_MATCH_SUCCESS";
        String FP_RESULT_ACTION_FAILURE = "AUDIO_MATCH_FAILURE";
        String FP_DEFAULT_SONG_TITLE = "";
        String FP_DEFAULT_ALBUM_NAME = "";
        String FP_DEFAULT_ALBUM_ART = "";
        String FP_DEFAULT_RELEASE_YEAR = "";
        String FP_DEFAULT_ARTIST = "";
        String FP_UNKNOWN = "Unknown";
        String FP_ERROR_CODE = "errorCode";
        String FP_INTERNAL_IS_ACTIVE = "isActive";
    }

    interface Jni {
        int NDK_VERSION = 5;
    }

    interface JniState {
        int DSP_INIT_STARTED = 0;
        int DSP_INIT_COMPLETED = 1;
        int DSP_PROCESS_STARTED = 2;
        int DSP_PROCESS_COMPLETED = 3;
        int DSP_AUDIODETECTION_STARTED = 4;
        int DSP_AUDIODETECTION_COMPLETED = 5;
        int DSP_DEINIT_STARTED = 6;
        int DSP_DEINIT_COMPLETED = 7;
        int DSP_NOTHING_DONE = 20;
    }

    interface JniAlgoType {
        String JNITYPE_SC1 = "SC1";
        int JNITYPE_SC1_CODE = 0;
        String JNITYPE_SC2 = "SC2";
        int JNITYPE_SC2_CODE = 1;
        String JNITYPE_WL1 = "WL1";
        int JNITYPE_WL1_CODE = 2;
        String JNITYPE_WL2 = "WL2";
        int JNITYPE_WL2_CODE = 3;
        String JNITYPE_WL3 = "WL3";
        int JNITYPE_WL3_CODE = 4;
        String DEFAULT_JNI_ALGO = "WL3";
        String ACTIVE_MATCHER_DEFAULT_JNI = "WL3";
    }

    interface JniAudioIdentification {
        int SIGNAL_NOT_ANALYZED = 0;
        int SIGNAL_BAD = 1;
        int SIGNAL_INSUFFICIENT_DATA = -1;
        int SIGNAL_GOOD = 2;
        int SIGNAL_OBJECT_NOT_FOUND = -2;
    }

    interface SyncServerParam {

        String DEVICE_ID = "device_id";
        String ADVT_ID = "advertising_id";
        String COUNTRY_CODE = "countrycode";
        String SIM_OPERATOR = "sim_operator";
        String MNC = "mnc";
        String NETWORK_OPERATOR = "network_operator";
        String DEVICE_MODEL = "device_model";
        String DEVICE_MAKE = "device_make";
        String DEVICE_MAKE_AND_MODEL = "device";
        String DEVICE_TIMESTAMP = "device_timestamp";
        String DEVICE_LANG = "device_lang";
        String SUPPORTED_ABI = "supported_abi";
        String EMAIL = "email";
        String NAME = "name";
        String GENDER = "gender";
        String BIRTHDAY = "birthday";
        String YEAR_OF_BIRTH = "yob";
        String IS_NETWORK_ROAMING = "is_network_roaming";
        String ANDROID_API_LEVEL_INT = "android_version";
        String TIMEZONE = "timezone";
        String SDK_VERSION_INT = "sdk_version";
        String SDK_VERSION_STRING = "sdk_version_name";
        String PACKAGE_NAME = "package_name";
        String APP_VERSION_NUMBER_INT = "version_number";
        String APP_VERSION_NAME = "version_name";
        String MCC = "mcc";
        String LMT = "lmt";
        String AUDIO_PERMISSION = "audio_permission";
        String LOCATION_PERMISSION = "location_permission";
        String LOCATION_LATITUDE = "lat";
        String LOCATION_LONGITUDE = "long";
        String LOCATION_TIMESTAMP = "loc_timestamp";
        String LOCATION_ACCURACY = "loc_accuracy";
        String NETWORK_CID = "network_cid";
        String NETWORK_LAC = "network_lac";
        String NETWORK_PSC = "network_psc";
        String NETWORK_TYPE = "network_type";
        String TIMEZONE_ID = "timezone_id";
        String CUSTOM_PARAMS_JSON_ARRAY = "custom_params";
        String CUSTOM_PARAM_NAME = "name";
        String CUSTOM_PARAM_VALUE = "value";
        String IMEI = "imei";
    }

    interface Errors {
        String INVALID_RESPONSE_ERROR = "Invalid response received";
        String SYNC_SERV_JSON_NULL = "SyncServer call JSON object is null/empty";
        String SYNC_SERV_API_CALL_ERROR = "Error while making sync server api call";
        String SYNC_SERV_CALL_ERROR = "Error while making SyncServer call";
        String SYNC_SERV_ERROR_IN_INSERT = "Error while marking device registered flag in ContentProvider";
        String SYNC_SERV_JSON_ERROR = "Error while generating SyncServer JSON";
        String INVALID_CONTEXT_INITIALIZE = "Invalid Context passed while initializing. Use ApplicationContext to initialize.";
        String ERROR_ADDING_USER_INFO_PARAMS = "Error setting user info params";
        String ERROR_DOB_FORMAT_INCORRECT = "User Date of Birth string format is incorrect. Correct format is yyyy/MM/dd";
        String ERROR_STARTING_SDK_INTERNAL = "Error while start SDK internal";
        String ERROR_FETCHING_ADVT_ID = "Error while fetching Advertising Id";
        String ERROR_MARKING_OLD_SDK_COMPLETE_FLAG = "Error marking old sdk complete flag";
        String ERROR_COPYING_OPT_OUT_FLAG = "Error copying optout flag from old sdk";
        String ERROR_STARTING_SDK = "Error starting SDK";
        String ERROR_CHANGING_STATE_TO_OPT_OUT = "Error changing sdk state to opted out";
        String ERROR_CHANGING_STATE_TO_OPT_IN = "Error changing sdk state to opted in";
        String ERROR_PROVIDER_URI_NULL = "Provider URI is null";
        String ERROR_CHANGING_SDK_STATE_TO_ALIVE = "Error changing sdk state to alive";
        String ERROR_CHANGING_SDK_STATE_TO_DEAD = "Error changing sdk state to dead";
        String ERROR_CHECKING_SDK_STATE = "Error checking sdk alive state";
        String ERROR_CHECKING_SDK_OUTOUT_STATE = "Error checking sdk opt-out state";
        String ERROR_SWITCH_SDK_STATE = "Error while switching SDK state";
        String ERROR_ENABLING_SDK_IN_FOREGROUND = "Error enabling sdk in foreground";
        String ERROR_DISABLING_SDK_IN_FOREGROUND = "Error disabling sdk in foreground";
        String ERROR_UPDATING_OLD_SDK_FLAGS = "Error updating sdk flags";
    }

    interface Urls {
        String URL_ACTIVE_MATCHER = "https://matcher.example/match_progressive";

        String URL_SETTING = "https://config.example/settings.json";
        String URL_TIMESYNC = "https://upload.example/timesync";
        String URL_PROGRESSIVE_UPLOAD = "https://upload.example/submit_sample";
        String URL_ANALYTICS = "https://config.example/viewers/analytics";
        String URL_SYNC_SERVER = "https://config.example/sync/v1";
    }

    interface ForegroundNotificationKeys {
        String NOTIFICATION_ID_FOREGROUND = "NOTIFICATION_ID_FOREGROUND";
        String NOTIFICATION_ICON_RESOURCE_ID = "NOTIFICATION_ICON";
        String NOTIFICATION_TEXT = "NOTIFICATION_TEXT";
        String CHANNEL_ID = "CHANNEL_ID";
        String CHANNEL_NAME = "CHANNEL_NAME";
        String SHOULD_RUN_IN_FOREGROUND = "SHOULD_RUN_IN_FOREGROUND";
        String NOTIFICATION_ACTION_ACTIVITY = "NOTIFICATION_ACTION_ACTIVITY";
        String DEFAULT_CHANNEL_ID = "com.zalteza.zapr";
        String DEFAULT_CHANNEL_NAME = "app";
        String DEFAULT_NOTIFICATION_ACTION_ACTIVITY = "";
        int DEFAULT_NOTIFICATION_ID_FOREGROUND = 0;
        int DEFAULT_NOTIFICATION_ICON_RESOURCE_ID = 0;
        boolean DEFAULT_SHOULD_RUN_IN_FOREGROUND = false;
    }

    interface BroadcastReceivers {
        String PASSIVE_BROADCAST_RECEIVER_NAME = "passive_audio_matcher_broadcast_receiver";
        String ACTIVE_BROADCAST_RECEIVER_NAME = "active_audio_matcher_broadcast_receiver";
    }

    interface ConfigDbKeys {
        String SETTING_SYNC = "sync";
        String SETTING_JSON_FREQ_IN_MIN = "settings_json_freq";
        String SETTING_SETTINGS_JSON = "settings_json";
        String SETTING_SDK_PRIORITY = "sdk_priority";
        String SETTING_SDK_VERSION = "sdkVersion";
        String SETTING_ANALYTICS = "analytics";
        String SETTING_UPLOAD_ANALYTICS = "upload_analytics_settings";
        String SETTING_COUNTRY = "country";
        String SETTING_ENABLE_ANALYTICS = "enable_analytics";
        String SETTING_DYNAMIC_FREQUENCY_ARRAY = "dynamic_frequency";
        String SETTING_STOP_TIME = "stop_time";
        String SETTING_STOP_DURATION = "stop_duration";
        String SETTING_MAX_ROWS_FP_DB = "max_rows_fingerprint";
        String SETTING_STOP_SERVICE = "stop_service";
        String SETTING_SYNC_FREQ = "sync_freq";
        String SETTING_MIN_BATCH_SIZE = "min_batch_size";
        String SETTING_MAX_BATCH_SIZE = "max_batch_size";
        String SETTING_SDK_TYPE = "sdktype";
        String SETTING_SETTINGS_JSON_VERSION = "settingsVersion";
        String SETTING_USE_RTC_WAKEUP = "use_rtc_wakeup";
        String SETTING_TIMESYNC = "timesync";
        String SETTING_CAPTURE_SETTINGS = "capture_settings";
        String SETTING_URL_TIMESYNC = "url_timesync";
        String SETTING_URL_SETTINGS_JSON = "url_settings_json";
        String SETTING_URL_SYNC = "url_sync";
        String SETTING_URL_SUBMIT_PROGRESSIVE_UPLOAD = "url_progressive_upload";
        String SETTING_URL_ANALYTICS = "url_analytics";
        String SETTING_FREQUENCY = "frequency";
        String SETTING_LOG_LEVEL = "log_level";
        String SETTING_CURRENT_SAMPLING_FREQUENCY = "current_sampling_frequency";
        String SETTING_CURRENT_RTC_WAKEUP = "current_use_rtc_wakeup";
        String SETTING_SUBMIT_PROGRESSIVE_UPLOAD = "progressive_upload";
        String SETTING_USE_JOB_SCHEDULER = "use_job_scheduler";
        String USE_RTC_WAKEUP = "USE_RTC_WAKEUP";
        String FREQUENCY_IN_MILISECONDS = "FREQUENCY_IN_MILISECONDS";
        String FIRST_ALARM_DELAY = "FIRST_ALARM_DELAY";
        String START_RECORDING_SERVICE = "START_RECORDING_SERVICE";
        String STOP_ACTIVE_MATCHER = "STOP_ACTIVE_MATCHER";
        String ACTIVE_MATCHER_ENABLED = "active_matcher_enabled";
        String ACTIVE_MATCHER_FP_COUNT = "active_fingerprint_count";
        String ACTIVE_MATCHER_FP_GRANULARITY = "active_fingerprint_granularity";
        String ACTIVE_MATCHER_CONFIG = "active_matcher_config";
        String ACTIVE_MATCHER_JNI = "active_jni";
        String CONFIG_SERVER_ACCESS_TIME = "config_server_access_time";
        String REGISTRATION_RETRY_ALARM_TIME = "registration_retry_alarm_time";
        String IS_DEVICE_REGISTERED = "registered";
        String IS_OLD_SDK_UPDATE_DONE = "old_sdk_update_complete";
        String TIMESYNC_TIME_OFFSET = "time_offset";
        String IS_SDK_ALIVE = "is_sdk_alive";
        String IS_USER_OPTED_IN = "is_user_opted_in";
        String SHOULD_UPLOAD_USER_INFO = "is_user_info_upload_enabled";
        String IMEI_CAPTURE_ENABLED = "is_imei_capture_enabled";
        String USER_NAME_STRING = "user_name";
        String USER_DOB_STRING = "user_dob";
        String USER_GENDER_STRING = "user_gender";
        String USER_YOB_INT = "user_yob";
        String WIFI_SCAN_RESULT_TIMESTAMP = "timestamp_of_wifi_scan_result";
        String WIFI_API_USED_TIMESTAMP = "last_wifi_api_used_timestamp";
        String SETTING_CONNECTION_TIMEOUT = "connection_timeout";
        String SETTINGS_PASS_LOCATION_IN_FINGERPRINT = "pass_location_with_fingerprint";
        String SETTING_WIFI_SCAN_ENABLED = "wifi_scan_enabled";
        String SETTING_WIFI_SCAN_RESULTS_TTL_IN_MIN = "wifi_scan_ttl";
        String SETTING_DF_FREQUENCY = "frequency";
        String SETTING_DF_HOUR = "hour";
        String SETTING_DF_USE_RTC_WAKEUP = "use_rtc_wakeup";
        String SETTING_FINGERPRINT_GRANULARITY = "fingerprint_granularity";
        String SETTING_FINGERPRINT_COUNT = "fingerprint_count";
        String SETTING_FINGERPRINT_EXPIRE_TIME = "fingerprint_expire_time";
        String SETTING_READ_TIMEOUT = "read_timeout";
        String SETTING_READ_TIMEOUT_FINGERPRINT = "read_timeout_fingerprint";
        String SETTING_ACQUIRE_WAKELOCK = "acquire_wakelock";
        String SETTING_RESET_DATA = "reset_data";
        String SETTING_JNI = "jni";
        String SETTING_ENDPOINTS = "endpoints";
        String ACTIVE_UPLOAD_URL_ENDPOINT = "url_active_upload_endpoint";
        String ACTIVE_UPLOAD_ENDPOINT = "active_upload_endpoint";

        String IS_SAMPLING_BASED_ON_FREQ_ARRAY = "is_sampling_based_on_freq_array";

        String SETTING_USE_GZIP_FOR_FP_UPLOAD = "use_gzip_for_fp_upload";
    }

}
