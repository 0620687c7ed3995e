package com.tellalin.sdk.adnetworks;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A network as the config response describes it. */
public class AdNetworkInfo implements Serializable {

    /** network_type of Tellalin's own campaigns; other networks are 2. */
    public static final int NETWORK_TYPE_TELLALIN = 1;

    private final String name;
    private final String className;
    private final String integrationType;
    private final String networkId;
    private final String customData;
    private long cachingTimeOut;
    private int adFormat;
    private int networkType;
    private int isIncent;
    private int isNonIncent;
    private int responseFormat;
    private String requestUrl = "";

    public AdNetworkInfo(String name, String className, String integrationType, String networkId, String customData) {
        this.name = name;
        this.className = className;
        this.integrationType = integrationType;
        this.networkId = networkId;
        this.customData = customData;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getIntegrationType() {
        return integrationType;
    }

    public String getNetworkId() {
        return networkId;
    }

    public Map<String, String> getCustomData() {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(customData);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key, ""));
            }
        } catch (Exception e) {
            // no custom data
        }
        return map;
    }

    public long getCachingTimeOut() {
        return cachingTimeOut;
    }

    public void setCachingTimeOut(long cachingTimeOut) {
        this.cachingTimeOut = cachingTimeOut;
    }

    public int getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(int adFormat) {
        this.adFormat = adFormat;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getIsIncent() {
        return isIncent;
    }

    public void setIsIncent(int isIncent) {
        this.isIncent = isIncent;
    }

    public int getIsNonIncent() {
        return isNonIncent;
    }

    public void setIsNonIncent(int isNonIncent) {
        this.isNonIncent = isNonIncent;
    }

    public int getResponseFormat() {
        return responseFormat;
    }

    public void setResponseFormat(int responseFormat) {
        this.responseFormat = responseFormat;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public boolean isTellalinNetwork() {
        return networkType == NETWORK_TYPE_TELLALIN;
    }
}
