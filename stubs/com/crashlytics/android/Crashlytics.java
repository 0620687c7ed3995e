/* Stand-in for Crashlytics: a Fabric kit that keeps the exceptions logged in this process. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {

    private static final Crashlytics sInstance = new Crashlytics();
    private static final List<Throwable> logged = new ArrayList<>();

    public static Crashlytics getInstance() {
        return sInstance;
    }

    public static void logException(Throwable throwable) {
        synchronized (logged) {
            logged.add(throwable);
        }
    }

    public static List<Throwable> getLoggedExceptions() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }
}
