/*
 * Keeps the Firebase push token in AppConfig.userId and uploads it to the server. onTokenRefresh
 * stores the new token and saves config. sendRegistrationToServer posts the token on a background
 * thread once deviceId, campaign and the token are all set. Otherwise, or after a failed response,
 * it retries through a Timer every 30 seconds.
 */
package com.talvonix.android;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//
// Update FCM push token to server
//
public class FIIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        try {
            // The token is kept in the userId field, which sendRegistrationToServer checks before
            // any upload.
            AppConfig.getInstance().userId = FirebaseInstanceId.getInstance().getToken();
            Logger.logDebug("onTokenRefresh Refreshed token : " + AppConfig.getInstance().userId);
            AppConfig.getInstance().firstRun = true;
            EventDispatcher.getInstance().saveConfig(AppConfig.getInstance());
        }catch (Exception e){
            e.printStackTrace();
            Logger.logDebug("Exception onTokenRefresh"+e);
        }
    }

    /**
     * The token argument is what gets sent, but readiness is judged by AppConfig.userId, and each
     * retry passes the then-current AppConfig.userId rather than the original argument.
     */
    static void sendRegistrationToServer(final String token) {
        try {
            final String userId = AppConfig.getInstance().deviceId;
            final String appKey = AppConfig.getInstance().campaign;

            // All three values must be non-empty; for example an empty campaign, before init has
            // stored an app key, sends control to the delayed else branch.
            if(!(TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(appKey)) && (!TextUtils.isEmpty(AppConfig.getInstance().userId))) {
                // The JSON carries deviceId under user, the token under token and campaign under
                // appkey.
                final JSONObject json = new JSONObject();
                json.put("user", userId);
                json.put("token", token);
                json.put("appkey", appKey);

                Logger.logDebug("if---------------------------------------CHKKKKKKKKKKKKKK");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsUtil.sendFcmToken(json, new ServerCallback() {
                            @Override
                            public void onResponse(int responseCode, JSONObject json) {
                                Logger.logDebug("FIIDServerResponse:-----------" + json);
                                Logger.logDebug("FIIDServerStatuscode:--------" + responseCode);

                                // A missing success field reads as false, so it also schedules a
                                // retry.
                                boolean success = json.optBoolean("success");

                                if (success) {
                                    Logger.logDebug("FCM Token uploaded");
                                } else {
                                    // Each failed upload schedules one more attempt after 30000
                                    // ms, with no limit on the number of retries.
                                    Timer t = new Timer();
                                    t.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            FIIDService.sendRegistrationToServer(AppConfig.getInstance().userId);
                                            Logger.logDebug("token upload failed");
                                        }
                                    },  30000);
                                }
                            }
                        });
                    }
                }).start();
            }else {
                Logger.logDebug("else---------------------------------------CHKKKKKKKKKKKKKK");

                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // Before retrying, the token is fetched again from Firebase and saved, so
                        // a token that was null earlier can be picked up.
                        AppConfig.getInstance().userId = FirebaseInstanceId.getInstance().getToken();
                        Logger.logDebug("onTokenRefresh Refreshed token else case :--" + AppConfig.getInstance().userId);
                        AppConfig.getInstance().firstRun = true;
                        EventDispatcher.getInstance().saveConfig(AppConfig.getInstance());
                        FIIDService.sendRegistrationToServer(AppConfig.getInstance().userId);
                        Logger.logDebug("token upload failed");
                    }
                }, 30000);
            }
        } catch (Exception e) {
            Logger.logException("upload fcm token failed: ", e);
        }
    }
}
