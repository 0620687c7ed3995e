package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.widget.FrameLayout;

/** The container of an MRAID creative. */
public class TellalinMRAIDViewLayout extends FrameLayout {

    public TellalinMRAIDViewLayout(Context context) {
        super(context);
    }
}
