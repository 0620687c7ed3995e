package com.tellalin.vast;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static boolean hasText(String value) {
        return isNotBlank(value);
    }

    /** Replaces each search string with the replacement at the same index. */
    public static String replaceEach(String text, String[] searches, String[] replacements) {
        if (text == null) {
            return null;
        }
        String result = text;
        for (int i = 0; i < searches.length; i++) {
            result = result.replace(searches[i], replacements[i]);
        }
        return result;
    }

    public static String replace(String text, String[] searches, String[] replacements) {
        return replaceEach(text, searches, replacements);
    }
}
