package com.tellalin.sdk.session;

/** One count of an event on a network, sent to the session tracker. */
public class SessionEvent {
    public final int networkId;
    public final int event;
    public final int count;

    public SessionEvent(int networkId, int event, int count) {
        this.networkId = networkId;
        this.event = event;
        this.count = count;
    }
}
