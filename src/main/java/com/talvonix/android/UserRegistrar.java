package com.talvonix.android;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

class UserRegistrar extends SdkTask {

    public UserRegistrar(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        try {
            if (AnalyticsUtil.isConnected(context)) {
                if (TextUtils.isEmpty(AppConfig.getInstance().deviceId)) {
                    Logger.logDebug("register user");
                    AnalyticsUtil.registerUser(context, new ServerCallback() {
                        @Override
                        public void onResponse(int responseCode, JSONObject response) {
                            Logger.logDebug("ServerResponse:-----------"+response);
                            Logger.logDebug("ServerStatuscode:--------"+responseCode);
                            String message = null;
                            if (responseCode == 0) {
                                if (response.optBoolean("success")) {
                                    String userId = response.optString("userId");
                                    if (TextUtils.isEmpty(userId)) {
                                        return;
                                    } else {
                                        AppConfig.getInstance().deviceId = userId;
                                        EventDispatcher.getInstance().saveConfig(AppConfig.getInstance());
                                        message = "PAgent initialized" + " userId = " + userId;
                                    }

                                } else {
                                    message = "failed to init PAgent";
                                }
                            } else {
                                message = "failed to init PAgent due to status code";
                            }
                            Logger.logDebug(message);
                        }
                    });
                }
            } else {
                Logger.logErrorMessage("network unavailable");
            }
        } catch (Exception e) {
            Logger.logDebug("Register_Exception"+e.getMessage());
        }
    }
}
