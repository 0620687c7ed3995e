/*
 * Singleton Firebase Analytics back end for the SDK. init starts Firebase, takes the analytics and
 * auth instances, and either stores an existing FCM token or waits for a refreshed one.
 * enableNotification later parses the server's token JSON, sets the Firebase user id and enables
 * notifications once, saving the result. The event loggers send through the static
 * mFirebaseAnalytics and do nothing until init sets it; before each event they set the user id
 * from strUserID, falling back to a stored Firebase id.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.FCMTokenObserver;
import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.network.observers.NotificationToggleListener;
import in.co.cc.nsdk.utils.NLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyticsManager extends AnalyticsCommon {
    /**
     * Set by init and read by enableNotification and the parameterised logEvent through SPManager.
     */
    private static Context mContext;
    /**
     * Stays null until init succeeds; both sending logEvent overloads return early while it is
     * null.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseAnalyticsManager sInstance = null;
    public static String TAG = "FIREBASE";
    private static Activity mActivity;
    public boolean nsdk_events = true;
    public boolean game_events = true;
    /**
     * Filled by enableNotification; until then events use the fallback ids.
     */
    private String strUserID = null;

    private FirebaseAnalyticsManager() {
    }

    public static FirebaseAnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsManager();
        }
        return sInstance;
    }

    @Override
    public void init(final Context context, final String apikey, boolean bLog, boolean enableAds, boolean enablePR) {

        try {
            mContext = context;
            // The booleans are reused: enableAds sets nsdk_events and enablePR sets game_events.
            sInstance.nsdk_events = enableAds;
            sInstance.game_events = enablePR;
            // Firebase must be initialized before the analytics and auth instances are taken from
            // the SDK's Firebase helper.
            FirebaseApp.initializeApp(mContext);
            NAZARASDK.FirebaseNSDK.initFirebaseAnalytics();
            mFirebaseAnalytics = NAZARASDK.FirebaseNSDK.getFirebaseAnalytics();

            String refreshToken = NAZARASDK.FirebaseNSDK.getFCMTokenId();
            NLog.e(TAG + "===== refreshToken :: " + refreshToken);

            //Initialize Firebase Auth
            NAZARASDK.FirebaseNSDK.initFirebaseAuth(apikey);
            NAZARASDK.FirebaseNSDK.addAuthStateListener();

            // An available token is stored at once. Otherwise the push-setup callback marks the
            // first SDK call with firstCallSDK(true) and stores the refreshed token.
            if (refreshToken != null && !refreshToken.isEmpty()) {
                System.out.println("-------------------------------------------- refreshToken :: Inside else :: --------------------------------------------");
                NAZARASDK.FirebaseNSDK.setCurrentFirebaseRefreshToken(refreshToken);
            } else {
                System.out.println("++++++++++++++++++++++++++++++++++++++++ refreshToken :: Inside if :: ++++++++++++++++++++++++++++++++++++++++");
                NAZARASDK.FirebaseNSDK.initFirebasePush(new FCMTokenObserver() {
                    @Override
                    public void onFCMTokenRefreshed(String refreshedToken) {
                        SPManager.getInstance(context).firstCallSDK(true);
                        NLog.e(TAG + " ------------ $$$$$$$$$$$$$$$$$$$$$$ Current token sending it to NORDEDEX SDK: " + refreshedToken);
                        NAZARASDK.FirebaseNSDK.setCurrentFirebaseRefreshToken(refreshedToken);
                    }
                });

            }

        } catch (Throwable ex) {
            // Any Throwable is printed and swallowed, which can leave mFirebaseAnalytics null, so
            // later events are skipped.
            ex.printStackTrace();
        }
    }

    /**
     * Expects JSON shaped like {"token":{"custom_token":"…"}}. A missing key or malformed text
     * throws JSONException, which is printed and ends the method before the user id is set.
     */
    public void enableNotification(String refreshToken) {
        JSONObject jsonRootObject = null;
        try {
            jsonRootObject = new JSONObject(refreshToken);
            JSONObject tokenConfigObject = jsonRootObject.getJSONObject("token");
            String customToken = tokenConfigObject.getString("custom_token");

            NLog.e(TAG + " Custom Token: " + customToken);

            if (NAZARASDK.FirebaseNSDK.getFirebaseAuth() == null) {
                NLog.e(TAG + "0000  NAZARASDK.FirebaseNSDK.getFirebaseAuth() is null ");
            } else {
                NLog.e(TAG + "1111  NAZARASDK.FirebaseNSDK.getFirebaseAuth() is not null ");
            }

            // The user id comes from the Firebase helper, not from the custom token, and is kept
            // so later events can be tagged with it.
            strUserID = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
            NLog.e(TAG + "Inside API init response :: After getting token:: Firebase User id :: " + strUserID);
            if (FirebaseAnalyticsManager.mFirebaseAnalytics != null) {
                FirebaseAnalyticsManager.mFirebaseAnalytics.setUserId(strUserID);
            }

            FirebaseAnalyticsManager firebaseAnalytics = sInstance;
            // Enabling runs only while the saved flag says notifications are off. The callback
            // saves the reported state and then calls sdkInstallReferrer, so that step runs only
            // after a toggle.
            if (!SPManager.getInstance(mContext).getEnabledNotification()) {

                NLog.e(TAG + " /////////////////////////////////////////// Enabling Notifications |||||||||||||||||||||||||||||");

                NAZARASDK.FirebaseNSDK.enable(new NotificationToggleListener() {
                    @Override
                    public void onNotificationToggle(boolean enabled, boolean fromUser, String message) {
                        NLog.e(TAG + " onNotificationToggle() called with: success = [" + enabled + "], isEnable = [" + fromUser + "], error = [" + message + "]");
                        FirebaseAnalyticsManager firebaseAnalytics = sInstance;
                        SPManager.getInstance(mContext).setEnabledNotification(enabled);

                        NAZARASDK.sdkInstallReferrer();

                    }

                });
            } else {
                NLog.e(TAG + " /////////////////////////////////////////// Already Notifications enabled |||||||||||||||||||||||||||||");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public static void enableLogBeforeInit(boolean log) {
    }

    @Override
    public void onStartSession(Activity activity, String refId, String apikey) {
        try {
            mActivity = activity;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onEndSession(Activity activity, String sdkid) {
    }

    @Override
    public void logEvent(String event) {
        // Returns silently until init has set the analytics instance.
        if (mFirebaseAnalytics == null) {
            return;
        }
        try {
            Bundle params = new Bundle();
            params.putString("date", NAZARASDK.Util.getCurrentDate());
            params.putString("time", NAZARASDK.Util.getCurrentTime());
            params.putString("device_id", NAZARASDK.Util.getUserId());
            String currentFetchToken = FirebaseManager.getInstance().getFirebaseUserId();
            // User id precedence is strUserID, then FirebaseManager's id. If both are null or
            // empty, the previously set user id stays.
            if (strUserID != null && !strUserID.isEmpty()) {
                mFirebaseAnalytics.setUserId(strUserID);
                mFirebaseAnalytics.setUserProperty("unique_user_id", strUserID);
            } else if (currentFetchToken != null && !currentFetchToken.isEmpty()) {
                mFirebaseAnalytics.setUserId(currentFetchToken);
                mFirebaseAnalytics.setUserProperty("unique_user_id", currentFetchToken);
            }

            mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());

            // Sent without parameters; any Throwable in this method is printed and swallowed.
            mFirebaseAnalytics.logEvent(event, null);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void logEvent(Map<String, String> parameters, String... words) {
        if (words != null && words.length > 0) {
            try {

            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void enableLog(boolean log) {
        FirebaseAnalyticsManager.enableLogBeforeInit(log);
    }

    @Override
    public void logEvent(String eventName, Map<String, String> parameters) {

        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle params = new Bundle();


        if (parameters != null) {
            for (Map.Entry<String, String> pair : parameters.entrySet()) {
                // Spaces in keys become underscores, so "Ad Network" is sent as Ad_Network. With a
                // null map, only the two ids added below are sent.
                params.putString(pair.getKey().replaceAll(" ", "_"), pair.getValue());
            }
        }
        //Add Device ID in to Param
        params.putString("device_id", NAZARASDK.Util.getUserId());
        //Add AD In to Param
        params.putString("g_ad_id", NAZARASDK.Util.getAdvertisingId());

        FirebaseAnalyticsManager firebaseAnalytics = sInstance;
        // Unlike logEvent(String), the fallback id here is the Firebase auth id saved in
        // SPManager.
        String currentFetchToken = SPManager.getInstance(mContext).getFirebaseAuthId();

        if (strUserID != null && !strUserID.isEmpty()) {
            mFirebaseAnalytics.setUserId(strUserID);
            mFirebaseAnalytics.setUserProperty("unique_user_id", strUserID);
        } else if (currentFetchToken != null && !currentFetchToken.isEmpty()) {
            mFirebaseAnalytics.setUserId(currentFetchToken);
            mFirebaseAnalytics.setUserProperty("unique_user_id", currentFetchToken);
        }
        // device_id is both a user property and an event parameter. This overload has no
        // try/catch, so exceptions reach the caller.
        mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
        mFirebaseAnalytics.logEvent(eventName, params);

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
