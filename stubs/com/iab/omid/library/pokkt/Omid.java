/* Stand-in for the IAB Open Measurement SDK (OMID, partner build "pokkt"): only the members Tellalin calls; it measures nothing. */
package com.iab.omid.library.pokkt;

import android.content.Context;

public final class Omid {
    private static final String VERSION = "1.2.0";
    private static boolean active;

    private Omid() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static boolean isCompatibleWithOmidApiVersion(String version) {
        return version != null && version.startsWith("1.");
    }

    public static boolean activateWithOmidApiVersion(String version, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = isCompatibleWithOmidApiVersion(version);
        return active;
    }

    public static boolean isActive() {
        return active;
    }
}
