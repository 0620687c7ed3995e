package com.tellalin.sdk.utils;

import com.tellalin.vast.NumberParser;

/** Parses "HH:MM:SS(.mmm)" or plain seconds into whole seconds. */
public final class DurationUtils {

    private DurationUtils() {
    }

    public static int parseDuration(String duration) {
        if (StringUtils.isNullOrEmpty(duration)) {
            return 0;
        }
        String[] parts = duration.trim().split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + NumberParser.parseDouble(part, 0);
        }
        return (int) seconds;
    }
}
