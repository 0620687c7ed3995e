/*
 * Process-wide singleton that checks values stored in preferences before each SDK network call,
 * then hands the request to NetworkHelper with itself as the NetworkObserver. Most public request
 * methods check their required settings first. If a check fails, they report through the caller's
 * observer with an ErrorCodes string and send nothing. Responses return through onApiResponse,
 * which logs them and forwards them with the caller's original observer to NetworkResponseHandler.
 * A request that hits an expired token is routed instead to RefreshAccessTokenTask. apiCreate and
 * apiInit need the app id and secret, while the profile, attribute, notification, push and event
 * calls fail with PARAM_ERROR until an access token is stored.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.text.TextUtils;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.constants.NetworkConstants.ErrorCodes;
import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.network.JsonParser;
import in.co.cc.nsdk.network.NetworkHelper;
import in.co.cc.nsdk.network.NetworkResponseHandler;
import in.co.cc.nsdk.network.observers.AppAttributeObserver;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.DeleteAppObserver;
import in.co.cc.nsdk.network.observers.GetNotificaitonObserver;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import in.co.cc.nsdk.network.observers.InstallReferrerObserver;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.network.observers.NotificationToggleListener;
import in.co.cc.nsdk.network.observers.PostNotificationObserver;
import in.co.cc.nsdk.network.observers.UpdateAppObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.network.observers.UserProfileObserver;
import in.co.cc.nsdk.sync.RefreshAccessTokenTask;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements NetworkObserver {
	/**
	 * Created lazily by getsInstance; any Context passed on later calls is ignored.
	 */
	private static ApiManager mInstance;
	/**
	 * Application context, so the singleton holds no Activity; it stays null if the constructor
	 * gets null, which is only logged, not thrown.
	 */
	private Context mContext;

	public ApiManager(Context context) {
		super();
		if (context == null) {
			NLog.e("Context is null");
		} else {
			this.mContext = context.getApplicationContext();
		}
	}

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized ApiManager getsInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ApiManager(context);
		}
		return mInstance;
	}

	/**
	 * True when the secret or the access token is missing. Because of short-circuiting, a missing
	 * secret is logged and the token is then not checked.
	 */
	private boolean isInvalidateEssentialParams() {
		return !validateNordedexSecret() || !validateAccessToken();
	}

	private boolean validateNordedexSecret() {
		if (PreferenceUtils.getNordedexSecret(mContext) == null) {
			NLog.e("Nordedex secret not set");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks prerequisites, builds the create payload from stored settings and dispatches it.
	 * Failures before sending are reported as onApiInit(false, ...) and also logged as an init
	 * event with "false". Unlike apiInit, this does not require an app version.
	 */
	public void apiCreate(InitApiObserver observer, boolean showProgress, int requestCode, boolean isRetried) {

		// validateAppId short-circuits, so when the id is missing the secret is not checked or
		// logged.
		if (!validateAppId() || !validateNordedexSecret()) {
			if (observer != null) {
				observer.onApiInit(false, ErrorCodes.PARAM_ERROR.toString());
				NAZARASDK.Util.LogApiInitEvent("false");
			}
			return;
		}

		try {
			JSONObject createParams = JsonParser.getAuthCreateJson(mContext);
			NetworkHelper.apiCreate(mContext, createParams, this, observer, showProgress, requestCode);
		} catch (JSONException e) {
			e.printStackTrace();
			if (observer != null) {
				observer.onApiInit(false, e.getMessage());
				NAZARASDK.Util.LogApiInitEvent("false");
			}
		}
	}

	/**
	 * Login path: it also requires a non-empty stored app version, which it reads through
	 * AppManager.
	 */
	public void apiInit(InitApiObserver observer, boolean showProgress, int requestCode) {

		if (!validateAppId() || !validateNordedexSecret() || !validateAppVersion()) {
			if (observer != null) {
				observer.onApiInit(false, ErrorCodes.PARAM_ERROR.toString());
				NAZARASDK.Util.LogApiInitEvent("false");

			}
			return;
		}

		try {
			JSONObject loginParams = JsonParser.getAuthLoginJson(mContext);
			NetworkHelper.apiLogin(mContext, loginParams, this, observer, showProgress, requestCode);
		} catch (Throwable e) {
			e.printStackTrace();
			if (observer != null) {
				observer.onApiInit(false, e.getMessage());
				NAZARASDK.Util.LogApiInitEvent("false");
			}
		}
	}

	/**
	 * Only validates and dispatches; the result reaches the observer later through onApiResponse
	 * and NetworkResponseHandler.
	 */
	public void getUserProfile(UserProfileObserver observer, boolean isPublic, int requestCode) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onUserFetched(false, ErrorCodes.PARAM_ERROR.toString());
			}
			return;
		}
		NetworkHelper.getUserProfile(mContext, this, observer, isPublic, requestCode);
	}

	public void updateUserProfile(UpdateUserProfileObserver observer, boolean isPublic, int requestCode,
			boolean isRetried) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onUserUpdated(false, ErrorCodes.PARAM_ERROR.toString());
			}
			return;
		}
		try {
			JSONObject userProfileParams = JsonParser.getUserProfileJson(mContext);
			NetworkHelper.updateUserProfile(mContext, userProfileParams, this, observer, isPublic, requestCode);
		} catch (JSONException e) {
			e.printStackTrace();
			if (observer != null) {
				// A failure to build the profile JSON is reported as PARSE_ERROR rather than the
				// exception message.
				observer.onUserUpdated(false, ErrorCodes.PARSE_ERROR.toString());
			}
		}
	}

	public void getAppAttributes(AppAttributeObserver observer, boolean isPublic, int requestCode) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAppAttributeFetched(false, ErrorCodes.PARSE_ERROR.toString());
			}
			return;
		}
		NetworkHelper.getAppAttributes(mContext, this, observer, isPublic, requestCode);
	}

	public void updateAppAttributes(UpdateAppObserver observer, boolean isPublic, int requestCode) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAppUpdated(false, ErrorCodes.PARAM_ERROR.toString());
			}
			return;
		}
		try {
			// The stored attributes come back as a JSON string and are parsed into a JSONObject
			// before sending. Malformed text lands in the catch with the parser's message.
			String appAttributeJson = JsonParser.getAppAttributeJson(mContext);
			JSONObject params = new JSONObject(appAttributeJson);
			NetworkHelper.updateAppAttributes(mContext, params, this, observer, isPublic, requestCode);
		} catch (JSONException e) {
			e.printStackTrace();
			if (observer != null) {
				observer.onAppUpdated(false, e.getMessage());
			}
		}
	}

	public void deleteAppAttributes(DeleteAppObserver observer, boolean isPublic, int requestCode) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onAppDeleted(false, ErrorCodes.PARAM_ERROR.toString());
			}
			return;
		}
		NetworkHelper.deleteAppAttributes(mContext, this, observer, isPublic, requestCode);
	}

	/**
	 * Called back for requests dispatched with this as the NetworkObserver. The BaseObserver is
	 * the caller's observer, passed through unchanged so NetworkResponseHandler can notify it.
	 */
	@Override
	public void onApiResponse(boolean isSuccess, int requestCode, String response, String url, BaseObserver observer) {

		NLog.d("Response Code " + requestCode);
		NLog.d("Request Code " + url);
		NLog.d("Response " + response);
		NetworkResponseHandler.onApiResponse(mContext, isSuccess, requestCode, response, url, observer);
	}

	/**
	 * Passes the request that met an expired token, with the application context, to
	 * RefreshAccessTokenTask.
	 */
	@Override
	public void onTokenExpired(CommonRequest request) {
		RefreshAccessTokenTask.refreshAccessToken(mContext, request);
	}

	private boolean validateAppName() {
		if (PreferenceUtils.getAppName(mContext) == null) {
			NLog.e("App name not set");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Each validator logs the missing item before returning false, so the log shows which setting
	 * blocked a call.
	 */
	private boolean validateAppId() {
		if (PreferenceUtils.getAppId(mContext) == null) {
			NLog.e("App id not set");
			return false;
		} else {
			return true;
		}
	}

	private boolean validateAppVersion() {
		// AppManager.getValidApp never returns null, so only the version string is tested; null
		// and empty both fail.
		if (TextUtils.isEmpty(AppManager.getsInstance(mContext).getValidApp().version)) {
			NLog.e("App version not set");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Public so callers can test for a stored token. It checks presence only; an empty or expired
	 * token still counts as valid.
	 */
	public boolean validateAccessToken() {
		return PreferenceUtils.getAccessToken(mContext) != null ? true : false;
	}

	public void getNotifications(int limit, GetNotificaitonObserver observer, boolean isPublic, int requestCode) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onNotificationFetched(false, ErrorCodes.PARAM_ERROR.toString());
			}
			return;
		}

		// limit is sent as a string request parameter with no range check, so zero or negative
		// values go out unchanged.
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("limit", String.valueOf(limit));
		NetworkHelper.getNotifications(mContext, this, observer, requestParams, isPublic, requestCode);
	}

	public void pushNotifications(JSONObject notiModelParams, PostNotificationObserver observer, boolean isPublic,
			int requestCode) {
		if (isInvalidateEssentialParams()) {
			if (observer != null) {
				observer.onNotificationPushed(false, ErrorCodes.PARAM_ERROR.toString());
			}
			return;
		}
		NetworkHelper.pushNotifications(mContext, this, observer, notiModelParams, isPublic, requestCode);
	}

	/**
	 * The second listener argument is true here and false in disablePush, so a single listener can
	 * tell enable results from disable results.
	 */
	public void enablePush(NotificationToggleListener listener, boolean isPublic, int requestCode) {
		if (isInvalidateEssentialParams()) {
			if (listener != null) {
				listener.onNotificationToggle(false, true , ErrorCodes.PARAM_ERROR.toString());
			}
			return;
		}
		String FCMTokenId = NAZARASDK.FirebaseNSDK.getFCMTokenId();
		System.out.println("################### Inside enablePush() ######################");
		NLog.e("Saved Firebase Token " + FCMTokenId);
		// A null or empty FCM token fails with UNABLE_TO_GET_GCM_TOKEN instead of sending a
		// request without device_id.
		if (FCMTokenId != null && FCMTokenId.length() > 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("os", "android");
			params.put("device_id", FCMTokenId);
			NetworkHelper.enablePush(mContext, this, listener, params, isPublic, requestCode);
		} else {
			if (listener != null) {
				listener.onNotificationToggle(false, true , ErrorCodes.UNABLE_TO_GET_GCM_TOKEN.toString());
			}
		}
	}

	public void disablePush(NotificationToggleListener listener, boolean isPublic, int requestCode) {
		if (isInvalidateEssentialParams()) {
			if (listener != null) {
				listener.onNotificationToggle(false, false , ErrorCodes.PARAM_ERROR.toString());
			}
			return;
		}
		// Disabling sends only the os value, with no device token.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("os", "android");
		NetworkHelper.disablePush(mContext, this, listener, params, isPublic, requestCode);
	}

	public void event(JSONObject eventObject, BaseObserver observer, boolean isPublic, int requestCode) {
		// When a precondition fails, both event overloads return silently and no observer is told.
		if (isInvalidateEssentialParams()) {
			return;
		}
		NetworkHelper.event(mContext, eventObject, this, observer, isPublic, requestCode);
	}

	public void event(JSONObject eventObject, boolean isPublic, int requestCode) {
		if (isInvalidateEssentialParams()) {
			return;
		}
		// Passes a null observer, so the response is handled without a caller callback.
		NetworkHelper.event(mContext, eventObject, this, null, isPublic, requestCode);
	}

	public void sendInstallReferrer(HashMap<String, String> map, InstallReferrerObserver observer, boolean isPublic,
			int requestCode) {
		// Unlike the other calls, this sends without checking the app id, secret or access token.
		NetworkHelper.sendInstallReferrer(mContext, this, observer, isPublic, requestCode, map);
	}
}
