/*
 * Persists SDK settings, counters and fetch timestamps in the application's default
 * SharedPreferences behind one shared instance. Most getters read one key and fall back to a fixed
 * default when it is missing, and most setters write one key with apply(), which commits in the
 * background. A few setters ignore empty or non-positive input, so the stored or default value
 * remains. The blocked-category list is kept as JSON text and parsed again on every query, while
 * the advertising id and the tracked flag live only in memory.
 */
package com.tellalin.sdk.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.StringUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Preference store
 */
public class Store {

    /**
     * Default shared preferences of the context passed to the first getInstance call.
     */
    private final SharedPreferences preferences;

    private final String thirdPartyUserIdKey = "third_party_user_id";
    private final String maxCachedVideosKey = "max_cached_videos";
    private final String lastSeenKey = "last_seen";
    private final String dailyCountKey = "daily_count";
    private final String hourlyCountKey = "hourly_count";
    private final String lastHourKey = "last_hour";
    private final String lastDayKey = "last_day";
    private final String httpTimeoutKey = "http_timeout";
    private final String lastCategoryFetchedKey = "last_category_fetched";
    private final String categoryFetchIntervalKey = "category_fetch_interval";
    /**
     * Holds the same key string as lastCategoryFetchedKey, so the Fetched and FetchedTime
     * accessors read and write one shared entry.
     */
    private final String lastCategoryFetchedAltKey = "last_category_fetched";
    private final String refreshRateInDaysKey = "refresh_rate_in_days";
    private final String lastGestureFetchedKey = "last_gesture_fetched";
    private final String gestureFetchIntervalKey = "gesture_fetch_interval";
    private final String appUuidKey = "app_uuid";
    /**
     * In-memory only: setTracked and isTracked never touch preferences, so it starts as false in
     * each new process.
     */
    private boolean tracked = false;

    private static Store instance;
    
    /**
     * Kept in memory only; it starts empty and is filled by setAdId.
     */
    private String adId = "";

    /**
     * Protected, so stores come from getInstance or subclasses; each one reads the same default
     * preferences file.
     */
    protected Store(final Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Lazily creates the single instance from the first context given; later calls return it
     * whatever context they pass.
     */
    public static Store getInstance(Context context) {
        if (instance == null) {
            instance = new Store(context);
        }
        return instance;
    }


    /**
     * Writes with apply(); getAppUuid returns the new value itself, so its result does not wait
     * for the write to finish.
     */
    private void saveAppUuid(String appUuid) {
        preferences.edit().putString(appUuidKey, appUuid).apply();
    }


    public String getOmJsServicePath() {
        return preferences.getString("om_js_service_path", "");
    }

    public String getVpaidHtmlWrapperPath() {
        return preferences.getString("vpaid_html_wrapper_path", "");
    }

    /**
     * Generates a random UUID on first use and stores it, so later calls return the same value
     * until preferences are cleared.
     */
    public String getAppUuid() {
        String appUuid = preferences.getString(appUuidKey, "");
        if (!GeneralUtils.isNotEmpty(appUuid)) {
            appUuid = UUID.randomUUID().toString();
            saveAppUuid(appUuid);
        }
        return appUuid;
    }


    /**
     * False until setAppInstallTrackerFired(true) has been stored.
     */
    public boolean isAppInstallTrackerFired() {
        return preferences.getBoolean("app_install_tracker_fired", false);
    }


    public String getNotificationEventTracker() {
        return preferences.getString("notification_event_tracker", "");
    }


    public String getNotificationUrl() {
        return preferences.getString("get_notification", "");
    }


    public String getBorderImageUrl() {
        return preferences.getString("border_image_url", "");
    }


    public String getBackgroundColor() {
        // The default is a fully transparent colour in #AARRGGBB form.
        return preferences.getString("background_color", "#00000000");
    }


    public String getGestureDataZipUrl() {
        return preferences.getString("gesture_data_zip_url", "");
    }


    public String getCloseButtonUrl() {
        return preferences.getString("close_button_url", "");
    }


    public String getPadding() {
        return preferences.getString("padding", "");
    }


    public String getFrame9SliceParams() {
        return preferences.getString("frame_9_slice_params", "");
    }

    public long getLastCategoryFetched() {
        // Zero until setLastCategoryFetched or setLastCategoryFetchedTime stores a time, since
        // both write this entry.
        return preferences.getLong(lastCategoryFetchedKey, 0);
    }

    public int getCategoryFetchInterval() {
        // Stays zero until a positive interval is stored, since setCategoryFetchInterval drops
        // non-positive values.
        return preferences.getInt(categoryFetchIntervalKey, 0);
    }

    public long getLastCategoryFetchedTime() {
        return preferences.getLong(lastCategoryFetchedAltKey, 0);
    }

    public int getRefreshRateInDays() {
        return preferences.getInt(refreshRateInDaysKey, 0);
    }

    public long getLastGestureFetched() {
        return preferences.getLong(lastGestureFetchedKey, 0);
    }

    public int getGestureFetchInterval() {
        // This default applies until setGestureFetchInterval stores a positive value.
        return preferences.getInt(gestureFetchIntervalKey, 86400);
    }


    public String getFeedbackHtmlPath() {
        return preferences.getString("feedback_html_path", "");
    }


    /**
     * Joins the code of each object in the stored JSON array with commas, e.g.
     * [{"code":"IAB1"},{"code":"IAB2"}] gives "IAB1,IAB2". Entries that are not objects are
     * skipped, and an object without a code adds an empty item. Missing or malformed JSON gives an
     * empty string.
     */
    public String getBlockedCategoryCodes() {
        JSONArray jsonArrayCategory;
        StringBuilder sb = new StringBuilder();
        try {
            String blockedCategories = preferences.getString("blocked_category", "");
            if (StringUtils.isNotEmpty(blockedCategories)) {
                jsonArrayCategory = new JSONArray(blockedCategories);
                if (jsonArrayCategory.length() > 0) {

                    JSONObject jsonObject;
                    String code;
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        jsonObject = jsonArrayCategory.optJSONObject(i);
                        if (jsonObject != null) {
                            code = jsonObject.optString("code");
                            sb.append(code);
                            sb.append(",");
                        }
                    }
                }
            }
            // Drops the trailing comma added after the last code.
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
        return sb.toString();
    }


    public String getThirdPartyUserId() {
        return preferences.getString(thirdPartyUserIdKey, "");
    }


    public void setDailyCount(int attempts) {
        // Overwrites the counter; nothing is incremented here, so callers pass the new total.
        preferences.edit().putInt(dailyCountKey, attempts).apply();
    }


    public void setLastSeen(long ttl) {
        preferences.edit().putLong(lastSeenKey, ttl).apply();
    }


    public void setThirdPartyUserId(String id) {
        preferences.edit().putString(thirdPartyUserIdKey, id).apply();
    }


    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }


    /**
     * Returns true as soon as any stored code or label, lowercased, appears in requestedList, so
     * the list must hold lowercase values: a stored code IAB7 matches only "iab7". Parse errors,
     * or any other throwable inside the try, are logged and yield false.
     */
    public boolean isBlockedCategory(List<String> requestedList) {
        JSONArray jsonArrayCategory;
        try {
            String blockedCategories = preferences.getString("blocked_category", "");
            if (StringUtils.isNotEmpty(blockedCategories)) {
                jsonArrayCategory = new JSONArray(blockedCategories);
                JSONObject jsonObject_Category;
                if (jsonArrayCategory.length() > 0) {
                    String code;
                    String label;
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        jsonObject_Category = jsonArrayCategory.optJSONObject(i);
                        if (jsonObject_Category != null) {
                            code = jsonObject_Category.optString("code");
                            label = jsonObject_Category.optString("label");
                            // The code is checked before the label; either match ends the search.
                            if (requestedList.contains(code.toLowerCase()))
                                return true;
                            if (requestedList.contains(label.toLowerCase()))
                                return true;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
        return false;
    }


    public String getMaxCachedVideos() {
        // Stored as a string; "3" is returned until a non-empty value is set.
        return preferences.getString(maxCachedVideosKey, "3");
    }


    public void setHourlyCount(int attempts) {
        preferences.edit().putInt(hourlyCountKey, attempts).apply();
    }


    public void setLastCategoryFetched(long ttl) {
        preferences.edit().putLong(lastCategoryFetchedKey, ttl).apply();
    }


    public void setMaxCachedVideos(String maxTTl) {
        // Only non-empty values replace the stored count; the text is not checked to be numeric.
        if (GeneralUtils.isNotEmpty(maxTTl))
            preferences.edit().putString(maxCachedVideosKey, maxTTl).apply();
    }


    public void setTrackViewability(boolean show) {
        preferences.edit().putBoolean("track_viewability", show).apply();
    }


    public long getLastSeen() {
        // With no stored value the current time is returned, so a first call reports "seen just
        // now".
        return preferences.getLong(lastSeenKey, System.currentTimeMillis());
    }


    /**
     * Stored as given; getLastHour returns 0 until the first call.
     */
    public void setLastHour(int hour) {
        preferences.edit().putInt(lastHourKey, hour).apply();
    }


    public void setLastCategoryFetchedTime(long lastFetched) {
        preferences.edit().putLong(lastCategoryFetchedAltKey, lastFetched).apply();
    }


    public void setAdId(String gaid) {
        // Null is ignored, keeping the previous id.
        if (gaid != null)
            adId = gaid;

    }


    public void setAppInstallTrackerFired(boolean fired) {
        preferences.edit().putBoolean("app_install_tracker_fired", fired).apply();
    }


    public int getDailyCount() {
        return preferences.getInt(dailyCountKey, 0);
    }


    public void setLastDay(int lastDay) {
        preferences.edit().putInt(lastDayKey, lastDay).apply();
    }


    public void setLastGestureFetched(long lastFetched) {
        preferences.edit().putLong(lastGestureFetchedKey, lastFetched).apply();
    }


    public void setBranding(String showBranding) {
        preferences.edit().putString("branding", showBranding).apply();
    }


    public int getHourlyCount() {
        return preferences.getInt(hourlyCountKey, 0);
    }


    public void setNotificationPullFrequency(int pullFrequency) {
        preferences.edit().putInt("notification_pull_frequency", pullFrequency).apply();
    }


    public void setSkipConfirmMessage(String skipConfirmMessage) {
        preferences.edit().putString("skip_confirm_message", skipConfirmMessage).apply();
    }


    public int getLastHour() {
        return preferences.getInt(lastHourKey, 0);
    }


    public void setHttpTimeout(int timeout) {
        // Stores the argument multiplied by 1000, e.g. 20 becomes 20000, which getHttpTimeout
        // returns as is.
        preferences.edit().putInt(httpTimeoutKey, timeout * 1000).apply();
    }


    public void setSkipConfirmYesLabel(String skipConfirmYesLabel) {
        preferences.edit().putString("skip_confirm_yes_label", skipConfirmYesLabel).apply();
    }


    public int getLastDay() {
        return preferences.getInt(lastDayKey, 0);
    }


    public void setVideoCacheTtl(int ttl) {
        preferences.edit().putInt("video_cache_ttl", ttl).apply();
    }


    public void setSkipConfirmNoLabel(String skipConfirmNoLabel) {
        preferences.edit().putString("skip_confirm_no_label", skipConfirmNoLabel).apply();
    }


    public String getAdId() {
        // When AdManager's data access consent reports a GDPR restriction, an empty string is
        // returned instead of the stored id, e.g. even after setAdId has been called.
        if (AdManager.getInstance().getDataAccessConsent().isGDPRRestricted()) {
            return "";
        } else {
            return adId;
        }
    }


    public int getNotificationPullFrequency() {
        return preferences.getInt("notification_pull_frequency", 60);
    }


    public void setSkipConfirmShowDialog(int showDialog) {
        preferences.edit().putInt("skip_confirm_show_dialog", showDialog).apply();
    }


    public void setIncentMessage(String incentMessage) {
        preferences.edit().putString("incent_message", incentMessage).apply();
    }


    public void setShowMute(int showMute) {
        preferences.edit().putInt("show_mute", showMute).apply();
    }


    public void setSkipConfirmTimerMessage(String timerSkipConfirmMessage) {
        preferences.edit().putString("skip_confirm_timer_message", timerSkipConfirmMessage).apply();
    }


    public boolean isTracked() {
        return tracked;
    }


    public int getHttpTimeout() {
        // The default 15000 is in the same scaled form that setHttpTimeout writes, the equivalent
        // of passing 15 there.
        return preferences.getInt(httpTimeoutKey, 15 * 1000);
    }


    public void setCollectFeedback(int collectFeedback) {
        preferences.edit().putInt("collect_feedback", collectFeedback).apply();
    }


    public void setVpaidBackgroundImage(String vpaidBackgroundImage) {
        preferences.edit().putString("vpaid_background_image", vpaidBackgroundImage).apply();
    }


    public int getVideoCacheTtl() {
        // 3 is returned until setVideoCacheTtl stores a value; neither side applies a range check.
        return preferences.getInt("video_cache_ttl", 3);
    }


    public void setViewabilityPauseDuration(int duration) {
        // The key text is shared with getViewabilityPauseDuration, so both must change together.
        preferences.edit().putInt("viewablity_pause_duration", duration).apply();
    }


    public void setViewabilityText(String viewabilityText) {
        preferences.edit().putString("viewability_text", viewabilityText).apply();
    }


    public String getBranding() {
        return preferences.getString("branding", "");
    }


    public void setBackDisableFlag(int backDisableFlag) {
        preferences.edit().putInt("back_disable_flag", backDisableFlag).apply();
    }


    public void setMraidAndroidPath(String mraidAndroidPath) {
        preferences.edit().putString("mraid_android_path", mraidAndroidPath).apply();
    }


    public int getSkipConfirmShowDialog() {
        return preferences.getInt("skip_confirm_show_dialog", 0);
    }


    public void setCategoryFetchInterval(int categoryFetchInterval) {
        // Zero or negative intervals are ignored, and the previous or default value stays.
        if (categoryFetchInterval > 0)
            preferences.edit().putInt(categoryFetchIntervalKey, categoryFetchInterval).apply();
    }


    public void setHtmlWrapperPath(String htmlWrapperPath) {
        preferences.edit().putString("html_wrapper_path", htmlWrapperPath).apply();
    }


    public String getSkipConfirmMessage() {
        return preferences.getString("skip_confirm_message", "");
    }


    public void setRefreshRateInDays(int refreshRateInDays) {
        // Non-positive values are ignored, as in setCategoryFetchInterval.
        if (refreshRateInDays > 0)
            preferences.edit().putInt(refreshRateInDaysKey, refreshRateInDays).apply();
    }


    public void setOmJsServicePath(String omJsServicePath) {
        preferences.edit().putString("om_js_service_path", omJsServicePath).apply();
    }


    public String getSkipConfirmYesLabel() {
        return preferences.getString("skip_confirm_yes_label", "");
    }


    public void setGestureFetchInterval(int gestureFetchInterval) {
        // Non-positive values are ignored, so getGestureFetchInterval keeps its previous or
        // default value.
        if (gestureFetchInterval > 0)
            preferences.edit().putInt(gestureFetchIntervalKey, gestureFetchInterval).apply();
    }


    public void setVpaidHtmlWrapperPath(String vpaidHtmlWrapperPath) {
        preferences.edit().putString("vpaid_html_wrapper_path", vpaidHtmlWrapperPath).apply();
    }


    public String getSkipConfirmNoLabel() {
        return preferences.getString("skip_confirm_no_label", "");
    }


    public void setNotificationEventTracker(String notificationEventTracker) {
        preferences.edit().putString("notification_event_tracker", notificationEventTracker).apply();
    }


    public String getIncentMessage() {
        return preferences.getString("incent_message", "");
    }


    public void setNotificationUrl(String notificationUrl) {
        preferences.edit().putString("get_notification", notificationUrl).apply();
    }


    public String getSkipConfirmTimerMessage() {
        return preferences.getString("skip_confirm_timer_message", "");
    }


    public void setBorderImageUrl(String borderImageUrl) {
        preferences.edit().putString("border_image_url", borderImageUrl).apply();
    }


    public int getShowMute() {
        return preferences.getInt("show_mute", 0);
    }


    public void setBackgroundColor(String backgroundColor) {
        // Empty input is ignored, so the transparent default or an earlier colour remains.
        if (StringUtils.isNotEmpty(backgroundColor))
            preferences.edit().putString("background_color", backgroundColor).apply();
    }


    public int getCollectFeedback() {
        return preferences.getInt("collect_feedback", 0);
    }


    public void setGestureDataZipUrl(String gestureDataZipUrl) {
        preferences.edit().putString("gesture_data_zip_url", gestureDataZipUrl).apply();
    }


    public void setCloseButtonUrl(String closeButtonUrl) {
        preferences.edit().putString("close_button_url", closeButtonUrl).apply();
    }


    public boolean isTrackViewability() {
        return preferences.getBoolean("track_viewability", false);
    }


    public int getViewabilityPauseDuration() {
        return preferences.getInt("viewablity_pause_duration", 120);
    }


    public void setPadding(String padding) {
        preferences.edit().putString("padding", padding).apply();
    }


    public String getViewabilityText() {
        return preferences.getString("viewability_text", "Video Paused");
    }


    public void setFrame9SliceParams(String frame9SliceParams) {
        preferences.edit().putString("frame_9_slice_params", frame9SliceParams).apply();
    }


    public int getBackDisableFlag() {
        return preferences.getInt("back_disable_flag", 0);
    }


    public void setFeedbackHtmlPath(String feedbackHtmlPath) {
        preferences.edit().putString("feedback_html_path", feedbackHtmlPath).apply();
    }


    public String getMraidAndroidPath() {
        return preferences.getString("mraid_android_path", "");
    }


    public void setBlockedCategory(String blockedCategory) {
        // Expects the JSON array text that getBlockedCategoryCodes and isBlockedCategory parse; it
        // is stored unchecked, so bad JSON only shows up when those are called.
        preferences.edit().putString("blocked_category", blockedCategory).apply();
    }


    public String getHtmlWrapperPath() {
        return preferences.getString("html_wrapper_path", "");
    }
}
