package com.tellalin.sdk.notification;

public enum TellalinNotificationEvents {
    NOTIFICATION_NONE(0);

    private final int value;

    TellalinNotificationEvents(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
