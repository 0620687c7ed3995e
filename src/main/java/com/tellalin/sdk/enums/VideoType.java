package com.tellalin.sdk.enums;

public enum VideoType {
    NONE(0), IN_FEED(1);

    private final int value;

    VideoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
