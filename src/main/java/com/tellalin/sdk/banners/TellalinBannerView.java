package com.tellalin.sdk.banners;

import android.content.Context;
import android.widget.FrameLayout;

/** A view of the game's layout that holds a banner. */
public class TellalinBannerView extends FrameLayout {

    public TellalinBannerView(Context context) {
        super(context);
    }
}
