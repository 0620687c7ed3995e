/* Stand-in for AppNext's interstitial (see core.Ad): its display settings are kept; shown, it opens and closes. */
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.Ad;

public class Interstitial extends Ad {

    private boolean autoPlay;
    private boolean mute;
    private boolean backButtonCanClose;
    private String creativeType;
    private String orientation;

    public Interstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setBackButtonCanClose(boolean backButtonCanClose) {
        this.backButtonCanClose = backButtonCanClose;
    }

    @Override
    protected void played() {
    }
}
