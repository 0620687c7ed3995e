package com.tellalin.sdk.listeners;

import com.tellalin.sdk.orientation.OrientationCallback;

public interface AdEventListener {

    void pauseMonitoring();

    void resumeMonitoring();

    void reset();

    void setRotation(int rotation);

    void setCallback(OrientationCallback orientationCallback);

}
