package com.tellalin.sdk.models;

import com.tellalin.sdk.userinterface.view.layout.webview.TellalinWebView;
import com.tellalin.vast.TrackingEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An extra action of a video: a VAST icon or a JSON extra action (button with click trackers). */
public class AdAction implements Serializable {

    private String action = "";
    private String icon = "";
    private String offerId = "";
    private String adId = "";
    private String creativeType = "";
    private String contentUrl = "";
    private String program = "";
    private String width = "";
    private String height = "";
    private String xPosition = "";
    private String yPosition = "";
    private String clickThrough = "";
    private Double duration = -1.0;
    private Double offset = -1.0;
    private final List<TrackingEvent> clickTrackers = new ArrayList<TrackingEvent>();
    private final List<TrackingEvent> viewTrackers = new ArrayList<TrackingEvent>();
    private transient TellalinWebView view;

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getCampaignId() {
        return offerId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return adId;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public String getContentType() {
        return creativeType;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getUrl() {
        return contentUrl;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getProgram() {
        return program;
    }

    /** Where the action sits: the VAST icon program, else the JSON action name. */
    public String getPlacement() {
        return program != null && program.length() > 0 ? program : action;
    }

    public String getAlignment() {
        return xPosition;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight() {
        return height;
    }

    public void setXPosition(String xPosition) {
        this.xPosition = xPosition;
    }

    public String getXPosition() {
        return xPosition;
    }

    public void setYPosition(String yPosition) {
        this.yPosition = yPosition;
    }

    public String getYPosition() {
        return yPosition;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public Double getDuration() {
        return duration;
    }

    public void setOffset(Double offset) {
        this.offset = offset;
    }

    public Double getOffset() {
        return offset;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getTargetUrl() {
        return clickThrough;
    }

    public List<TrackingEvent> getClickTrackers() {
        return clickTrackers;
    }

    public List<TrackingEvent> getTrackingEvents() {
        return clickTrackers;
    }

    public List<TrackingEvent> getViewTrackers() {
        return viewTrackers;
    }

    public void setView(TellalinWebView view) {
        this.view = view;
    }

    public TellalinWebView getView() {
        return view;
    }
}
