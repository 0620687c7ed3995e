package com.tellalin.sdk.analytics;

import android.content.Context;

import java.util.Map;

public interface AnalyticsProvider {
    void init(Context context, AnalyticsDetails details);

    void sendEvent(String eventName, Map<String, String> eventData);
}
