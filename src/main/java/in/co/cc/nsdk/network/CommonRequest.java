/*
 * Holds everything needed to issue one network call: target URL, headers, form parameters, JSON
 * body, an API index, a numeric request type, two observers, and queueing data such as priority,
 * retry count, a persist flag and a per-session failure flag. Callers fill an instance through its
 * setters and pass it on as a unit. The class does no validation, and its getters return the
 * stored references rather than copies, so a caller that keeps and later mutates a map or JSON
 * object also changes the request.
 */
package in.co.cc.nsdk.network;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.utils.NLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequest {

    private String mUrl = null;
    private Map<String, String> mHeaders = null;
    private Map<String, String> mParam = null;
    private JSONObject mJsonData;
    private int mRequestType;
    private BaseObserver mInternalObserver;
    private BaseObserver mExternalObserver;
    /**
     * Creation time in milliseconds since the epoch, taken once by the constructor rather than
     * when the call is made; setTimeStamp can overwrite it.
     */
    private long mTimeStamp;
    private boolean mIsPersist = false;
    private String mApiIndex;
    /**
     * A random UUID string per instance, so two requests built for the same URL still have
     * different ids unless setId replaces one.
     */
    private String mId;
    private int mPriority;
    private int mRetries;
    /**
     * Starts false for every new instance, and only setIsFailedThisSession changes it.
     */
    private boolean isFailedThisSession;

    /**
     * A fresh request gets the default priority and zero retries; callers override the priority
     * afterwards through setPriority.
     */
    public CommonRequest() {
        mTimeStamp = Calendar.getInstance().getTimeInMillis();
        mId = UUID.randomUUID().toString();
        mPriority = NordedexConstants.Priority.DEFAULT;
        mRetries = 0;
        isFailedThisSession = false;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public void setRequestType(int requestType) {
        this.mRequestType = requestType;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    public Map<String, String> getParam() {
        return mParam;
    }

    /**
     * Accepts only a HashMap, although the field and getParam use the wider Map type.
     */
    public void setParam(HashMap<String, String> param) {
        this.mParam = param;
    }

    public JSONObject getJsonData() {
        return mJsonData;
    }

    public void setJsonData(JSONObject json) {
        this.mJsonData = json;
    }

    /**
     * Parses a JSON string into the body. On malformed input the JSONException is caught and
     * logged, and mJsonData keeps whatever it held before, which is null on a new request, so the
     * caller gets no error signal.
     */
    public void setJsonData(String json) {
        try {
            this.mJsonData = new JSONObject(json);

        } catch (JSONException e1) {
            e1.printStackTrace();
            NLog.e("Unable to parse json " + json);
        }

    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public String getApiIndex() {
        return mApiIndex;
    }

    public void setApiIndex(String apiIndex) {
        this.mApiIndex = apiIndex;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    @Override
    public String toString() {
        return "CommonRequest{" +
                " mId='" + mId + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mRequestType=" + mRequestType +
                "', mHeaders=" + (mHeaders == null ? "null" : mHeaders.toString()) +
                "', mParam=" + (mParam == null ? "null" : mParam.toString()) +
                "', mJsonData=" + (mJsonData == null ? "null" : mJsonData.toString()) +
                "', mTimeStamp=" + mTimeStamp +
                "', mPriority=" + mPriority +
                "', mApiIndex='" + mApiIndex +
                "', mRetries='" + mRetries +
                "', isFailedThisSession='" + isFailedThisSession + '\'' +
                '}';
    }

    public BaseObserver getInternalObserver() {
        return mInternalObserver;
    }

    public void setInternalObserver(BaseObserver observer) {
        this.mInternalObserver = observer;
    }

    public BaseObserver getExternalObserver() {
        return mExternalObserver;
    }

    public void setExternalObserver(BaseObserver observer) {
        this.mExternalObserver = observer;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public int getRetries() {
        return mRetries;
    }

    public void setRetries(int retries) {
        this.mRetries = retries;
    }

    public boolean isFailedThisSession() {
        return isFailedThisSession;
    }

    public void setIsFailedThisSession(boolean failedThisSession) {
        isFailedThisSession = failedThisSession;
    }

    public boolean isPersist() {
        return mIsPersist;
    }

    public void setIsPersist(boolean isPersist) {
        this.mIsPersist = isPersist;
    }
}
