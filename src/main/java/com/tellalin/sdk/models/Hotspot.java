package com.tellalin.sdk.models;

import java.io.Serializable;

/** A clickable point of a 360 video. */
public class Hotspot implements Serializable {
    private final String clickUrl;
    private final double x;
    private final double y;
    private final String iconUrl;

    public Hotspot(String clickUrl, double x, double y, String iconUrl) {
        this.clickUrl = clickUrl;
        this.x = x;
        this.y = y;
        this.iconUrl = iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
