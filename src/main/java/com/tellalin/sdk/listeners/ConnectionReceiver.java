package com.tellalin.sdk.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellalin.sdk.userinterface.ads.MraidController;

/** Tells the MRAID creative when the device's connection changes. */
public class ConnectionReceiver extends BroadcastReceiver {

    private final MraidController controller;

    public ConnectionReceiver(MraidController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        controller.onNetworkChanged();
    }
}
