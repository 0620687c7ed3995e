package com.nz.ngs.utils;

import android.app.Activity;

/** The SDK's spinner, under the name the NGS screens use. */
public class ProgressBarHandler extends in.co.cc.nsdk.utils.ProgressBarHandler {

    public ProgressBarHandler(Activity activity) {
        super(activity);
    }
}
