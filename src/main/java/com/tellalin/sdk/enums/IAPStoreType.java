package com.tellalin.sdk.enums;

public enum IAPStoreType {
    NONE(0), GOOGLE_PLAY(1);

    private final int value;

    IAPStoreType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
