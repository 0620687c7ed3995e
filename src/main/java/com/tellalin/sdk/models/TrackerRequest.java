package com.tellalin.sdk.models;

import com.tellalin.sdk.net.RequestMethodType;

/** A server endpoint named in the config's "trackers": method, address and its parameter template. */
public class TrackerRequest {
    private final RequestMethodType method;
    private final String url;
    private final String params;

    public TrackerRequest(RequestMethodType method, String url, String params) {
        this.method = method;
        this.url = url;
        this.params = params;
    }

    public RequestMethodType getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }
}
