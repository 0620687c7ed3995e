package com.tellalin.sdk;

import com.tellalin.sdk.models.TrackerRequest;

import java.util.HashMap;
import java.util.Map;

/** The server endpoints that the config names under "trackers" (session, network events, feedback, ...). */
public class EventTracker {

    private static EventTracker instance;
    private final Map<String, TrackerRequest> trackers = new HashMap<String, TrackerRequest>();

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public synchronized void addTracker(String name, TrackerRequest request) {
        trackers.put(name, request);
    }

    public synchronized TrackerRequest getTracker(String name) {
        return trackers.get(name);
    }
}
