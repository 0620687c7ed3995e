/*
 * Gates a subscription offer inside the host app and shows its dialogs. A singleton stores remote
 * configuration through enable(). It decides from an on/off flag, an app-version list and a
 * user-id list whether the feature is active, then checks the user's status with a Volley POST
 * whose result goes to a CheckSubscriptionCallback. The offer dialog either starts an in-app
 * purchase through SubscriptionBase and records it with AddUserDetailsSubscription, or redirects
 * to another app; the congratulations dialog redirects the same way. The expected order is
 * getInstance, enable, then init or the show methods, with onActivityResult and onDestroy
 * forwarded from the host activity. Dialog shows, closes and purchase outcomes are reported
 * through TDLogEvent.
 */
package in.co.cc.nsdk.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.subscription.util.Purchase;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives on the object held in sInstance, and most methods read sInstance fields rather
 * than this, so getInstance must have run before any of them is called.
 */
public class CheckUserSubscription {

    private static CheckUserSubscription sInstance = null;
    /**
     * Remote on/off switch set by enable(); on its own it turns nothing on unless the app version
     * is also listed, as isEnabled combines it with enableVersion.
     */
    private boolean enable = false;
    private String versions;
    private String device_ids;
    private boolean test_enable = false;
    /**
     * checkSubscription posts to subscriptionURL; subscriptionID is only written to a debug line
     * there and is not sent.
     */
    public String subscriptionID = null, subscriptionURL = null;
    /**
     * Package launched, or opened on its store page when not installed, from the offer dialog in
     * redirect mode and from the congratulations download button.
     */
    private String redir_app_package = null;
    /**
     * Set by enable(); MyLog writes nothing while it is false.
     */
    public boolean debug = false;
    public String app_secret = null,license_key = null;
    /**
     * Stored by enable() and only handed back through getGratify_value.
     */
    private int gratify_value;
    /**
     * Chooses what the subscribe button does: true starts a purchase through SubscriptionBase,
     * false closes the dialog and redirects to redir_app_package.
     */
    private boolean is_subscription = false;
    private static String TAG = "CheckUserSubscription";
    /**
     * Held only for callers through setUserSubscribe and getUserSubscribe; no logic in this class
     * branches on it.
     */
    private boolean IS_USER_SUBSCRIBE = false;
    private RequestQueue mRequestQueue;
    /**
     * Static so onDestroy and the anonymous listeners reach the dialog last built; each call to
     * showDialog or showCongratulationsDialog replaces the previous reference.
     */
    private static Dialog subscriptionDialog, congratsDialog;
    private SubscriptionDialogListener subscriptionDialogListener;
    private Activity mActivity;
    /**
     * Receives the outcome of checkSubscription, both on a parsed server reply and on a Volley
     * error.
     */
    private CheckSubscriptionCallback mListener;
    /**
     * Sent as email_id in the status request and copied into each PurchaseData handed to
     * mListener.
     */
    private String emailAddress = "";
    /**
     * Recomputed by enable() from versions and device_ids; isEnabled combines these two flags with
     * enable.
     */
    private boolean enableVersion = false;
    private boolean enableDeviceId = false;
    /**
     * Looked up by getGameIndex; adding a game means adding its image at the same position in
     * subscription_images, ahead of the fallback entry.
     */
    private ArrayList<String> default_packages = new ArrayList<String>() {{
        add("com.nordedex.tinylabproductions.chhotabheem");
        add("com.nordedex.chotabheemthehero");
        add("com.nordedex.hanumanrun");
        add("com.nordedex.motupatluhillracing");
        add("com.nordedex.tinylabproductions.mpsr");
        add("com.nordedex.mightyraju3dhero");
    }};
    // Same order as default_packages; the last entry is the fallback image
    private ArrayList<String> subscription_images = new ArrayList<String>() {{
        add("bheem_subscribe_cbsr"); // chhotabheem
        add("bheem_subscribe_cb_hero"); // chotabheemthehero
        add("bheem_subscribe_hr"); // hanumanrun
        add("bheem_subscribe_mp_kohr"); // motupatluhillracing
        add("bheem_subscribe_mpsr"); // mpsr
        add("bheem_subscribe_mr3dh");
        add("bheem_subscribe_default");
    }};

    /**
     * Lazily creates the single shared object; enable, init and the dialog methods all work on
     * this one instance.
     */
    public static CheckUserSubscription getInstance() {
        if (sInstance == null) {
            sInstance = new CheckUserSubscription();
        }
        return sInstance;
    }

    /**
     * Only replaces the activity used later by the dialogs and SubscriptionBase, and by the
     * request queue if that is not yet created; no check is run.
     */
    public void setContext(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * When isEnabled is false the callback fires at once with "Failure" and null data. Otherwise
     * the result arrives later from the Volley listeners in checkSubscription. Any Throwable
     * raised while building or queueing the request is printed and swallowed, and listener is then
     * never called.
     */
    public void init(Activity activity, CheckSubscriptionCallback listener) {
        if (isEnabled()) {
            this.mActivity = activity;
            this.mListener = listener;
            try {
                sInstance.checkSubscription();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            MyLog("Subscription not initialised");
            listener.onResponse("Failure", null);
            return;
        }
    }

    /**
     * Must run before init or isEnabled. Besides storing the configuration, it recomputes
     * enableVersion and enableDeviceId against the app version and user id read at this moment, so
     * later changes to either are not seen until enable is called again.
     */
    public void enable(boolean should_enable, String new_appVersions, String new_deviceIds,
                       boolean is_test_mode, String subscriptionId, String subscriptionUrl,
                       String redir_package, boolean is_debug, String appSecret, String licenseKey,
                       boolean is_subscription,int gratifyValue) {
        MyLog(TAG + " enable " + should_enable + " " + subscriptionId + " debug " + is_debug + " " + subscriptionUrl);
        this.enable = should_enable;
        this.versions = new_appVersions;
        this.device_ids = new_deviceIds;
        this.test_enable = is_test_mode;
        this.subscriptionID = subscriptionId;
        this.subscriptionURL = subscriptionUrl;
        this.redir_app_package = redir_package;
        this.app_secret = appSecret;
        this.debug = is_debug;
        this.license_key = licenseKey;
        this.gratify_value = gratifyValue;
        this.is_subscription = is_subscription;
        setVersionEnable(versions);
        setDeviceEnable(device_ids);
    }

    // Enables when the app version is in the ';'-separated list
    private void setVersionEnable(String localVersions) {
        // Walks the list one token at a time, cutting everything up to the first ';' after each
        // miss. With app version 1.2 and list "1.0;1.2;2.0", token 1.0 misses, the rest becomes
        // "1.2;2.0", and token 1.2 matches. Tokens are compared exactly, so " 1.2" would not
        // match. A null or empty list, or a trailing ';' that leaves an empty rest, ends with
        // false.
        sInstance.enableVersion = false;
        while (!(localVersions == null || localVersions.isEmpty()) && !localVersions.equals("")) {
            if (localVersions.indexOf(';') == -1) {
                if (localVersions.equals(NAZARASDK.Util.getAppVersion())) {
                    sInstance.enableVersion = true;
                    break;
                }
            } else {
                String localVersion = localVersions.substring(0, localVersions.indexOf(';'));
                if (NAZARASDK.Util.getAppVersion().equals(localVersion)) {
                    sInstance.enableVersion = true;
                    break;
                }
            }
            // The last token, with no ';', has missed, so there is nothing left to cut and the
            // flag stays false.
            if (localVersions.indexOf(';') == -1) {
                sInstance.enableVersion = false;
                break;
            }
            localVersions = localVersions.substring(localVersions.indexOf(';') + 1, localVersions.length());
        }
        MyLog("===== setVersionEnable localVersions " + localVersions + " enableVersion " + sInstance.enableVersion);
    }

    // Enables when the user id is in the ';'-separated list
    private void setDeviceEnable(String localVersions) {
        // Same token walk as setVersionEnable, but each entry is matched against the SDK user id;
        // for example "a;b" with user id b misses on a, cuts to "b", and matches on the second
        // pass.
        sInstance.enableDeviceId = false;
        while (!(localVersions == null || localVersions.isEmpty()) && !localVersions.equals("")) {
            if (localVersions.indexOf(';') == -1) {
                if (NAZARASDK.Util.getUserId().equals(localVersions)) {
                    sInstance.enableDeviceId = true;
                    break;
                }
            } else {
                String localVersion = localVersions.substring(0, localVersions.indexOf(';'));
                if (NAZARASDK.Util.getUserId().equals(localVersion)) {
                    sInstance.enableDeviceId = true;
                    break;
                }
            }
            if (localVersions.indexOf(';') == -1) {
                sInstance.enableDeviceId = false;
                break;
            }
            localVersions = localVersions.substring(localVersions.indexOf(';') + 1, localVersions.length());
        }
        MyLog("===== setDeviceEnable localVersions " + localVersions + " enableDeviceId " + sInstance.enableDeviceId);
    }

    public boolean isEnabled() {
        MyLog("NSDK_SUBS ===== Mediation init enable " + sInstance.enable + " enableVersion " + sInstance.enableVersion + " enableDeviceId " + sInstance.enableDeviceId);
        // Example: enable true with the app version not listed gives false. A user id listed in
        // device_ids gives true even when enable is false, so the id list works as an override.
        return (sInstance.enable && sInstance.enableVersion) || sInstance.enableDeviceId;
    }

    public void MyLog(String message) {
        // Writes only after enable() has set debug to true, at error level through NLog, prefixed
        // with the app tag and this class's tag.
        if (sInstance != null && sInstance.debug)
            NLog.e(AppConstants.APPTAG + TAG + " " + message);
    }

    public void setUserSubscribe(boolean isSubscribe) {
        sInstance.IS_USER_SUBSCRIBE = isSubscribe;
    }

    public boolean getUserSubscribe() {
        return sInstance.IS_USER_SUBSCRIBE;
    }

    public int getGratify_value() {
        return sInstance.gratify_value;
    }

    /**
     * Builds and queues a form POST to subscriptionURL. Volley delivers both the reply and any
     * error to the main thread by default, and both paths end in mListener.onResponse.
     */
    private void checkSubscription() {
        String subscriptionStatusURL = sInstance.subscriptionURL;
        NLog.v(TAG + subscriptionStatusURL);
        StringRequest strReq = new StringRequest(Request.Method.POST, subscriptionStatusURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog(TAG + " " + response);
                try {
                    // A reply without string fields "status" and "message" makes getString throw;
                    // the exception is printed below and mListener is not called for that reply.
                    final JSONObject obj = new JSONObject(response);
                    final String myStatusCode = obj.getString("status");
                    final String myStatusMessage = obj.getString("message");
                    // Each element of "data" is read into a PurchaseData. "token" is required and
                    // throws if absent. Other fields fall back to empty, zero or false, and
                    // payment_state indexes PurchaseState.values() with 1 when missing, so an
                    // index past the enum's size also throws into the catch below.
                    if (!(obj.isNull("data"))) {
                        final JSONArray jsonArray = obj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject myData = jsonArray.getJSONObject(i);
                            PurchaseData purchaseData = new PurchaseData();
                            purchaseData.orderId = myData.optString("order_id");
                            purchaseData.packageName = myData.optString("package_name");
                            purchaseData.productId = myData.optString("subscription_id");
                            purchaseData.purchaseTime = myData.optLong("start_time_millis", 0);
                            purchaseData.expiryTime = myData.optLong("expiry_time_millis", 0);
                            purchaseData.purchaseState = PurchaseState.values()[myData.optInt("payment_state", 1)];
                            purchaseData.developerPayload = myData.optString("developer_payload");
                            purchaseData.purchaseToken = myData.getString("token");
                            purchaseData.autoRenewing = myData.optBoolean("auto_renewing");
                            purchaseData.userEmail = emailAddress;
                        }
                    }
                    // Status 200, 201 and any other code reach mListener the same way: the server
                    // message plus a new PurchaseData holding only the email address.
                    if (myStatusCode.equalsIgnoreCase("200")) {
                        PurchaseData purchaseData = new PurchaseData();
                        purchaseData.userEmail = emailAddress;
                        mListener.onResponse(myStatusMessage, purchaseData);
                    } else if (myStatusCode.equalsIgnoreCase("201")) {
                        PurchaseData purchaseData = new PurchaseData();
                        purchaseData.userEmail = emailAddress;
                        mListener.onResponse(myStatusMessage, purchaseData);
                    } else {
                        PurchaseData purchaseData = new PurchaseData();
                        purchaseData.userEmail = emailAddress;
                        mListener.onResponse(myStatusMessage, purchaseData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // mListener gets the error message, which Volley may leave null, and null data
                // before the error is classified; the chain below only chooses a log line.
                MyLog(TAG + " Error: " + error.getMessage());
                mListener.onResponse(error.getMessage(), null);
                // In Volley, NoConnectionError is a subclass of NetworkError, so testing it here
                // first logs it with timeouts instead of as a connectivity problem.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    MyLog(TAG + " Network timeout. Try again");
                } else if (error instanceof AuthFailureError) {
                    MyLog(TAG + " AuthFailureError. Try again");
                } else if (error instanceof ServerError) {
                    MyLog(TAG + " ServerError. Try again");
                } else if (error instanceof NetworkError) {
                    MyLog(TAG + " Network Connectivity problem. Check you internet connection and try again.");
                } else if (error instanceof ParseError) {
                    MyLog(TAG + " ParseError. Try again");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("x-nordedex-app-secret-key", sInstance.app_secret);
                param.put("Content-Type", "application/x-www-form-urlencoded");
                param.put("Accept", "application/json");
                return param;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Body fields: device_id is the SDK user id and email_id is emailAddress.
                // subscription_id is sent as an empty string, while the stored ID appears only in
                // the debug line.
                String userId = NAZARASDK.Util.getUserId();
                String subscriptionId = sInstance.subscriptionID;
                Map<String, String> params = new HashMap<>();
                NLog.d(TAG + " :: deviceId :: " + userId + "  &&  email id  :: "
                        + emailAddress + "  &&  subscriptionId :: " + subscriptionId + " is passing blank");
                params.put("device_id", userId);
                params.put("email_id", emailAddress);
                params.put("subscription_id", "");
                return params;
            }
        };
        // 15000 ms first timeout with up to 3 retries and Volley's default backoff multiplier of
        // 1, so the timeout doubles each time: 15, 30, 60 and 120 seconds. An unreachable endpoint
        // can take about 225 seconds across four attempts before the error listener runs.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // The tag lets callers cancel this request through RequestQueue.cancelAll with the same
        // string.
        addToRequestQueue(strReq, "json_obj_req_check_subscription");
    }

    /**
     * Example: the third package in default_packages returns 2, which picks the third image. A
     * null or unlisted package returns size minus one, which is 6 for the seven images here, the
     * fallback.
     */
    private int getGameIndex(String packageName) {
        if (packageName == null) {
            return subscription_images.size() - 1;
        }
        int index = default_packages.indexOf(packageName);
        if (index == -1) {
            return subscription_images.size() - 1;
        }
        return index;
    }

    private RequestQueue getRequestQueue() {
        // Created once from mActivity on first use, so init or setContext must have set an
        // activity first; later activity changes do not replace the queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        return mRequestQueue;
    }

    private <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Builds a new offer dialog on each call and stores the activity and callback on the singleton
     * for the listeners below. The callback gets onSuccess only after a purchase is recorded, and
     * onError on close, back or a failed record. Redirect mode calls neither.
     */
    public void showDialog(Activity activity, final String price, final SubscriptionDialogListener callback) {
        if (sInstance == null) {
            return;
        }

        sInstance.mActivity = activity;
        sInstance.subscriptionDialogListener = callback;
        subscriptionDialog = new Dialog(sInstance.mActivity);
        subscriptionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        subscriptionDialog.setContentView(ViewUtil.getResId(sInstance.mActivity, "activity_subscription_screen", "layout"));
        subscriptionDialog.setCanceledOnTouchOutside(false);
        // The back key cancels and runs the cancel listener below, which reports the same close
        // error as the close icon but logs a different action; touches outside the dialog are
        // ignored.
        subscriptionDialog.setCancelable(true);
        subscriptionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (subscriptionDialog.isShowing()) {
                    subscriptionDialog.dismiss();
                }
                sInstance.subscriptionDialogListener.onError("Close button press");
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "BACK_BUTTON_PRESSED");
                sInstance.TDLogEvent(params);
            }
        });

        ImageView imageView = (ImageView) subscriptionDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "subscribe_ip_imageView", "id"));
        // Portrait uses the base image name; any other orientation looks up the name with "_land"
        // appended, for example the fallback image plus "_land".
        int orientation = sInstance.mActivity.getResources().getConfiguration().orientation;
        int gameIndex = getGameIndex(NAZARASDK.Util.getGamePackage());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageView.setImageResource(ViewUtil.getResId(sInstance.mActivity, subscription_images.get(gameIndex), "drawable"));
        } else {
            imageView.setImageResource(ViewUtil.getResId(sInstance.mActivity, subscription_images.get(gameIndex) + "_land", "drawable"));
        }

        Button subscribeButton = (Button) subscriptionDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "subscribe_button", "id"));
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog(TAG + "..........User still not subscribed.....");

                // Purchase path: on success the purchase is logged first, then
                // AddUserDetailsSubscription records it, and the message it returns decides the
                // outcome below.
                if (sInstance.is_subscription) {
                    SubscriptionBase sb = SubscriptionBase.getInstance(sInstance.mActivity);
                    sb.subscribe(new SubscriptionBase.SubscriptionFinishedListener() {
                        @Override
                        public void onSuccess(final Purchase info) {
                            MyLog(TAG + "^^^^^^^^^ onProductPurchased() called with: productId = [" + info.getSku() + "], details = [" + info.toString() + "]");
                            HashMap<String, String> params = new HashMap<>();
                            params.put("action", "SUBSCRIPTION_SUCCESS");
                            params.put("product_id", info.getSku());
                            params.put("trans_details", info.toString());
                            sInstance.TDLogEvent(params);
                            new AddUserDetailsSubscription(sInstance.mActivity, info, new AddUserDetailsSubscription.UserDetailsSubscriptionCallback() {
                                @Override
                                public void onResponse(String message) {
                                    HashMap<String, String> params1 = new HashMap<>();
                                    // Both "Added Successfully!" and "Duplicate Subscription",
                                    // matched ignoring case, count as success and close the
                                    // dialog. Any other message reports an error and leaves the
                                    // dialog open for another try.
                                    if (message.equalsIgnoreCase("Added Successfully!")) {
                                        MyLog(TAG + "..........Subscription details added..... ");
                                        sInstance.subscriptionDialogListener.onSuccess("Subscription details added");
                                        params1.put("product_id", info.getSku());
                                        params1.put("trans_details", info.toString());
                                        params1.put("action", "SUBSCRIPTION_ADDED_SUCCESS");
                                        sInstance.TDLogEvent(params1);
                                        if (subscriptionDialog.isShowing()) {
                                            subscriptionDialog.dismiss();
                                        }
                                    } else if (message.equalsIgnoreCase("Duplicate Subscription")) {
                                        MyLog(TAG + "..........Duplicate subscription details added..... ");
                                        sInstance.subscriptionDialogListener.onSuccess("Duplicate subscription details added");
                                        params1.put("product_id", info.getSku());
                                        params1.put("trans_details", info.toString());
                                        params1.put("action", "DUPLICATE_SUBSCRIPTION_ADDED");
                                        sInstance.TDLogEvent(params1);
                                        if (subscriptionDialog.isShowing()) {
                                            subscriptionDialog.dismiss();
                                        }
                                    } else {
                                        MyLog(TAG + "..........Error in adding subscription details.....");
                                        sInstance.subscriptionDialogListener.onError("Error in adding subscription details");
                                        params1.put("product_id", info.getSku());
                                        params1.put("trans_details", info.toString());
                                        params1.put("action", "ERROR_ADDING_SUBSCRIPTION");
                                        sInstance.TDLogEvent(params1);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Redirect path: closes the dialog, then launches redir_app_package if
                    // GeneralUtil finds it installed, else opens its store page; no dialog
                    // callback fires here.
                    if (subscriptionDialog.isShowing()) {
                        subscriptionDialog.dismiss();
                    }
                    if (!GeneralUtil.isAppInstalled(sInstance.mActivity, sInstance.redir_app_package)) {
                        GeneralUtil.openGameInPlayStore(sInstance.mActivity, sInstance.redir_app_package);
                    } else {
                        Intent launchIntent = sInstance.mActivity.getPackageManager().getLaunchIntentForPackage(sInstance.redir_app_package);
                        sInstance.mActivity.startActivity(launchIntent);
                    }
                }
            }
        });

        final ImageView cancelBtn = (ImageView) subscriptionDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "subscribe_close_imageView", "id"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscriptionDialog.isShowing()) {
                    subscriptionDialog.dismiss();
                }
                sInstance.subscriptionDialogListener.onError("Close button press");
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "CLOSE_BUTTON_PRESSED");
                sInstance.TDLogEvent(params);
            }
        });

        final TextView skuPriceTextView = (TextView) subscriptionDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "subscribe_price_value_textView", "id"));
        // Keeps only the text before the first '.', so "49.00" shows as "49". A null or empty
        // price leaves the layout's own text in place.
        if (price != null && price.length() > 0) {
            MyLog(TAG + " ------------ Before skuPrice: " + price);
            String mainPrice = price;
            if (mainPrice.contains(".")) {
                MyLog(TAG + "------------ In If skuPrice: " + mainPrice);
                mainPrice = mainPrice.substring(0, mainPrice.indexOf("."));
            }
            MyLog(TAG + " ------------ After skuPrice: " + mainPrice);
            skuPriceTextView.setText(mainPrice);

        } else {
            MyLog(TAG + " ------------ price is null --------- ");
        }

        // show runs on the activity's UI thread and is skipped when the activity is finishing. The
        // shown event below is sent whether or not the dialog appears, and before the posted show
        // runs when this is called off the UI thread.
        sInstance.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (!sInstance.mActivity.isFinishing()) {
                    subscriptionDialog.show();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "SUBSCRIPTION_DIALOG_SHOWN_SUCCESS");
        sInstance.TDLogEvent(params);
    }

    /**
     * Same construction as showDialog with a different layout. It stores no callback, so the
     * outcome is reported only as analytics events, and the download button uses the same
     * installed-or-store redirect.
     */
    public void showCongratulationsDialog(Activity activity) {
        if (sInstance == null) {
            return;
        }

        sInstance.mActivity = activity;
        congratsDialog = new Dialog(sInstance.mActivity);
        congratsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        congratsDialog.setContentView(ViewUtil.getResId(sInstance.mActivity, "bheem_activity_congratulations_screen", "layout"));
        congratsDialog.setCanceledOnTouchOutside(false);
        congratsDialog.setCancelable(true);
        congratsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (congratsDialog.isShowing()) {
                    congratsDialog.dismiss();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "CONGRATS_BACK_BUTTON_PRESSED");
                sInstance.TDLogEvent(params);
            }
        });

        Button downloadButton = (Button) congratsDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "bheem_congratulations_download_button", "id"));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog(TAG + " ..........Download button clicked :: Redirecting to App.....");
                if (congratsDialog.isShowing()) {
                    congratsDialog.dismiss();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "CONGRATS_DOWNLOAD_BUTTON_PRESSED");
                sInstance.TDLogEvent(params);

                if (!GeneralUtil.isAppInstalled(sInstance.mActivity, sInstance.redir_app_package)) {
                    GeneralUtil.openGameInPlayStore(sInstance.mActivity, sInstance.redir_app_package);
                } else {
                    Intent launchIntent = sInstance.mActivity.getPackageManager().getLaunchIntentForPackage(sInstance.redir_app_package);
                    sInstance.mActivity.startActivity(launchIntent);
                }
            }
        });

        final ImageView cancelBtn = (ImageView) congratsDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "bheem_congratulations_close_imageView", "id"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (congratsDialog.isShowing()) {
                    congratsDialog.dismiss();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "CONGRATS_CLOSE_BUTTON_PRESSED");
                sInstance.TDLogEvent(params);
            }
        });

        // show is posted to the UI thread, and the shown event below is logged right after
        // posting, not after the dialog appears.
        sInstance.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                congratsDialog.show();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "CONGRATULATIONS_DIALOG_SHOWN_SUCCESS");
        sInstance.TDLogEvent(params);
    }

    /**
     * Call from the host activity's onDestroy. It dismisses either dialog if open and clears the
     * static references, so they no longer hold the old activity. It then disposes the
     * SubscriptionBase obtained for the stored activity.
     */
    public void onDestroy() {
        if (sInstance == null) return;
        if (subscriptionDialog != null) {
            if (subscriptionDialog.isShowing()) {
                subscriptionDialog.dismiss();
            }
            subscriptionDialog = null;
        }
        if (congratsDialog != null) {
            if (congratsDialog.isShowing()) {
                congratsDialog.dismiss();
            }
            congratsDialog = null;
        }
        if (sInstance != null)
            if(sInstance.mActivity != null)
                if(SubscriptionBase.getInstance(sInstance.mActivity) != null){
                    SubscriptionBase.getInstance(sInstance.mActivity).dispose();
                }
    }

    /**
     * Mutates the caller's map. It adds user_id and a connection field that reads online only when
     * the SDK's activity is set and NetworkUtil reports a connection, otherwise offline. Every
     * event in this class goes out under one fixed event name, told apart by its action value.
     */
    public void TDLogEvent(HashMap<String,String> params) {
        if (params == null) return;
        params.put("user_id", NAZARASDK.Util.getUserId());
        if(NAZARASDK.mActivity != null &&  NetworkUtil.isConnected(NAZARASDK.mActivity)){
            params.put("connection","online");
        }else {
            params.put("connection","offline");
        }
        NAZARASDK.Analytics.TDLogEvent("nordedex_google_subscription", params);
    }

    /**
     * Forward the host activity's results here. Request code 5485 goes to the IabHelper from
     * SubscriptionBase, whose boolean return only chooses the log line. Other codes, except an OK
     * result for 3444, are only logged as a cancelled popup.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog(TAG + " 000000000000000 onActivityResult: requestCode :: " + requestCode);

        if (requestCode == 3444 && resultCode == Activity.RESULT_OK) {
        } else {
            if (requestCode == 5485) {
                MyLog(TAG + " 33333333333333 onActivityResult 3333333333333333333 ");
                if (!SubscriptionBase.getInstance(mActivity).getIabHelper().handleActivityResult(requestCode, resultCode, data)) {

                    MyLog(TAG + "  ********** Entered onActivityResult ************ sb.handleActivityResult :: 0000000000000");
                } else {
                    MyLog(TAG + " 44444444444444 onActivityResult 44444444444444444444 ");
                }
            } else {
                MyLog(TAG + " 22222222222222 onActivityResult: User cancelled the pop up....");
            }
        }
    }

}
