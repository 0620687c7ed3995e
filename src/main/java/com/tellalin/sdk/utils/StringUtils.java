package com.tellalin.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.vast.TrackingEvent;

import java.util.List;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean isNullOrEmpty(String value) {
        return !isNotEmpty(value);
    }

    /** Not empty and not the literal "null" some servers send. */
    public static boolean isValid(String value) {
        return isNotEmpty(value) && !"null".equalsIgnoreCase(value.trim());
    }

    public static boolean isUrl(String value) {
        return isValid(value) && URLUtil.isNetworkUrl(value.trim());
    }

    public static boolean isNumeric(String value) {
        return isNotEmpty(value) && TextUtils.isDigitsOnly(value.trim());
    }

    /** The game has called setTellalinConfig with an app id and a security key. */
    public static boolean isConfigValid() {
        return isNotEmpty(AdManager.getInstance().getApplicationId()) && isNotEmpty(AdManager.getInstance().getSecurityKey());
    }

    public static boolean hasTracker(TellalinEvents event, AdCampaign campaign) {
        if (campaign == null || campaign.getTrackers() == null) {
            return false;
        }
        List<TrackingEvent> trackers = campaign.getTrackers().get(event.getDescription());
        return trackers != null && !trackers.isEmpty();
    }

    public static void runOnMainThread(Runnable runnable, Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
