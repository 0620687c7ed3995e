/*
 * Contract for analytics back ends. It covers lifecycle hooks (init, session start and end, pause,
 * resume), a logging switch, and event logging by name with optional string parameters.
 * FirebaseAnalyticsManager implements it, and AnalyticsType holds one as its reference.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public abstract class AnalyticsCommon {

    public abstract void logEvent(String event);

    public abstract void logEvent(String event, Map<String, String> parameters);

    public abstract void enableLog(boolean log);

    public abstract void logEvent(Map<String, String> parameters, String... words);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void init(Context context, String apikey, boolean bLog, boolean enableAds, boolean enablePush);

    public abstract void onStartSession(Activity activity, String refId, String apikey);

    public abstract void onEndSession(Activity activity, String refId);
}
