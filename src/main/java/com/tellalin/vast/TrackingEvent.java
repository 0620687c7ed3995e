/*
 * A serializable record of one tracking URL, holding a numeric threshold and a flag that records
 * whether the event has been tracked.
 */
package com.tellalin.vast;

import java.io.Serializable;

public class TrackingEvent implements Serializable {
    private static final long serialVersionUID = 13L;
    private String url = "";
    /**
     * The threshold starts at -1000.0 until setThreshold is called, and because it is a Double it
     * can also be set to null.
     */
    private Double threshold = -1000.0;
    private boolean tracked = false;

    public TrackingEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public Double getThreshold() {
        return this.threshold;
    }

    public boolean isTracked() {
        return this.tracked;
    }
}
