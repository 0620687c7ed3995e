package com.zalteza.zapr.basesdk.net;

import android.net.Uri;

import com.zalteza.zapr.basedatasdk.constants.BaseDataSDKConst.DefaultValues;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request of the data SDK to its servers: method, address, timeouts, headers and body.
 */
public class DataHttpRequest {

    public String httpMethod = "GET";
    public String requestBaseUrl;
    public int connectionTimeout = DefaultValues.CONNECTION_TIMEOUT;
    public int readTimeout = DefaultValues.READ_TIMEOUT;
    /** Whether header values are URL-encoded before they are sent. */
    public boolean encodeHeaders = true;
    public String requestBody;
    final Map<String, String> headers = new LinkedHashMap<>();

    public void addRequestHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, encodeHeaders ? Uri.encode(value) : value);
        }
    }

    /** The headers that identify the calling app and device to the server. */
    public void setAuthHeaders(String packageName, String advertisingId, long timestamp, String deviceId) {
        addRequestHeader("x-package-name", packageName);
        addRequestHeader("x-advertising-id", advertisingId);
        addRequestHeader("x-timestamp", String.valueOf(timestamp));
        addRequestHeader("x-device-id", deviceId);
    }

    public void setCountryCodeHeader(String countryCode) {
        addRequestHeader("x-country-code", countryCode);
    }
}
