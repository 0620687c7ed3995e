/*
 * Routes each finished network call to a handler chosen by the request's path key, and turns the
 * raw response into a callback on the caller's observer. Each handler first narrows the shared
 * BaseObserver to the one observer type its endpoint expects and returns quietly when the observer
 * is absent or of another type. Some handlers also update shared SDK state before or alongside the
 * callback: tokens, app config, operator config, the cached user and the cached app. The init and
 * create handlers call back into NAZARASDK.Api, so an init answered with code 404 leads to a
 * create call, and a successful create leads to a fresh init with the same observer.
 */
package in.co.cc.nsdk.network;

import android.content.Context;

import com.google.gson.Gson;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.analytics.FirebaseAnalyticsManager;
import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.managers.AppManager;
import in.co.cc.nsdk.managers.DeviceManager;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.managers.UserManager;
import in.co.cc.nsdk.model.UserModel;
import in.co.cc.nsdk.model.app.AppModel;
import in.co.cc.nsdk.model.auth.AuthResponseModel;
import in.co.cc.nsdk.model.auth.OperatorConfig;
import in.co.cc.nsdk.model.notification.NotificationModel;
import in.co.cc.nsdk.model.notification.RecievedNotificationMessage;
import in.co.cc.nsdk.network.observers.AppAttributeObserver;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.DeleteAppObserver;
import in.co.cc.nsdk.network.observers.GetNotificaitonObserver;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import in.co.cc.nsdk.network.observers.InstallReferrerObserver;
import in.co.cc.nsdk.network.observers.NotificationSubscribeObserver;
import in.co.cc.nsdk.network.observers.NotificationToggleListener;
import in.co.cc.nsdk.network.observers.NotificationUnSubscribeObserver;
import in.co.cc.nsdk.network.observers.PostNotificationObserver;
import in.co.cc.nsdk.network.observers.UpdateAppObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.network.observers.UserProfileObserver;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkResponseHandler {

    /**
     * Entry point for every API response; pathKey is compared against each NetworkConstants.URL id
     * in turn and the first match wins. A key that matches none calls no handler, so its observer
     * never gets a callback. A null pathKey throws on equals, and that, like any other Throwable
     * from a handler, is caught and logged here and never reaches the caller.
     */
    public static void onApiResponse(Context context, boolean success, int statusCode, String data, String pathKey, BaseObserver observer) {
        try {
            if (pathKey.equals(NetworkConstants.URL.AUTH_LOGIN.getId())) {
                handleResponseAuthInit(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.AUTH_CREATE.getId())) {
                handleResponseAuthCreate(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.UPDATE_USER_PROFILE.getId())) {
                handleUpdateUserProfile(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.GET_USER_PROFILE.getId())) {
                handleGetUserProfile(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.UPDATE_APP_ATTRIBUTES.getId())) {
                handleUpdateAppAttributes(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.GET_APP_ATTRIBUTES.getId())) {
                handleGetAppAttributes(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.DELETE_APP_ATTRIBUTES.getId())) {
                handleDeleteAppAttributes(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.GET_NOTIFICATIONS.getId())) {
                handleGetNotification(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.POST_NOTIFICATIONS.getId())) {
                handlePostNotification(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.ENABLE_NOTIFICATIONS.getId())) {
                handleEnableNotification(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.DISABLE_NOTIFICATIONS.getId())) {
                handleDisableNotification(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.SUBSCRIBE_TOPIC.getId())) {
                handleSubscribeTopic(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.UNSUBSCRIBE_TOPIC.getId())) {
                handleUnSubscribeTopic(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.LIFE_CYCLE_EVENTS.getId())) {
                // Lifecycle event responses go through the same handler as AUTH_CREATE.
                handleResponseAuthCreate(context, success, data, observer);
                return;
            } else if (pathKey.equals(NetworkConstants.URL.INSTALL_REFERRER_EVENT.getId())) {
                // This branch does not return, so install referrer responses, like unmatched keys,
                // also reach the print below.
                handleInstallReferrer(context, success, data, observer);
            }
            System.out.println("=====***** requestCode " + pathKey + " success " + success + " response " + data);
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.e("Api response error" + t.getMessage());
        }
    }


    /**
     * Handles the create-user response that handleResponseAuthInit triggers after a 404. On
     * success it records that the create call was made and re-runs init with the same observer, so
     * the caller's onApiInit fires from that second init response rather than from here.
     */
    private static void handleResponseAuthCreate(Context context, boolean success, String data, BaseObserver observer) {
        InitApiObserver observer2 = null;
        try {
            // A failure while passing null to setAdvertisingId is swallowed so that the response
            // itself is still handled.
            DeviceManager.getsInstance(context).setAdvertisingId(null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        System.out.println("API Create User response():: 000000000000000000000000000000000");
        if (observer != null && observer instanceof InitApiObserver) {
            observer2 = (InitApiObserver) observer;
        }
        // Without an InitApiObserver there is nobody to chain or report to, so neither the
        // SharedPreferences flag nor a second init happens.
        if (observer2 == null) {
            System.out.println("API Create User response():: 1111111111111111111111111111111111");
            return;
        }
        if (success && !isResponseError(data)) {
            System.out.println("API Create User response():: 33333333333333333333333333333333333");
            NLog.e("^^^^^^^^^^^^^^^^^^^^^ Inside handleResponseAuthCreate :: New User created :: setting flag to true ^^^^^^^^^^^^^^^^^^^^^^ ");
            SPManager.getInstance(context).setApiCreateUserCall(true);
            // Passing observer2 on keeps the original caller attached, so the init response that
            // follows is delivered to it through handleResponseAuthInit.
            NAZARASDK.Api.apiInit(observer2);
        } else {
            System.out.println("API Create User response():: 2222222222222222222222222222222222");
            // On failure the raw body goes to the observer and the init analytics event is logged
            // as "false", the same pair that handleResponseAuthInit uses for its own failures.
            observer2.onApiInit(false, data);
            NAZARASDK.Util.LogApiInitEvent("false");
        }
    }


    /**
     * Parses the init response, applies app and operator config, then either stores tokens and
     * reports success or looks for a 404 code that starts user creation. Any Throwable, including
     * a parse failure or a null token model, ends as onApiInit(false) when an observer exists.
     */
    public static void handleResponseAuthInit(Context context, boolean success, String data, BaseObserver observer) {
        InitApiObserver o = null;
        if (observer != null && observer instanceof InitApiObserver) {
            o = (InitApiObserver) observer;
        }
        try {
            AuthResponseModel model = JsonParser.parseAuthInitResponse(data);
            // Both config updates run before the observer check and before the success test, so
            // they apply even when no InitApiObserver was given; each of them ignores a null model
            // and catches its own errors.
            updateAppConfig(model);
            updateOperatorConfig(context, model);
            if (o == null) {
                return;
            }

            if (success && !isResponseError(data) && model != null) {
                //Token setting
                HashMap<String, String> tokens = new HashMap<>();
                // getTokenModel() returning null throws here; the outer catch then reports failure
                // instead of success.
                tokens.put("access_token", model.getTokenModel().accessToken);
                tokens.put("refresh_token", model.getTokenModel().refreshToken);
                NAZARASDK.Token.updateTokens(tokens);

                o.onApiInit(true, data);
                NAZARASDK.Util.LogApiInitEvent("true");
                // The callback and the "true" analytics event come before enableNotification, so a
                // throw from enableNotification also reaches the outer catch and sends a second,
                // failing onApiInit.
                FirebaseAnalyticsManager.getInstance().enableNotification(data);
            } else {

                if (data != null) {
                    try {

                        // A body that is not a JSON object, or one without an integer "code",
                        // throws JSONException and is reported as failure right away.
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.getInt("code");
                        // A 404 code starts the create flow instead of a failure callback; the
                        // observer then hears the outcome through handleResponseAuthCreate. Any
                        // other code falls through to the failure report below.
                        if (code == 404) {
                            System.out.println("API Create User getting called :: -1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1");
                            NAZARASDK.Api.apiCreate(o);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        o.onApiInit(false, data);
                        NAZARASDK.Util.LogApiInitEvent("false");
                        return;
                    }
                }

                // Also reached when data is null, since the JSON check is skipped.
                o.onApiInit(false, data);
                NAZARASDK.Util.LogApiInitEvent("false");
            }

        } catch (Throwable t) {
            t.printStackTrace();
            if (o != null) {
                o.onApiInit(false, data);
                NAZARASDK.Util.LogApiInitEvent("false");
            }
        }

    }

    /**
     * Stores the operator config as one pipe-separated string. It needs code, shortCode and
     * keyword to be non-null; country and operator are not checked and are concatenated as "null"
     * when missing.
     */
    private static void updateOperatorConfig(Context context, AuthResponseModel model) {
        if (model == null) {
            NLog.e("AuthResponseModel null");
            return;
        }
        try {
            OperatorConfig config = model.getOperatorConfig();

            if (config != null && config.code != null && config.shortCode != null && config.keyword != null) {
                // For example code "A", country "B", operator "C", shortCode "D", keyword "E" and
                // subkeywords ["x", "y"] give "A|B|C|D|E x y", with each subkeyword added after a
                // single space.
                String formedConfig = config.code + "|" + config.country + "|" + config.operator + "|" +
                        config.shortCode + "|" + config.keyword;
                if (config.subkeywords != null && config.subkeywords.size() > 0) {
                    for (String subKeyword : config.subkeywords) {
                        formedConfig += " " + subKeyword;
                    }
                }
                SPManager.getInstance(context).updateMCCMNC(formedConfig);
                NLog.d("formed operator config: " + formedConfig);
            }
        } catch (Throwable t) {
            NLog.e("updateOperatorConfig failed in handleResponseAuthInit");
            t.printStackTrace();
        }
    }

    /**
     * Serialises the model's SDK app config back to JSON with Gson, hands that string to
     * NAZARASDK.AppConfig.updateParams, then calls reflectFromAppConfig(1). Nothing changes when
     * the config is null, and failures are only logged.
     */
    private static void updateAppConfig(AuthResponseModel model) {
        if (model == null) {
            NLog.e("AuthResponseModel null");
            return;
        }
        try {
            if (model.getSdkAppConfig() != null) {
                NAZARASDK.AppConfig.updateParams(new Gson().toJson(model.getSdkAppConfig()));
                NAZARASDK.AppConfig.reflectFromAppConfig(1);
            }
        } catch (Throwable t) {
            NLog.e("App config update failed in handleResponseAuthInit");
            t.printStackTrace();
        }
    }


    /**
     * Reports a profile update to an UpdateUserProfileObserver; the body is passed through
     * unparsed in both outcomes.
     */
    public static void handleUpdateUserProfile(Context context, boolean success, String data, BaseObserver observer) {
        UpdateUserProfileObserver o = null;
        try {
            // The call here passes null to setAdvertisingId, as handleResponseAuthCreate does, and
            // swallows any failure the same way.
            DeviceManager.getsInstance(context).setAdvertisingId(null);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (observer != null && observer instanceof UpdateUserProfileObserver) {
            o = (UpdateUserProfileObserver) observer;
        }
        if (o == null) {
            return;
        }
        if (success && !isResponseError(data)) {
            o.onUserUpdated(true, data);
        } else {
            o.onUserUpdated(false, data);
        }
    }

    /**
     * Parses the profile and hands it to UserManager before checking the observer or the success
     * flag, so updateUser runs for every response that parses, whether the request succeeded or
     * not.
     */
    public static void handleGetUserProfile(Context context, boolean success, String data, BaseObserver observer) {
        UserProfileObserver o = null;
        if (observer != null && observer instanceof UserProfileObserver) {
            o = (UserProfileObserver) observer;
        }
        try {
            UserModel model = JsonParser.parseUserProfileResponse(data);
            //update user here and deliver it to observer.
            UserManager.getsInstance(context).updateUser(model);
            if (o == null) {
                return;
            }
            // Success also requires a parsed model; a null model is reported as a failed fetch
            // even when the request succeeded.
            if (success && !isResponseError(data) && model != null) {
                o.onUserFetched(true, data);
            } else {
                o.onUserFetched(false, data);
            }
        } catch (Throwable t) {
            t.printStackTrace();

            if (o != null) {
                o.onUserFetched(false, data);
            }
        }


    }

    /**
     * Passes the update outcome straight to an UpdateAppObserver without parsing the body.
     */
    public static void handleUpdateAppAttributes(Context context, boolean success, String data, BaseObserver observer) {
        UpdateAppObserver o = null;
        if (observer != null && observer instanceof UpdateAppObserver) {
            o = (UpdateAppObserver) observer;
        }
        if (o == null) {
            return;
        }


        if (success && !isResponseError(data)) {
            o.onAppUpdated(true, data);
        } else {
            o.onAppUpdated(false, data);
        }

    }

    /**
     * Unlike the user profile path, the parsed app is stored in AppManager only when the request
     * succeeded and parsing gave a non-null model.
     */
    public static void handleGetAppAttributes(Context context, boolean success, String data, BaseObserver observer) {
        AppAttributeObserver o = null;
        if (observer != null && observer instanceof AppAttributeObserver) {
            o = (AppAttributeObserver) observer;
        }

        if (o == null) {
            return;
        }

        try {
            AppModel mAppModel = JsonParser.parseAppAttributesResponse(data);
            //update app here and deliver it to observer.
            if (success && !isResponseError(data) && mAppModel != null) {
                AppManager.getsInstance(context).updateApp(mAppModel);
                o.onAppAttributeFetched(true, data);
            } else {
                o.onAppAttributeFetched(false, data);
            }
        } catch (Exception t) {
            t.printStackTrace();
            o.onAppAttributeFetched(false, data);

        }


    }

    /**
     * Passes the delete outcome straight to a DeleteAppObserver without parsing the body.
     */
    public static void handleDeleteAppAttributes(Context context, boolean success, String data, BaseObserver observer) {
        DeleteAppObserver o = null;
        if (observer != null && observer instanceof DeleteAppObserver) {
            o = (DeleteAppObserver) observer;
        }

        if (o == null) {
            return;
        }
        if (success && !isResponseError(data)) {
            o.onAppDeleted(true, data);
        } else {
            o.onAppDeleted(false, data);
        }


    }

    /**
     * Walks the "notifications" object of a successful response and reads its count and messages.
     * The observer itself receives the raw body and the success flag.
     */
    public static void handleGetNotification(Context context, boolean success, String data, BaseObserver observer) {
        GetNotificaitonObserver o = null;
        try {
            if (observer != null && observer instanceof GetNotificaitonObserver) {
                o = (GetNotificaitonObserver) observer;
            }

            if (o == null) {
                return;
            }
            if (success && !isResponseError(data)) {


                NotificationModel notificationModel = new NotificationModel();
                // When the body has no "notifications" object, optJSONObject gives null and the
                // next line throws; the catch below then reports a failed fetch.
                JSONObject notificationObject = new JSONObject(data).optJSONObject("notifications");
                notificationModel.count = notificationObject.optInt("count");
                JSONArray array = notificationObject.optJSONArray("msgs");
                // A missing or empty "msgs" array leaves msgs unset; entries that are not JSON
                // objects are skipped rather than failing the whole list.
                if (array != null && array.length() > 0) {
                    ArrayList<RecievedNotificationMessage> messageList = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject msgObject = array.optJSONObject(i);
                        if (msgObject != null) {
                            RecievedNotificationMessage messaageItem = new RecievedNotificationMessage();
                            messaageItem.mMsg = msgObject.optString("msg");
                            JSONObject customAttributeObject = msgObject.optJSONObject("custom");
                            // Every custom attribute is read with optString, so non-string values
                            // are kept as their string form; a message with no custom object, or
                            // an empty one, keeps mCustomAttributes unset.
                            if (customAttributeObject != null && customAttributeObject.length() > 0) {
                                HashMap<String, String> map = new HashMap<>(customAttributeObject.length());
                                Iterator<String> iterator = customAttributeObject.keys();
                                if (iterator != null) {
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        map.put(key, customAttributeObject.optString(key));
                                    }
                                    messaageItem.mCustomAttributes = map;
                                }

                            }
                            messageList.add(messaageItem);
                        }
                    }
                    notificationModel.msgs = messageList;
                }

                o.onNotificationFetched(true, data);
            } else {
                o.onNotificationFetched(false, data);
            }

        } catch (Throwable t) {
            t.printStackTrace();
            if (o != null) {
                o.onNotificationFetched(false, data);
            }

        }
    }

    /**
     * Reports whether a posted notification went through to a PostNotificationObserver.
     */
    private static void handlePostNotification(Context mContext, boolean isSuccess, String response, BaseObserver observer) {
        PostNotificationObserver o = null;
        if (observer != null && observer instanceof PostNotificationObserver) {
            o = (PostNotificationObserver) observer;
        }
        if (o == null) {
            return;
        }


        if (isSuccess && !isResponseError(response)) {
            o.onNotificationPushed(true, response);
        } else {
            o.onNotificationPushed(false, response);
        }
    }

    /**
     * Enable and disable share NotificationToggleListener; the second argument tells them apart,
     * true here and false in the disable handler, while the first carries the outcome.
     */
    private static void handleEnableNotification(Context mContext, boolean isSuccess, String response, BaseObserver observer) {
        NotificationToggleListener o = null;
        if (observer != null && observer instanceof NotificationToggleListener) {
            o = (NotificationToggleListener) observer;
        }
        if (o == null) {
            return;
        }


        if (isSuccess && !isResponseError(response)) {
            o.onNotificationToggle(true, true, response);
        } else {
            o.onNotificationToggle(false, true, response);
        }
    }

    /**
     * Same shape as the enable handler, with false as the second argument.
     */
    private static void handleDisableNotification(Context mContext, boolean isSuccess, String response, BaseObserver observer) {
        NotificationToggleListener o = null;
        if (observer != null && observer instanceof NotificationToggleListener) {
            o = (NotificationToggleListener) observer;
        }
        if (o == null) {
            return;
        }


        if (isSuccess && !isResponseError(response)) {
            o.onNotificationToggle(true, false, response);
        } else {
            o.onNotificationToggle(false, false, response);
        }
    }

    /**
     * Passes isSuccess straight through; unlike most handlers here, this one does not consult
     * isResponseError.
     */
    private static void handleSubscribeTopic(Context mContext, boolean isSuccess, String response, BaseObserver observer) {
        NotificationSubscribeObserver o = null;
        if (observer != null && observer instanceof NotificationSubscribeObserver) {
            o = (NotificationSubscribeObserver) observer;
        }
        if (o == null) {
            return;
        }
        o.onTopicSubscribed(isSuccess, response);
    }

    /**
     * Like topic subscription, this reports isSuccess as is, with no isResponseError check.
     */
    private static void handleUnSubscribeTopic(Context mContext, boolean isSuccess, String response, BaseObserver observer) {
        NotificationUnSubscribeObserver o = null;
        if (observer != null && observer instanceof NotificationUnSubscribeObserver) {
            o = (NotificationUnSubscribeObserver) observer;
        }
        if (o == null) {
            return;
        }
        o.onTopicUnSubscribed(isSuccess, response);
    }

    /**
     * Reports the install referrer outcome from isSuccess alone; after this returns, onApiResponse
     * still prints the response line.
     */
    private static void handleInstallReferrer(Context mContext, boolean isSuccess, String response, BaseObserver observer) {
        InstallReferrerObserver o = null;
        if (observer != null && observer instanceof InstallReferrerObserver) {
            o = (InstallReferrerObserver) observer;
        }
        if (o == null) {
            return;
        }
        o.onInstallReferrerSend(isSuccess, response);
    }


    private static boolean isResponseError(String responseString) {
        return false;
    }
}
