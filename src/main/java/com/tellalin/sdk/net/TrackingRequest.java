package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.HttpRequests;
import com.tellalin.sdk.utils.RequestBuilder;

/** Fires one tracker URL of a campaign, its tokens filled. */
public class TrackingRequest {

    private final Context context;
    private final String url;
    private final String offerId;

    public TrackingRequest(Context context, String url, String offerId) {
        this.context = context;
        this.url = url;
        this.offerId = offerId;
    }

    public void send() {
        if (!GeneralUtils.isNotEmpty(url)) {
            return;
        }
        GeneralUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String filled = RequestBuilder.fillUrlTokens(context, url, "", offerId);
                    Logger.logTracker(filled);
                    HttpRequests.sendGetRequest(filled, context);
                } catch (Exception e) {
                    Logger.printStackTrace("tracker failed " + url, e);
                }
            }
        });
    }
}
