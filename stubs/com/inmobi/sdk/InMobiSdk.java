/* Stand-in for the InMobi SDK's entry: records the account id the app starts it with (read by InMobiInterstitial). */
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {

    public enum LogLevel {
        NONE,
        ERROR,
        DEBUG
    }

    private static String accountId;
    private static LogLevel logLevel = LogLevel.NONE;

    public static void init(Context context, String id) {
        accountId = id;
    }

    public static boolean isInitialized() {
        return accountId != null;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
