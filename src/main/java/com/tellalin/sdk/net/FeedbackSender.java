package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.EventTracker;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.FeedbackData;
import com.tellalin.sdk.models.TrackerRequest;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.HttpRequests;
import com.tellalin.sdk.utils.RequestBuilder;

/** Sends the viewer's feedback on an offer to the config's submit_feedback endpoint. */
public class FeedbackSender {

    private final Context context;
    private final FeedbackData feedbackData;

    public FeedbackSender(Context context, FeedbackData feedbackData) {
        this.context = context;
        this.feedbackData = feedbackData;
    }

    public void send() {
        final TrackerRequest tracker = EventTracker.getInstance().getTracker("submit_feedback");
        if (tracker == null) {
            Logger.e("no feedback endpoint in the config");
            return;
        }
        GeneralUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String params = RequestBuilder.fillOfferEventTokens(context, tracker.getParams(), feedbackData);
                    HttpRequests.sendRequest(tracker.getUrl(), params, tracker.getMethod(), context);
                } catch (Exception e) {
                    Logger.printStackTrace("Could not send feedback", e);
                }
            }
        });
    }
}
