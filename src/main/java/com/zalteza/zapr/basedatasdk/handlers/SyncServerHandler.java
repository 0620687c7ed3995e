package com.zalteza.zapr.basedatasdk.handlers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalteza.zapr.basedatasdk.constants.BaseDataSDKConst.SyncServerParam;
import com.zalteza.zapr.basedatasdk.constants.BaseDataSDKConst.DefaultValues;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.util.BaseDataSDKUtility;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;
import com.zalteza.zapr.basesdk.net.DataHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;
import com.zalteza.zapr.basesdk.net.NetworkRequestWorker;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers the device with the sync server (type 0) and syncs its details later on (type 1). A success records the
 * device as registered. The server's address is the config value url_sync, sent by the settings server; before that,
 * the manifest's meta-data zapr_sync_url, else the SDK's own address.
 */
public class SyncServerHandler {

    private static final String TAG = "SyncServerHandler";
    public static final String META_SYNC_URL = "zapr_sync_url";
    private static final String DEFAULT_SYNC_URL = "https://config.example/sync/v1";

    public interface ISyncServerHandler {
        void onApiCallSuccess(int callId, String response, int syncType);

        void onApiCallFail(int callId, String response, int syncType);
    }

    private final Context mContext;
    private final ISyncServerHandler mCallbacks;
    private final int mSyncType;

    public SyncServerHandler(Context context, ISyncServerHandler callbacks, int syncType) {
        mContext = context.getApplicationContext();
        mCallbacks = callbacks;
        mSyncType = syncType;
    }

    /** Runs the call on the calling thread and answers through the callbacks. */
    public void makeSyncServerCall(Context context, int syncType) {
        ConfigDbHelper db = ConfigDbHelper.getInstance(mContext);
        GenericHttpResponse response = null;
        try {
            JSONObject body = buildSyncJson();
            if (body == null) {
                Log.e(TAG, "No device id: sync call cancelled");
            } else {
                DataHttpRequest request = new DataHttpRequest();
                request.httpMethod = "POST";
                request.requestBaseUrl = db.optString("url_sync", Util.getMetaData(mContext, META_SYNC_URL, DEFAULT_SYNC_URL));
                request.connectionTimeout = db.optInt("connection_timeout", DefaultValues.CONNECTION_TIMEOUT);
                request.readTimeout = db.optInt("read_timeout", DefaultValues.READ_TIMEOUT);
                request.requestBody = body.toString();
                response = new NetworkRequestWorker().executeHttpRequest(request);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while making SyncServer call");
            Log.printStackTrace(e);
        }
        if (response != null && response.isRequestSuccessful) {
            db.put("registered", true);
        }
        if (mCallbacks == null) {
            return;
        }
        if (response != null && response.isRequestSuccessful) {
            mCallbacks.onApiCallSuccess(response.responseCode, response.responseData, syncType);
        } else {
            mCallbacks.onApiCallFail(response == null ? -1 : response.responseCode,
                    response == null ? null : response.responseData, syncType);
        }
    }

    private JSONObject buildSyncJson() throws Exception {
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        AdvertisingIdClient.Info adInfo = BaseDataSDKUtility.getAdvertisingID(mContext);
        String advertisingId = adInfo == null ? null : adInfo.getId();
        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(advertisingId)) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("sync_type", mSyncType);
        json.put(SyncServerParam.DEVICE_ID, deviceId);
        json.put(SyncServerParam.ADVT_ID, advertisingId);
        json.put(SyncServerParam.LMT, adInfo != null && adInfo.isLimitAdTrackingEnabled());
        json.put(SyncServerParam.COUNTRY_CODE, Util.getDeviceCountry(mContext));
        json.put(SyncServerParam.PACKAGE_NAME, mContext.getPackageName());
        PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        json.put(SyncServerParam.APP_VERSION_NAME, packageInfo.versionName);
        json.put(SyncServerParam.APP_VERSION_NUMBER_INT, packageInfo.versionCode);
        json.put(SyncServerParam.DEVICE_MAKE, Build.MANUFACTURER);
        json.put(SyncServerParam.DEVICE_MODEL, Build.MODEL);
        json.put(SyncServerParam.DEVICE_MAKE_AND_MODEL, Build.MANUFACTURER + " " + Build.MODEL);
        json.put(SyncServerParam.ANDROID_API_LEVEL_INT, Build.VERSION.SDK_INT);
        json.put(SyncServerParam.SDK_VERSION_INT, 118);
        json.put(SyncServerParam.SDK_VERSION_STRING, "6.1.4");
        json.put(SyncServerParam.AUDIO_PERMISSION, mContext.checkCallingOrSelfPermission(
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        json.put(SyncServerParam.DEVICE_LANG, Locale.getDefault().getLanguage());
        json.put(SyncServerParam.TIMEZONE_ID, TimeZone.getDefault().getID());
        json.put(SyncServerParam.DEVICE_TIMESTAMP, System.currentTimeMillis());
        return json;
    }
}
