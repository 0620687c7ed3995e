package com.tellalin.sdk.enums;

/** Ad events; the description is the key of the event's trackers (VAST event names where VAST has one). */
public enum TellalinEvents {
    VIDEO_EVENT_START(1, "start"),
    VIDEO_EVENT_FIRSTQUARTILE(2, "firstQuartile"),
    VIDEO_EVENT_MIDPOINT(3, "midpoint"),
    VIDEO_EVENT_THIRDQUARTILE(4, "thirdQuartile"),
    VIDEO_EVENT_COMPLETE(5, "complete"),
    VIDEO_EVENT_IMPRESSION(6, "Impression"),
    VIDEO_EVENT_CREATIVE_VIEW(7, "creativeView"),
    VIDEO_EVENT_CLOSE(8, "close"),
    VIDEO_EVENT_CLOSE_LINEAR(9, "closeLinear"),
    VIDEO_EVENT_SKIP(10, "skip"),
    VIDEO_EVENT_PAUSE(11, "pause"),
    VIDEO_EVENT_MUTE(12, "mute"),
    VIDEO_EVENT_UNMUTE(13, "unmute"),
    VIDEO_EVENT_PROGRESS(14, "progress"),
    VIDEO_EVENT_GRATIFICATION(15, "gratification"),
    VIDEO_EVENT_REPLAY(16, "VideoReplay"),
    VIDEO_EVENT_AD_AVAILABLE(17, "adAvailable"),
    VIDEO_EVENT_VIEW_CLICK(18, "ClickTracking"),
    VIDEO_EVENT_CUSTOM_CLICK(19, "CustomClick"),
    VIDEO_EVENT_END_CARD_CLICK(20, "endCardClick"),
    VIDEO_EVENT_END_CARD_CLOSE(21, "endCardClose"),
    VIDEO_EVENT_END_CARD_FETCH(22, "endCardFetch"),
    VIDEO_EVENT_END_CARD_VIEW(23, "endCardView"),
    VIDEO_EVENT_START_CARD_CLICK(24, "startCardClick"),
    VIDEO_EVENT_START_CARD_CLOSE(25, "startCardClose"),
    VIDEO_EVENT_START_CARD_VIEW(26, "startCardView"),
    VIDEO_EVENT_FILE_ERROR(27, "fileError"),
    VIDEO_EVENT_PLAY_ERROR(28, "Error"),
    VIDEO_EVENT_LOADED(29, "loaded"),
    VIDEO_EVENT_PLAY_BUTTON_CLICK(30, "playButtonClick"),
    VIDEO_EVENT_PUBLISHER_VIEWABLE_IMPRESSION(31, "ViewableImpression"),
    VIDEO_EVENT_VENDOR_VIEWABLE_IMPRESSION(32, "Viewable"),
    CPI_FILTER(33, "CpiFilter");

    private final int value;
    private final String description;

    TellalinEvents(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
