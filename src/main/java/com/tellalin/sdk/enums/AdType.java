package com.tellalin.sdk.enums;

public enum AdType {
    AD_TYPE_TELLALIN, AD_TYPE_START_CARD, AD_TYPE_END_CARD
}
