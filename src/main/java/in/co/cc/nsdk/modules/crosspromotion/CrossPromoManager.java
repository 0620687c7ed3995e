/*
 * Runs the cross-promotion feature as a process-wide singleton: enable stores the game key, spot
 * key and display options, init builds a Volley queue and image loader and starts a campaign
 * fetch, and showCP records an open event and launches the image pager activity. The fetch parses
 * the server's JSON into CrossPromoMainModel objects holding spots and active creatives, keeps
 * them in static fields and saves them as JSON in default shared preferences. Readiness checks
 * read that static state, so enable must come before init, and init before any query can return
 * true or showCP can start an activity. It also receives pager events and per-spot campaign lists,
 * which it only logs.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.LruCache;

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
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nordedex.rewardsmodule.CampaignAvailabilityObserver;

import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.utils.NSDKMainUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossPromoManager implements CrossPromoViewPagerImageActivity.CrossPromotionEventsObserver, CrossPromoResponseObserver {

    private String TAG = "CrossPromo";
    private String strInternetConnectionErrorMsg = "Network Connectivity problem. Check your internet connection and try again.";
    /**
     * Game id; being non-null is the sole test in isEnabled, and it is appended to the fetch URL.
     */
    public String key = null;
    /**
     * Default spot name used by the no-argument showCP.
     */
    private String key2 = null;

    private String ad_type = null;
    private boolean sdk_debug = false;
    private boolean debug = false;
    private boolean auto_scroll = false;
    public int auto_scroll_delay = 5;
    public int auto_scroll_period = 5;

    private boolean isLoaded = false;


    private ImageLoader mCrossPromoImageLoader;
    private RequestQueue mCrossPromoRequestQueue;
    private Context mContext;
    private Activity mActivity;
    private static CrossPromoManager sInstance = null;
    /**
     * Last raw body from either fetch, kept even when parsing fails, and returned by
     * getCrossPromotionResponse.
     */
    private static String mCrossPromoResponse;
    private static boolean isCrossPromoAvailable = false;
    private static ArrayList<CrossPromoMainModel> crossPromoMainList;
    /**
     * Replaced for every campaign during parsing, so after a fetch it points at the last
     * campaign's creatives, which is the list saved under CROSS_PROMO_YOUTUBE_MAIN_LIST.
     */
    private static ArrayList<CrossPromoImagesModel> imagesItemsList;

    /**
     * Creates the singleton on first call; init and the request callbacks read state through
     * sInstance, so they rely on this having run.
     */
    public static CrossPromoManager getInstance() {
        if (sInstance == null)
            sInstance = new CrossPromoManager();

        return sInstance;
    }

    public boolean isEnabled() {
        if (key != null) {
            return true;
        } else
            return false;
    }

    /**
     * Looks only at the first campaign: true when enabled and that campaign has at least one
     * active creative. Before any fetch the list is null, and while a fetch is in flight it is
     * empty, so the result is false in both cases.
     */
    public boolean toShowCP() {
        if (!isEnabled()) {
            return false;
        }
        if (crossPromoMainList == null) {
            MyLog("crossPromoMainList is null 222222");
            return false;
        } else {
            if (crossPromoMainList.size() > 0) {
                // With two campaigns where only the second has active creatives, this returns
                // false.
                if (crossPromoMainList.get(0).getImagesItems().size() > 0) {
                    return true;
                } else {
                    MyLog("No more CrossPromo Images to show 11111");
                    return false;
                }
            } else {
                MyLog("No more CrossPromo Images to show 00000");
                return false;
            }
        }
    }

    /**
     * Enables CROSS promotion with given gameId
     */
    public void enable(String key, String key2, String ad_type, boolean debug, boolean sdk_debug, boolean auto_scroll, int auto_scroll_delay, int auto_scroll_period) {
        // Only stores the values; nothing is fetched until init, and a null key leaves the module
        // disabled.
        this.key = key;
        this.key2 = key2;
        this.ad_type = ad_type;
        this.sdk_debug = sdk_debug;
        this.debug = debug;
        this.auto_scroll = auto_scroll;
        this.auto_scroll_delay = auto_scroll_delay;
        this.auto_scroll_period = auto_scroll_period;
    }

    /**
     * Initialize CROSS promotion module
     */
    public boolean init(Activity activity) {

        // Returns false without changing any state when there is no activity or enable has not set
        // a key.
        if (activity == null || (!isEnabled())) {
            MyLog("CrossPromo Init failed");
            return false;
        }
        mActivity = activity;
        // The application context serves the queue, preferences and package lookups; the activity
        // is kept only to start the pager from showCP.
        mContext = activity.getApplication();
        sInstance.isLoaded = false;
        // Each init replaces the queue and loader, so the lazy path in getRequestQueue runs only
        // if init was never reached.
        mCrossPromoRequestQueue = Volley.newRequestQueue(sInstance.mContext);
        mCrossPromoImageLoader = new ImageLoader(mCrossPromoRequestQueue,
                new ImageLoader.ImageCache() {
                    // Bounded to 50 bitmaps, since LruCache counts entries when sizeOf is not
                    // overridden.
                    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(50);

                    public void putBitmap(String url, Bitmap bitmap) {
                        mCache.put(url, bitmap);
                    }

                    public Bitmap getBitmap(String url) {
                        return mCache.get(url);
                    }
                });
        // With no connection the fetch is skipped and init still returns true; the static lists
        // keep whatever an earlier fetch left, null on the first run.
        if (CrossPromoUtils.isConnectingToInternet(sInstance.mContext)) {
            fetchCrossPromoData(sInstance.key, sInstance.key2);
        } else {
            MyLog(strInternetConnectionErrorMsg);
        }

        // True means the module was set up, not that campaigns are loaded; loading finishes later
        // on the Volley response callback.
        return true;
    }

    /**
     * Gives the same answer as toShowCP, which already checks isEnabled.
     */
    public boolean isCPReady() {
        if (!isEnabled()) {
            return false;
        }
        if (!toShowCP()) {
            return false;
        }
        return true;

    }

    /**
     * Shows CROSS promo to the current Activity
     */
    public void showCP() {
        // Uses the spot name that was given to enable.
        showCP(sInstance.key2);
    }

    /**
     * Shows the campaigns of the given spot (game_spot_name)
     */
    public void showCP(String key2) {
        // Requires init to have run, since the event and the intent use the stored context and
        // activity.
        if (!isEnabled()) {
            return;
        }
        HashMap<String, String> events = new HashMap<>();
        events.put("Action", "Open");
        events.put("gameId", sInstance.key);
        events.put("AdSpotId", key2);
        events.put("Value", sInstance.ad_type);

        AdsFunnel.getInstance().crossPromoEvent(events);
        // Passes this manager, which implements the pager's event observer interface, and the SDK
        // debug flag to the pager before it is launched.
        CrossPromoViewPagerImageActivity.init(this, sdk_debug);
        Intent crossPromoImagesIntent = new Intent(sInstance.mContext, CrossPromoViewPagerImageActivity.class);
        // The pager receives the ad type and spot name as extras under the same keys used in the
        // event map.
        crossPromoImagesIntent.putExtra("Value", sInstance.ad_type);
        crossPromoImagesIntent.putExtra("AdSpotId", key2);
        sInstance.mActivity.startActivity(crossPromoImagesIntent);
    }

    /**
     * Prints only when sdk_debug was set by enable; the separate debug flag has no effect here.
     */
    private void MyLog(String msg) {
        if (sdk_debug) {
            NSDKMainUtils.printLog("e", "CrossPromoManager :: " + msg);
        }
    }

    /**
     * Requests the campaign list for a game id from the URL given by CrossPromoUtils with the id
     * appended, then parses it on the Volley response callback into the static lists.
     */
    private void fetchCrossPromoData(String mGameId, String key2) {
        String url = CrossPromoUtils.getCrossPromoUrl(sInstance.mContext) + mGameId;
        if (sInstance.sdk_debug) {
            MyLog("Url :: " + url);
        }

        // Emptied before the request, so toShowCP reports false while the request is in flight and
        // after a failed one.
        crossPromoMainList = new ArrayList<>();

        StringRequest jsonOblog = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (sInstance.sdk_debug) {
                            MyLog("CROSS_PROMO_DATA_RESPONSE :: " + response);
                        }
                        try {
                            mCrossPromoResponse = response;
                            JSONObject jObj = new JSONObject(response);
                            String strSuccess = jObj.getString("Success");
                            // A Success value other than "true", ignoring case, leaves the list
                            // empty and isCrossPromoAvailable unchanged.
                            if (strSuccess.equalsIgnoreCase("true")) {
                                JSONArray dataArrayObj = jObj.getJSONArray("Data");
                                // Set before parsing, so a record that fails partway leaves the
                                // flag true while the list holds only the campaigns parsed before
                                // it.
                                isCrossPromoAvailable = dataArrayObj.length() > 0;
                                for (int i = 0; i < dataArrayObj.length(); i++) {
                                    JSONObject record = dataArrayObj.getJSONObject(i);
                                    // getString throws when a key is missing, which ends the whole
                                    // parse in the catch below; no field in a record, spot or
                                    // creative is optional.
                                    String campaignName = record.getString("campaignname");
                                    String campaignDesription = record.getString("description");
                                    String campaignStatus = record.getString("status");
                                    String campaignLayout = record.getString("layout");
                                    String campaignFrequency = record.getString("frequency");
                                    String campaignFormat = record.getString("format");
                                    String autoShuffle = record.getString("autoshuffle");

                                    CrossPromoMainModel crossPromoMainModel = new CrossPromoMainModel();
                                    crossPromoMainModel.setCampaignName(campaignName);
                                    crossPromoMainModel.setCampaignDesription(campaignDesription);
                                    crossPromoMainModel.setCampaignStatus(campaignStatus);
                                    crossPromoMainModel.setCampaignLayout(campaignLayout);
                                    crossPromoMainModel.setCampaignFrequency(campaignFrequency);
                                    crossPromoMainModel.setCampaignFormat(campaignFormat);
                                    crossPromoMainModel.setAutoShuffle(autoShuffle);

                                    ArrayList<CrossPromoSpotModel> crossPromoSpotItemsArray = new ArrayList<CrossPromoSpotModel>();
                                    JSONArray jsonArray = record.getJSONArray("spot");
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(k);
                                        String spotId = jsonObject.getString("spotid");
                                        String spotName = jsonObject.getString("spotname");
                                        String gameSpotName = jsonObject.getString("game_spot_name");

                                        CrossPromoSpotModel crossPromoSpotModel = new CrossPromoSpotModel();
                                        crossPromoSpotModel.setSpotId(spotId);
                                        crossPromoSpotModel.setSpotName(spotName);
                                        crossPromoSpotModel.setGameSpotName(gameSpotName);
                                        crossPromoSpotItemsArray.add(crossPromoSpotModel);
                                    }
                                    // A new list per campaign, so campaigns never share creatives.
                                    imagesItemsList = new ArrayList<CrossPromoImagesModel>();
                                    JSONArray jsonImagesArray = record.getJSONArray("images");
                                    for (int k = 0; k < jsonImagesArray.length(); k++) {
                                        JSONObject jsonObject = jsonImagesArray.getJSONObject(k);
                                        String adId = jsonObject.getString("addid");
                                        String adName = jsonObject.getString("addname");
                                        String packageName = jsonObject.getString("packagename");
                                        String adImagePath = jsonObject.getString("filepath");
                                        String adUrl = jsonObject.getString("addurl");
                                        String adVideoUrl = jsonObject.getString("videourl");
                                        String adPriority = jsonObject.getString("priority");
                                        String adStatus = jsonObject.getString("status");

                                        CrossPromoImagesModel crossPromoImagesModel = new CrossPromoImagesModel();
                                        crossPromoImagesModel.setAdId(adId);
                                        crossPromoImagesModel.setAdName(adName);
                                        crossPromoImagesModel.setPackageName(packageName);
                                        crossPromoImagesModel.setAdImagePath(adImagePath);
                                        crossPromoImagesModel.setAdUrl(adUrl);
                                        crossPromoImagesModel.setAdVideoUrl(adVideoUrl);
                                        crossPromoImagesModel.setPriority(adPriority);
                                        crossPromoImagesModel.setAdStatus(adStatus);
                                        // For example, three creatives with statuses Active,
                                        // Paused and active keep the first and third.
                                        if (adStatus.equalsIgnoreCase("Active")) {
                                            imagesItemsList.add(crossPromoImagesModel);
                                        }
                                    }

                                    crossPromoMainModel.setSpotItems(crossPromoSpotItemsArray);
                                    crossPromoMainModel.setImagesItems(imagesItemsList);
                                    crossPromoMainList.add(crossPromoMainModel);
                                }

                                // Reached only after every record parsed; both lists are stored as
                                // Gson JSON and apply writes them asynchronously.
                                SharedPreferences mConfigPreferences = PreferenceManager.getDefaultSharedPreferences(sInstance.mContext);
                                SharedPreferences.Editor editor = mConfigPreferences.edit();
                                Gson gson = new Gson();
                                String jsonMainList = gson.toJson(crossPromoMainList);
                                String jsonImagesList = gson.toJson(imagesItemsList);
                                editor.putString("CROSS_PROMO_MAIN_LIST", jsonMainList);
                                editor.putString("CROSS_PROMO_YOUTUBE_MAIN_LIST", jsonImagesList);
                                editor.apply();

                            }

                        } catch (Exception e) {
                            // A parse error is only printed; the lists keep what was built before
                            // it and nothing is saved to preferences.
                            e.printStackTrace();
                        }
                        // parsing data end
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (sInstance.sdk_debug) {
                    MyLog("Error: populateAllGameData:: " + error.getMessage());
                }

                // This listener only logs, and only in debug mode; the emptied list and the flag
                // stay as they were. Timeout and no-connection are tested first because
                // NoConnectionError is a subclass of NetworkError.
                if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {
                    if (sInstance.sdk_debug) {
                        MyLog("Network timeout. Try again");
                    }
                } else if (error instanceof AuthFailureError) {
                    if (sInstance.sdk_debug) {
                        MyLog(TAG + " :: AuthFailureError. Try again");
                    }
                } else if (error instanceof ServerError) {
                    if (sInstance.sdk_debug) {
                        MyLog("ServerError. Try again");
                    }
                } else if (error instanceof NetworkError) {
                    if (sInstance.sdk_debug) {
                        MyLog(strInternetConnectionErrorMsg);
                    }
                } else if (error instanceof ParseError) {
                    if (sInstance.sdk_debug) {
                        MyLog("ParseError. Try again");
                    }
                }

            }
        });
        // 30 second initial timeout, up to 3 retries, with Volley's default backoff multiplier.
        jsonOblog.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(jsonOblog, "json_obj_req_get_cross_promo_resources");
    }

    /**
     * Checks availability only: it updates isCrossPromoAvailable and the raw response and reports
     * to the listener, without building models or writing preferences.
     */
    private void fetchCrossPromoData(String mGameId, final CampaignAvailabilityObserver listener) {
        String url = CrossPromoUtils.getCrossPromoUrl(sInstance.mContext) + mGameId;
        if (sInstance.sdk_debug) {
            MyLog("fetchCrossPromoData :: Url :: " + url);
        }
        StringRequest jsonOblog = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (sInstance.sdk_debug) {
                            MyLog("fetchCrossPromoData :: CROSS_PROMO_DATA_RESPONSE :: " + response);
                        }
                        try {
                            mCrossPromoResponse = response;
                            JSONObject jObj = new JSONObject(response);
                            String strSuccess = jObj.getString("Success");
                            if (strSuccess.equalsIgnoreCase("true")) {
                                JSONArray dataArrayObj = jObj.getJSONArray("Data");
                                if (dataArrayObj.length() > 0) {
                                    isCrossPromoAvailable = true;
                                    // The listener receives the full raw body when Data is
                                    // non-empty and null in every other case.
                                    listener.onCampaignAvailable(true, response);
                                } else {
                                    isCrossPromoAvailable = false;
                                    listener.onCampaignAvailable(false, null);
                                }
                            } else {
                                isCrossPromoAvailable = false;
                                listener.onCampaignAvailable(false, null);
                            }

                        } catch (Exception e) {
                            // Parse errors report false to the listener; the network error
                            // listener below does not call it.
                            isCrossPromoAvailable = false;
                            listener.onCampaignAvailable(false, null);
                            e.printStackTrace();
                        }
                        // parsing data end
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (sInstance.sdk_debug) {
                    MyLog("Error: populateAllGameData:: " + error.getMessage());
                }

                if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {
                    if (sInstance.sdk_debug) {
                        MyLog("Network timeout. Try again");
                    }
                } else if (error instanceof AuthFailureError) {
                    if (sInstance.sdk_debug) {
                        MyLog("AuthFailureError. Try again");
                    }
                } else if (error instanceof ServerError) {
                    if (sInstance.sdk_debug) {
                        MyLog("ServerError. Try again");
                    }
                } else if (error instanceof NetworkError) {
                    if (sInstance.sdk_debug) {
                        MyLog(strInternetConnectionErrorMsg);
                    }
                } else if (error instanceof ParseError) {
                    if (sInstance.sdk_debug) {
                        MyLog("ParseError. Try again");
                    }
                }
            }
        });
        jsonOblog.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(jsonOblog, "json_obj_req_get_cross_promo_resources");
    }

    /**
     * Reflects the last completed fetch of either kind, and is false while disabled whatever the
     * stored value.
     */
    public boolean isCrossPromoAvailable() {
        if (!isEnabled()) {
            return false;
        }
        return isCrossPromoAvailable;
    }

    /**
     * Returns an empty string instead of null before any response has arrived.
     */
    public String getCrossPromotionResponse() {
        return mCrossPromoResponse != null ? mCrossPromoResponse : "";
    }

    @Override
    public void onListenEvents(String event, HashMap<String, String> events) {
        MyLog("onListenEvents() :: Event :: " + event);
    }

    /**
     * For each campaign bound to the spot, walks its creatives: with auto-shuffle Yes it logs the
     * image URL of every creative whose app is not installed, in Image-format campaigns; otherwise
     * it accepts only creatives whose priority equals their 1-based position. For example,
     * priorities "1", "3", "3" match index 0 and index 2 only. It changes no state, and it uses
     * the stored context, so init must have run.
     */
    @Override
    public void onResponseReceived(ArrayList<CrossPromoMainModel> crossPromoMainModelArrayList, String spotId) {
        for (int i = 0; i < crossPromoMainModelArrayList.size(); i++) {
            ArrayList<CrossPromoSpotModel> crossPromoSpotItemsArray = crossPromoMainModelArrayList.get(i).getSpotItems();
            for (int j = 0; j < crossPromoSpotItemsArray.size(); j++) {
                if (crossPromoSpotItemsArray.get(j).getGameSpotName().equalsIgnoreCase(spotId)) {
                    ArrayList<CrossPromoImagesModel> imagesItemsArray = crossPromoMainModelArrayList.get(i).getImagesItems();
                    String format = crossPromoMainModelArrayList.get(i).getCampaignFormat();
                    String shuffle = crossPromoMainModelArrayList.get(i).getAutoShuffle();
                    for (int k = 0; k < imagesItemsArray.size(); k++) {
                        // Tested for each creative, though the value is the same for the whole
                        // campaign.
                        if (shuffle.equalsIgnoreCase("Yes")) {
                            String packageName = imagesItemsArray.get(k).getPackageName();
                            // Creatives whose package CrossPromoUtils.isAppInstalled reports as
                            // installed are skipped.
                            if (!CrossPromoUtils.isAppInstalled(sInstance.mContext, packageName)) {
                                String imageUrl = imagesItemsArray.get(k).getAdImagePath();
                                if (format.equalsIgnoreCase("Image")) {
                                    if (sInstance.sdk_debug) {
                                        MyLog("onResponseReceived() :: 00000000000 imageUrl :: " + imageUrl);
                                    }
                                }
                            } else {
                                if (sInstance.sdk_debug) {
                                    MyLog("********************* GAME ALREADY INSTALLED 1111 *****************************");
                                }
                            }
                        } else {
                            // Compared as text, so "01" does not match position 1.
                            if (imagesItemsArray.get(k).getPriority().equalsIgnoreCase((k + 1) + "")) {
                                String packageName = imagesItemsArray.get(k).getPackageName();
                                if (!CrossPromoUtils.isAppInstalled(sInstance.mContext, packageName)) {
                                    String imageUrl = imagesItemsArray.get(k).getAdImagePath();
                                    if (format.equalsIgnoreCase("Image")) {
                                        if (sInstance.sdk_debug) {
                                            MyLog("imageUrl :: " + imageUrl);
                                        }
                                        // Leaves only the creative loop for this matched spot;
                                        // other spots and campaigns are still scanned.
                                        break;
                                    }
                                }
                                if (sInstance.sdk_debug) {
                                    MyLog("********************* GAME ALREADY INSTALLED 222 *****************************");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the queue init created; if init never ran, builds one with a 10 MB disk cache in the
     * app cache directory and starts it. Returns null if building fails, for example when mContext
     * is still null.
     */
    public RequestQueue getRequestQueue() {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        try {
            if (mCrossPromoRequestQueue == null) {
                // Instantiate the cache
                DiskBasedCache cache = new DiskBasedCache(sInstance.mContext.getCacheDir(),
                        10 * 1024 * 1024); // 10MB cap
                // Set up the network to use HttpURLConnection as the HTTP client.
                BasicNetwork network = new BasicNetwork(new HurlStack());

                // Instantiate the RequestQueue with the cache and network.
                mCrossPromoRequestQueue = new RequestQueue(cache, network);

                // Start the queue
                mCrossPromoRequestQueue.start();
            }
            return mCrossPromoRequestQueue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes sure a queue exists first, then keeps any loader init already made with its 50-entry
     * cache, and otherwise creates one backed by CrossPromoLruBitmapCache.
     */
    public ImageLoader getImageLoader() {
        try {
            getRequestQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCrossPromoImageLoader == null) {
            mCrossPromoImageLoader = new ImageLoader(mCrossPromoRequestQueue,
                    new CrossPromoLruBitmapCache());
        }
        return this.mCrossPromoImageLoader;
    }

    /**
     * Tags the request so cancelPendingRequests can drop it, and a null or empty tag falls back to
     * TAG. If getRequestQueue returns null, the exception is printed and the request is not sent.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        try {
            getRequestQueue().add(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the tagged variant, always using TAG.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        try {
            getRequestQueue().add(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before a queue exists; both fetches use the tag
     * json_obj_req_get_cross_promo_resources.
     */
    public void cancelPendingRequests(Object tag) {
        if (mCrossPromoRequestQueue != null) {
            mCrossPromoRequestQueue.cancelAll(tag);
        }
    }
}
