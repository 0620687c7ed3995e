package com.talvonix.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of the register and log requests.
 */
class DeviceInfo {
    String model = "";
    String manufacturer = "";
    String osName = "";
    String osVersion = "";
    String language = "";
    String mcc = "";
    String mnc = "";
    String networkType = "";
    int screenWidth;
    int screenHeight;

    JSONObject toJson() {
        JSONObject jsonDevice = new JSONObject();
        try {
            jsonDevice.put("model", model);
            jsonDevice.put("manufacturer", manufacturer);
            jsonDevice.put("osName", osName);
            jsonDevice.put("osVersion", osVersion);
            jsonDevice.put("language", language);
            jsonDevice.put("mcc", mcc);
            jsonDevice.put("mnc", mnc);
            jsonDevice.put("networkType", networkType);
            jsonDevice.put("screenWidth", screenWidth);
            jsonDevice.put("screenHeight", screenHeight);
        } catch (JSONException e) {
            Logger.logException("fail to create jsonDevice", e);
        }
        return jsonDevice;
    }
}
