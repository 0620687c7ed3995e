package com.talvonix.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One logged event (PAgent.onEvent); params holds its name/value pairs, null when it has none.
 */
class EventRecord {
    String eventId = "";
    String date = "";
    String time = "";
    long timestamp;
    int count;
    JSONArray params;

    JSONObject toJson() {
        JSONObject jsonEvent = new JSONObject();
        try {
            jsonEvent.put("id", eventId);
            jsonEvent.put("date", date);
            jsonEvent.put("time", time);
            jsonEvent.put("count", count);
            if (params != null) {
                jsonEvent.put("params", params);
            }
        } catch (JSONException e) {
            Logger.logException("fail to create jsonEvent", e);
        }
        return jsonEvent;
    }
}
