/* Stand-in for the Flurry analytics agent: a session starts when the agent is built or a session is started; events are kept in this process. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

    private static String apiKey;
    private static String sessionId;
    private static boolean logEnabled;
    private static String versionName;
    private static final List<String> eventNames = new ArrayList<>();
    private static final List<Map<String, String>> eventParams = new ArrayList<>();

    public static synchronized void init(Context context, String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("API key not specified");
        }
        apiKey = key;
        if (sessionId == null) {
            sessionId = String.valueOf(System.currentTimeMillis());
        }
    }

    public static synchronized boolean isSessionActive() {
        return sessionId != null;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static void onStartSession(Context context, String key) {
        init(context, key);
    }

    public static synchronized void onStartSession(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Flurry is not initialized");
        }
        if (sessionId == null) {
            sessionId = String.valueOf(System.currentTimeMillis());
        }
    }

    public static synchronized void onEndSession(Context context) {
        sessionId = null;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogEvents(boolean enabled) {
    }

    public static void onEvent(String eventName) {
        logEvent(eventName, null);
    }

    public static void onEvent(String eventName, Map<String, String> params) {
        logEvent(eventName, params);
    }

    public static synchronized void logEvent(String eventName, Map<String, String> params) {
        if (apiKey == null) {
            Log.w("FlurryAgent", "Flurry is not initialized; event dropped: " + eventName);
            return;
        }
        eventNames.add(eventName);
        eventParams.add(params == null ? new HashMap<String, String>() : new HashMap<>(params));
        if (logEnabled) {
            Log.i("FlurryAgent", "Logged event: " + eventName + " " + params);
        }
    }

    public static synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(eventNames);
    }

    /** The parameters of the last event logged under that name, or null. */
    public static synchronized Map<String, String> getLastParams(String eventName) {
        int i = eventNames.lastIndexOf(eventName);
        return i < 0 ? null : eventParams.get(i);
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public Builder withPerformanceMetrics(int metrics) {
            return this;
        }

        public void build(Context context, String key) {
            FlurryAgent.setLogEnabled(logEnabled);
            FlurryAgent.init(context, key);
        }
    }
}
