/*
 * Manager that NordedexAnalytics.init attaches to entries named TREASUREDATA. A keyed event with a
 * non-null map is forwarded to addEventTD, with the event name passed in the table-name parameter.
 * Ending a session calls uploadEventsTD only when the enable flag is set.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TreasureDataAnalyticsManager extends AnalyticsCommon {
    private static TreasureDataAnalyticsManager sInstance;
    private static Context mContext;

    /**
     * onEndSession reads this on the shared singleton to decide whether to upload.
     */
    private boolean enable = false;

    public static TreasureDataAnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new TreasureDataAnalyticsManager();
        }
        return sInstance;
    }

    @Override
    public void init(Context ctx, String key, boolean enable, boolean nsdk_events, boolean game_events) {

    }

    @Override
    public void onStartSession(Activity context, String key, String flag) {

    }

    @Override
    public void logEvent(String eventName) {
    }

    @Override
    public void logEvent(Map<String, String> eventData, String... eventName) {
    }

    @Override
    public void logEvent(String event_name, Map<String, String> params) {
        // A null map drops the event without any log.
        if (params != null) {
            addEventTD(event_name, params);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEndSession(Activity context, String flag) {
        // Reads the flag from the static singleton rather than from this object. The two are the
        // same only when this object came from getInstance.
        if (sInstance != null && sInstance.enable)
            uploadEventsTD();
    }

    @Override
    public void enableLog(boolean enable) {
    }

    public static void startSessionTD(Context context) {

    }

    public static void endSessionTD(Context context) {

    }

    public static void enableLogging() {

    }

    public static void addEventTD(String TDtableName, Map<String, String> data) {

    }

    public static void enableDeviceInfoTD() {

    }

    public static void uploadEventsTD() {

    }

    public static void addFirstLaunchEvent(String tableName, Map<String, Object> extraData) {

    }

    public static boolean checkFirstRun() {
        return false;
    }
}
