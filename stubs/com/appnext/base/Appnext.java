/* Stand-in for AppNext's start: records that the app started the SDK (ads load only after it). */
package com.appnext.base;

import android.content.Context;

public class Appnext {

    private static boolean started;

    public static void init(Context context) {
        started = context != null;
    }

    public static boolean isStarted() {
        return started;
    }
}
