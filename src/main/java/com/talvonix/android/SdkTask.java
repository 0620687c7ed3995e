package com.talvonix.android;

import android.content.Context;

abstract class SdkTask {
    protected Context context;

    public SdkTask(Context context) {
        this.context = context;
    }

    abstract void execute();
}
