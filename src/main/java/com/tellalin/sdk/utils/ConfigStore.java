package com.tellalin.sdk.utils;

import android.os.CountDownTimer;

/** A count-down timer the gesture screens run. */
public abstract class ConfigStore extends CountDownTimer {

    public ConfigStore(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
