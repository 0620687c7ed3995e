/*
 * Part of the MoPub SDK stand-in (not served by any registry here): what MoPub's ad server answers for an ad unit.
 * The line-up of an ad unit is set as the app's meta-data "com.mopub.adunit.<ad unit id>", as the MoPub dashboard would set it:
 * "<custom event class>" or "<custom event class> <server extras as a JSON object>". An ad unit without one serves MoPub's
 * own (blank) ad; an empty ad unit id gets no fill.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class AdUnitLineUp {

    static final String META_DATA_PREFIX = "com.mopub.adunit.";

    final String customEventClass;
    final Map<String, String> serverExtras = new HashMap<>();

    private AdUnitLineUp(String customEventClass) {
        this.customEventClass = customEventClass;
    }

    /** The custom event set for the ad unit, or null when MoPub serves its own ad. */
    static AdUnitLineUp of(Context context, String adUnitId) throws Exception {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String value = info.metaData == null ? null : info.metaData.getString(META_DATA_PREFIX + adUnitId);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        value = value.trim();
        int space = value.indexOf(' ');
        AdUnitLineUp lineUp = new AdUnitLineUp(space < 0 ? value : value.substring(0, space));
        if (space > 0) {
            JSONObject extras = new JSONObject(value.substring(space + 1));
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                lineUp.serverExtras.put(key, extras.getString(key));
            }
        }
        return lineUp;
    }

    static boolean isMissing(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty();
    }
}
