/*
 * Builds analytics events for ad, cross-promotion, force-update, rating and crash flows and sends
 * each one through the SDK's TD logging under a fixed event name. Every sender ignores a null map
 * and adds lifetime_session to the caller's own map before sending, so the passed map is changed.
 * Only TDLogEvent also adds user_id and connection state.
 */
package in.co.cc.nsdk.ad.nordedex_adfunnel;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;

import java.util.HashMap;

public class AdsFunnel {

    private static AdsFunnel sInstance = null;
    /**
     * Reused map for adShownOnPriority, cleared and refilled on each call. An event built from it
     * should not be held past the next call.
     */
    private HashMap<String, String> param = new HashMap<String, String>();

    public static AdsFunnel getInstance() {
        if (sInstance == null)
            sInstance = new AdsFunnel();
        return sInstance;
    }

    public AdsFunnel() {

    }
    public final int TYPE_INTERSTITIAL = 0;
    public final int TYPE_VIDEO = 1;

    /**
     * For example, adShownOnPriority(name, order, TYPE_VIDEO) fills Ad Network, Action=exit_ads,
     * Priorities, Available=true and Ad type=Video. An adType other than 0 or 1 leaves Ad type
     * out.
     */
    public void adShownOnPriority(String adNetworkName, String priorities, int adType) {
        param.clear();
        param.put("Ad Network", adNetworkName);
        param.put("Action", "exit_ads");
        param.put("Priorities", priorities);
        param.put("Available", "true");
        if (adType == sInstance.TYPE_INTERSTITIAL) {
            param.put("Ad type", "Interstitial");
        } else if (adType == getInstance().TYPE_VIDEO) {
            param.put("Ad type", "Video");
        }
        getInstance().TDLogEvent(param);

    }

    private void MyLog(String msg) {
        NLog.e(AppConstants.APPTAG + " :: AdsFunnel" + msg);
    }

    public void TDLogEvent(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("user_id", NAZARASDK.Util.getUserId());
        params.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
        // connection is offline both when there is no network and when no activity is yet
        // registered with the SDK.
        if (NAZARASDK.mActivity != null && NetworkUtil.isConnected(NAZARASDK.mActivity)) {
            params.put("connection", "online");
        } else {
            params.put("connection", "offline");
        }

        // Every event sent here carries the name nordedex_ads_funnel, whatever its content.
        NAZARASDK.Analytics.TDLogEvent("nordedex_ads_funnel", params);
    }

    public void exitAdsLogEvent(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
        NAZARASDK.Analytics.TDLogEvent("exit_ads", params);
    }

    public void crossPromoEvent(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
        NAZARASDK.Analytics.TDLogEvent("nz_crosspromo", params);
    }

    public void forceUpdateEvent(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
        NAZARASDK.Analytics.TDLogEvent("force_update", params);
    }

    public void rateusEvent(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
        NAZARASDK.Analytics.TDLogEvent("rate_app", params);
    }

    public void crashReport(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
        NAZARASDK.Analytics.TDLogEvent("crash_report", params);
    }

}
