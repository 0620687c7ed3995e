/*
 * Runs an app referral flow around one shared instance that holds the settings passed to enable().
 * init() decides whether referral applies to the running app version. It then reads any incoming
 * Firebase Dynamic Link for a referral code and records it with a save request. Only after that
 * does it ask the server, through a check request, which referrals made by this user are pending,
 * confirming each with an update request and adding its points to a static total. shareLink()
 * builds a long dynamic link that carries this user's referral code, shortens it through Firebase
 * and hands it to a share intent. All HTTP calls are form-encoded POSTs on one Volley queue, and
 * enable() then init() must run first because the other methods read the context, device id and
 * base URL stored there.
 */
package in.co.cc.nsdk.modules.firebase.referral;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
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
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.NSDKMainUtils;
import in.co.cc.nsdk.utils.ProgressBarHandler;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Kept as a lazy singleton; most instance methods read and write fields through referralInstance
 * rather than this, so getInstance() must have been called before any of them.
 */
public class ReferralManager {
    /**
     * Counts successful update replies inside checkReferral; it starts at 1 so the first success
     * can match an array of length one, and the total is reported when it equals the array length.
     */
    private static  int counter = 1;
    /**
     * Static running sum of points from confirmed referrals, read by getTotalReferralPoints and
     * isReferralPointsAvailable and cleared by resetReferralPoints or by a failed check that
     * carries no points.
     */
    private static   int totalPointsToGive;
    private static final String TAG = "REFERRAL_MANAGER";

    /**
     * Created by getInstance on first call; there is no locking, so the first call should come
     * from a single thread.
     */
    private static ReferralManager referralInstance = null;

    /**
     * Activity used for intents, the UI thread, the cache directory and as the Volley context; set
     * only by init().
     */
    private Activity mContext = null;
    private boolean enableReferral;
    /**
     * True once init() finds the running app version in the semicolon-separated excluded_Versions
     * list; isEnabled() then returns false.
     */
    private boolean excludedVersion = false;
    /**
     * Settings stored verbatim by enable(); referralPoints is a numeric string sent to the server
     * on save and used as the divisor in getTotalReferrerInstallCount.
     */
    private String excluded_Versions, linkDomain, packageName, referraltitle, referralMessage, storeUrl, utmSrc, referralPoints;
    private boolean showLog;
    /**
     * shareVia picks the share target in shareLink and whether getDynamicLink adds preview text;
     * referralBaseUrl is the prefix for the three /NZReferral/ endpoints.
     */
    private String shareVia, referralBaseUrl;
    private String gameVersion = null;
    /**
     * Taken from the SDK user id during init() and sent as device_id in every request.
     */
    private String strDeviceId;
    // volley request queue
    private RequestQueue mReferralRequestQueue;

    /**
     * Shown while a link is being shortened and hidden when the build result arrives.
     */
    private ProgressBarHandler mProgressBarHandler;

    public static ReferralManager getInstance() {
        if (referralInstance == null) {
            referralInstance = new ReferralManager();
        }
        return referralInstance;
    }

    

    /**
     * Version exclusion must be worked out before isEnabled() is called, since that check reads
     * excludedVersion. The check request is started only from the deep-link continuation, so a
     * save for an incoming referral is sent before this user's own referrals are checked.
     */
    public void init(final Activity context) {
        referralInstance.mContext = context;
        referralInstance.gameVersion = NAZARASDK.Util.getAppVersion();
        // Returns the app version when it is listed, else null; e.g. list "1.0;1.2" on app version
        // "1.2" returns "1.2", which equals gameVersion, so excludedVersion becomes true.
        String temp_gameVersion = checkReferralVersion(referralInstance.excluded_Versions);
        if (temp_gameVersion != null) {
            referralInstance.excludedVersion = temp_gameVersion.equals(referralInstance.gameVersion);
            ReferralLog("referralInstance.excludedVersion :: " + referralInstance.excludedVersion);
        } else {
            // A null result means the version is not listed, so excludedVersion keeps its earlier
            // value (false unless a previous init set it).
            ReferralLog("temp_gameVersion is null");
        }

        referralInstance.strDeviceId = NAZARASDK.Util.getUserId();

        if (isEnabled()) {
            // Volley.newRequestQueue creates and starts the queue here; getRequestQueue builds its
            // own disk-cached queue only if this is still null, as happens when referral is
            // disabled.
            referralInstance.mReferralRequestQueue = Volley.newRequestQueue(referralInstance.mContext);
            referralInstance.mProgressBarHandler = new ProgressBarHandler(context);
            parseDeepLink(new DeepLinkParsingObserver() {
                @Override
                public void onDeepLinkParsingCompleted() {
                    checkReferral(new CheckReferralObserver() {
                        @Override
                        public void onCheckAPIResponse(String str, String strPoints) {
                            // On success the points are only logged, because the static total was
                            // already updated. On failure the total is cleared only when no points
                            // string came back, so a failed update keeps what was summed before
                            // it.
                            if (str.equalsIgnoreCase("Success")) {
                                ReferralLog("checkReferralAPI :: onCheckAPIResponse: Points to give :: " + strPoints);
                            } else {
                                ReferralLog("REFERRAL NOT SUCCESSFUL OR INITIATED");
                                if (strPoints == null) {
                                    totalPointsToGive = 0;
                                }
                            }
                        }
                    });
                }
            });
        } else {
            ReferralLog("Referral is disable");
        }
    }

    /**
     * Only stores the configuration and starts nothing; it must precede init(), because init()
     * reads excluded_Versions and isEnabled() reads enableReferral.
     */
    public void enable(final boolean enable, final String excluded_versions, final String link_domain, final String package_name, final String title, final String message, final String play_store_url, final String utm_source, final String referral_points, final boolean show_log, final String share_via, final String referral_base_url) {
        ReferralLog("enable = [" + enable + "], excluded_versions = [" + excluded_versions + "], link_domain = [" + link_domain + "], package_name = [" + package_name + "], title = [" + title + "], message = [" + message
                + "], play_store_url = [" + play_store_url + "], utm_source = [" + utm_source + "], referral_points = [" + referral_points + "], show_log = [" + show_log + "], share_via = [" + share_via + "], referral_base_url = [" + referral_base_url + "]");

        this.enableReferral = enable;
        this.excluded_Versions = excluded_versions;
        this.linkDomain = link_domain;
        this.packageName = package_name;
        this.referraltitle = title;
        this.referralMessage = message;
        this.storeUrl = play_store_url;
        this.utmSrc = utm_source;
        this.referralPoints = referral_points;
        this.showLog = show_log;
        this.shareVia = share_via;
        this.referralBaseUrl = referral_base_url;


    }

    /**
     * Before init() has run, excludedVersion is false, so the result depends only on the enable
     * flag.
     */
    public boolean isEnabled() {
        ReferralLog("===== Referral init enable " + referralInstance.enableReferral + " &&  !excludedVersion: " + !referralInstance.excludedVersion);
        return referralInstance.enableReferral && !referralInstance.excludedVersion;
    }

    /**
     * Prints only when show_log was passed as true; the null check lets it return quietly if the
     * singleton is not yet set.
     */
    private void ReferralLog(String log) {
        if (referralInstance != null && referralInstance.showLog) {
            NSDKMainUtils.printLog("e", TAG + " :: " + log);
        }
    }

    /**
     * The code is characters 4 through 11 of the user id, eight characters in all, so an id
     * shorter than 12 characters throws StringIndexOutOfBoundsException. getDynamicLink and
     * checkReferral's params cut the same slice, and all three must stay identical for the server
     * to match codes.
     */
    public String getReferrerCode() {
        String referralCode = NAZARASDK.Util.getUserId().substring(4, 12);
        return referralCode;
    }

    /**
     * Any nonzero total counts as available, whatever its sign.
     */
    public boolean isReferralPointsAvailable()
    {
        return (totalPointsToGive !=0);
    }


    public int getTotalReferralPoints()
    {
        return totalPointsToGive;
    }

    public void resetReferralPoints() {
        totalPointsToGive = 0;
    }

    /**
     * Integer division of the summed points by the per-referral points; e.g. total 150 and
     * referralPoints "50" gives 3. "0" throws ArithmeticException, and a null or non-numeric value
     * throws NumberFormatException.
     */
    public int getTotalReferrerInstallCount()
    {
        return (totalPointsToGive/Integer.parseInt(referralInstance.referralPoints));
    }

    /**
     * Returns the per-referral points string given to enable(), not the summed total.
     */
    public String getTotalReferrerPointsToShow()
    {
        return referralInstance.referralPoints;
    }

    /**
     * Walks the list one semicolon-separated entry at a time; e.g. "1.0;1.1;1.2" with app version
     * "1.1" checks "1.0", then cuts to "1.1;1.2" and returns "1.1". A null or empty list, or a
     * trailing ";" that leaves an empty remainder, ends the loop and returns null.
     */
    private String checkReferralVersion(String version_keys) {

        while (version_keys != null && !version_keys.isEmpty()) {
            ReferralLog("getVersionKey semiColon index " + version_keys.indexOf(';') + " localKey " + version_keys);
            // The last entry has no semicolon and is compared whole; no match there ends the
            // search.
            if (version_keys.indexOf(';') == -1) {
                if (NAZARASDK.Util.getAppVersion().equals(version_keys)) {
                    return version_keys;
                } else {
                    return null;
                }
            }

            String key_version = version_keys.substring(0, version_keys.indexOf(';'));
            ReferralLog("getVersionKey key_version " + key_version + " version " + key_version + " Version " + NAZARASDK.Util.getAppVersion());
            if (NAZARASDK.Util.getAppVersion().equals(key_version)) {
                return key_version;
            } else {
                // Drops the checked entry and its semicolon so the next pass sees the rest of the
                // list.
                version_keys = version_keys.substring(version_keys.indexOf(';') + 1);

            }
        }
        return null;
    }

    /**
     * Reads the dynamic link that opened the activity, taken from its current intent. The listener
     * runs directly when there is no usable code; otherwise it runs after the save reply or error.
     * An exception thrown while setting up the lookup is only printed, and the listener is not
     * called.
     */
    private void parseDeepLink(final DeepLinkParsingObserver mListener) {
        try {
            ReferralLog("********************** Inside parseDeepLink() called ************************");
            FirebaseDynamicLinks.getInstance().getDynamicLink(referralInstance.mContext.getIntent())
                    .addOnCompleteListener(new OnCompleteListener<PendingDynamicLinkData>() {
                        @Override
                        public void onComplete(Task<PendingDynamicLinkData> task) {
                            String referredBy = null;
                            // The result is null when the app was not opened through a dynamic
                            // link, which leaves referredBy null.
                            if (task.isSuccessful() && task.getResult() != null) {
                                String link = task.getResult().getLink().toString();
                                // Takes the text after the first "referralCode=" up to the next
                                // "&"; e.g. ".../app?referralCode=ab12cd34&x=1" yields "ab12cd34".
                                int at = link.indexOf("referralCode=");
                                if (at != -1) {
                                    referredBy = link.substring(at + "referralCode=".length()).split("&")[0];
                                }
                            }
                            ReferralLog("parseDeepLink :: referralCode : " + referredBy);
                            // Skips saving when no code was found or the code is the user's own,
                            // so a user cannot record a referral of themselves.
                            if (referredBy == null || referredBy.equals(getReferrerCode())) {
                                mListener.onDeepLinkParsingCompleted();
                                return;
                            }
                            // Records the referral against the code's owner with this app's
                            // package and configured points; the continuation does not look at
                            // whether the save succeeded.
                            saveReferral(referredBy, referralInstance.packageName, referralInstance.referralPoints, new SaveReferralObserver() {
                                @Override
                                public void onSaveReferralResponse(String responseString) {
                                    mListener.onDeepLinkParsingCompleted();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortens the long link from getDynamicLink; the listener gets the short link or the literal
     * "Error", and shareLink tests for that literal.
     */
    private void buildLink(final BuildLinkObserver mListener) {

        String fullUrl = getDynamicLink();
        ReferralLog("---------- Full url :: " + fullUrl);

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(fullUrl))
                .buildShortDynamicLink()
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        mListener.onBuildLinkCompletedResponse(task.isSuccessful() ? task.getResult().getShortLink().toString() : "Error");
                    }
                });
    }



    /**
     * Runs on the UI thread because it shows a progress dialog and later starts activities. The
     * handler is created here when init() did not create one, as on the disabled path.
     */
    public void shareLink() {
        referralInstance.mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            if (referralInstance.mProgressBarHandler == null) {
                referralInstance.mProgressBarHandler = new ProgressBarHandler(referralInstance.mContext);
                }
                referralInstance.mProgressBarHandler.show();
            buildLink(new BuildLinkObserver() {
                @Override
                public void onBuildLinkCompletedResponse(String shortLink) {
                    try {
                        ReferralLog("-------- @@@@@@@@@@@@@@  onBuildLinkCompletedResponse() called with: shortUrl = [" + shortLink + "]");
                        // The dialog is hidden before the result is checked, so it also closes
                        // when shortening fails.
                        referralInstance.mProgressBarHandler.hide();
                        if (!shortLink.equalsIgnoreCase("Error")) {
                            // Percent-escapes are decoded before parsing; a malformed result
                            // throws and is caught below, and nothing is shared.
                            URL url = new URL(URLDecoder.decode(shortLink, "UTF-8"));

                            HashMap<String, String> params = new HashMap<>();
                            params.put("action", "share_click");
                            params.put("referrer_code", getReferrerCode());
                            params.put("url", url.toString());
                            // The case-insensitive comparisons map four share_via values to fixed
                            // app packages; any other value goes to the generic chooser.
                            if (shareVia.equalsIgnoreCase("whatsapp")) {
                                shareToSpecificApp(url, "com.whatsapp");
                            } else if (shareVia.equalsIgnoreCase("twitter")) {
                                shareToSpecificApp(url, "com.twitter.android");
                            } else if (shareVia.equalsIgnoreCase("sms")) {
                                shareToSpecificApp(url, "com.android.mms");
                            } else if (shareVia.equalsIgnoreCase("facebook")) {
                                shareToSpecificApp(url, "com.facebook.katana");

                            } else {
                                // Generic share: plain text with the message, a newline and the
                                // link, the title as subject, offered through a system chooser.
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, referralInstance.referralMessage + "\n" + url.toString());
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, referralInstance.referraltitle);
                                referralInstance.mContext.startActivity(Intent.createChooser(sendIntent, "Share using"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        });
    }

    /**
     * Targets the given package only when it is installed and otherwise falls back to the chooser,
     * so sharing still opens something.
     */
    private void shareToSpecificApp(URL url, String appName) {
        ReferralLog("-------- @@@@@@@@@@@@@@ URL = " + url.toString());
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, referralInstance.referralMessage + "\n" + url.toString());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, referralInstance.referraltitle);
        if (NSDKMainUtils.isAppInstalled(referralInstance.mContext, appName)) {
            sendIntent.setPackage(appName);
            referralInstance.mContext.startActivity(sendIntent);
        } else {
            referralInstance.mContext.startActivity(Intent.createChooser(sendIntent, "Share using"));
        }
    }

    private String getDynamicLink() {
        String finalUrl;
        String referralCode = NAZARASDK.Util.getUserId().substring(4, 12);
        // Only for this one share target are the st and sd preview title and description
        // parameters added.
        if (referralInstance.shareVia.equalsIgnoreCase("whatsapp")) {
            finalUrl = "https://" + referralInstance.linkDomain + "/?link=" + referralInstance.storeUrl + "?referralCode=" + referralCode
                    + "&apn=" + referralInstance.packageName + "&st=" + Uri.encode(referralInstance.referraltitle) + "&sd=" + Uri.encode(referralInstance.referralMessage) + "&utm_source=" + referralInstance.utmSrc;

        } else {
            finalUrl = "https://" + referralInstance.linkDomain + "/?link=" + referralInstance.storeUrl + "?referralCode=" + referralCode
                    + "&apn=" + referralInstance.packageName + "&utm_source=" + referralInstance.utmSrc;

        }
        return finalUrl;
    }

    /**
     * Posts device_id and referral_code to /NZReferral/. A JSON object reply that carries a code
     * always reports "Failure" with null points. An array reply lists this user's referrals:
     * entries for this package are confirmed one by one with updateReferral, and each confirmed
     * entry's points are added. E.g. two matching entries of 50: the first success makes the total
     * 50 with counter 1, which is not 2, so the counter becomes 2; the second makes 100, counter
     * equals 2, and "Success","100" is reported.
     */
    private void checkReferral(final CheckReferralObserver mListener) {
        String url = referralBaseUrl + "/NZReferral/";
        ReferralLog(url);
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ReferralLog("CheckReferral :: Response : " + response);
                Object json = null;
                try {
                    // The tokenizer's first value tells an object reply from an array reply before
                    // either is parsed in full.
                    json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {

                        JSONObject jObj = new JSONObject(response);
                        if (jObj.has("code")) {
                            String code = jObj.getString("code");
                            // The status value is unused, but reading it makes a reply without
                            // "status" throw into the catch block, and then no callback runs.
                            jObj.getString("status");
                            if (code.equalsIgnoreCase("200")) {
                                mListener.onCheckAPIResponse("Failure", null);
                            } else {
                                ReferralLog("Referral issue :: Record already exists");
                                mListener.onCheckAPIResponse("Failure", null);
                            }
                        }
                    }
                    //If it is a JSONArray create a JSONArray object and pass the response
                    else if (json instanceof JSONArray) {
                        JSONArray jArray = new JSONArray(response);

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            String id = obj.getString("id");
                            String referralCode = obj.getString("referral_code");
                            String packageID = obj.getString("package_id");
                            boolean isReferralCompleted = obj.getBoolean("isreferral");
                            String pointsToGive = obj.getString("points");
                            String uniqueDeviceId = obj.getString("device_id");

                            ReferralLog("^^^^^^^^^ Referral User-" + i + " :: uniqueServerCode: " + id + "    referralCode: " + referralCode
                                    + "    isReferralCompleted: " + isReferralCompleted + "     pointsToGive: " + pointsToGive + "    deviceId : " + uniqueDeviceId
                                    + "     packageId: " + packageID);


                            if (packageID.equalsIgnoreCase(referralInstance.packageName)) {
                                ReferralLog("@@@@@@@@ PACKAGE NAME ARE EQUAL :: Updating Points @@@@@@@@@");

                                // Parsed before the async update, so a non-numeric points value
                                // throws here, is caught below, and stops the loop over the
                                // remaining entries.
                                final int points = Integer.parseInt(pointsToGive);
                                updateReferral(referralCode, id, new UpdateReferralObserver() {
                                    @Override
                                    public void onUpdateReferralResponse(String str) {
                                        if (str.equalsIgnoreCase("Success")) {
                                            ReferralLog("POINTS to be GIVEN AS REFERRAL FLOW IS SUCCESS :: counter: " + counter + " & jArray.length(): " + jArray.length());
                                            // Updates to the static total may arrive in any order;
                                            // only the number of successes decides when the total
                                            // is reported.
                                            totalPointsToGive += points;

                                            if (counter == jArray.length()) {
                                                ReferralLog("TOTAL POINTS :: " + totalPointsToGive);
                                                mListener.onCheckAPIResponse("Success", "" + totalPointsToGive);
                                            }
                                            counter++;

                                        } else {
                                            ReferralLog("POINTS not GIVEN AS REFERRAL FLOW IS FAILURE");
                                            // A failed update reports "Failure" with the total so
                                            // far, which init() then keeps because the points
                                            // string is not null.
                                            mListener.onCheckAPIResponse("Failure", "" + totalPointsToGive);
                                        }
                                    }
                                });


                            } else {
                                ReferralLog("@@@@@@@@ PACKAGE NAME not EQUAL :: NOT Updating Points @@@@@@@@@");

                            }


                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ReferralLog("Error: checkReferral:: " + error.getMessage());
                // The branches differ only in what they log; every error ends with "Failure" and
                // null points, which makes init() clear the total.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ReferralLog("Network timeout. Try again");
                } else if (error instanceof AuthFailureError) {
                    ReferralLog("AuthFailureError. Try again");
                } else if (error instanceof ServerError) {
                    ReferralLog("ServerError. Try again");
                } else if (error instanceof NetworkError) {
                    ReferralLog("NetworkError. Try again");
                } else if (error instanceof ParseError) {
                    ReferralLog("ParseError. Try again");
                }
                mListener.onCheckAPIResponse("Failure", null);
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The same eight-character slice of the user id as getReferrerCode, so it has the
                // same length precondition.
                String referralCode = NAZARASDK.Util.getUserId().substring(4, 12);
                Map<String, String> params = new HashMap<>();
                params.put("device_id", referralInstance.strDeviceId);
                params.put("referral_code", referralCode);

                ReferralLog("---- checkReferral called :: referral_code : " + referralCode);

                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Adding request to request queue
        int socketTimeout = 30000;
        // 30-second timeout with up to 3 retries; in Volley's DefaultRetryPolicy each retry adds
        // the current timeout times the multiplier, so 1.0 doubles it to 60, 120 and 240 seconds.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1.0f);
        request.setRetryPolicy(policy);
        addToRequestQueue(request, "json_obj_req_check_referral");
    }



    /**
     * Posts the referrer's code with this device, package and points to /save. A "Done" status
     * reports "Success", any other status "Failure", and transport errors also give "Failure".
     */
    private void saveReferral(final String strReferralCode, final String strPackageId, final String strPoints, final SaveReferralObserver mListener) {
        String url = referralBaseUrl + "/NZReferral/save";
        ReferralLog(url);
        ReferralLog("ReferralCode :: " + strReferralCode + "  &&  strPackageId :: " + strPackageId + "  &&  strPoints :: " + strPoints);
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ReferralLog("SaveReferral:: Response : " + response);
                try {
                    // A reply that is not a JSON object, or has no "status", throws into the catch
                    // block, and the listener is then not called.
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    if (status.equalsIgnoreCase("Done")) {
                        //Success
                        mListener.onSaveReferralResponse("Success");
                    } else {
                        mListener.onSaveReferralResponse("Failure");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ReferralLog("Error: saveReferral:: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ReferralLog("Network timeout. Try again");
                } else if (error instanceof AuthFailureError) {
                    ReferralLog("AuthFailureError. Try again");
                } else if (error instanceof ServerError) {
                    ReferralLog("ServerError. Try again");
                } else if (error instanceof NetworkError) {
                    ReferralLog("NetworkError. Try again");
                } else if (error instanceof ParseError) {
                    ReferralLog("ParseError. Try again");
                }
                mListener.onSaveReferralResponse("Failure");
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("referral_code", strReferralCode);
                params.put("device_id", referralInstance.strDeviceId);
                params.put("package_id", strPackageId);
                params.put("points", strPoints);

                ReferralLog("---- saveReferral called ------");
                ReferralLog("device_id : " + referralInstance.strDeviceId);
                ReferralLog("referral_code : " + strReferralCode);
                ReferralLog("package_id : " + strPackageId);
                ReferralLog("points : " + strPoints);

                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Adding request to request queue
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1.0f);
        request.setRetryPolicy(policy);
        addToRequestQueue(request, "json_obj_req_save_referral");
    }

    /**
     * Posts the server record id, referral code and device to /update. A JSON object whose code is
     * "200" reports "Success", and any other code reports "Failure". Replies that are not objects
     * or lack "code" produce no callback, while transport errors report "Failure".
     */
    private void updateReferral(final String strReferralCode, final String serverId, final UpdateReferralObserver mListener) {
        String url = referralBaseUrl + "/NZReferral/update";
        ReferralLog(url);
        ReferralLog("ReferralCode :: " + strReferralCode + "  &&  strServerId :: " + serverId);
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ReferralLog("UpdateReferral:: Response : " + response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jObj = new JSONObject(response);
                        if (jObj.has("code")) {
                            String code = jObj.getString("code");
                            // Reading status makes a reply without it throw into the catch block,
                            // so no callback runs.
                            jObj.getString("status");
                            if (code.equalsIgnoreCase("200")) {
                                //Success
                                mListener.onUpdateReferralResponse("Success");
                            } else {
                                ReferralLog("Update Referral issue :: Record already exists");
                                mListener.onUpdateReferralResponse("Failure");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ReferralLog("Error: UpdateReferral:: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ReferralLog("Network timeout. Try again");
                } else if (error instanceof AuthFailureError) {
                    ReferralLog("AuthFailureError. Try again");
                } else if (error instanceof ServerError) {
                    ReferralLog("ServerError. Try again");
                } else if (error instanceof NetworkError) {
                    ReferralLog("NetworkError. Try again");
                } else if (error instanceof ParseError) {
                    ReferralLog("ParseError. Try again");
                }
                mListener.onUpdateReferralResponse("Failure");
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("id", serverId);
                params.put("referral_code", strReferralCode);
                params.put("device_id", referralInstance.strDeviceId);

                ReferralLog("---- updateReferral called ------");
                ReferralLog("serverId : " + serverId);
                ReferralLog("referral_code : " + strReferralCode);
                ReferralLog("device_id : " + referralInstance.strDeviceId);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };
        // Adding request to request queue
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 1.0f);
        request.setRetryPolicy(policy);
        addToRequestQueue(request, "json_obj_req_update_referral");
    }


    /**
     * Fallback queue used when init() did not build one: a 10 MB disk cache in the app cache
     * directory over HurlStack. It is started here because a hand-built RequestQueue does not
     * start itself.
     */
    private RequestQueue getRequestQueue() {
        if (referralInstance.mReferralRequestQueue == null) {
            Cache cache = new DiskBasedCache(referralInstance.mContext.getCacheDir(), 10 * 1024 * 1024);
            Network network = new BasicNetwork(new HurlStack());
            referralInstance.mReferralRequestQueue = new RequestQueue(cache, network);
            referralInstance.mReferralRequestQueue.start();
        }
        return referralInstance.mReferralRequestQueue;
    }

    /**
     * An empty tag falls back to TAG; tags let cancelPendingRequests drop one kind of request.
     */
    private  <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Public overload that tags every request with TAG, so cancelPendingRequests(TAG) will cancel
     * it.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing before a queue exists; pass TAG or a per-request tag such as
     * "json_obj_req_check_referral".
     */
    public void cancelPendingRequests(Object tag) {
        if (referralInstance.mReferralRequestQueue != null) {
            referralInstance.mReferralRequestQueue.cancelAll(tag);
        }
    }


}
