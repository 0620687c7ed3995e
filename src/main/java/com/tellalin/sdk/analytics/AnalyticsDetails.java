package com.tellalin.sdk.analytics;

/** The game's choice of analytics service for the SDK's events; none unless one is selected. */
public class AnalyticsDetails {

    public enum AnalyticsType {
        NONE
    }

    private AnalyticsType selectedAnalyticsType = AnalyticsType.NONE;

    public AnalyticsType getSelectedAnalyticsType() {
        return selectedAnalyticsType;
    }
}
