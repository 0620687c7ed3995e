package com.talvonix.android;

import android.util.Log;

class Logger {

    static void noop() {
    }

    static void logDebug(String message) {
        if (AppConfig.getInstance().logEnabled) {
            Log.d("Pepper", message);
        }
    }

    static void logException(String message, Throwable e) {
        Log.e("Pepper", message, e);
    }

    static void logErrorMessage(String message) {
        Log.e("Pepper", message);
    }
}
