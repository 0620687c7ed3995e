package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.analytics.partners.NielsenData;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.HttpRequests;

/** Tells the campaign's Nielsen endpoint that its video started. */
public class NielsenTracker {

    private final Context context;
    private final NielsenData data;

    public NielsenTracker(Context context, NielsenData data) {
        this.context = context;
        this.data = data;
    }

    public void send() {
        GeneralUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder query = new StringBuilder(data.getUrl().contains("?") ? "&" : "?");
                    HttpRequests.appendEncodedParam(query, "ci=", data.getCi());
                    HttpRequests.appendEncodedParam(query, "&ca=", data.getCa());
                    HttpRequests.appendEncodedParam(query, "&key=", data.getKey());
                    HttpRequests.appendEncodedParam(query, "&cr=", data.getCreativeId());
                    HttpRequests.appendEncodedParam(query, "&pl=", data.getPlacementId());
                    HttpRequests.sendGetRequest(data.getUrl() + query, context);
                } catch (Exception e) {
                    Logger.printStackTrace("Nielsen tracking failed", e);
                }
            }
        });
    }
}
