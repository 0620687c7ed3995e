package com.talvonix.android;

import org.json.JSONObject;

public interface ServerCallback {
    public void onResponse(int responseCode, JSONObject response);
}
