package com.talvonix.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The agent's store: the persisted AppConfig and the records (events, sessions, page views, activity flows, users)
 * waiting for the next upload; LogUploader removes them once the server took them.
 */
class EventDispatcher {
    private static final String PREFS = "talvonix_config";
    private static EventDispatcher instance;

    private final List<EventRecord> events = new ArrayList<EventRecord>();
    private final List<EventRecord> queuedEvents = new ArrayList<EventRecord>();
    private final List<SessionRecord> sessions = new ArrayList<SessionRecord>();
    private final List<PageView> pageViews = new ArrayList<PageView>();
    private final List<ActivityStack> activityStacks = new ArrayList<ActivityStack>();
    private final List<UserInfo> users = new ArrayList<UserInfo>();

    private EventDispatcher() {
    }

    static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    private SharedPreferences prefs(AppConfig config) {
        return config.context == null ? null : config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the server settings from the manifest, then restores what saveConfig kept. */
    synchronized void loadConfig(AppConfig config) {
        AnalyticsUtil.readServerSettings(config.context);
        SharedPreferences prefs = prefs(config);
        if (prefs == null) {
            return;
        }
        config.deviceId = prefs.getString("deviceId", config.deviceId);
        config.referrerUrl = prefs.getString("referrerUrl", config.referrerUrl);
        config.apiEndpoint = prefs.getString("apiEndpoint", AnalyticsUtil.logUrl);
        config.userId = prefs.getString("userId", config.userId);
        config.advertisingId = prefs.getString("advertisingId", config.advertisingId);
        config.firstRun = prefs.getBoolean("firstRun", config.firstRun);
        config.firstLaunch = prefs.getBoolean("firstLaunch", config.firstLaunch);
        config.paused = prefs.getBoolean("paused", config.paused);
        config.pendingEvents = new HashSet<String>(prefs.getStringSet("pendingEvents", config.pendingEvents));
    }

    void syncConfig(AppConfig config) {
        loadConfig(config);
    }

    synchronized void saveConfig(AppConfig config) {
        SharedPreferences prefs = prefs(config);
        if (prefs == null) {
            return;
        }
        prefs.edit()
                .putString("deviceId", config.deviceId)
                .putString("referrerUrl", config.referrerUrl)
                .putString("apiEndpoint", config.apiEndpoint)
                .putString("userId", config.userId)
                .putString("advertisingId", config.advertisingId)
                .putBoolean("firstRun", config.firstRun)
                .putBoolean("firstLaunch", config.firstLaunch)
                .putBoolean("paused", config.paused)
                .putStringSet("pendingEvents", new HashSet<String>(config.pendingEvents))
                .apply();
    }

    synchronized void addEvent(EventRecord event) {
        events.add(event);
    }

    /** Keeps the event and uploads at once. */
    void addEventImmediately(EventRecord event) {
        synchronized (this) {
            queuedEvents.add(event);
        }
        if (AppConfig.getInstance().context != null) {
            TransactionService.getInstance(AppConfig.getInstance().context, 10).dispatch("com.pepper.android.ACTION_UPLOAD_LOG_IMMEDIATE");
        }
    }

    /** Ends the last timed event of that id: its duration in ms joins its params. */
    synchronized void endEvent(String eventId, long timestamp) throws Exception {
        for (int i = events.size() - 1; i >= 0; i--) {
            EventRecord event = events.get(i);
            if (event.eventId.equals(eventId)) {
                if (event.params == null) {
                    event.params = new JSONArray();
                }
                event.params.put(new JSONObject().put("name", "duration").put("value", String.valueOf(timestamp - event.timestamp)));
                return;
            }
        }
    }

    /** Closes the page being tracked if it is that one, and keeps it as a page view. */
    synchronized void updateActivity(String name, long timestamp) {
        PageView page = AppConfig.getInstance().tracker;
        if (page != null && name.equals(page.name)) {
            page.duration = timestamp - page.timestamp;
            pageViews.add(page);
            AppConfig.getInstance().tracker = null;
        }
    }

    void pausePage(String name, long timestamp) {
        updateActivity(name, timestamp);
    }

    synchronized void updateSession(long timestamp) {
        SessionRecord session = AppConfig.getInstance().session;
        if (session != null) {
            session.endTime = timestamp;
            session.duration = (int) ((timestamp - session.startTime) / 1000);
        }
    }

    synchronized void addSession(SessionRecord session) {
        sessions.add(session);
    }

    synchronized void addActivityStack(ActivityStack stack) {
        activityStacks.add(stack);
    }

    synchronized List<EventRecord> getEvents() {
        return new ArrayList<EventRecord>(events);
    }

    synchronized List<EventRecord> getQueuedEvents() {
        return new ArrayList<EventRecord>(queuedEvents);
    }

    synchronized List<SessionRecord> getSessions() {
        return new ArrayList<SessionRecord>(sessions);
    }

    synchronized List<PageView> getPageViews() {
        return new ArrayList<PageView>(pageViews);
    }

    synchronized List<ActivityStack> getActivityStacks() {
        return new ArrayList<ActivityStack>(activityStacks);
    }

    synchronized List<UserInfo> getUsers() {
        return new ArrayList<UserInfo>(users);
    }

    synchronized void removeEvents(List<EventRecord> uploaded) {
        events.removeAll(uploaded);
        queuedEvents.removeAll(uploaded);
    }

    synchronized void removeSessions(List<SessionRecord> uploaded) {
        sessions.removeAll(uploaded);
    }

    synchronized void removePageViews(List<PageView> uploaded) {
        pageViews.removeAll(uploaded);
    }

    synchronized void removeActivityStacks(List<ActivityStack> uploaded) {
        activityStacks.removeAll(uploaded);
    }

    synchronized void removeUsers(List<UserInfo> uploaded) {
        users.removeAll(uploaded);
    }

    /** After an upload the config (the upload address, blocked events) is kept. */
    void onUploadFinished() {
        saveConfig(AppConfig.getInstance());
    }
}
