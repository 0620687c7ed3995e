/*
 * Wraps one shared Volley request queue and image loader and turns each CommonRequest into a
 * Volley call. networkCall either stores the request in SQLite and starts SyncService, or builds a
 * JsonObjectRequest when JSON data is present and a StringRequest otherwise, then sets a timeout
 * and retry policy and queues it. The listener classes hold the request's internal and external
 * observers weakly. They report back through the internal observer when it is a NetworkObserver
 * and pass the external observer along, but a 401 goes to onTokenExpired instead. The methods that
 * build and send requests catch every Throwable and only print it.
 */
package in.co.cc.nsdk.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.cc.nsdk.db.MySQLiteHelper;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.sync.SyncService;
import in.co.cc.nsdk.utils.LruCache;
import in.co.cc.nsdk.utils.NLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class VolleyHelper {

    /**
     * Created lazily by getInstance and then reused by every later caller for as long as the class
     * stays loaded.
     */
    private static VolleyHelper mVolleyHelperInstance;
    private RequestQueue requestQueue = null;
    private ImageLoader imageLoader = null;
    /**
     * Application context from getInstance; networkCallPersist uses it for the SQLite helper and
     * for starting SyncService.
     */
    private Context mContext;

    public static boolean expired = false;
    /**
     * Read on each networkCallImmediate call, so a change affects only requests placed after it.
     */
    public static int DEFAULT_TIMEOUT_MS = 60 * 1000; // 1 min

    private VolleyHelper(Context mContext) {

        try {
            this.mContext = mContext;
            // The queue must exist first, because initImageLoader hands requestQueue to the
            // ImageLoader.
            setVolleyRequestQueue(this.mContext);
            initImageLoader();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * context is used, and it is reduced to the application context so that no Activity is held.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        if (mVolleyHelperInstance == null) {
            mVolleyHelperInstance = new VolleyHelper(context.getApplicationContext());
        }
        return mVolleyHelperInstance;
    }

    private void initImageLoader() {
        try {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                    // Bitmaps are keyed by URL in the project's LruCache, built with 100. When
                    // getBitmap returns null, Volley's ImageLoader fetches the image over the
                    // network.
                    private final LruCache<String, Bitmap> cache = new LruCache<>(100);

                    @Override
                    public Bitmap getBitmap(String url) {
                        try {
                            return cache.get(url);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        try {
                            cache.put(url, bitmap);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    private void setVolleyRequestQueue(Context context) {
        try {
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public RequestQueue getVolleyRequestQueue() {
        return requestQueue;
    }


    /**
     * Observers are held weakly. If the internal one has been collected before the response
     * arrives, the result is dropped; if the external one has been collected, null is passed in
     * its place.
     */
    private class VolleyStringResponseListener implements Response.Listener<String> {

        private String apiIndex;
        private WeakReference<BaseObserver> internalObserver = null;
        private WeakReference<BaseObserver> externalObserver = null;

        public VolleyStringResponseListener(BaseObserver internalObserver, BaseObserver externalObserver, String apiIndex) {
            this.apiIndex = apiIndex;
            if (internalObserver != null) {
                this.internalObserver = new WeakReference<>(internalObserver);
            }

            if (externalObserver != null) {
                this.externalObserver = new WeakReference<BaseObserver>(externalObserver);
            }
        }

        @Override
        public void onResponse(String response) {
            NLog.d("API INDEX " + apiIndex + " RESPONSE\n" + response);
            if (internalObserver != null && internalObserver.get() != null) {
                if (internalObserver.get() instanceof NetworkObserver) {
                    // A null body is reported as failure with code 0. Any non-null body, including
                    // an empty one, counts as success with code 200.
                    if (response != null) {
                        ((NetworkObserver) internalObserver.get()).onApiResponse(true, 200, response, apiIndex,
                                externalObserver == null ? null : externalObserver.get());
                    } else {
                        ((NetworkObserver) internalObserver.get()).onApiResponse(false, 0, response, apiIndex,
                                externalObserver == null ? null : externalObserver.get());
                    }
                }
            }
        }
    }

    /**
     * Reports every JsonObjectRequest result as success with code 200 and the JSON text, holding
     * observers weakly as the string listener does.
     */
    private static class VolleyNetworkResponseListener implements Response.Listener<JSONObject> {

        private WeakReference<BaseObserver> internalObserver = null, externalObserver = null;
        /**
         * Only the default before construction; the constructor always overwrites it with the API
         * index.
         */
        private String requestCode = "-1";

        VolleyNetworkResponseListener(BaseObserver internalObserver, BaseObserver externalObserver, String requestCode) {
            this.requestCode = requestCode;
            if (internalObserver != null) {
                this.internalObserver = new WeakReference<>(internalObserver);
            }
            if (externalObserver != null) {
                this.externalObserver = new WeakReference<BaseObserver>(externalObserver);
            }
        }

        @Override
        public void onResponse(JSONObject response) {
            NLog.d(response + requestCode);
            if (internalObserver != null && internalObserver.get() != null && internalObserver.get() instanceof NetworkObserver) {
                ((NetworkObserver) internalObserver.get()).onApiResponse(true, 200, response.toString(), requestCode,
                        externalObserver == null ? null : externalObserver.get());
            }
        }
    }

    private static class VolleyErrorListener implements Response.ErrorListener {

        private WeakReference<BaseObserver> internalObserver = null, externalObserver = null;
        private String requestCode = "-1";
        /**
         * Held strongly so that the whole request can be handed to onTokenExpired on a 401.
         */
        private CommonRequest currentRequest;

        VolleyErrorListener(BaseObserver internalObserver, BaseObserver externalObserver, String requestCode, CommonRequest commonRequest) {
            if (internalObserver != null) {
                this.internalObserver = new WeakReference<>(internalObserver);
            }
            if (externalObserver != null) {
                this.externalObserver = new WeakReference<BaseObserver>(externalObserver);
            }
            this.requestCode = requestCode;
            this.currentRequest = commonRequest;
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            NLog.e(e + requestCode);

            String Eresponse = null;
            int errorCode = 0;
            if (e != null) {
                // The exception message is preferred. Only when it is null is the raw response
                // body decoded with the platform charset.
                Eresponse = e.getMessage();
                if (Eresponse == null) {
                    try {
                        // With no networkResponse this line throws. The throwable is printed and
                        // Eresponse stays null.
                        Eresponse = new String(e.networkResponse.data);
                        NLog.e("onErrorResponse msg " + Eresponse);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                }
                // errorCode stays 0 for failures with no HTTP response, such as a timeout or no
                // connection.
                if (e.networkResponse != null) {
                    errorCode = e.networkResponse.statusCode;
                    NLog.e("onErrorResponse  errorCode" + errorCode);
                }
            }
            if (internalObserver != null && internalObserver.get() != null && internalObserver.get() instanceof NetworkObserver) {
                // A 401 reaches only onTokenExpired, with the original request, and onApiResponse
                // is not called. For example, status 500 gives onApiResponse(false, 500, message,
                // requestCode, external).
                if (errorCode == 401) {
                    ((NetworkObserver) internalObserver.get())
                            .onTokenExpired(currentRequest);
                } else {
                    ((NetworkObserver) internalObserver.get())
                            .onApiResponse(false, errorCode, Eresponse, requestCode,
                                    externalObserver == null ? null : externalObserver.get());
                }
            }
        }
    }

    /**
     * Persisted requests go to the database for the sync service; all others are sent at once
     * through the queue.
     */
    public void networkCall(CommonRequest commonRequest) {
        try {
            NLog.d("RequestJson " + commonRequest.getJsonData());
            if (commonRequest.isPersist()) {
                networkCallPersist(commonRequest);
            } else {
                networkCallImmediate(commonRequest);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void networkCallImmediate(CommonRequest commonRequest) {
        try {
            if (commonRequest == null) {
                NLog.e("Request is null aborting ");
                return;
            }

            int timeoutMs = DEFAULT_TIMEOUT_MS;
            Request request = getGenericRequest(commonRequest);
            if (request != null) {
                // One retry with backoff 1.0: the first attempt waits 60000 ms, and the retry
                // waits 60000 + 60000 × 1.0 = 120000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1.0f));
                // The tag is the request's apiIndex, the same value the listeners report back.
                request.setTag(commonRequest.getApiIndex());
                requestQueue.add(request);
                NLog.d("Request placed " + commonRequest.toString());
            } else {
                String errorMsg = "Unable to make request " + commonRequest.toString();
                NLog.e(errorMsg);
                // When no request could be built, the failure goes out synchronously on the
                // calling thread with code 0 and the error text as message. The observers here
                // come straight from the request and are not weakly held.
                if (commonRequest.getInternalObserver() != null &&
                        commonRequest.getInternalObserver() instanceof NetworkObserver) {
                    ((NetworkObserver) commonRequest.getInternalObserver()).onApiResponse(
                            false, 0, errorMsg, commonRequest.getApiIndex(), commonRequest.getExternalObserver());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void networkCallPersist(CommonRequest commonRequest) {
        try {
            MySQLiteHelper mySQLiteHelper = MySQLiteHelper.getInstance(mContext);
            // The row is written before SyncService is started.
            mySQLiteHelper.insertCommonRequest(commonRequest);
            SyncService.startService(mContext);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private Request getGenericRequest(CommonRequest commonRequest) {
        try {
            // Any non-null JSON data selects a JSON request whatever the method; otherwise a
            // StringRequest is built.
            if (commonRequest.getJsonData() != null) {
                return getPostJsonRequest(commonRequest);
            }
            return getGenericStringRequest(commonRequest);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private Request getPostJsonRequest(final CommonRequest cr) {
        try {
            // Uses the request's own method type rather than a fixed one, with the JSON object as
            // body.
            return new JsonObjectRequest(cr.getRequestType(), cr.getUrl(),
                    cr.getJsonData(),
                    new VolleyNetworkResponseListener(cr.getInternalObserver(), cr.getExternalObserver(), cr.getApiIndex()),
                    new VolleyErrorListener(cr.getInternalObserver(), cr.getExternalObserver(), cr.getApiIndex(), cr)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Custom headers replace Volley's default map outright; the two are not
                    // merged.
                    if (cr.getHeaders() != null) {
                        return cr.getHeaders();
                    }
                    return super.getHeaders();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // When no params are set, Volley's default of null is returned.
                    if (cr.getParam() != null) {
                        return cr.getParam();
                    }
                    return super.getParams();
                }
            };
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private Request getGenericStringRequest(final CommonRequest cr) {
        try {
            if (cr.getRequestType() == Request.Method.GET && cr.getJsonData() != null) {
                NLog.e("cant process GET request with json data");
                return null;
            }
            return new StringRequest(cr.getRequestType(), cr.getUrl(),
                    new VolleyStringResponseListener(cr.getInternalObserver(), cr.getExternalObserver(), cr.getApiIndex()),
                    new VolleyErrorListener(cr.getInternalObserver(), cr.getExternalObserver(), cr.getApiIndex(), cr)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    if (cr.getHeaders() != null) {
                        return cr.getHeaders();
                    }
                    return super.getHeaders();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes these params into the body for methods that send one;
                    // null leaves no body.
                    if (cr.getParam() != null) {
                        return cr.getParam();
                    }
                    return super.getParams();
                }
            };
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }


    public void destroyAllRequests() {

    }
}
