/* Stand-in for Firebase Analytics: keeps the user id, user properties and the events logged, in this process. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;
    private String userId;
    private final Map<String, String> userProperties = new HashMap<>();
    private final List<String> eventNames = new ArrayList<>();
    private final List<Bundle> eventParams = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (sInstance == null) {
            FirebaseApp.initializeApp(context);
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (name == null || name.isEmpty() || name.length() > 40) {
            Log.w("FA", "Invalid event name: " + name);
            return;
        }
        eventNames.add(name);
        eventParams.add(params == null ? new Bundle() : new Bundle(params));
        Log.i("FA", "Logging event: " + name + " " + params);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getUserProperty(String name) {
        return userProperties.get(name);
    }

    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(eventNames);
    }

    /** The parameters of the last event logged under that name, or null. */
    public synchronized Bundle getLastParams(String name) {
        int i = eventNames.lastIndexOf(name);
        return i < 0 ? null : eventParams.get(i);
    }
}
