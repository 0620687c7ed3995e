package com.tellalin.sdk.session;

import android.content.Context;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.net.EventRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The SDK session: its id, sent with each request, and the network events counted in it. */
public final class SessionManager {

    private static UUID sessionId;

    private SessionManager() {
    }

    public static synchronized void startSession() {
        sessionId = UUID.randomUUID();
    }

    public static synchronized UUID getSessionId() {
        return sessionId;
    }

    public static void trackNetworkEvent(Context context, String networkId, NetworkTrackerEvents event) {
        try {
            List<SessionEvent> events = new ArrayList<SessionEvent>();
            events.add(new SessionEvent(Integer.parseInt(networkId), event.getValue(), 1));
            new EventRequest(context, events, null).send();
        } catch (Exception e) {
            Logger.printStackTrace("Could not track network event", e);
        }
    }
}
