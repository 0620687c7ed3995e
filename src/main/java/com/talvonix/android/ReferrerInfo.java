package com.talvonix.android;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferrerInfo {
    public String utmSource = "";
    public String utmMedium = "";
    public String utmTerm = "";
    public String utmContent = "";
    public String utmCampaign = "";
    public String anid = "";
    public String pkgName = "";
    public String className = "";
    public String dataUrl = "";
    public String dlp = "";

    public ReferrerInfo() {

    }

    public ReferrerInfo(String refer) {
        if (refer == null) {
            return;
        }
        try {
            Map<String,String> params = AnalyticsUtil.parseQuery(refer);
            Logger.logDebug("pepper_Referrer_param---"+params);
            if (params.get("utm_source") != null) {
                utmSource = params.get("utm_source");
            }
            if (params.get("utm_medium") != null) {
                utmMedium = params.get("utm_medium");
            }
            if (params.get("utm_term") != null) {
                utmTerm = params.get("utm_term");
            }
            if (params.get("utm_content") != null) {
                utmContent = params.get("utm_content");
            }

            if (params.get("utm_campaign") != null) {
                utmCampaign = params.get("utm_campaign");
            }
            if (params.get("anid") != null) {
                anid = params.get("anid");
            }
            if (params.get("pkgName") != null) {
                pkgName = params.get("pkgName");
            }
            if (params.get("className") != null) {
                className = params.get("className");
            }
            if (params.get("dataUrl") != null) {
                dataUrl = params.get("dataUrl");
            }
            if (params.get("dlp") != null) {
                dlp = params.get("dlp");
            }
        } catch (Exception e) {
            Logger.logException("failed to parse referrer", e);
        }
    }

    JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("utm_source", utmSource);
            object.put("utm_medium", utmMedium);
            object.put("utm_term", utmTerm);
            object.put("utm_content", utmContent);
            object.put("utm_campaign", utmCampaign);
            object.put("anid", anid);

        } catch (JSONException e) {
            Logger.logException("failed to create json", e);
        }
        return object;
    }
}
