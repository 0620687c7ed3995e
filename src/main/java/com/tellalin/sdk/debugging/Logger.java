package com.tellalin.sdk.debugging;

import android.util.Log;

/** Logs of the SDK, shown when the game turned debugging on (TellalinAds.Debugging.shouldDebug). */
public final class Logger {

    private static final String TAG = "Tellalin";
    private static boolean shouldLog = false;

    private Logger() {
    }

    public static void setShouldLog(boolean log) {
        shouldLog = log;
    }

    public static boolean getShouldLog() {
        return shouldLog;
    }

    public static void d(String message) {
        if (shouldLog) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void i(String message) {
        if (shouldLog) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void e(String message) {
        if (shouldLog) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void logTracker(String message) {
        d("tracker: " + message);
    }

    public static void printStackTrace(Throwable throwable) {
        printStackTrace("", throwable);
    }

    public static void printStackTrace(String message, Throwable throwable) {
        if (shouldLog) {
            Log.e(TAG, message, throwable);
        }
    }
}
