package com.talvonix.android;

import org.json.JSONException;
import org.json.JSONObject;

class SessionRecord {
    public long sessionId = 0;
    // date when session starts
    public String date = "";
    // time when session starts
    public String time = "";
    // session duration
    public int duration = 0;

    public long startTime = 0;
    public long endTime = 0;

    JSONObject toJson() {
        JSONObject jsonSession = new JSONObject();
        try {
            jsonSession.put("date", date);
            jsonSession.put("time", time);
            jsonSession.put("duration", duration);
        } catch (JSONException e) {
            Logger.logException("fail to create jsonSession", e);
        }
        return jsonSession;
    }


}
