package com.zalteza.zapr.basesdk.net;

/**
 * The answer to a DataHttpRequest: whether it succeeded (2xx), its status and its body.
 */
public class GenericHttpResponse {

    public boolean isRequestSuccessful;
    public int responseCode;
    public String responseData;
}
