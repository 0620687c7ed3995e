package com.tellalin.sdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tellalin.sdk.models.Store;

/** The SDK's settings store (Store), with the names its readers use. */
public class TellalinStorage extends Store {

    private static TellalinStorage instance;
    private final Context context;

    private TellalinStorage(Context context) {
        super(context);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TellalinStorage getStore(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new TellalinStorage(context);
        }
        return instance;
    }

    public int getMuteSetting() {
        return getShowMute();
    }

    public int getSkipConfirmMode() {
        return getSkipConfirmShowDialog();
    }

    public String getSkipTimerMessage() {
        return getSkipConfirmTimerMessage();
    }

    public String getSkipMessage() {
        return getSkipConfirmMessage();
    }

    public String getIncentiveMessage() {
        return getIncentMessage();
    }

    public String getBrandingText() {
        return getBranding();
    }

    public String getBrandingOverride() {
        return getBranding();
    }

    public String getIdleMessage() {
        return getViewabilityText();
    }

    public String getFeedbackUrl() {
        return getFeedbackHtmlPath();
    }

    /** The SDK's own id for this install (udid). */
    public String getStoredValue() {
        return getAppUuid();
    }

    /** Seconds after which a forced orientation is released; the config's orientation_reset_timeout. */
    public int getOrientationResetTimeout() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("orientation_reset_timeout", 0);
    }

    public void setAppsListRefreshRate(int days) {
        setRefreshRateInDays(days);
    }

    public void setNotificationEventTrackerUrl(String url) {
        setNotificationEventTracker(url);
    }

    public void setGestureUpdateTime(long time) {
        setLastGestureFetched(time);
    }
}
