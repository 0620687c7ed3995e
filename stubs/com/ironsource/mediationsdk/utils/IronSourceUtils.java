/* Stand-in for IronSource's utilities: the SDK's version. */
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {

    public static String getSDKVersion() {
        return "stand-in";
    }
}
