package com.tellalin.sdk.analytics.tracking;

public enum AnalyticsEvent {
    AD_EVT_START, AD_EVT_FIRST_QUARTILE, AD_EVT_MID_POINT, AD_EVT_THIRD_QUARTILE, AD_EVT_COMPLETE, AD_EVT_PAUSED,
    AD_EVT_PLAYING, AD_EVT_SKIPPED, AD_EVT_STOPPED
}
