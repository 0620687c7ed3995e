package com.tellalin.sdk.analytics;

public final class AnalyticsProviderFactory {

    private AnalyticsProviderFactory() {
    }

    /** The provider of the selected type; no service is bundled, so NONE has none. */
    public static AnalyticsProvider getProvider(AnalyticsDetails.AnalyticsType type) {
        return null;
    }
}
