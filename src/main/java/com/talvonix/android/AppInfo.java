/*
 * Builds the JSON object describing the app for SDK requests, combining this object's key, version
 * and channel with the SDK version, install source and install time read from the shared AppConfig
 * instance.
 */
package com.talvonix.android;

import org.json.JSONException;
import org.json.JSONObject;

class AppInfo {
    String appKey    = "";
    String appName   = "";
    String appVersion    = "";

    String channel   = "";
    String sdkVersion   = "3.2.10";
    String packageName = "";

    /**
     * If a put throws JSONException, the error is logged and the object is returned holding only
     * the keys added before the failure.
     */
    JSONObject toJson() {
        JSONObject jsonApplication = new JSONObject();

        try {
            jsonApplication.put("key", appKey);
            jsonApplication.put("version", appVersion);
            jsonApplication.put("channel", channel);
            jsonApplication.put("sdkVersion", AppConfig.getInstance().sdkVersion);
            jsonApplication.put("installSource", AppConfig.getInstance().installSource);
            jsonApplication.put("installTime", AppConfig.getInstance().installTime);
        } catch (JSONException e) {
            Logger.logException("fail to create jsonApplication", e);
        }

        return jsonApplication;
    }
}
