package com.tellalin.sdk.utils;

public final class AdContentUtils {

    private AdContentUtils() {
    }

    public static boolean isNotEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }
}
