/*
 * Network callback for tracker requests. Both outcomes are only logged with the request's full
 * URL; nothing is retried or passed back to the caller.
 */
package com.zalteza.zapr.bannersdk.net;

import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.net.GenericHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;
import com.zalteza.zapr.basesdk.net.NetworkError;
import com.zalteza.zapr.basesdk.net.NetworkRequestListener;

public class TrackerNetRequestListener implements NetworkRequestListener {

    // Logging constants
    private static final String
            TAG =
            TrackerNetRequestListener.class.getSimpleName();

    @Override
    public void onNetworkRequestComplete(GenericHttpResponse response,
            GenericHttpRequest request) {
        Log.i(TAG, "Tracker fired successfully: " + request
                .getCompleteRequestUrl());
    }

    @Override
    public void onNetworkErrorOccurred(NetworkError error,
            GenericHttpRequest request) {
        // error and request are dereferenced without null checks, so both must be non-null here.
        Log.e(TAG, "Tracker failed! Error: " + error.getErrorDetails()
                + " URL: " + request.getCompleteRequestUrl());
    }

}
