package com.tellalin.sdk.net;

import android.content.Context;

import com.tellalin.sdk.EventTracker;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.TrackerRequest;
import com.tellalin.sdk.session.SessionEvent;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.HttpRequests;
import com.tellalin.sdk.utils.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Sends counted session events to the config's network_event_tracker. */
public class EventRequest {

    private final Context context;
    private final List<SessionEvent> events;

    public EventRequest(Context context, List<SessionEvent> events, Object tag) {
        this.context = context;
        this.events = events;
    }

    public void send() {
        final TrackerRequest tracker = EventTracker.getInstance().getTracker("network_event_tracker");
        if (tracker == null) {
            Logger.d("no network event tracker");
            return;
        }
        GeneralUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray();
                    for (SessionEvent event : events) {
                        JSONObject json = new JSONObject();
                        json.put("network_id", event.networkId);
                        json.put("event", event.event);
                        json.put("count", event.count);
                        array.put(json);
                    }
                    String params = RequestBuilder.fillNetworkEventTokens(context, tracker.getParams(), array);
                    HttpRequests.sendRequest(tracker.getUrl(), params, tracker.getMethod(), context);
                } catch (Exception e) {
                    Logger.printStackTrace("Could not send events", e);
                }
            }
        });
    }
}
