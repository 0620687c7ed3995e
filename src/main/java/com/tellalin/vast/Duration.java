package com.tellalin.vast;

import java.io.Serializable;

/** A VAST duration (HH:MM:SS), kept in milliseconds. */
public final class Duration implements Serializable {

    public static final Duration ZERO = new Duration(0);

    private final long millis;

    private Duration(long millis) {
        this.millis = millis;
    }

    public static Duration ofHours(long hours) {
        return new Duration(hours * 3600000L);
    }

    public Duration plusMinutes(long minutes) {
        return new Duration(millis + minutes * 60000L);
    }

    public Duration plusSeconds(long seconds) {
        return new Duration(millis + seconds * 1000L);
    }

    public long getSeconds() {
        return millis / 1000L;
    }

    public long getMillis() {
        return millis;
    }

    /** Whole seconds. */
    public int getValue() {
        return (int) getSeconds();
    }
}
