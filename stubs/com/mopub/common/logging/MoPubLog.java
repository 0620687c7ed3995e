/*
 * Stand-in for the MoPub SDK's MoPubLog (not served by any registry here): writes to the Android log.
 */
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {

    public static void w(String message) {
        Log.w("MoPub", message);
    }
}
