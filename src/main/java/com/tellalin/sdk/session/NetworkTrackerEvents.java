package com.tellalin.sdk.session;

public enum NetworkTrackerEvents {
    MEDIATION_NETWORK_DEFAULTED(1);

    private final int value;

    NetworkTrackerEvents(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
