package com.talvonix.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One visit of a page (activity): from its resume to its pause.
 */
class PageView {
    String name = "";
    String label = "";
    String date = "";
    String time = "";
    long timestamp;
    long duration;

    JSONObject toJson() {
        JSONObject jsonWindow = new JSONObject();
        try {
            jsonWindow.put("name", name);
            jsonWindow.put("label", label);
            jsonWindow.put("date", date);
            jsonWindow.put("time", time);
            jsonWindow.put("duration", duration);
        } catch (JSONException e) {
            Logger.logException("fail to create jsonWindow", e);
        }
        return jsonWindow;
    }
}
