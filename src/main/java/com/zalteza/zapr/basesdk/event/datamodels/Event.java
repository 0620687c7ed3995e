package com.zalteza.zapr.basesdk.event.datamodels;

/**
 * A debug event of the data SDK: which part (event) did what (action), and when.
 */
public class Event {

    private final String event;
    private final String action;
    private final long timestamp;

    private Event(String event, String action) {
        this.event = event;
        this.action = action;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Event{event='" + event + "', action='" + action + "', timestamp=" + timestamp + "}";
    }

    public static class EventBuilder {
        private String event;
        private String action;

        public EventBuilder setEvent(String event) {
            this.event = event;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public Event buildEventForDebug() {
            return new Event(event, action);
        }
    }
}
