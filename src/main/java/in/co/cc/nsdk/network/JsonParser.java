/*
 * Builds the JSON bodies sent by the auth, profile and token calls, mostly from strings cached in
 * preferences, and turns server responses back into model objects. The request builders reload the
 * stored user, device and app JSON into models, null out timestamps and id fields, then serialize
 * with Gson, whose default skips null fields, so those keys are dropped. Afterwards at most one
 * social id is added back from SocialManager. The parsers either let Gson map a response or build
 * a model from a JSONObject, with the latter two returning null when that fails.
 */
package in.co.cc.nsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import in.co.cc.nsdk.managers.DeviceManager;
import in.co.cc.nsdk.managers.SocialManager;
import in.co.cc.nsdk.model.DeviceModel;
import in.co.cc.nsdk.model.UserModel;
import in.co.cc.nsdk.model.app.AppModel;
import in.co.cc.nsdk.model.auth.AuthInitModel;
import in.co.cc.nsdk.model.auth.AuthResponseModel;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static JSONObject getAppRegisterJson(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        String appName = PreferenceUtils.getAppName(context);
        jsonObject.put("name", appName);
        return jsonObject;
    }

    /**
     * The stored app id becomes the device id. A missing user, device or app preference leaves
     * that model null, and Gson then leaves its key out. A stored string that is not valid JSON
     * throws JSONException to the caller.
     */
    public static JSONObject getAuthCreateJson(Context context) throws JSONException {
        AuthInitModel initModel = new AuthInitModel();
        String appId = PreferenceUtils.getAppId(context);
        initModel.deviceId = appId;
        int[] mcc_mnc = {0, 0};
        try {
            // The pair is fixed at zero just above, so operator is always "0-0".
            initModel.operator = mcc_mnc[0] + "-" + mcc_mnc[1];
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.e("Unable to put mcc mnc");
        }

        String user = PreferenceUtils.getUser(context);

        UserModel userModel = null;
        if (user != null) {
            userModel = new UserModel(new JSONObject(user));
            // Nulling these fields removes them from the Gson output, so stored timestamps and the
            // id fields are not sent back to the server.
            userModel.updatedOn = null;
            userModel.createdOn = null;
            userModel.nordedexId = null;
            userModel.fbId = null;
            userModel.googleId = null;
            userModel.twitterId = null;
        }
        initModel.userModel = userModel;

        String device = PreferenceUtils.getDevice(context);
        DeviceModel deviceModel = null;
        if (device != null) {
            deviceModel = new DeviceModel(new JSONObject(device));
            deviceModel.updatedOn = null;
            deviceModel.createdOn = null;
        }
        initModel.deviceModel = deviceModel;

        String app = PreferenceUtils.getApp(context);
        AppModel appModel = null;
        if (app != null) {
            appModel = new AppModel(new JSONObject(app));
            appModel.updatedOn = null;
            appModel.createdOn = null;
        }
        initModel.appModel = appModel;

        String json = new Gson().toJson(initModel);

        JSONObject jsonObject = new JSONObject(json);

        // Only the first non-empty id is added, checked in the order fbId, googleId, twitterId.
        // With an empty fbId and a googleId of g1, the body gets googleId g1 and no twitterId,
        // even if one is stored.
        if (!TextUtils.isEmpty(SocialManager.getInstance(context).getFbId())) {
            jsonObject.put("fbId", SocialManager.getInstance(context).getFbId());
        } else if (!TextUtils.isEmpty(SocialManager.getInstance(context).getGoogleId())) {
            jsonObject.put("googleId", SocialManager.getInstance(context).getGoogleId());
        } else if (!TextUtils.isEmpty(SocialManager.getInstance(context).getTwitterId())) {
            jsonObject.put("twitterId", SocialManager.getInstance(context).getTwitterId());
        }

        NLog.d("authCreateJson " + jsonObject);

        return jsonObject;
    }


    /**
     * Login sends exactly the body built for account creation, so any change there changes both
     * calls.
     */
    public static JSONObject getAuthLoginJson(Context context) throws JSONException {
        return getAuthCreateJson(context);
    }

    /**
     * Unlike the auth body, the user fields sit at the top level and the device model is nested
     * under the device key. With no stored user the object starts empty, and with an empty or
     * missing device string no device key is added.
     */
    public static JSONObject getUserProfileJson(Context context) throws JSONException {
        String user = PreferenceUtils.getUser(context);
        UserModel userModel = null;
        if (user != null) {
            userModel = new UserModel(new JSONObject(user));
            userModel.createdOn = null;
            userModel.updatedOn = null;
            userModel.nordedexId = null;
            userModel.fbId = null;
            userModel.twitterId = null;
            userModel.googleId = null;
        }

        JSONObject jsonObject = new JSONObject();
        if (userModel != null) {
            Gson gson = new Gson();
            jsonObject = new JSONObject(gson.toJson(userModel, UserModel.class));
        }
        DeviceManager.getsInstance(context).setIMSI("");
        String device = PreferenceUtils.getDevice(context);
        if (!TextUtils.isEmpty(device)) {
            DeviceModel deviceModel = new DeviceModel(new JSONObject(device));
            deviceModel.createdOn = null;
            deviceModel.updatedOn = null;
            Gson gson = new Gson();

            jsonObject.put("device", new JSONObject(gson.toJson(deviceModel, DeviceModel.class)));
        }

        if (!TextUtils.isEmpty(SocialManager.getInstance(context).getFbId())) {
            jsonObject.put("fbId", SocialManager.getInstance(context).getFbId());
        } else if (!TextUtils.isEmpty(SocialManager.getInstance(context).getGoogleId())) {
            jsonObject.put("googleId", SocialManager.getInstance(context).getGoogleId());
        } else if (!TextUtils.isEmpty(SocialManager.getInstance(context).getTwitterId())) {
            jsonObject.put("twitterId", SocialManager.getInstance(context).getTwitterId());
        }

        NLog.d("UserProfileJson " + jsonObject);

        return jsonObject;
    }

    /**
     * Returns the raw stored app string unchanged, possibly null; it is not parsed or checked.
     */
    public static String getAppAttributeJson(Context context) {
        String attr = PreferenceUtils.getApp(context);
        NLog.d("AppAttributeJson " + attr);

        return attr;
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so with no stored refresh
     * token the body is {}.
     */
    public static JSONObject getAccessTokenRequestJson(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        String refreshToken = PreferenceUtils.getRefreshToken(context);
        jsonObject.put("refresh_token", refreshToken);

        return jsonObject;
    }

    /**
     * Gson throws on malformed JSON and returns null for null or empty input. Unlike the two
     * parsers below, nothing here catches the exception.
     */
    public static AuthResponseModel parseAuthInitResponse(String response) {
        Gson gson = new Gson();
        AuthResponseModel responseModel = gson.fromJson(response, AuthResponseModel.class);
        return responseModel;
    }

    /**
     * Any failure, such as a null or malformed response or an error in the UserModel constructor,
     * is caught and yields null. The full response is logged at error level before parsing.
     */
    public static UserModel parseUserProfileResponse(String response) {
        UserModel userModel = null;
        try {
            NLog.e("PROFILE_SDK_JsonParser : parseUserProfileResponse : response : " + response);
            JSONObject jsonObject = new JSONObject(response);
            userModel = new UserModel(jsonObject);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return userModel;
    }

    /**
     * Uses the same pattern as the profile parser: it returns null on any parse or construction
     * failure, but does not log the response text.
     */
    public static AppModel parseAppAttributesResponse(String response) {
        AppModel appModel = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            appModel = new AppModel(jsonObject);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return appModel;
    }

}
