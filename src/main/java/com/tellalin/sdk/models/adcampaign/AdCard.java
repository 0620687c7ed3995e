package com.tellalin.sdk.models.adcampaign;

import com.tellalin.sdk.models.CalendarEvent;
import com.tellalin.vast.TrackingEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A start (type 1) or end (type 2) card shown around the video: an image or an HTML page. */
public abstract class AdCard implements Serializable {

    public static final int START_CARD = 1;
    public static final int END_CARD = 2;

    private String id = "";
    private String url = "";
    private String resourceUrl = "";
    private String html = "";
    private String creativeType = "";
    private String resourceType = "";
    private String fallbackUrl = "";
    private String clickThroughUrl = "";
    private String payload = "";
    private int duration;
    private int cardType;
    private int prefetchThreshold = 100;
    private CalendarEvent calendarEvent;
    private Map<String, List<TrackingEvent>> trackers = new HashMap<String, List<TrackingEvent>>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    /** The address to show: the resource of a VAST card, else the url of a JSON card. */
    public String getCardUrl() {
        return resourceUrl != null && resourceUrl.length() > 0 ? resourceUrl : url;
    }

    public String getHtml() {
        return html;
    }

    protected void setHtmlContent(String html) {
        this.html = html;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    /** "image" or "html". */
    public void setType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceType() {
        return resourceType;
    }

    /** The card type: 1 start card, 2 end card; a JSON card tells it by its id ("startCard"/"endCard"). */
    public int getCardType() {
        if (cardType == 0) {
            if ("startCard".equalsIgnoreCase(id)) {
                return START_CARD;
            }
            if ("endCard".equalsIgnoreCase(id)) {
                return END_CARD;
            }
        }
        return cardType;
    }

    public int getType() {
        return getCardType();
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public int getPrefetchThreshold() {
        return prefetchThreshold;
    }

    public void setPrefetchThreshold(int prefetchThreshold) {
        this.prefetchThreshold = prefetchThreshold;
    }

    public CalendarEvent getCalendarEvent() {
        return calendarEvent;
    }

    public void setCalendarEvent(CalendarEvent calendarEvent) {
        this.calendarEvent = calendarEvent;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public void setClickThrough(String clickThrough) {
        setClickThroughUrl(clickThrough);
    }

    public String getPayload() {
        return payload;
    }

    public Map<String, List<TrackingEvent>> getTrackers() {
        return trackers;
    }

    public void setTrackers(Map<String, List<TrackingEvent>> trackers) {
        this.trackers = trackers != null ? trackers : new HashMap<String, List<TrackingEvent>>();
    }
}
