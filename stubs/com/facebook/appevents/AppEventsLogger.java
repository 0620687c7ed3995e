/* Stand-in for the Facebook SDK's AppEventsLogger: needs the SDK initialised; keeps the events logged in this process. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> eventNames = new ArrayList<>();
    private static final List<Bundle> eventParams = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (eventNames) {
            eventNames.add(eventName);
            eventParams.add(parameters == null ? new Bundle() : new Bundle(parameters));
        }
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d("AppEvents", "Logged event " + eventName + " " + parameters);
        }
    }

    public static List<String> getLoggedEvents() {
        synchronized (eventNames) {
            return new ArrayList<>(eventNames);
        }
    }

    /** The parameters of the last event logged under that name, or null. */
    public static Bundle getLastParams(String eventName) {
        synchronized (eventNames) {
            int i = eventNames.lastIndexOf(eventName);
            return i < 0 ? null : eventParams.get(i);
        }
    }
}
