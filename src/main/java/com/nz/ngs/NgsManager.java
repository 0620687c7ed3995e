/*
 * Wraps a remote player and event service. Each public method builds a Volley POST StringRequest
 * on NgsUtils.ngsBaseUrl, adds the app key header plus either a stored access token or a checksum,
 * and queues it on a lazily built RequestQueue. Responses are parsed with org.json, and the body's
 * success and statusCode fields pick the branch before the result reaches a per-method observer.
 * getInstance and then init must run before any request, because request code reads the activity
 * and secret key through sInstance. Registration and OTP verification persist tokens through
 * NgsConstants for later calls, and an SMS Retriever hook forwards OTP digits to the observer set
 * by ngsOtpUserLogin.
 */
package com.nz.ngs;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.nz.ngs.model.NgsAppEventListModel;
import com.nz.ngs.model.NgsAppInfoModel;
import com.nz.ngs.model.NgsInviteCodeModel;
import com.nz.ngs.model.NgsModuleRegisterModel;
import com.nz.ngs.model.NgsPlayerInfoModel;
import com.nz.ngs.model.NgsReferralDetailModel;
import com.nz.ngs.model.NgsReferralEventListModel;
import com.nz.ngs.model.NgsRegisterUserModel;
import com.nz.ngs.observers.NgsAllGameEventsObserver;
import com.nz.ngs.observers.NgsAppInfoListResponseObserver;
import com.nz.ngs.observers.NgsGameEventClaimByMobileNoObserver;
import com.nz.ngs.observers.NgsGameEventClaimObserver;
import com.nz.ngs.observers.NgsGenerateOtpResponseObserver;
import com.nz.ngs.observers.NgsInviteCodeObserver;
import com.nz.ngs.observers.NgsLoyaltyEventDebitObserver;
import com.nz.ngs.observers.NgsModuleRegisterObserver;
import com.nz.ngs.observers.NgsPlayerInfoObserver;
import com.nz.ngs.observers.NgsPlayerWalletResponseObserver;
import com.nz.ngs.observers.NgsReceiveSMSListener;
import com.nz.ngs.observers.NgsReferralDetailsObserver;
import com.nz.ngs.observers.NgsReferralEventClaimObserver;
import com.nz.ngs.observers.NgsReferralEventListObserver;
import com.nz.ngs.observers.NgsRegisterResponseObserver;
import com.nz.ngs.observers.NgsSendSMSResponseObserver;
import com.nz.ngs.utils.NgsConstants;
import com.nz.ngs.utils.NgsUtils;
import com.nz.ngs.utils.RmgSMSBroadCastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request builders and callbacks read mActivity through sInstance rather than through this. An
 * object made with the public constructor therefore only works when it is the same object that
 * getInstance returned.
 */
public class NgsManager {

    /**
     * Fallback Volley tag, used when addToRequestQueue gets a null or empty tag and always used by
     * the one-argument overload; cancelPendingRequests(TAG) reaches those requests.
     */
    private static String TAG = "NgsManager";
    /**
     * Singleton slot filled on the first getInstance call. init, SMSBinding and every header,
     * parameter and response callback dereference it, so calling init before getInstance fails
     * with a NullPointerException.
     */
    private static NgsManager sInstance;
    /**
     * Built on first use by getRequestQueue from mActivity and reused for every later request. It
     * stays null until the first request is queued, and cancelPendingRequests depends on that.
     */
    private RequestQueue mRequestQueue;
    /**
     * Per-attempt timeout in milliseconds, handed to every DefaultRetryPolicy in this class. With
     * Volley's default of one retry and a backoff multiplier of 1, the first attempt waits 15000
     * ms and the retry waits 30000 ms before the error listener runs.
     */
    private static int VOLLEY_TIMEOUT_MS = 15000;
    /**
     * Activity given to init. It is the Context for the request queue, the SMS Retriever client,
     * device id lookups and every NgsConstants access, and its runOnUiThread moves SMS handling
     * onto the main thread.
     */
    private Activity mActivity;
    /**
     * Shared by all requests: every parsed response and most error listeners overwrite it. When a
     * catch block or error listener passes message to an observer, the text is whatever the latest
     * parse or error branch stored, which can come from a different request that finished in
     * between.
     */
    private String message = "";
    /**
     * Observer for auto-read OTP digits. It stays null until ngsOtpUserLogin stores its
     * sendSMSResponseObserver, and each later login call replaces it with the newer observer.
     */
    private NgsSendSMSResponseObserver smsListener;
    /**
     * Generic text that several callbacks send with status code 0 when the network call fails or
     * the body cannot be parsed. This keeps library error names away from the caller in those
     * paths.
     */
    private String messageFailToConnect = "Unable to connect. Please try after sometime.";

    /**
     * Observer that only writes the status code, message and model list to the log; it forwards
     * nothing to any other code.
     */
    private NgsModuleRegisterObserver ngsRegisterObserver = new NgsModuleRegisterObserver() {

        @Override
        public void onResponse(int statusCode, String message, ArrayList<NgsModuleRegisterModel> registerModels) {
            NgsUtils.printLog("e", "NgsManager :: ngsRegister statusCode:" + statusCode + " message" + message + " model:" + registerModels);
        }
    };

    /**
     * Public no-argument constructor. It does not fill sInstance, so getInstance remains the way
     * to reach the object that the request methods and callbacks actually use.
     */
    public NgsManager() {
    }

    /**
     * Creates the singleton on the first call and returns that same object on every later call.
     * The null check and assignment are not guarded by any lock.
     */
    public static NgsManager getInstance() {
        if(sInstance == null) {
            sInstance = new NgsManager();
        }
        return sInstance;
    }

    /**
     * Must follow getInstance and come before any request. It stores the activity and the app
     * secret key, then starts SMS listening. Calling it again replaces the activity, overwrites
     * the key and binds another SMS listener.
     */
    public void init(Activity activity, String appId, String appSecretKey) {
        sInstance.mActivity = activity;
        // Static key that every getHeaders override sends as x-naz-app-key and that every checksum
        // method hashes. A request whose headers were built before this assignment would carry
        // whatever value NgsConstants held at that moment.
        NgsConstants.NGS_APP_SECRET_KEY_VALUE = appSecretKey;
        // Runs after the activity is stored because SMSBinding reads sInstance.mActivity, both for
        // the retriever client and for the hop to the UI thread.
        SMSBinding();
    }

    /**
     * Works in two steps. It first registers a listener with RmgSMSBroadCastReceiver, then starts
     * the Play services SMS Retriever so that matching messages are broadcast to that receiver.
     * Because the listener is bound first, it is already in place when the first broadcast can
     * arrive.
     */
    private void SMSBinding() {

        // Each message text that the receiver reports goes to receiveSMS. The anonymous listener
        // keeps a reference to the enclosing NgsManager for the rest of its registration.
        RmgSMSBroadCastReceiver.bindListener(new NgsReceiveSMSListener() {

            @Override
            public void messageReceived(final String s) {

                // Moves the work onto the main thread, so the smsListener callback runs on the
                // same thread on which Volley delivers every other observer callback in this
                // class.
                sInstance.mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        receiveSMS(s);
                    }
                });
            }

        });

        // Starting the retriever returns a Task. Its two listeners only report whether listening
        // began; message content never passes through them.
        Task<Void> task = SmsRetriever.getClient(sInstance.mActivity).startSmsRetriever();

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {

            // Only logs the start. No caller is told, and OTP digits still arrive later through
            // the listener bound above.
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                NgsUtils.printLog("e", "---- SMS Retriever starts :: onSuccess() ----");
            }
        });

        // A start failure is only logged, so no OTP reaches smsListener automatically.
        // ngsVerifyOtp can still be called with a code the user types in.
        task.addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                NgsUtils.printLog("e", "---- Cannot Start SMS Retriever :: onFailure() ----");
            }
        });
    }

    /**
     * Turns raw SMS text into the OTP value. It trims the text, splits it on '!', runs the part
     * before the first '!' through NgsUtils.getOnlyNumerics and hands the result to smsListener. A
     * null message is ignored without logging.
     */
    private void receiveSMS(String s) {

        if (s != null) {
            try {
                NgsUtils.printLog("e", "------------ NGSManager :: SMS :: messageReceived:: " + s);
                // The regex \\! matches a literal exclamation mark. Example: "Your code is
                // 4821!abc" splits into "Your code is 4821" and "abc", and only the first part
                // feeds the OTP.
                String[] messageParts = s.trim().split("\\!");
                // This log reads messageParts[1], so the message must contain a '!' with text
                // after it. Otherwise, for example "4821" or "4821!", the split yields one
                // element, the index throws, the catch absorbs it and smsListener is not called.
                NgsUtils.printLog("e", "S1[0] ::" +messageParts[0] + "  &&  S1[1] ::" + messageParts[1]);

                // Only the text before the first '!' is given to getOnlyNumerics. Digits that
                // appear after the '!' never reach the observer.
                String onlyNumericString = NgsUtils.getOnlyNumerics(messageParts[0]);

                // smsListener is null until ngsOtpUserLogin has run. In that case the digits are
                // only logged and then dropped.
                if (sInstance.smsListener != null) {
                    NgsUtils.printLog("e", "NGSManager :: SMS Listener is not null");
                    sInstance.smsListener.onResponse(onlyNumericString);
                }
                NgsUtils.printLog("e", "------------ NGSManager :: SMS :: OTP:: " + onlyNumericString);

            } catch (Exception e) {
                // Any failure in splitting, in getOnlyNumerics or in the observer itself ends
                // here. The SMS is dropped and no one is notified.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the app's own details and its event list. The request carries only the app key
     * header and no form body. On a body with success 1 and statusCode 200, the observer gets a
     * one-element app list together with the events; every other outcome gives null for both
     * lists.
     */
    public void getAppInfo(final NgsAppInfoListResponseObserver mListener) {

        String appInfoUrl = NgsUtils.ngsBaseUrl+"app/getDetails";
        NgsUtils.printLog("v", "NgsManager :: getAppInfo Url - "+appInfoUrl);
        // Volley calls this listener and the error listener on the main thread. HTTP-level
        // failures such as a 5xx reply go to the error listener, while the body's own statusCode
        // is checked below.
        StringRequest strReq = new StringRequest(Request.Method.POST, appInfoUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: NGS_GET_APP_INFO_RESPONSE :: "+response);
                try {
                    // A body that is not a JSON object, including an empty one, throws
                    // JSONException. The catch then reports status 0 with messageFailToConnect.
                    final JSONObject json = new JSONObject(response);

                    // success, statusCode and message are required: getInt and getString throw
                    // when a key is absent, which sends the call to the catch instead of any
                    // status branch.
                    int success = json.getInt("success");
                    int statusCode = json.getInt("statusCode");
                    // Stored in the shared field rather than a local, so later error and catch
                    // paths anywhere in the class may reuse this text.
                    message = json.getString("message");

                    // The single & evaluates both comparisons, which for two int tests gives the
                    // same result as &&. Example: success 1 with statusCode 200 is true; success 1
                    // with statusCode 401 is false.
                    final boolean status = (success == 1) & (statusCode == 200);

                    if (status) {

                        // isNull is already true for an absent key as well as for JSON null, so
                        // has adds no further case. Together they guard the getJSONObject call
                        // below.
                        if(!json.isNull("data") && json.has("data")) {

                            final ArrayList<NgsAppInfoModel> ngsAppInfoList = new ArrayList<>();
                            final JSONObject dataJsonObj = json.getJSONObject("data");

                            // The app details go into a list of exactly one element. app_id,
                            // app_name, app_key, app_icon, status and is_registration must all be
                            // present, or the whole response falls to the catch.
                            final NgsAppInfoModel ngsAppInfoModel = new NgsAppInfoModel();
                            ngsAppInfoModel.setAppId(dataJsonObj.getString("app_id"));
                            ngsAppInfoModel.setAppName(dataJsonObj.getString("app_name"));
                            ngsAppInfoModel.setAppSecret(dataJsonObj.getString("app_key"));
                            ngsAppInfoModel.setAppImageUrl(dataJsonObj.getString("app_icon"));
                            ngsAppInfoModel.setAppStatus(dataJsonObj.getString("status"));
                            ngsAppInfoModel.setRegistration(dataJsonObj.getBoolean("is_registration"));
                            ngsAppInfoList.add(ngsAppInfoModel);

                            // events is required. A missing or non-array value throws, and the
                            // observer gets status 0 instead of the app details already built.
                            final JSONArray eventListJsonArray = dataJsonObj.getJSONArray("events");

                            final ArrayList<NgsAppEventListModel> ngsAppEventListModelList
                                    = new ArrayList<>();

                            // An empty events array skips the loop, and the observer still
                            // receives an empty, non-null event list.
                            if(eventListJsonArray!= null && eventListJsonArray.length() >0) {
                                for(int i=0; i< eventListJsonArray.length(); i++) {
                                    final NgsAppEventListModel ngsAppEventListModel
                                            = new NgsAppEventListModel();

                                    final JSONObject jsonObject = eventListJsonArray.getJSONObject(i);

                                    // Numeric ids and points are read as ints and stored as
                                    // strings, so an event_id of 7 becomes "7". A value that
                                    // cannot be read as an int throws and aborts the whole parse.
                                    ngsAppEventListModel.setEvent_id(String.valueOf(jsonObject.getInt("event_id")));
                                    ngsAppEventListModel.setEvent_name(jsonObject.getString("event_name"));
                                    ngsAppEventListModel.setApp_id(String.valueOf(jsonObject.getInt("app_id")));
                                    ngsAppEventListModel.setEvent_code(jsonObject.getString("event_code"));
                                    ngsAppEventListModel.setDisplay_name(jsonObject.getString("display_name"));
                                    ngsAppEventListModel.setEvent_type(jsonObject.getString("event_type"));
                                    ngsAppEventListModel.setPoints(String.valueOf(jsonObject.getInt("points")));
                                    ngsAppEventListModel.setStatus(jsonObject.getString("status"));
                                    // created_at, updated_at and updated_by may be JSON null, in
                                    // which case the setter is skipped and the field keeps the
                                    // model's default. Non-null dates go through
                                    // NgsUtils.getTimestamp and are stored as the string form of
                                    // its result.
                                    if(!jsonObject.isNull("created_at")) {
                                        ngsAppEventListModel.setCreated_at(String.valueOf(NgsUtils.getTimestamp(jsonObject.getString("created_at"))));
                                    } else {
                                        NgsUtils.printLog("e", "created_at is null");
                                    }
                                    // created_by has no null guard, unlike the fields around it,
                                    // and must be present in every event element.
                                    ngsAppEventListModel.setCreated_by(jsonObject.getString("created_by"));
                                    if(!jsonObject.isNull("updated_at")) {
                                        ngsAppEventListModel.setUpdated_at(String.valueOf(NgsUtils.getTimestamp(jsonObject.getString("updated_at"))));
                                    } else {
                                        NgsUtils.printLog("e", "updated_at is null");
                                    }
                                    if(!jsonObject.isNull("updated_by")) {
                                        ngsAppEventListModel.setUpdated_by(jsonObject.getString("updated_by"));
                                    } else {
                                        NgsUtils.printLog("e", "updated_by is null");
                                    }
                                    ngsAppEventListModelList.add(ngsAppEventListModel);
                                }
                            }

                            // The app list and the event list are delivered together in one call,
                            // along with the body's statusCode and message.
                            mListener.onResponse(statusCode, message, ngsAppInfoList,
                                    ngsAppEventListModelList);
                        } else {
                            // data is null
                            mListener.onResponse(statusCode, message, null, null);
                        }
                    } else {

                        // status is false
                        if(statusCode == 401) {
                            // In this method a 401 body also wipes everything NgsConstants keeps
                            // in shared preferences, stored tokens included, before the observer
                            // is told. Both branches then deliver the same null result.
                            NgsConstants.getInstance(sInstance.mActivity).clearAllSharedPreferences();
                            mListener.onResponse(statusCode, message, null, null);
                        } else {
                            mListener.onResponse(statusCode, message, null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any JSON or timestamp conversion failure reports status 0 with
                    // messageFailToConnect rather than the server's message.
                    mListener.onResponse(0, messageFailToConnect, null, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Each error subtype is only logged in this method. The observer always gets
                // status 0 and messageFailToConnect, whatever the subtype.
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());

                // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be
                // tested before the NetworkError branch in order to be treated as a timeout-type
                // failure.
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {

                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");

                } else if (error instanceof AuthFailureError) {

                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");

                } else if (error instanceof ServerError) {

                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");

                } else if (error instanceof NetworkError) {

                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");

                } else if (error instanceof ParseError) {

                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                }

                mListener.onResponse(0, messageFailToConnect, null, null);
            }
        }) {

            // Volley asks for headers when it performs the request, and again on a retry, so the
            // secret key is read at send time rather than when getAppInfo was called.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                NgsUtils.printLog("e", "NgsManager :: App Info Header :: "+headers.keySet());
                return headers;
            }
        };
        // Replaces Volley's default policy so each attempt waits VOLLEY_TIMEOUT_MS; the retry
        // count and backoff multiplier keep the library defaults.
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_get_ngs_app_info");
    }

    // ================== NGS USER REGISTER ===================== //

    public void ngsPlayerRegister(final HashMap<String, String> hashMap,
                                  final NgsModuleRegisterObserver registerObserver) {
        // Registers the player using values from hashMap plus a checksum header. On success the
        // returned playerId and accessToken are stored through NgsConstants and returned as a
        // one-element list. A 401 body that carries data is handled the same way; everything else
        // yields a null list.
        final String url = NgsUtils.ngsBaseUrl + "app/player-register";
        NgsUtils.printLog("v", "NgsManager :: ngsPlayerRegister Url - "+url);
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister Response :: "+ response);
                try {
                    // An empty body skips all parsing, so no observer call is made for this
                    // request.
                    if(!response.isEmpty()) {
                        final JSONObject jsonObject = new JSONObject(response);

                        int success = jsonObject.getInt("success");
                        int statusCode = jsonObject.getInt("statusCode");
                        message = jsonObject.getString("message");

                        // The body decides success, not the HTTP code: statusCode 200 together
                        // with success 1.
                        if ((statusCode == 200) && (success == 1)) {
                            if (!jsonObject.isNull("data") && jsonObject.has("data")) {
                                JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                                if(dataJsonObj != null) {
                                    NgsModuleRegisterModel ngsModuleRegisterModel
                                            = new NgsModuleRegisterModel();
                                    // Both keys are required inside data. If either is missing,
                                    // the catch reports status 0 and nothing is stored.
                                    ngsModuleRegisterModel.setNgsPlayerId(dataJsonObj.getString("playerId"));
                                    ngsModuleRegisterModel.setNgsToken(dataJsonObj.getString("accessToken"));
                                    // The token and player id are saved before the observer runs,
                                    // so code reacting to the callback can immediately issue
                                    // requests that read them from NgsConstants.
                                    NgsConstants.getInstance(sInstance.mActivity).setNgsToken(ngsModuleRegisterModel.getNgsToken());
                                    NgsConstants.getInstance(sInstance.mActivity).setNgsPlayerId(ngsModuleRegisterModel.getNgsPlayerId());
                                    ArrayList<NgsModuleRegisterModel> registerModels = new ArrayList<>();
                                    registerModels.add(ngsModuleRegisterModel);
                                    registerObserver.onResponse(statusCode, message, registerModels);
                                } else {
                                    registerObserver.onResponse(statusCode, message, null);
                                }
                            } else {
                                registerObserver.onResponse(statusCode, message, null);
                            }
                        } else {
                            // 400 and any other code apart from 401 deliver a null list with the
                            // server's message and status code.
                            if (statusCode == 400) {
                                registerObserver.onResponse(statusCode, message, null);
                            } else if (statusCode == 401) {
                                // A 401 that still carries data is treated like success: the
                                // returned credentials are stored and passed on, but with
                                // statusCode 401, so the caller can tell the two cases apart.
                                if(!jsonObject.isNull("data")) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    if(jsonObject1 != null) {
                                        NgsModuleRegisterModel ngsModuleRegisterModel
                                                = new NgsModuleRegisterModel();
                                        ngsModuleRegisterModel.setNgsPlayerId(jsonObject1.getString("playerId"));
                                        ngsModuleRegisterModel.setNgsToken(jsonObject1.getString("accessToken"));
                                        NgsConstants.getInstance(sInstance.mActivity).setNgsToken(ngsModuleRegisterModel.getNgsToken());
                                        NgsConstants.getInstance(sInstance.mActivity).setNgsPlayerId(ngsModuleRegisterModel.getNgsPlayerId());
                                        ArrayList<NgsModuleRegisterModel> registerModels = new ArrayList<>();
                                        registerModels.add(ngsModuleRegisterModel);
                                        registerObserver.onResponse(statusCode, message, registerModels);
                                    } else {
                                        registerObserver.onResponse(statusCode, message, null);
                                    }
                                } else {
                                    registerObserver.onResponse(statusCode, message, null);
                                }
                            } else {
                                registerObserver.onResponse(statusCode, message, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures, including a missing playerId or accessToken, report status 0
                    // with messageFailToConnect.
                    registerObserver.onResponse(0, messageFailToConnect, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The subtype only chooses the text stored in the shared message field. This
                // observer always receives messageFailToConnect.
                NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                registerObserver.onResponse(0,messageFailToConnect, null);
            }
        }) {
            // Headers carry the app key and a checksum over the mobile number. No access-token
            // header is sent on this call.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                // The checksum is recomputed each time Volley builds the headers. It reads the
                // same hashMap as getParams, so the header and the body agree on the mobile value.
                headers.put("checksum", createRegisterPlayerCheckSum(hashMap));
                NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister Headers :: "+headers.keySet());
                return headers;
            }

            // Form fields sent as the POST body. StringRequest leaves the body to Volley's
            // default, which URL-encodes this map.
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("mobile_number", NgsUtils.getData(hashMap, "mobile"));
                // First and last names are joined with no separator, so "Ann" and "Lee" become
                // "AnnLee".
                params.put("user_name", NgsUtils.getData(hashMap, "firstName")+NgsUtils.getData(hashMap, "lastName"));
                params.put("email_id", NgsUtils.getData(hashMap, "email_id"));
                // source is filled from the utm_source key of hashMap, not from a key named
                // source.
                params.put("source", NgsUtils.getData(hashMap, "utm_source"));
                // The device id comes from the activity, not from hashMap, so callers cannot
                // supply their own.
                params.put("device_id", NgsUtils.getDeviceId(sInstance.mActivity));
                params.put("app_player_id", NgsUtils.getData(hashMap, "playerId"));
                params.put("fcm_id", NgsUtils.getData(hashMap, "fcmToken"));
                params.put("app_fb_id", NgsUtils.getData(hashMap, "fbId"));
                params.put("app_google_id", NgsUtils.getData(hashMap, "gId"));
                // The invite code is read from NgsConstants at send time, so whatever code was
                // stored there earlier goes with the registration.
                params.put("inviteCode", NgsConstants.getInstance(sInstance.mActivity).getNgsInviteCode());

                NgsUtils.printLog("e", "NgsManager :: loyaltyRegister() :: Loyalty Reg Params "+params);
                return params;
            }
        };
        // Same timeout and retry rules as every other request here. A retry resends the same form
        // body with freshly built headers.
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_register_ngs_user");
    }

    /**
     * Builds the registration checksum as hash512(md5(mobile) + "|" + md5(secret key)). Example:
     * for mobile "12345", hash512 receives the md5 result for "12345", a '|', then the md5 result
     * for the key. Any exception leaves the empty string, which is still sent as the header.
     */
    private String createRegisterPlayerCheckSum(final HashMap<String, String> hashMap) {
        String hashCode = "";
        try {
            // Reads mobile with the same NgsUtils.getData call that getParams uses for
            // mobile_number, so the checksum matches the body.
            final String checksumData1 = NgsUtils.getData(hashMap, "mobile");// mobileNumber
            final String checksumData2 = NgsConstants.NGS_APP_SECRET_KEY_VALUE;
            NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister Checksum :: Input all :: " +checksumData1);

            final String para1Md5Value = NgsUtils.md5(checksumData1);
            final String para2Md5Value = NgsUtils.md5(checksumData2);
            final String checksumInputValue = para1Md5Value + "|" + para2Md5Value;
            NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister :: After MD5 Input :: "+checksumInputValue);
            hashCode = NgsUtils.hash512(checksumInputValue);
            NgsUtils.printLog("e", "NgsManager :: ngsPlayerRegister :: CheckSum :: "+hashCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashCode;
    }

    // =================== NGS USER LOGIN ==================== //

    public void ngsOtpUserLogin(final HashMap<String, String> hashMap,
                                final NgsGenerateOtpResponseObserver loginObserver,
                                final NgsSendSMSResponseObserver sendSMSResponseObserver) {

        // Starts an OTP login. It stores the SMS observer, posts the user's details with a hashed
        // password and an app hash, and on success returns the server's OTP id in a one-element
        // list. The code itself then arrives by SMS through receiveSMS, or from user input, and is
        // checked with ngsVerifyOtp.
        String url = NgsUtils.ngsBaseUrl+"app/otpLogin";
        NgsUtils.printLog("v", "NgsManager :: otpLoginUser url - "+url);
        // Set before the request is queued, so an OTP SMS that arrives at any point after the
        // server sends it finds this observer in place.
        sInstance.smsListener = sendSMSResponseObserver;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: OTP_USER_RESPONSE :: "+response);
                try {
                    // An empty body gets no separate check here. It fails JSON parsing and reports
                    // status 0 with messageFailToConnect.
                    final JSONObject json = new JSONObject(response);

                    int success = json.getInt("success");
                    final int statusCode = json.getInt("statusCode");
                    message = json.getString("message");

                    // Same rule as elsewhere: body success 1 and statusCode 200 together,
                    // evaluated with a non-short-circuit & on two int comparisons.
                    final boolean status = (success == 1) & (statusCode == 200);

                    if (status) {
                        if(!json.isNull("data") && json.has("data")) {

                            ArrayList<NgsRegisterUserModel> registerUserModels = new ArrayList<>();

                            final JSONObject dataJsonObj = json.getJSONObject("data");
                            NgsRegisterUserModel registerUserModel = new NgsRegisterUserModel();
                            // p_out_otp_id is the only field read from data. If it is missing, the
                            // catch reports status 0.
                            registerUserModel.setOtpId(dataJsonObj.getString("p_out_otp_id"));
                            registerUserModels.add(registerUserModel);

                            loginObserver.onResponse(statusCode, message, registerUserModels);
                        } else {
                            loginObserver.onResponse(statusCode, message, null);
                        }
                    } else {
                        // 404, 401 and all other codes deliver a null list with the server's
                        // message; they differ only in the status code passed.
                        if (statusCode == 404) {

                            loginObserver.onResponse(statusCode, message, null);

                        } else if (statusCode == 401) {
                            loginObserver.onResponse(statusCode, message, null);
                        } else {
                            loginObserver.onResponse(statusCode, message, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginObserver.onResponse(0, messageFailToConnect, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The subtype chooses the text stored in the shared message field, but this
                // observer always receives messageFailToConnect.
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());

                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {

                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");
                    message = "Network timeout. Try again";

                } else if (error instanceof AuthFailureError) {

                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";

                } else if (error instanceof ServerError) {

                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");
                    message = "ServerError. Try again";

                } else if (error instanceof NetworkError) {

                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");
                    message = "NetworkError. Try again";

                } else if (error instanceof ParseError) {

                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                loginObserver.onResponse(0, messageFailToConnect, null);
            }
        }) {

            // Only the app key is sent. The access token is not needed before the OTP has been
            // verified.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                NgsUtils.printLog("e", "NgsManager :: OTP LOGIN User Header :: "+headers.keySet());
                return headers;
            }

            // Built when Volley sends the request, so every value is read from hashMap at that
            // moment, not when ngsOtpUserLogin was called.
            @Override
            protected Map<String, String> getParams() {
                NgsUtils.printLog("e", "NgsManager :: .....Params submitting....OTPLogin()");
                final Map<String, String> params = new HashMap<>();
                // Unlike the other fields, mobile is read with hashMap.get rather than
                // NgsUtils.getData, and the same raw value also feeds the password hash below.
                params.put("mobile_number", hashMap.get("mobile"));
                params.put("full_name", NgsUtils.getData(hashMap, "firstName")+
                        NgsUtils.getData(hashMap, "lastName"));
                params.put("first_name", NgsUtils.getData(hashMap, "firstName"));
                params.put("last_name", NgsUtils.getData(hashMap, "lastName"));
                // The password field is the md5 of the mobile number followed directly by the raw
                // password. Example: mobile "12345" with password "pw" hashes the string
                // "12345pw".
                params.put("password", NgsUtils.md5(hashMap.get("mobile")+
                        NgsUtils.getData(hashMap, "password")));
                params.put("photo", NgsUtils.getData(hashMap, "userPhoto"));
                params.put("email_id", NgsUtils.getData(hashMap, "email"));
                params.put("facebook_id", NgsUtils.getData(hashMap, "fbId"));
                params.put("google_id", NgsUtils.getData(hashMap, "gId"));
                params.put("device_id", NgsUtils.getDeviceId(sInstance.mActivity));
                params.put("fcm_token", NgsUtils.getData(hashMap, "fcmToken"));

                // This log reads the "source" key, but the body's source field below is filled
                // from utm_source, a different key.
                NgsUtils.printLog("e", "NgsManager :: Login source -"+
                        NgsUtils.getData(hashMap, "source")+
                        "   &   Device ID "+
                        NgsUtils.getDeviceId(sInstance.mActivity));

                params.put("source", NgsUtils.getData(hashMap, "utm_source"));
                // nzbonus and app_hash are copied from hashMap unchanged.
                params.put("nzbonus", NgsUtils.getData(hashMap, "nzBonus"));
                params.put("app_hash", NgsUtils.getData(hashMap, "appHash"));

                return params;
            }
        };
        // Same timeout and retry settings as every other request in this class.
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_otp_login_user");
    }

    // ================= NGS VERIFY OTP ======================= //

    public void ngsVerifyOtp(final String otp, final String mobileNumber,
                             final NgsRegisterResponseObserver ngsRegisteration) {
        // Checks an OTP for a mobile number. On success it builds one registration model, stores
        // its token, mobile, player id and creation date through NgsConstants, and returns it.
        // Every non-success body clears all stored preferences before the observer is told.
        String url = NgsUtils.ngsBaseUrl + "app/otpVerify";
        NgsUtils.printLog("v", "NgsManager :: verifyOtp url - "+url);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: VERIFY_OTP_RESPONSE :: "+response);
                try {
                    // An empty or non-JSON body throws here and reports status 0 with
                    // messageFailToConnect; no preferences are cleared on that path.
                    final JSONObject json = new JSONObject(response);

                    int success = json.getInt("success");
                    int statusCode = json.getInt("statusCode");
                    message = json.getString("message");

                    // Only statusCode 200 with success 1 leads to the parse of data; any other
                    // combination goes to the clearing branches below.
                    if ((statusCode == 200) && (success == 1)) {

                        if(!json.isNull("data") && json.has("data")) {

                            final ArrayList<NgsRegisterUserModel> registerUserModels
                                    = new ArrayList<>();

                            final JSONObject dataJsonObj = json.getJSONObject("data");

                            final NgsRegisterUserModel registerModel1
                                    = new NgsRegisterUserModel();
                            // player_id and mobile_number are required. The remaining fields are
                            // optional and are skipped when null or absent.
                            registerModel1.setPlayerId(dataJsonObj.getString("player_id"));
                            registerModel1.setMobileNumber(dataJsonObj.getString("mobile_number"));

                            if(!dataJsonObj.isNull("user_name")) {
                                registerModel1.setUserName(dataJsonObj.getString("user_name"));
                            } else {
                                NgsUtils.printLog("e", "user_name is null");
                            }

                            if(!dataJsonObj.isNull("email_id")) {
                                registerModel1.setUserEmailId(dataJsonObj.getString("email_id"));
                            } else {
                                NgsUtils.printLog("e", "email_id is null");
                            }
                            if(!dataJsonObj.isNull("status")) {
                                registerModel1.setStatus(dataJsonObj.getString("status"));
                            } else {
                                NgsUtils.printLog("e", "status is null");
                            }
                            if(!dataJsonObj.isNull("source")) {
                                registerModel1.setSource(dataJsonObj.getString("source"));
                            } else {
                                NgsUtils.printLog("e", "source is null");
                            }
                            // add_date goes through NgsUtils.getTimestamp and is kept in its
                            // string form, which setCreateDate persists below.
                            if(!dataJsonObj.isNull("add_date")) {
                                registerModel1.setCreatedAt(String.valueOf(NgsUtils.getTimestamp(
                                        dataJsonObj.getString("add_date"))));
                            } else {
                                NgsUtils.printLog("e", "add_date is null");
                            }
                            if(!dataJsonObj.isNull("refcode")) {
                                registerModel1.setRefCode(dataJsonObj.getString("refcode"));
                            } else {
                                NgsUtils.printLog("e", "refcode is null");
                            }
                            if(!dataJsonObj.isNull("is_verified")) {
                                registerModel1.setIsVerified(dataJsonObj.getBoolean("is_verified"));
                            } else {
                                NgsUtils.printLog("e", "is_verified is null");
                            }
                            if(!dataJsonObj.isNull("nz_access_token")) {
                                registerModel1.setToken(dataJsonObj.getString("nz_access_token"));
                            } else {
                                NgsUtils.printLog("e", "nz_access_token is null");
                            }
                            if(!dataJsonObj.isNull("device_id")) {
                                registerModel1.setDeviceId(dataJsonObj.getString("device_id"));
                            } else {
                                NgsUtils.printLog("e", "device_id is null");
                            }
                            if(!dataJsonObj.isNull("fcm_id")) {
                                registerModel1.setFcm_token(dataJsonObj.getString("fcm_id"));
                            } else {
                                NgsUtils.printLog("e", "fcm_id is null");
                            }
                            if(!dataJsonObj.isNull("app_fb_id")) {
                                registerModel1.setFacebookId(dataJsonObj.getString("app_fb_id"));
                            } else {
                                NgsUtils.printLog("e", "app_fb_id is null");
                            }
                            if(!dataJsonObj.isNull("app_google_id")) {
                                registerModel1.setGoogleId(dataJsonObj.getString("app_google_id"));
                            } else {
                                NgsUtils.printLog("e", "app_google_id is null");
                            }

                            // IsNewUser is read as a boolean. A value that cannot be read as one
                            // throws and sends the call to the catch, after the earlier setters
                            // have already run.
                            if(!dataJsonObj.isNull("IsNewUser")) {
                                registerModel1.setNewUser(dataJsonObj.getBoolean("IsNewUser"));
                            } else {
                                NgsUtils.printLog("e", "IsNewUser is null");
                            }

                            // Persisted before the observer runs, so later calls that send
                            // access-token see the new value. If nz_access_token was null, the
                            // model's token was never set and its default is what gets stored.
                            NgsConstants.getInstance(sInstance.mActivity).setNgsToken(registerModel1.getToken());
                            NgsConstants.getInstance(sInstance.mActivity).setMobNo(registerModel1.getMobileNumber());
                            NgsConstants.getInstance(sInstance.mActivity).setPlayerId(registerModel1.getPlayerId());
                            NgsConstants.getInstance(sInstance.mActivity).setCreateDate(registerModel1.getCreatedAt());
                            registerUserModels.add(registerModel1);

                            ngsRegisteration.onResponse(statusCode, message, registerUserModels);
                        } else {
                            ngsRegisteration.onResponse(statusCode, message, null);
                        }
                    } else {
                        // All three failure branches clear every stored preference, including a
                        // token from an earlier login, and then deliver a null list.
                        if (statusCode == 400) {
                            NgsConstants.getInstance(sInstance.mActivity).clearAllSharedPreferences();
                            ngsRegisteration.onResponse(statusCode, message, null);

                        } else if (statusCode == 401) {
                            NgsConstants.getInstance(sInstance.mActivity).clearAllSharedPreferences();
                            ngsRegisteration.onResponse(statusCode, message, null);

                        } else {
                            NgsConstants.getInstance(sInstance.mActivity).clearAllSharedPreferences();
                            ngsRegisteration.onResponse(statusCode, message, null);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure reports status 0 with messageFailToConnect. Preferences stay
                    // untouched, and anything already persisted in the success branch remains
                    // stored.
                    ngsRegisteration.onResponse(0, messageFailToConnect, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());

                // The subtype only sets the shared message text. This observer always receives
                // messageFailToConnect.
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {

                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");
                    message = "Network timeout. Try again";

                } else if (error instanceof AuthFailureError) {

                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";

                } else if (error instanceof ServerError) {

                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");
                    message = "ServerError. Try again";

                } else if (error instanceof NetworkError) {

                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");
                    message = "NetworkError. Try again";

                } else if (error instanceof ParseError) {

                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                    message = "ParseError. Try again";
                }

                ngsRegisteration.onResponse(0, messageFailToConnect, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                NgsUtils.printLog("e", "NgsManager :: ngsVerifyOtp :: Generate OTP Header :: " + headers.keySet());
                return headers;
            }

            // Only the mobile number and the code are posted; both come from the method arguments
            // when Volley builds the body.
            @Override
            protected Map<String, String> getParams() {

                final Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                params.put("otp_pin", otp);

                NgsUtils.printLog("e", "NgsManager :: ngsVerifyOtp :: getParams() :: " +params.entrySet());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_verify_otp");
    }

    // ================= NGS GET PLAYER PROFILE INFO ======================= //

    public void ngsGetPlayerProfileInfo(final NgsPlayerInfoObserver ngsPlayerInfoResponse) {
        // Fetches the logged-in player's details using the stored access token. data must be an
        // array; each element becomes one model, and every field in it is optional.
        String playerProfileURL = NgsUtils.ngsBaseUrl + "player/details";
        NgsUtils.printLog("v", "NgsManager :: ngsGetPlayerProfileInfo Url - " +playerProfileURL);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                playerProfileURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: Response :: "
                        +response);
                try {
                    // An empty body skips parsing entirely, so the observer is not called.
                    if(!response.isEmpty()) {
                        final JSONObject json = new JSONObject(response);

                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");
                        boolean status = (statusCode == 200) & (success == 1);
                        if (status) {
                            if(!json.isNull("data") && json.has("data")) {
                                // getJSONArray throws if data is an object rather than an array,
                                // which then reports status 0 through the catch.
                                final JSONArray jsonArray = json.getJSONArray("data");

                                final ArrayList<NgsPlayerInfoModel> ngsPlayerInfoList
                                        = new ArrayList<>();

                                // An empty array yields an empty, non-null list for the observer.
                                if(jsonArray != null && jsonArray.length()>0) {
                                    for(int i = 0; i< jsonArray.length(); i++) {

                                        final NgsPlayerInfoModel playerInfoModel
                                                = new NgsPlayerInfoModel();

                                        final JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // Each field is copied only when present and non-null;
                                        // missing ones keep the model's default and are logged.
                                        if(!jsonObject.isNull("player_id")) {
                                            playerInfoModel.setPlayerId(jsonObject.getString("player_id"));
                                        } else {
                                            NgsUtils.printLog("e", "player_id is null");
                                        }
                                        if(!jsonObject.isNull("mobile_number")) {
                                            playerInfoModel.setMobileNumber(jsonObject.getString("mobile_number"));
                                        } else {
                                            NgsUtils.printLog("e", "mobile_number is null");
                                        }
                                        if(!jsonObject.isNull("user_name")) {
                                            playerInfoModel.setUserName(jsonObject.getString("user_name"));
                                        } else {
                                            NgsUtils.printLog("e", "user_name is null");
                                        }
                                        if(!jsonObject.isNull("email_id")) {
                                            playerInfoModel.setUserEmailId(jsonObject.getString("email_id"));
                                        } else {
                                            NgsUtils.printLog("e", "email_id is null");
                                        }
                                        if(!jsonObject.isNull("status")) {
                                            playerInfoModel.setStatus(jsonObject.getString("status"));
                                        } else {
                                            NgsUtils.printLog("e", "status is null");
                                        }
                                        if(!jsonObject.isNull("source")) {
                                            playerInfoModel.setSource(jsonObject.getString("source"));
                                        } else {
                                            NgsUtils.printLog("e", "source is null");
                                        }
                                        if(!jsonObject.isNull("add_date")) {
                                            playerInfoModel.setAddDate(String.valueOf(NgsUtils.getTimestamp(jsonObject.getString("add_date"))));
                                        } else {
                                            NgsUtils.printLog("e", "add_date is null");
                                        }
                                        if(!jsonObject.isNull("player_app_id")) {
                                            playerInfoModel.setPlayerAppId(jsonObject.getString("player_app_id"));
                                        } else {
                                            NgsUtils.printLog("e", "player_app_id is null");
                                        }
                                        if(!jsonObject.isNull("app_id")) {
                                            playerInfoModel.setAppId(jsonObject.getString("app_id"));
                                        } else {
                                            NgsUtils.printLog("e", "app_id is null");
                                        }
                                        if(!jsonObject.isNull("device_id")) {
                                            playerInfoModel.setDeviceId(jsonObject.getString("device_id"));
                                        } else {
                                            NgsUtils.printLog("e", "device_id is null");
                                        }
                                        if(!jsonObject.isNull("app_player_id")) {
                                            playerInfoModel.setAppPlayerId(jsonObject.getString("app_player_id"));
                                        } else {
                                            NgsUtils.printLog("e", "app_player_id is null");
                                        }
                                        if(!jsonObject.isNull("fcm_id")) {
                                            playerInfoModel.setFcm_id(jsonObject.getString("fcm_id"));
                                        } else {
                                            NgsUtils.printLog("e", "fcm_id is null");
                                        }
                                        if(!jsonObject.isNull("nz_access_token")) {
                                            playerInfoModel.setAccess_token(jsonObject.getString("nz_access_token"));
                                        } else {
                                            NgsUtils.printLog("e", "nz_access_token is null");
                                        }
                                        if(!jsonObject.isNull("app_user_name")) {
                                            playerInfoModel.setAppUsername(jsonObject.getString("app_user_name"));
                                        } else {
                                            NgsUtils.printLog("e", "app_user_name is null");
                                        }
                                        if(!jsonObject.isNull("app_email_id")) {
                                            playerInfoModel.setAppEmailId(jsonObject.getString("app_email_id"));
                                        } else {
                                            NgsUtils.printLog("e", "app_email_id is null");
                                        }
                                        if(!jsonObject.isNull("app_fb_id")) {
                                            playerInfoModel.setAppFbId(jsonObject.getString("app_fb_id"));
                                        } else {
                                            NgsUtils.printLog("e", "app_fb_id is null");
                                        }
                                        if(!jsonObject.isNull("app_google_id")) {
                                            playerInfoModel.setAppGoogleId(jsonObject.getString("app_google_id"));
                                        } else {
                                            NgsUtils.printLog("e", "app_google_id is null");
                                        }
                                        ngsPlayerInfoList.add(playerInfoModel);
                                    }
                                }

                                // All elements are delivered in one call, in the order they appear
                                // in the array.
                                ngsPlayerInfoResponse.onResponse(statusCode, message, ngsPlayerInfoList);

                            } else {
                                NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: data is null");
                                ngsPlayerInfoResponse.onResponse(statusCode, message, null);
                            }
                        } else {
                            NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: status code is 404");
                            // Any body other than success 1 with statusCode 200 reaches this
                            // branch, whatever its code; the log text names 404 only.
                            ngsPlayerInfoResponse.onResponse(statusCode, message, null);
                        }
                    }
                } catch (Exception e) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: Exception occurred...");
                    e.printStackTrace();
                    // Here and in the error listener, the observer gets the shared message field
                    // instead of messageFailToConnect. After a parse failure, that field holds
                    // this body's message if it was read, or an earlier text otherwise.
                    ngsPlayerInfoResponse.onResponse(0, message, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());
                // The subtype picks the text stored in message, which is then passed on. An error
                // of none of these subtypes leaves the previous text in place.
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                ngsPlayerInfoResponse.onResponse(0, message, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                // The access token is read from NgsConstants when the request is sent; it is the
                // value stored by ngsPlayerRegister or ngsVerifyOtp.
                headers.put("access-token", NgsConstants.getInstance(sInstance.mActivity)
                        .getNgsToken());
                NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerProfileInfo :: Headers :: " + headers.keySet());
                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_ngs_player_profile_info");
    }

    // ======================= NGS GET PLAYER WALLET BALANCE ================ //

    public void ngsGetPlayerWalletBalance(final NgsPlayerWalletResponseObserver ngsPlayerWalletResponse) {
        // Fetches the player's points balance and reports it as a string. Every failure, from a
        // bad status to a network error or a parse error, reports "0", so a real zero balance and
        // a failure look the same to the observer.
        String playerWalletUrl = NgsUtils.ngsBaseUrl + "player/walletBalance";
        NgsUtils.printLog("v", "NgsManager :: ngsGetPlayerWalletBalance Url - " +playerWalletUrl);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                playerWalletUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: Response :: "
                        +response);
                try {
                    // An empty body skips parsing, and no "0" is delivered for it.
                    if(!response.isEmpty()) {
                        final JSONObject json = new JSONObject(response);

                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");
                        boolean status = (success == 1) & (statusCode == 200);
                        if (status) {
                            // No has check is needed here, because isNull is also true when the
                            // key is absent.
                            if(!json.isNull("data")) {
                                final JSONObject dataJsonObject = json.getJSONObject("data");
                                if(dataJsonObject != null) {
                                    // np_balance must be readable as an int; a value of 250 is
                                    // sent to the observer as "250".
                                    int nzpoint = dataJsonObject.getInt("np_balance");
                                    ngsPlayerWalletResponse.onResponse(""+nzpoint);
                                } else {
                                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: dataJsonObj is null");
                                    ngsPlayerWalletResponse.onResponse("0");
                                }
                            } else {
                                NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: data is null");
                                ngsPlayerWalletResponse.onResponse("0");
                            }
                        } else {
                            NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: status code is 404");
                            ngsPlayerWalletResponse.onResponse("0");
                        }
                    }
                } catch (Exception e) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: Exception occurred...");
                    e.printStackTrace();
                    ngsPlayerWalletResponse.onResponse("0");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                // The error text is stored but not passed on; the observer only ever receives a
                // balance string.
                ngsPlayerWalletResponse.onResponse("0");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                headers.put("access-token", NgsConstants.getInstance(sInstance.mActivity)
                        .getNgsToken());
                NgsUtils.printLog("e", "NgsManager :: ngsGetPlayerWalletBalance :: Headers :: " + headers.keySet());
                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_ngs_player_wallet_balance");
    }

    // ======================= GET ALL GAME EVENTS ================ //

    public void ngsGetAllGameEvents(final NgsAllGameEventsObserver ngsAllGameEventResponse) {
        // Lists all game events for the app, using the stored access token. Each array element
        // must carry every field except created_at, updated_at and updated_by, the same shape that
        // getAppInfo reads for its events.
        String allGameEventsUrl = NgsUtils.ngsBaseUrl + "event/getAll";
        NgsUtils.printLog("v", "NgsManager :: ngsGetAllGameEvents Url - " +allGameEventsUrl);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                allGameEventsUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: ngsGetAllGameEvents Resp :: "+response);
                try {
                    // An empty body skips parsing, so the observer is not called.
                    if(!response.isEmpty()) {
                        final JSONObject json = new JSONObject(response);

                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");
                        boolean status = (success == 1) & (statusCode == 200);
                        if (status) {
                            if(!json.isNull("data") && json.has("data")) {
                                final JSONArray jsonArray = json.getJSONArray("data");

                                final ArrayList<NgsAppEventListModel> ngsEventList = new ArrayList<>();

                                if(jsonArray != null && jsonArray.length()>0) {
                                    for(int i = 0; i< jsonArray.length(); i++) {

                                        final NgsAppEventListModel eventListModel
                                                = new NgsAppEventListModel();

                                        final JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // event_id, app_id and points are read as ints and stored
                                        // as strings; any missing required field aborts the whole
                                        // list through the catch.
                                        eventListModel.setEvent_id(String.valueOf(jsonObject.getInt("event_id")));
                                        eventListModel.setEvent_name(jsonObject.getString("event_name"));
                                        eventListModel.setApp_id(String.valueOf(jsonObject.getInt("app_id")));
                                        eventListModel.setEvent_code(jsonObject.getString("event_code"));
                                        eventListModel.setDisplay_name(jsonObject.getString("display_name"));
                                        eventListModel.setEvent_type(jsonObject.getString("event_type"));
                                        eventListModel.setPoints(String.valueOf(jsonObject.getInt("points")));
                                        eventListModel.setStatus(jsonObject.getString("status"));
                                        if(!jsonObject.isNull("created_at")) {
                                            eventListModel.setCreated_at(String.valueOf(NgsUtils.getTimestamp(jsonObject.getString("created_at"))));
                                        } else {
                                            NgsUtils.printLog("e", "created_at is null");
                                        }
                                        eventListModel.setCreated_by(jsonObject.getString("created_by"));
                                        if(!jsonObject.isNull("updated_at")) {
                                            eventListModel.setUpdated_at(String.valueOf(NgsUtils.getTimestamp(jsonObject.getString("updated_at"))));
                                        } else {
                                            NgsUtils.printLog("e", "updated_at is null");
                                        }
                                        if(!jsonObject.isNull("updated_by")) {
                                            eventListModel.setUpdated_by(jsonObject.getString("updated_by"));
                                        } else {
                                            NgsUtils.printLog("e", "updated_by is null");
                                        }
                                        ngsEventList.add(eventListModel);
                                    }
                                }

                                // Delivers the complete list, which is empty but non-null when the
                                // array had no elements.
                                ngsAllGameEventResponse.onResponse(statusCode, message, ngsEventList);

                            } else {
                                NgsUtils.printLog("e", "NgsManager :: data is null");
                                ngsAllGameEventResponse.onResponse(statusCode, message, null);
                            }
                        } else {
                            NgsUtils.printLog("e", "NgsManager :: status code is 404");
                            ngsAllGameEventResponse.onResponse(statusCode, message, null);
                        }
                    }
                } catch (Exception e) {
                    NgsUtils.printLog("e", "NgsManager :: Exception occurred...");
                    e.printStackTrace();
                    // Passes the shared message field, which after a parse failure holds this
                    // body's message if it was read.
                    ngsAllGameEventResponse.onResponse(0, message, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                // The observer receives the subtype text stored just above, or an earlier message
                // when no branch matched.
                ngsAllGameEventResponse.onResponse(0, message, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                headers.put("access-token", NgsConstants.getInstance(sInstance.mActivity)
                        .getNgsToken());
                NgsUtils.printLog("e", "NgsManager :: ngsGetAllGameEvents Headers :: "+headers.keySet());
                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_ngs_get_all_game_events");
    }

    // ======================= CLAIM GAME EVENTS ================ //

    public void ngsClaimGameEvent(final String eventCode,
                                  final NgsGameEventClaimObserver gameEventClaimObserver) {
        // Claims one game event by its code. The request carries the access token and a checksum
        // over the event code. On success the server's list of claimed events is returned, with
        // each field set only when it is present.
        final String url = NgsUtils.ngsBaseUrl + "event/claimEvent";
        NgsUtils.printLog("v", "NgsManager :: ngsClaimGameEvent Url - "+url);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent Resp :: " +response);
                try {
                    // An empty body skips parsing, so the observer is not called.
                    if(!response.isEmpty()) {

                        final JSONObject json = new JSONObject(response);

                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");

                        if(statusCode == 200 && success == 1) {

                            if(!json.isNull("data") && json.has("data")) {
                                // data must be an array here; an object throws and reports status
                                // 0 through the catch.
                                final JSONArray listJsonArray = json.getJSONArray("data");
                                final ArrayList<NgsAppEventListModel> ngsClaimGameEventsList
                                        = new ArrayList<>();
                                if(listJsonArray != null && listJsonArray.length()>0) {
                                    for(int i = 0; i< listJsonArray.length(); i++) {

                                        final NgsAppEventListModel ngsAppEventListModel
                                                = new NgsAppEventListModel();

                                        final JSONObject jsonObject
                                                = listJsonArray.getJSONObject(i);

                                        // Each field is copied only when present and non-null, so
                                        // a partial element still becomes a model with its missing
                                        // fields left at their defaults.
                                        if(!jsonObject.isNull("event_id")
                                                && jsonObject.has("event_id")) {
                                            ngsAppEventListModel.setEvent_id(String.valueOf(jsonObject.getInt("event_id")));
                                        }
                                        if(!jsonObject.isNull("event_code")
                                                && jsonObject.has("event_code")) {
                                            ngsAppEventListModel.setEvent_code(jsonObject.getString("event_code"));
                                        }
                                        if(!jsonObject.isNull("points")
                                                && jsonObject.has("points")) {
                                            ngsAppEventListModel.setPoints(String.valueOf(jsonObject.getInt("points")));
                                        }
                                        if(!jsonObject.isNull("event_name")
                                                && jsonObject.has("event_name")) {
                                            ngsAppEventListModel.setEvent_name(jsonObject.getString("event_name"));
                                        }
                                        ngsClaimGameEventsList.add(ngsAppEventListModel);
                                    }
                                }
                                // The list is delivered even when empty; null is used only when
                                // data itself is missing or the status fails.
                                gameEventClaimObserver.onResponse(statusCode, message, ngsClaimGameEventsList);

                            } else {
                                NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: data is null");
                                gameEventClaimObserver.onResponse(statusCode, message, null);
                            }
                        } else {
                            NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: status code is 404");
                            gameEventClaimObserver.onResponse(statusCode, message, null);
                        }
                    }
                } catch (Exception e) {
                    NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: Exception occurred...");
                    e.printStackTrace();
                    // Passes the shared message field rather than messageFailToConnect.
                    gameEventClaimObserver.onResponse(0, message, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                // The observer receives the subtype text stored just above.
                gameEventClaimObserver.onResponse(0, message, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                headers.put("access-token", NgsConstants.getInstance(sInstance.mActivity)
                        .getNgsToken());
                // The checksum covers the same event code that getParams sends, and it is
                // recomputed each time the headers are built.
                headers.put("checksum", createClaimEventCheckSum(eventCode));
                NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: Headers :: "+headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                // The event code is the only body field.
                params.put("event_code", eventCode);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_ngs_claim_game_event");
    }

    /**
     * Builds hash512(md5(eventCode) + "|" + md5(secret key)). Both ngsClaimGameEvent and
     * loyaltyDebitGameEvent use it, so the two endpoints get the same checksum for the same code.
     * On any exception it returns the empty string.
     */
    private String createClaimEventCheckSum(final String evetnCode) {
        String hashCode = "";
        try {
            final String checksumData1 = evetnCode;
            final String checksumData2 = NgsConstants.NGS_APP_SECRET_KEY_VALUE;
            NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: Checksum :: Input all :: " +checksumData1);

            final String para1Md5Value = NgsUtils.md5(checksumData1);
            final String para2Md5Value = NgsUtils.md5(checksumData2);
            // Example: for event code "E1", the hash input is the md5 result for "E1", a '|', then
            // the md5 result for the key.
            final String checksumInputValue = para1Md5Value + "|" + para2Md5Value;
            NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: " +
                    " After MD5 Input :: "+checksumInputValue);
            hashCode = NgsUtils.hash512(checksumInputValue);
            NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: CheckSum :: "+
                    hashCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashCode;
    }

    // ======================= LOYALTY DEBIT EVENTS ================ //

    public void loyaltyDebitGameEvent(final String evetnCode,
                                  final NgsLoyaltyEventDebitObserver loyaltyEventDebitObserver) {
        // Posts an event code to the debit endpoint with the same headers and checksum as
        // ngsClaimGameEvent, and parses the reply into the same list shape.
        final String url = NgsUtils.ngsBaseUrl + "event/debitClaim";
        NgsUtils.printLog("v", "RMGManager :: loyaltyDebitGameEvent Url - "+url);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent Resp :: " +response);
                try {
                    // An empty body skips parsing, so the observer is not called.
                    if(!response.isEmpty()) {

                        final JSONObject json = new JSONObject(response);

                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");

                        if(statusCode == 200 && success == 1) {

                            if(!json.isNull("data") && json.has("data")) {
                                final JSONArray listJsonArray = json.getJSONArray("data");
                                final ArrayList<NgsAppEventListModel> ngsClaimGameEventsList
                                        = new ArrayList<>();
                                // getJSONArray throws rather than returning null, so only the
                                // length is checked; an empty array still delivers an empty list.
                                if(listJsonArray.length()>0) {
                                    for(int i = 0; i< listJsonArray.length(); i++) {

                                        final NgsAppEventListModel ngsAppEventListModel
                                                = new NgsAppEventListModel();

                                        final JSONObject jsonObject
                                                = listJsonArray.getJSONObject(i);

                                        // As in ngsClaimGameEvent, each field is set only when
                                        // present and non-null.
                                        if(!jsonObject.isNull("event_id")
                                                && jsonObject.has("event_id")) {
                                            ngsAppEventListModel.setEvent_id(String.valueOf(jsonObject.getInt("event_id")));
                                        }
                                        if(!jsonObject.isNull("event_code")
                                                && jsonObject.has("event_code")) {
                                            ngsAppEventListModel.setEvent_code(jsonObject.getString("event_code"));
                                        }
                                        if(!jsonObject.isNull("points")
                                                && jsonObject.has("points")) {
                                            ngsAppEventListModel.setPoints(String.valueOf(jsonObject.getInt("points")));
                                        }
                                        if(!jsonObject.isNull("event_name")
                                                && jsonObject.has("event_name")) {
                                            ngsAppEventListModel.setEvent_name(jsonObject.getString("event_name"));
                                        }
                                        ngsClaimGameEventsList.add(ngsAppEventListModel);
                                    }
                                }
                                loyaltyEventDebitObserver.onResponse(statusCode, message, ngsClaimGameEventsList);

                            } else {
                                NgsUtils.printLog("e", "NgsManager :: loyaltyDebitGameEvent :: data is null");
                                loyaltyEventDebitObserver.onResponse(statusCode, message, null);
                            }
                        } else {
                            NgsUtils.printLog("e", "NgsManager :: loyaltyDebitGameEvent :: status code is 404");
                            loyaltyEventDebitObserver.onResponse(statusCode, message, null);
                        }
                    }
                } catch (Exception e) {
                    NgsUtils.printLog("e", "NgsManager :: loyaltyDebitGameEvent :: Exception occurred...");
                    e.printStackTrace();
                    // Passes the shared message field after a parse failure.
                    loyaltyEventDebitObserver.onResponse(0, message, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                loyaltyEventDebitObserver.onResponse(0, message, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                headers.put("access-token", NgsConstants.getInstance(sInstance.mActivity)
                        .getNgsToken());
                // Same checksum rule as ngsClaimGameEvent, computed over the event code sent in
                // the body.
                headers.put("checksum", createClaimEventCheckSum(evetnCode));
                NgsUtils.printLog("e", "RMGManager :: loyaltyDebitGameEvent :: Headers :: "+
                        headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("event_code", evetnCode);
                NgsUtils.printLog("e", "RMGManager :: loyaltyDebitGameEvent :: event_code - "+
                        evetnCode);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_ngs_debit_game_event");
    }

    // ======================= NGS CLAIM GAME EVENT BY MOBILE NO ================ //

    public void ngsClaimGameEventByMobileNo(final HashMap<String, String> hashMap,
                                            final NgsGameEventClaimByMobileNoObserver eventClaimByMobileNoObserver) {
        // Claims an event for a player identified only by mobile number. No access token is sent,
        // and the checksum covers both the mobile number and the event code. The body carries
        // registration's fields plus event_code, and the reply is parsed into the same list shape
        // as ngsClaimGameEvent.
        final String url = NgsUtils.ngsBaseUrl + "app/claimEventByMobile";
        NgsUtils.printLog("v", "NgsManager :: ngsClaimGameEventByMobileNo Url - "+url);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo Response :: "+
                        response);
                try {
                    // An empty body skips parsing, so the observer is not called.
                    if(!response.isEmpty()) {

                        final JSONObject json = new JSONObject(response);

                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");

                        if(statusCode == 200 && success == 1) {

                            if(!json.isNull("data") && json.has("data")) {
                                final JSONArray listJsonArray = json.getJSONArray("data");
                                final ArrayList<NgsAppEventListModel> ngsClaimGameEventsList
                                        = new ArrayList<>();
                                if(listJsonArray != null && listJsonArray.length()>0) {
                                    for(int i = 0; i< listJsonArray.length(); i++) {

                                        final NgsAppEventListModel ngsAppEventListModel
                                                = new NgsAppEventListModel();

                                        final JSONObject jsonObject
                                                = listJsonArray.getJSONObject(i);

                                        // Each field is copied only when present and non-null, as
                                        // in the other claim parsers.
                                        if(!jsonObject.isNull("event_id")
                                                && jsonObject.has("event_id")) {
                                            ngsAppEventListModel.setEvent_id(String.valueOf(jsonObject.getInt("event_id")));
                                        }
                                        if(!jsonObject.isNull("event_code")
                                                && jsonObject.has("event_code")) {
                                            ngsAppEventListModel.setEvent_code(jsonObject.getString("event_code"));
                                        }
                                        if(!jsonObject.isNull("points")
                                                && jsonObject.has("points")) {
                                            ngsAppEventListModel.setPoints(String.valueOf(jsonObject.getInt("points")));
                                        }
                                        if(!jsonObject.isNull("event_name")
                                                && jsonObject.has("event_name")) {
                                            ngsAppEventListModel.setEvent_name(jsonObject.getString("event_name"));
                                        }
                                        ngsClaimGameEventsList.add(ngsAppEventListModel);
                                    }
                                }
                                eventClaimByMobileNoObserver.onResponse(statusCode, message, ngsClaimGameEventsList);

                            } else {
                                NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: data is null");
                                eventClaimByMobileNoObserver.onResponse(statusCode, message, null);
                            }
                        } else {
                            NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: status code is 404");
                            eventClaimByMobileNoObserver.onResponse(statusCode, message, null);
                        }
                    }
                } catch (Exception e) {
                    NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEvent :: Exception occurred...");
                    e.printStackTrace();
                    // The catch passes the shared message field, while the error listener below
                    // passes messageFailToConnect.
                    eventClaimByMobileNoObserver.onResponse(0, message, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                // The subtype only sets the shared message text; this observer receives
                // messageFailToConnect.
                eventClaimByMobileNoObserver.onResponse(0, messageFailToConnect, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // No access-token header; the checksum over mobile and event code is the only
                // per-player value in the headers.
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                headers.put("checksum", createClaimEventByMobileNoCheckSum(hashMap));
                NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo Headers :: "+headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("mobile_number", NgsUtils.getData(hashMap, "mobile"));
                // The eventCode sent here matches the one the checksum hashes, because both come
                // from NgsUtils.getData on the same hashMap.
                params.put("event_code", NgsUtils.getData(hashMap, "eventCode"));
                // Names are joined with no separator, exactly as in registration.
                params.put("user_name", NgsUtils.getData(hashMap, "firstName")+NgsUtils.getData(hashMap, "lastName"));
                params.put("email_id", NgsUtils.getData(hashMap, "email_id"));
                params.put("source", NgsUtils.getData(hashMap, "utm_source"));
                params.put("device_id", NgsUtils.getDeviceId(sInstance.mActivity));
                params.put("app_player_id", NgsUtils.getData(hashMap, "playerId"));
                params.put("fcm_id", NgsUtils.getData(hashMap, "fcmToken"));
                params.put("app_fb_id", NgsUtils.getData(hashMap, "fbId"));
                params.put("app_google_id", NgsUtils.getData(hashMap, "gId"));
                params.put("inviteCode", NgsConstants.getInstance(sInstance.mActivity).getNgsInviteCode());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_claim_game_event_by_mobile_no");
    }

    /**
     * The checksum input joins mobile and event code with '$' before hashing. Mobile "12345" and
     * code "E1" give "12345$E1", and the header is hash512(md5("12345$E1") + "|" + md5(key)). It
     * returns the empty string if hashing throws.
     */
    private String createClaimEventByMobileNoCheckSum(final HashMap<String, String> hashMap) {
        String hashCode = "";
        try {
            final String checksumData1 = NgsUtils.getData(hashMap, "mobile")+"$"+
                    NgsUtils.getData(hashMap, "eventCode");
            final String checksumData2 = NgsConstants.NGS_APP_SECRET_KEY_VALUE;
            NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo Checksum :: Input all :: "
                    +checksumData1);

            final String para1Md5Value = NgsUtils.md5(checksumData1);
            final String para2Md5Value = NgsUtils.md5(checksumData2);
            final String checksumInputValue = para1Md5Value + "|" + para2Md5Value;
            NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo :: After MD5 Input :: "
                    +checksumInputValue);
            hashCode = NgsUtils.hash512(checksumInputValue);
            NgsUtils.printLog("e", "NgsManager :: ngsClaimGameEventByMobileNo :: CheckSum :: "+hashCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashCode;
    }

    //============ NGS INVITE CODE =======================

    public void getInviteCode(final String utmcamp, final NgsInviteCodeObserver inviteCodeObserver) {
        // Fetches the player's invite and referral codes with the stored access token, then builds
        // a share link from the invite code and the utmcamp argument. The result is a one-element
        // list on success and null otherwise.
        String url = NgsUtils.ngsBaseUrl + "checkReferral/getInviteCode";
        NgsUtils.printLog("v", "NgsManager :: getInviteCode :: Url - "+url);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: getInviteCode Response :: "+response);
                try {

                    // An empty body skips parsing, so the observer is not called.
                    if(!response.isEmpty()) {

                        final JSONObject json = new JSONObject(response);

                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");

                        if((statusCode == 200) && (success == 1)) {

                            if(!json.isNull("data") && json.has("data")) {

                                final JSONObject dataJsonObject = json.getJSONObject("data");
                                if(dataJsonObject != null) {
                                    final NgsInviteCodeModel codeModel
                                            = new NgsInviteCodeModel();
                                    // inviteCode and refcode are both required inside data; a
                                    // missing one reports status 0 through the catch.
                                    codeModel.setInviteCode(dataJsonObject.getString("inviteCode"));
                                    codeModel.setReferCode(dataJsonObject.getString("refcode"));

                                    // Example: invite code "AB12" with utmcamp "spring" gives
                                    // utm_source=share&utm_content=AB12&utm_campaign=spring&utm_term=&utm_medium=
                                    // . The values are concatenated as given, with no URL
                                    // encoding.
                                    String shareUrl = "utm_source=share"+"&utm_content="+
                                            codeModel.getInviteCode()+"&utm_campaign="+
                                            utmcamp+"&utm_term="+"&utm_medium=";
                                    // The query is appended to a fixed invite base address, and
                                    // the result is stored on the model as the referral link.
                                    String fullUrl = "https://invite.example/?"+shareUrl;
                                    NgsUtils.printLog("e", "NgsManager :: getInviteCode() :: URL - "+fullUrl);
                                    codeModel.setRefferLink(fullUrl);

                                    final ArrayList<NgsInviteCodeModel> codeModels = new ArrayList<>();
                                    codeModels.add(codeModel);
                                    inviteCodeObserver.onResponse(statusCode, message, codeModels);
                                } else {
                                    inviteCodeObserver.onResponse(statusCode, message, null);
                                }
                            } else {
                                inviteCodeObserver.onResponse(statusCode, message, null);
                            }
                        } else {
                            // 400, 401 and every other non-success code deliver a null list with
                            // the server's message.
                            if (statusCode == 400) {
                                inviteCodeObserver.onResponse(statusCode, message, null);
                            } else if (statusCode == 401) {
                                inviteCodeObserver.onResponse(statusCode, message, null);
                            } else {
                                inviteCodeObserver.onResponse(statusCode, message, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Passes the shared message field after a parse failure.
                    inviteCodeObserver.onResponse(0, message, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                inviteCodeObserver.onResponse(0, messageFailToConnect, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                headers.put("access-token", NgsConstants.getInstance(sInstance.mActivity).getNgsToken());
                NgsUtils.printLog("e", "NgsManager :: getInviteCode() Header :: "+headers.keySet());
                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_invite_code");
    }

    //==================== REFERRAL EVENT LIST ======================
    public void getReferralEventList(final NgsReferralEventListObserver responseObserver) {

        // Lists the player's referral goals, using the stored access token. Every field of each
        // element is required, so one bad element fails the whole list.
        String url = NgsUtils.ngsBaseUrl + "checkReferral/claimEventList";
        NgsUtils.printLog("v", "NgsManager :: getReferralEventList() url - "+url);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: getReferralEventList() Response -  "+
                        response);
                try {

                    // An empty body skips parsing, so the observer is not called.
                    if(!response.isEmpty()) {

                        final JSONObject json = new JSONObject(response);
                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");

                        if( (statusCode == 200) && (success == 1)) {

                            // Only isNull is checked, and it also covers an absent key.
                            if(!json.isNull("data")) {

                                final JSONArray dataJsonArray = json.getJSONArray("data");
                                final ArrayList<NgsReferralEventListModel> eventListModels
                                        = new ArrayList<>();

                                if(dataJsonArray != null) {
                                    // An empty array delivers an empty, non-null list.
                                    for(int i = 0; i< dataJsonArray.length(); i++) {

                                        final NgsReferralEventListModel eventListModel
                                                = new NgsReferralEventListModel();
                                        final JSONObject jsonObject = dataJsonArray.getJSONObject(i);

                                        eventListModel.setPlayerId(jsonObject.getString("player_id"));
                                        eventListModel.setRpt_id(jsonObject.getString("rpt_id"));
                                        eventListModel.setApp_id(jsonObject.getString("app_id"));
                                        eventListModel.setReferred_by(jsonObject.getString("referred_by"));
                                        eventListModel.setGoal_code(jsonObject.getString("goal_code"));
                                        // is_goal_achieved and is_percentage are read as booleans;
                                        // every other field, numeric or not, is kept as a string.
                                        eventListModel.setIs_goal_achieved(jsonObject.getBoolean("is_goal_achieved"));
                                        eventListModel.setReward_amount(jsonObject.getString("reward_amount"));
                                        eventListModel.setGoal_achieved_from(jsonObject.getString("goal_achieved_from"));
                                        eventListModel.setGoal_achieved_to(jsonObject.getString("goal_achieved_to"));
                                        eventListModel.setExpiry_date(jsonObject.getString("expiry_date"));
                                        eventListModel.setMinimum_amount(jsonObject.getString("minimum_amount"));
                                        eventListModel.setIs_percentage(jsonObject.getBoolean("is_percentage"));
                                        eventListModels.add(eventListModel);
                                    }
                                    responseObserver.onResponse(statusCode, message, eventListModels);
                                } else {
                                    responseObserver.onResponse(statusCode, message, null);
                                }
                            } else {
                                //Data is null
                                responseObserver.onResponse(statusCode, message, null);
                            }
                        } else {
                            if (statusCode == 400) {
                                responseObserver.onResponse(statusCode, message, null);
                            } else if (statusCode == 401) {
                                responseObserver.onResponse(statusCode, message, null);
                            } else {
                                responseObserver.onResponse(statusCode, message, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; the observer receives no call for this
                    // request.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                // The subtype only sets the shared message text; the observer receives
                // messageFailToConnect.
                responseObserver.onResponse(0, messageFailToConnect, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                headers.put("access-token", NgsConstants.getInstance(sInstance.mActivity).getNgsToken());
                NgsUtils.printLog("e", "NgsManager :: getReferralEventList() Headers :: "+
                        headers.keySet());
                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_event_list");
    }

    //==================== REFERRAL EVENT CLAIM ======================
    public void claimReferralEvent(final String goalCode, final NgsReferralEventClaimObserver responseObserver) {

        // Claims a referral reward by goal code, using the stored access token. The observer
        // receives only the status and message: the list argument is null on every path.
        String url = NgsUtils.ngsBaseUrl + "checkReferral/claimEvent";
        NgsUtils.printLog("v", "NgsManager :: claimReferralEvent() url - "+url);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: claimReferralEvent() Response :: "+
                        response);
                try {

                    // An empty body skips parsing, so the observer is not called.
                    if(!response.isEmpty()) {

                        final JSONObject json = new JSONObject(response);
                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");

                        // A success body is not inspected beyond its status fields; any data it
                        // carries is ignored.
                        if( (statusCode == 200) && (success == 1)) {
                            NgsUtils.printLog("e", message);
                            responseObserver.onResponse(statusCode, message, null);
                        } else {
                            if (statusCode == 400) {
                                responseObserver.onResponse(statusCode, message, null);
                            } else if (statusCode == 401) {
                                responseObserver.onResponse(statusCode, message, null);
                            } else {
                                responseObserver.onResponse(statusCode, message, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; no observer call follows.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                responseObserver.onResponse(0, messageFailToConnect, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                headers.put("access-token", NgsConstants.getInstance(sInstance.mActivity).getNgsToken());
                NgsUtils.printLog("e", "NgsManager :: claimReferralEvent() Header :: "+
                        headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                // The goal code is the only body field.
                params.put("goal_code", goalCode);
                return params;
            }
        };
        // This request shares the json_obj_event_list tag with getReferralEventList and
        // getReferralDetails, so cancelPendingRequests with that tag cancels all three kinds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_event_list");
    }

    //==================== REFERRAL DETAILS ======================

    public void getReferralDetails(final NgsReferralDetailsObserver detailsObserver) {

        // Fetches referral earnings with the stored access token: a total plus one ReferralDetail
        // per entry in referralDetail. The result is delivered as a one-element list of
        // NgsReferralDetailModel.
        String url = NgsUtils.ngsBaseUrl + "checkReferral/getReferralDetail";
        NgsUtils.printLog("v", "NgsManager :: getReferralDetails() url -"+url);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NgsUtils.printLog("e", "NgsManager :: getReferralDetails() Resp :: "+
                        response);
                try {

                    // An empty body skips parsing, so the observer is not called.
                    if(!response.isEmpty()) {

                        final JSONObject json = new JSONObject(response);
                        int success = json.getInt("success");
                        int statusCode = json.getInt("statusCode");
                        message = json.getString("message");

                        if( (statusCode == 200) && (success == 1)) {

                            // A success body without data makes no observer call.
                            if(json.has("data") && !json.isNull("data")) {

                                final JSONObject jsonObject = json.getJSONObject("data");
                                final NgsReferralDetailModel detailModel
                                        = new NgsReferralDetailModel();
                                final ArrayList<NgsReferralDetailModel.ReferralDetail> refDetails
                                        = new ArrayList<>();
                                // total_amount_earned_by_referral is kept as a string.
                                // referralDetail must be an array, and it may be empty.
                                detailModel.setTotal_referral_earned(jsonObject.getString("total_amount_earned_by_referral"));
                                final JSONArray refDetailJsonArray = jsonObject.getJSONArray("referralDetail");

                                // Each field is read from refDetailJsonArray.getJSONObject(i). All
                                // twelve fields are required, so one missing field fails the whole
                                // response.
                                for (int i = 0; refDetailJsonArray.length() > i; i++) {

                                    final NgsReferralDetailModel.ReferralDetail referralDetail
                                            = new NgsReferralDetailModel.ReferralDetail();

                                    referralDetail.setRpt_id(refDetailJsonArray.getJSONObject(i).getString("rpt_id"));
                                    referralDetail.setApp_id(refDetailJsonArray.getJSONObject(i).getString("app_id"));
                                    referralDetail.setReferred_by(refDetailJsonArray.getJSONObject(i).getString("referred_by"));
                                    referralDetail.setGoal_code(refDetailJsonArray.getJSONObject(i).getString("goal_code"));
                                    referralDetail.setIs_goal_achieved(refDetailJsonArray.getJSONObject(i).getBoolean("is_goal_achieved"));
                                    referralDetail.setReward_amount(refDetailJsonArray.getJSONObject(i).getString("reward_amount"));
                                    referralDetail.setGoal_achieved_from(refDetailJsonArray.getJSONObject(i).getString("goal_achieved_from"));
                                    referralDetail.setGoal_achieved_to(refDetailJsonArray.getJSONObject(i).getString("goal_achieved_to"));
                                    referralDetail.setExpiry_date(refDetailJsonArray.getJSONObject(i).getString("expiry_date"));
                                    referralDetail.setMinimum_amount(refDetailJsonArray.getJSONObject(i).getString("minimum_amount"));
                                    referralDetail.setIs_percentage(refDetailJsonArray.getJSONObject(i).getBoolean("is_percentage"));
                                    // The user name on each detail comes from app_user_name.
                                    referralDetail.setUser_name(refDetailJsonArray.getJSONObject(i).getString("app_user_name"));
                                    refDetails.add(referralDetail);
                                }

                                // The detail list is attached before the model is wrapped, so the
                                // observer always sees a non-null list, possibly empty.
                                detailModel.setRefDetail(refDetails);

                                final ArrayList<NgsReferralDetailModel> detailModels = new ArrayList<>();
                                detailModels.add(detailModel);

                                NgsUtils.printLog("e", "NgsManager :: getReferralDetails() Msg - "+
                                        message);
                                detailsObserver.onResponse(statusCode, message, detailModels);

                            }
                        } else {
                            if (statusCode == 400) {
                                detailsObserver.onResponse(statusCode, message, null);
                            } else if (statusCode == 401) {
                                detailsObserver.onResponse(statusCode, message, null);
                            } else {
                                detailsObserver.onResponse(statusCode, message, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; the observer receives no call.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NgsUtils.printLog("e", "NgsManager :: Error: " + error.getMessage());
                if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
                    NgsUtils.printLog("e", "NgsManager :: Network timeout. Try again");
                    message = "Network timeout. Try again";
                } else if (error instanceof AuthFailureError) {
                    NgsUtils.printLog("e", "NgsManager :: AuthFailureError. Try again");
                    message = "AuthFailureError. Try again";
                } else if (error instanceof ServerError) {
                    NgsUtils.printLog("e", "NgsManager :: ServerError. Try again");
                    message = "ServerError. Try again";
                } else if (error instanceof NetworkError) {
                    NgsUtils.printLog("e", "NgsManager :: NetworkError. Try again");
                    message = "NetworkError. Try again";
                } else if (error instanceof ParseError) {
                    NgsUtils.printLog("e", "NgsManager :: ParseError. Try again");
                    message = "ParseError. Try again";
                }
                detailsObserver.onResponse(0, messageFailToConnect, null);
            }
        }) {

            // Sent with the app key and the stored access token, both read when Volley performs
            // the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
                headers.put("access-token", NgsConstants.getInstance(sInstance.mActivity).getNgsToken());
                NgsUtils.printLog("e", "NgsManager :: getReferralDetails() Header :: "+
                        headers.keySet());
                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        addToRequestQueue(strReq, "json_obj_event_list");
    }

    // ================ VOLLEY CALLBACKS ==================== //

    private RequestQueue getRequestQueue() {
        // Built once, from the activity stored by init, so init must run before the first request
        // is queued.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        return mRequestQueue;
    }

    /**
     * Tags the request so cancelPendingRequests can find it. TextUtils.isEmpty treats null as
     * empty too. Adding the request to the queue starts it, and its listeners are called later on
     * the main thread.
     */
    private <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Overload that always uses TAG, so every request added this way falls into one cancellation
     * group.
     */
    private <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Cancels every queued or running request with this tag; Volley then delivers no callback for
     * them, so their observers are not called. It does nothing if no request has been queued yet.
     */
    private void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
