/*
 * Wraps Facebook app-event logging behind shared static state. init stores the application,
 * records the enable flag with NAZARASDK.FBSDK, and only when enabled starts the Facebook SDK,
 * creates the shared logger and logs an activation event. logEvent, called on the lazily created
 * singleton, copies a string map into a Bundle and sends it through that logger. Exceptions in
 * both paths are caught and printed.
 */
package in.co.cc.nsdk;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import in.co.cc.nsdk.utils.NSDKMainUtils;

import java.util.HashMap;
import java.util.Map;

public class FB_NSDK {

    private static AppEventsLogger logger;

    private static Application mApplication;
    private static FB_NSDK sFbInstance;

    public static FB_NSDK getInstance() {
        if (sFbInstance == null) {
            sFbInstance = new FB_NSDK();
        }
        return sFbInstance;
    }

    public static void init(Application application, boolean isEnable) {

        try {
            // The application is stored before the enable check, so logEvent's fallback can still
            // build a logger after a disabled init.
            mApplication = application;
            NAZARASDK.FBSDK.setFBEnable(isEnable);
            if (!isEnable) {
                return;
            }
            FacebookSdk.sdkInitialize(application.getApplicationContext());
            logger = AppEventsLogger.newLogger(application);
            AppEventsLogger.activateApp(application);
            logger.logEvent("fb_mobile_activate_app");
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        } catch (Exception e){
            NSDKMainUtils.printLog("e", "FB_NSDK :: Exception in facebook");
            e.printStackTrace();
        }
    }


    public void logEvent(String event, HashMap<String,
            String> hashmap) {
        try {

            Bundle params = new Bundle();
            // A null map sends the event with an empty Bundle.
            if (hashmap != null)
                for (Map.Entry<String, String> entry : hashmap.entrySet()) {
                    // Spaces in keys become underscores, e.g. "level name" becomes "level_name";
                    // values are kept unchanged.
                    params.putString(entry.getKey().replaceAll(" ", "_"), entry.getValue());
                }

            if (logger != null) {
                NSDKMainUtils.printLog("e", "FB_NSDK :: Logging event via Facebook.....logger not null");
                logger.logEvent(event, params);
            } else {
                NSDKMainUtils.printLog("e", "FB_NSDK :: Logging event via Facebook.....logger is null");
                // The logger is created here and kept for later calls when init did not create
                // one.
                logger = AppEventsLogger.newLogger(mApplication);
                logger.logEvent(event, params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
