/*
 * Builds one CommonRequest per backend endpoint and passes it to networkCall on the VolleyHelper
 * singleton for the context. Every builder follows the same steps: base URL plus the endpoint path
 * from NetworkConstants.URL, headers, an optional JSON body, query string or parameter map, the
 * endpoint id as API index, a numeric request type, both observers, the persist flag and the
 * priority. The two auth calls send only the app secret header. Most other calls use
 * getGenericHeader, which also sends the stored access token, while the install referrer call uses
 * its own base URL and no headers. Most builders return early with a log line when the context is
 * null.
 */
package in.co.cc.nsdk.network;

import android.content.Context;

import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkHelper {

    /**
     * Reads both values from preferences on every call, so a token updated in storage is used by
     * the next request built. HashMap allows null values, so a missing secret is stored as a null
     * entry. A missing token makes the Authorization value the literal "Basic null" through string
     * concatenation.
     */
    public static HashMap<String, String> getGenericHeader(Context context){
        HashMap<String,String> headers = new HashMap<>();
        headers.put("x-nordedex-app-secret-key",PreferenceUtils.getNordedexSecret(context));
        headers.put("Authorization","Basic "+PreferenceUtils.getAccessToken(context));

        return headers;
    }


    //User authentication apis
    public static void apiCreate(Context context, final JSONObject jsonObject, BaseObserver internalObserver,
                                 BaseObserver externalObserver, boolean isPersist, int priority) {

        // Preferences and the VolleyHelper singleton both need the context, so no request is built
        // without one. The caller then gets only a log line, and neither observer is called here.
        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        final String url = NetworkConstants.BASE_URL + NetworkConstants.URL.AUTH_CREATE.getUrl();
        // Only the app secret header is sent, with no Authorization header, unlike the calls that
        // use getGenericHeader.
        final Map<String, String > headers = new HashMap<>();
        headers.put("x-nordedex-app-secret-key", PreferenceUtils.getNordedexSecret(context));

        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(headers);
        request.setJsonData(jsonObject);
        request.setApiIndex(NetworkConstants.URL.AUTH_CREATE.getId());
        // Type code 1 is passed through unchanged. It is shared by both auth calls,
        // pushNotifications, enablePush, subscribeToTopic and event.
        request.setRequestType(1);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }

    public static void apiLogin(Context context, final JSONObject jsonObject, BaseObserver internalObserver,
                                BaseObserver externalObserver, boolean isPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        // Apart from the AUTH_LOGIN endpoint and id, this matches apiCreate step for step, so
        // header or field changes usually belong in both.
        final String url = NetworkConstants.BASE_URL + NetworkConstants.URL.AUTH_LOGIN.getUrl();
        Map<String, String > headers = new HashMap<>();
        headers.put("x-nordedex-app-secret-key", PreferenceUtils.getNordedexSecret(context));

        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(headers);
        request.setJsonData(jsonObject);
        request.setApiIndex(NetworkConstants.URL.AUTH_LOGIN.getId());
        request.setRequestType(1);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);

    }

    //Profile and Attributes apis
    public static void getUserProfile(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean isPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        // No body or parameters are attached, only the generic headers. Type code 0 is the same
        // one used by getAppAttributes, getNotifications and sendInstallReferrer.
        final String url = NetworkConstants.BASE_URL + NetworkConstants.URL.GET_USER_PROFILE.getUrl();
        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(NetworkConstants.URL.GET_USER_PROFILE.getId());
        request.setRequestType(0);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }

    /**
     * Sends the given JSON as the body with type code 2, a code used only here and in
     * updateAppAttributes.
     */
    public static void updateUserProfile(Context context, JSONObject jsonObject, BaseObserver internalObserver, BaseObserver externalObserver, boolean isPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        final String url = NetworkConstants.BASE_URL + NetworkConstants.URL.UPDATE_USER_PROFILE.getUrl();
        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setJsonData(jsonObject);
        request.setApiIndex(NetworkConstants.URL.UPDATE_USER_PROFILE.getId());
        request.setRequestType(2);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }

    public static void updateAppAttributes(Context context, JSONObject jsonObject, BaseObserver internalObserver,
                                           BaseObserver externalObserver, boolean isPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        // Same shape as updateUserProfile, with the UPDATE_APP_ATTRIBUTES endpoint and id.
        final String url = NetworkConstants.BASE_URL + NetworkConstants.URL.UPDATE_APP_ATTRIBUTES.getUrl();
        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setJsonData(jsonObject);
        request.setApiIndex(NetworkConstants.URL.UPDATE_APP_ATTRIBUTES.getId());
        request.setRequestType(2);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }


    public static void getAppAttributes(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean isPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        final String url = NetworkConstants.BASE_URL + NetworkConstants.URL.GET_APP_ATTRIBUTES.getUrl();
        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(NetworkConstants.URL.GET_APP_ATTRIBUTES.getId());
        request.setRequestType(0);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }

    /**
     * Sends no body or parameters, only the generic headers and the fixed URL. Type code 3 is the
     * same one used by disablePush and unSubscribeToTopic.
     */
    public static void deleteAppAttributes(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean isPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        final String url = NetworkConstants.BASE_URL + NetworkConstants.URL.DELETE_APP_ATTRIBUTES.getUrl();
        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(NetworkConstants.URL.DELETE_APP_ATTRIBUTES.getId());
        request.setRequestType(3);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }

    /**
     * Delegates to the VolleyHelper singleton for this context. There is no null check first, so
     * the context must be valid.
     */
    public static void destroyAllRequests(Context context) {
        VolleyHelper.getInstance(context).destroyAllRequests();
    }

    // Notification APIs
    public static void getNotifications(Context context, BaseObserver internalObserver, BaseObserver externalObserver, HashMap<String, String> params, boolean isPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        String url = NetworkConstants.BASE_URL + NetworkConstants.URL.GET_NOTIFICATIONS.getUrl();
        // NetworkUtil.getUrlWithParams merges the filter map into the URL instead of storing it
        // through setParam, so the parameters become part of the request URL.
        url = NetworkUtil.getUrlWithParams(url, params);
        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(NetworkConstants.URL.GET_NOTIFICATIONS.getId());
        request.setRequestType(0);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }


    public static void pushNotifications(Context context, BaseObserver internalObserver, BaseObserver externalObserver, JSONObject jsonData, boolean isPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        String url = NetworkConstants.BASE_URL + NetworkConstants.URL.POST_NOTIFICATIONS.getUrl();

        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        // setJsonData stores the caller's object itself, so changing that object afterwards also
        // changes this request's body.
        request.setJsonData(jsonData);
        request.setApiIndex(NetworkConstants.URL.POST_NOTIFICATIONS.getId());
        request.setRequestType(1);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }

    public static void enablePush(Context context, BaseObserver internalObserver, BaseObserver externalObserver,
                                  HashMap<String, String> params, boolean isPersist, int priority) {
        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        String url = NetworkConstants.BASE_URL + NetworkConstants.URL.ENABLE_NOTIFICATIONS.getUrl();

        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        // Unlike disablePush, which merges its map into the URL, enablePush stores the params on
        // the request through setParam and leaves the URL unchanged.
        request.setParam(params);
        request.setApiIndex(NetworkConstants.URL.ENABLE_NOTIFICATIONS.getId());
        request.setRequestType(1);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }


    public static void disablePush(Context context, BaseObserver internalObserver, BaseObserver externalObserver, HashMap<String, String> params, boolean isPersist, int priority) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        String url = NetworkConstants.BASE_URL + NetworkConstants.URL.DISABLE_NOTIFICATIONS.getUrl();
        // Parameters are merged into the URL here, and nothing is stored through setParam.
        url = NetworkUtil.getUrlWithParams(url, params);

        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(NetworkConstants.URL.DISABLE_NOTIFICATIONS.getId());
        request.setRequestType(3);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }


    public static void subscribeToTopic(Context context, String topic, BaseObserver internalObserver, BaseObserver externalObserver, boolean isPersist, int priority) {

        // The context must not be null here, since it goes straight to getGenericHeader without
        // the early return most other builders use.
        String url = NetworkConstants.BASE_URL + NetworkConstants.URL.SUBSCRIBE_TOPIC.getUrl();
        // String.replace swaps every literal $1, not a regex match, so for the topic news each $1
        // becomes news. The topic is inserted without URL encoding, and a null topic makes replace
        // throw NullPointerException.
        url = url.replace("$1", topic);

        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(NetworkConstants.URL.SUBSCRIBE_TOPIC.getId());
        request.setRequestType(1);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }

    public static void unSubscribeToTopic(Context context, String topic, BaseObserver internalObserver, BaseObserver externalObserver, boolean isPersist, int priority) {

        String url = NetworkConstants.BASE_URL + NetworkConstants.URL.UNSUBSCRIBE_TOPIC.getUrl();
        // Applies the same substitution as subscribeToTopic, but sends type code 3 instead of 1.
        url = url.replace("$1", topic);

        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setApiIndex(NetworkConstants.URL.UNSUBSCRIBE_TOPIC.getId());
        request.setRequestType(3);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }

    // Event APIs
    public static void event(Context context, JSONObject jsonData, BaseObserver internalObserver, BaseObserver externalObserver, boolean isPersist, int priority) {

        // Like the topic calls, this has no context null check, so the context must be non-null
        // before getGenericHeader reads preferences.
        String url = NetworkConstants.BASE_URL + NetworkConstants.URL.EVENT_POST.getUrl();

        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(getGenericHeader(context));
        request.setJsonData(jsonData);
        request.setApiIndex(NetworkConstants.URL.EVENT_POST.getId());
        request.setRequestType(1);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }


    // Install referral event
    public static void sendInstallReferrer(Context context, BaseObserver internalObserver, BaseObserver externalObserver, boolean isPersist, int priority, HashMap<String, String> referrerParams) {

        if (context == null) {
            NLog.e("Context is null");
            return;
        }

        // Both start empty and are overwritten below. referrerParams must be non-null, or the
        // first get throws NullPointerException.
        String url = "";
        String query = "";


        // Eleven fixed keys are joined in this order without URL encoding. A missing key
        // contributes the text null through string concatenation, so a map without utm_term
        // produces &utm_term=null.
        query = "app_name=" + referrerParams.get("app_name")
                + "&android_id=" + referrerParams.get("android_id")
                + "&package_name=" + referrerParams.get("package_name")
                + "&date=" + referrerParams.get("date")
                + "&time=" + referrerParams.get("time")
                + "&utm_source=" + referrerParams.get("utm_source")
                + "&utm_medium=" + referrerParams.get("utm_medium")
                + "&utm_term=" + referrerParams.get("utm_term")
                + "&utm_content=" + referrerParams.get("utm_content")
                + "&utm_campaign=" + referrerParams.get("utm_campaign")
                + "&app_version=" + referrerParams.get("app_version");

        // The query is appended directly to INSTALL_REFERRER_BASE_URL, not BASE_URL, and no
        // separator is added here, so any ? must already end that constant.
        url = NetworkConstants.INSTALL_REFERRER_BASE_URL + query;
        System.out.println("=====***** url = " + url);
        // No headers are set, so this request carries neither the app secret nor the access token,
        // and its getHeaders returns null.
        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setApiIndex(NetworkConstants.URL.INSTALL_REFERRER_EVENT.getId());
        request.setRequestType(0);
        request.setInternalObserver(internalObserver);
        request.setExternalObserver(externalObserver);
        request.setIsPersist(isPersist);
        request.setPriority(priority);

        VolleyHelper.getInstance(context).networkCall(request);
    }

}
