package com.tellalin.sdk.utils;

public final class ValidationUtils {

    private ValidationUtils() {
    }

    public static boolean isValid(String value) {
        return StringUtils.isValid(value);
    }
}
