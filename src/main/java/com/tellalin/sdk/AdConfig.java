package com.tellalin.sdk;

import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.enums.VideoType;

import java.io.Serializable;

/**
 * One ad request: the screen it is for, rewarded or not, and its format. Keys the cache slots and locks.
 */
public class AdConfig implements Serializable, Cloneable {

    public String screenName;
    public boolean isRewarded;
    public AdFormat adFormat;
    public VideoType outStreamVideoType = VideoType.NONE;
    public int sWidth;
    public int sHeight;
    public int igaType;

    public static AdConfig createWith(String screenName, boolean isRewarded, AdFormat adFormat) {
        AdConfig adConfig = new AdConfig();
        adConfig.screenName = screenName;
        adConfig.isRewarded = isRewarded;
        adConfig.adFormat = adFormat;
        return adConfig;
    }

    public AdConfig cloneConfig() {
        AdConfig adConfig = createWith(screenName, isRewarded, adFormat);
        adConfig.outStreamVideoType = outStreamVideoType;
        adConfig.sWidth = sWidth;
        adConfig.sHeight = sHeight;
        adConfig.igaType = igaType;
        return adConfig;
    }

    @Override
    public AdConfig clone() {
        return cloneConfig();
    }

    public String toStringForLog() {
        return "[screen: " + screenName + ", rewarded: " + isRewarded + ", format: " + adFormat + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdConfig)) {
            return false;
        }
        AdConfig other = (AdConfig) o;
        return isRewarded == other.isRewarded && adFormat == other.adFormat
                && (screenName == null ? other.screenName == null : screenName.equals(other.screenName));
    }

    @Override
    public int hashCode() {
        int result = screenName != null ? screenName.hashCode() : 0;
        result = 31 * result + (isRewarded ? 1 : 0);
        return 31 * result + (adFormat != null ? adFormat.hashCode() : 0);
    }
}
