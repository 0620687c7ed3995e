package com.tellalin.sdk.analytics.partners;

import java.io.Serializable;

/** Nielsen measurement settings of a campaign. */
public class NielsenData implements Serializable {
    private String ca;
    private String ci;
    private String key;
    private String url;
    private String creativeId;
    private String placementId;

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getCa() {
        return ca;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getCi() {
        return ci;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
