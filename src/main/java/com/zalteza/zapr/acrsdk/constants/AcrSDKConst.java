/*
 * Gathers the SDK's shared constants into one interface: string keys for preferences, JSON
 * requests and responses, broadcasts and notifications, plus numeric status and error codes, JNI
 * state values and default settings. Nested interfaces group the values by use. Every field is
 * implicitly public, static and final, so callers read them as AcrSDKConst.Group.NAME with no
 * instance or shared state. Each value is a compile-time constant that the compiler copies into
 * the classes using it, so a changed value takes effect only in classes recompiled afterwards.
 */
package com.zalteza.zapr.acrsdk.constants;

public interface AcrSDKConst {


    String FINGERPRINT_CONTRACT_VERSION = "v1";

    /**
     * PREF_REGISTERED_FLAG holds the same "registered" string as
     * ConfigDbKeys.IS_DEVICE_REGISTERED, so the two compare equal.
     */
    interface OLD_SDK {
        String ARIEL_SHARED_PREF_NAME = "ZaprAriel";
        String FINGERPRINTS_FOLDER_IN_OLD_SDK = "/Ariel/fingerprints";
        String PREF_REGISTERED_FLAG = "registered";
        String PREF_OPT_IN_FLAG = "userHasOptedIn";
        String OLD_SHARED_PREF_NAME = "ZaprPreferences";
    }

    /**
     * Codes are listed out of numeric order. By their names, 600–610 describe request-side
     * failures and 700–712 matcher-side ones, while 200 and 503 equal the HTTP codes for OK and
     * Service Unavailable. No two constants share a value, so each code maps back to exactly one
     * name.
     */
    interface FingerPrintResponseCode {
        int MATCHER_UNAVAILABLE = 701;
        int OK = 200;
        int HEALTH_CHECK_FAILED = 601;
        int UNEXPECTED_ERROR_REQUEST_FAILED = 600;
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
        int AUTHORIZATION_FAILED = 602;
        int INVALID_REQUEST = 603;
        int DEPRECATED_REQUEST = 604;
        int NON_READABLE_REQUEST_CONTENT = 605;
        int INVALID_REQUEST_CONTENT = 606;
        int INVALID_RESPONSE_CONTENT = 607;
        int INVALID_HANDLER_CONTENT = 608;
        int INTERNAL_SERVER_ERROR_IN_REQUEST = 609;
        int EMPTY_MATCH_RESULTS = 610;
        int SERVER_NOT_AVAILABLE = 503;
        int LIMITED_SETUP_UP = 520;
    }

    interface FingerPrintResultBroadcast {
        String FP_DEFAULT_SONG_TITLE = "";
        String FP_DEFAULT_ARTIST = "";
        String FP_DEFAULT_RELEASE_YEAR = "";
        String FP_DEFAULT_ALBUM_NAME = "";
        String FP_DEFAULT_ALBUM_ART = "";
        String FP_RESULT_ACTION_SUCCESS = "AUDIO_MATCH_SUCCESS";
        String FP_ERROR_CODE = "errorCode";
        String FP_MODE = "mode";
        String FP_RESULT = "result";
        String FP_ZAPR_MATCH_DETAILS = "zaprMatchDetails";
        String FP_ENCRYPTED_RESULT = "encryptedResult";
        String FP_UNKNOWN = "Unknown";
        String FP_RESULT_ACTION_FAILURE = "AUDIO_MATCH_FAILURE";
        String FP_IS_MATCH = "isMatch";
        String FP_INTERNAL_IS_ACTIVE = "isActive";
    }

    /**
     * Values 0 to 7 run in started/completed pairs for four stages: init, process, audio detection
     * and deinit. Each completed value is its started value plus one, for example
     * DSP_PROCESS_STARTED 2 and DSP_PROCESS_COMPLETED 3. DSP_NOTHING_DONE sits apart at 20.
     */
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

    /**
     * Values 0, 1 and 2 grade a signal from not analyzed through bad to good. The negative values
     * -1 and -2 stand apart, so a test of value < 0 separates insufficient data and
     * object-not-found from the graded results.
     */
    interface JniAudioIdentification {
        int SIGNAL_NOT_ANALYZED = 0;
        int SIGNAL_BAD = 1;
        int SIGNAL_GOOD = 2;
        int SIGNAL_INSUFFICIENT_DATA = -1;
        int SIGNAL_OBJECT_NOT_FOUND = -2;
    }

    /**
     * KEY_MATCHER_MODE holds "mode", the same string as FingerPrintResultBroadcast.FP_MODE.
     */
    interface FingerPrintJsonResponseKey {
        String KEY_SONG_DETAILS = "song_details";
        String KEY_FINGERPRINT_ID = "fingerprint_id";
        String KEY_AUDIO_ID = "audio_id";
        String KEY_IS_MATCHED = "is_matched";
        String PERCENT_MATCH = "pct_of_hashes_matched";
        String KEY_SONG_TITLE = "song_title";
        String KEY_ARTIST = "artists";
        String KEY_RELEASE_YEAR = "release_year";
        String KEY_ALBUM = "album";
        String KEY_ALBUM_ART_URL = "album_art_url";
        String KEY_MATCHER_MODE = "mode";
        String KEY_STATUS_CODE = "status_code";
        String KEY_TIMESTAMP = "timestamp";
        String KEY_TIME_TAKEN_TO_MATCH = "time_taken_to_match";
        String DEBUG_DETIALS = "debug_details";
        String CLUSTER_TYPE = "cluster_type";
        String CLUSTER_ID = "cluster_id";
        String CHUNK_ID = "chunk_id";
        String KEY_RESPONSES = "responses";
    }

    /**
     * LOCATION_TIMESTAMP, WIFI_TIMESTAMP and TIMESTAMP all hold "timestamp", so written into one
     * JSON object they would overwrite one another. They stay distinct only when each goes into a
     * different object.
     */
    interface FingerPrintJsonRequestKey {
        String LOCATION = "location";
        String LOCATION_LATITUDE = "lat";
        String LOCATION_LONGITUDE = "long";
        String LOCATION_ACCURACY = "accuracy";
        String LOCATION_TIMESTAMP = "timestamp";
        String WIFI_SCAN_RESULTS = "scan_results";
        String WIFI_CONNECTED_NETWORK = "connected_wifi_network";
        String WIFI_INFO = "wifi_info";
        String WIFI_TIMESTAMP = "timestamp";
        String WIFI_BSSID = "bssid";
        String WIFI_SSID = "ssid";
        String WIFI_SIGNAL = "signal";
        String DEVICE_ID = "device_id";
        String ADVERTISING_ID = "advertising_id";
        String AUDIO_TYPE = "audio_type";
        String FINGERPRINT_GRANULARITY = "fingerprint_granularity";
        String FINGERPRINT_COUNT = "fingerprint_count";
        String SAMPLING_RATE = "sampling_rate";
        String SEQUENCE_NUMBER = "sequence_number";
        String PACKAGE_NAME = "package_name";
        String TIMESTAMP = "timestamp";
        String ALGO = "algo";
        String CONTRACT_VERSION = "contract_ver";
        String NDK_VERSION = "ndk_ver";
        String FINGERPRINTS_KEY = "fingerprints";
        String FINGERPRINT = "fingerprint";
        String FINGERPRINT_ID = "fingerprint_id";
        String FINGERPINT_COUNTRY = "country";
        String FP_VALIDITY_STATUS = "fp_validity_status";
        String MATCHER_TYPE = "matcher_type";
    }

    interface FingerPrintUploadStatus {
        int STATUS_UPLOADED = 0;
        int STATUS_NOT_UPLOADED = 1;
        int STATUS_RETRY = 2;
        int STATUS_UPLOADED_INVALID = 3;
    }

    /**
     * These hold the same strings as DefaultValues.MODE_ACTIVE and MODE_PASSIVE, so values from
     * the two groups compare equal with equals().
     */
    interface FingerPrintMatcherType {
        String PASSIVE = "passive";
        String ACTIVE = "active";
    }

    /**
     * FP_LOG and ACTIVE_LOG both hold "fingerprint", so the two names resolve to the same log
     * name.
     */
    interface LogFileName {
        String INIT_LOG = "init";
        String FP_RECORDING_LOGS = "audio_recordings";
        String FP_LOG = "fingerprint";
        String FP_COUNT_LOG = "fp_count";
        String HANDLER_LOGS = "handler_logs";
        String TIME_TICK_LOGS = "time_tick_logs";
        String CRASH_LOGS = "crashLogs";
        String JOB_SERVICE_LOG = "job_service";
        String FOREGROUND_SERVICE = "foregroundService";
        String RESTART_SERVICE_LOG = "restartService";
        String HTTP_LOGS = "http_logs";
        String ACTIVE_LOG = "fingerprint";
    }

    interface DefaultValues {
        int NO_ERROR_CODE = 0;
        String MODE_ACTIVE = "active";
        String MODE_PASSIVE = "passive";
        int LOW_BATTERY_LEVEL = 15;
        int DEVICE_ON_BATTERY = 0;
        String AUDIO_RECORD_PERM_UNAVAILABLE = "Audio Record permission unavailable";
        /**
         * 60 minutes × 60 seconds × 1000 = 3,600,000, one hour in milliseconds. Multiplying it in
         * int arithmetic by 597 or more overflows: 596 × 3,600,000 = 2,145,600,000 still fits, but
         * 597 gives 2,149,200,000, past Integer.MAX_VALUE.
         */
        int HOURS_IN_MS = 3600000;
        String ALGO_NOT_SUPPORTED = "Algo not supported";
        String LAST_FP_ALARM_TIME = "last_fp_alarm_time";
        /**
         * Codes 1009–1013 appear out of order, each beside its message string: 1013 algorithm,
         * 1011 record permission, 1010 network, 1009 microphone and 1012 matcher setting.
         */
        int FINGERPRINTING_ALGO_NOT_SUPPORTED = 1013;
        int AUDIO_RECORD_PERM_UNAVAILABLE_ERROR_CODE = 1011;
        String NETWORK_UNAVAILABLE = "Network unavailable";
        int NETWORK_UNAVAILABLE_ERROR_CODE = 1010;
        String MICROPHONE_UNAVAILABLE = "Microphone unavailable";
        int MICROPHONE_UNAVAILABLE_ERROR_CODE = 1009;
        long MINIMUM_DELAY_BETWEEN_FINGERPRINTS = 9;

        String ACTIVE_MATCHER_NOT_ENABLED = "Active matcher not enabled. Check settings.";
        int ACTIVE_MATCHER_NOT_ENABLED_ERROR_CODE = 1012;

        /**
         * Codes 1001–1007 run consecutively and all carry ACTIVE_ names. ACTIVE_NO_MATCH_FOUND
         * below pairs by name with 1001.
         */
        int ACTIVE_NO_MATCH_ERROR_CODE = 1001;
        int ACTIVE_SONG_DETAILS_EMPTY_ERROR_CODE = 1002;
        int ACTIVE_INVALID_ERROR_CODE = 1003;
        int ACTIVE_INVALID_JSON_ERROR_CODE = 1004;
        int ACTIVE_NULL_RESPONSE_ERROR_CODE = 1005;
        int ACTIVE_HTTP_ERROR = 1006;
        int ACTIVE_TIMEOUT_ERROR_CODE = 1007;

        boolean ACTIVE_MATCHER_DEFAULT_ENABLED = true;


        String ACTIVE_NO_MATCH_FOUND = "No match found";
        int ACTIVE_MATCHER_DEFAULT_FP_COUNT = 7;
        int ACTIVE_MATCHER_DEFAULT_FP_GRANULARITY = 1;
        /**
         * Every operand is a string literal, so the compiler folds the + joins into a single
         * constant string.
         */
        String BROADCAST_RECEIVER_ERROR_MESSAGE = "Broadcast receiver for media matcher not registered. Call " +
                "setActiveMatchBroadcastReceiver method from ZaprMediaMatcher class with proper canonical name of " +
                "the broadcast receiver registered to receive success/failure responses for media matcher.";
        String SERVER_NOT_AVAILABLE = "Demo Server Unavailable";
        String LIMITED_SERVER_SETUP = "No Result. Limited library demo";
        /**
         * 20 * 1000 = 20,000, evaluated at compile time. Unlike INITIAL_DELAY_IN_MS, this value is
         * an int.
         */
        int ALARM_DURATION_RESTART_ARIEL_INITIAL = 20 * 1000;
        /**
         * 1000 * 60 = 60,000 ms, which is one minute. The product is computed as an int and then
         * widened to long, which loses nothing at this size.
         */
        long INITIAL_DELAY_IN_MS = 1000 * 60;


    }

    /**
     * STOP_ACTIVE_MATCHER is the only upper-case value in this group; every other key is lower
     * snake_case.
     */
    interface ConfigDbKeys {
        String IS_USER_OPTED_IN = "is_user_opted_in";
        String IS_DEVICE_REGISTERED = "registered";
        String TIMESYNC_TIME_OFFSET = "time_offset"; //prefernce key value for time sync
        String IS_OLD_SDK_UPDATE_DONE = "old_sdk_update_complete";
        String IS_SDK_ALIVE = "is_sdk_alive";
        String STOP_ACTIVE_MATCHER = "STOP_ACTIVE_MATCHER";
        String LAST_FP_AT = "last_fp_at";

        String WIFI_SCAN_RESULT_TIMESTAMP = "timestamp_of_wifi_scan_result";
        String WIFI_API_USED_TIMESTAMP = "last_wifi_api_used_timestamp";
    }

    /**
     * By name, the DEFAULT_ constants are default values and the rest are key names. Each key
     * string is spelled like its constant except NOTIFICATION_ICON_RESOURCE_ID, whose value is
     * "NOTIFICATION_ICON".
     */
    interface ForegroundNotificationKeys {
        String DEFAULT_CHANNEL_ID = "com.zalteza.zapr";
        int DEFAULT_NOTIFICATION_ICON_RESOURCE_ID = 0;
        String DEFAULT_CHANNEL_NAME = "app";
        int DEFAULT_NOTIFICATION_ID_FOREGROUND = 0;
        String DEFAULT_NOTIFICATION_ACTION_ACTIVITY = "";
        boolean DEFAULT_SHOULD_RUN_IN_FOREGROUND = false;
        String CHANNEL_NAME = "CHANNEL_NAME";
        String CHANNEL_ID = "CHANNEL_ID";
        String NOTIFICATION_ICON_RESOURCE_ID = "NOTIFICATION_ICON";
        String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
        String NOTIFICATION_TEXT = "NOTIFICATION_TEXT";
        String NOTIFICATION_ACTION_ACTIVITY = "NOTIFICATION_ACTION_ACTIVITY";
        String NOTIFICATION_ID_FOREGROUND = "NOTIFICATION_ID_FOREGROUND";
        String SHOULD_RUN_IN_FOREGROUND = "SHOULD_RUN_IN_FOREGROUND";


    }


    interface BroadcastReceivers {
        String PASSIVE_BROADCAST_RECEIVER_NAME = "passive_audio_matcher_broadcast_receiver";
        String ACTIVE_BROADCAST_RECEIVER_NAME = "active_audio_matcher_broadcast_receiver";
    }

    interface Errors{
        String ERROR_PROVIDER_URI_NULL = "Provider URI is null";
        String ERROR_STARTING_SDK_INTERNAL = "Error while start SDK internal";
        String ERROR_ENABLING_SDK_IN_FOREGROUND = "Error disabling sdk in foreground";
        String ERROR_DISABLING_SDK_IN_FOREGROUND = "Error disabling sdk in foreground";
        String ERROR_CHANGING_SDK_STATE_TO_DEAD = "Error changing sdk state to dead";
        String INVALID_CONTEXT_INITIALIZE = "Invalid Context passed while initializing. Use ApplicationContext to initialize.";
        String ERROR_SWITCH_SDK_STATE = "Error while switching SDK state";
        String ERROR_CHANGING_STATE_TO_OPT_IN = "Error changing sdk state to opted in";
        String ERROR_CHANGING_STATE_TO_OPT_OUT = "Error changing sdk state to opted out";
        String ERROR_ADDING_CUSTOM_PARAMS = "Error adding custom parameters into DB";
        String ERROR_COPYING_OPT_OUT_FLAG = "Error copying optout flag from old sdk";
        String ERROR_CHECKING_SDK_STATE = "Error checking sdk alive state";
        String ERROR_UPDATING_OLD_SDK_FLAGS = "Error updating sdk flags";
    }

    /**
     * This version is an int, whereas FINGERPRINT_CONTRACT_VERSION is the string "v1".
     */
    interface Jni {
        int NDK_VERSION = 5;

    }

    /**
     * These are declared at the top level of the interface, outside any nested group, so they are
     * read as AcrSDKConst.NOTIFICATION_TITLE_AUTO_DETECT_RUNNING.
     */
    String NOTIFICATION_TITLE_AUTO_DETECT_RUNNING = "Zapr SDK in Foreground";
    String NOTIFICATION_MESSAGE_AUTO_DETECT_RUNNING = "Auto detect song is running";

}
