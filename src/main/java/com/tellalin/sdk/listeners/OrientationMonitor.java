/*
 * Orientation watcher contract: pausing, resuming, resetting, taking a rotation value and
 * reporting through a callback.
 */
package com.tellalin.sdk.listeners;

import com.tellalin.sdk.orientation.OrientationCallback;

public interface OrientationMonitor {

    void pauseMonitoring();

    void resumeMonitoring();

    void reset();

    void setRotation(int rotation);

    void setCallback(OrientationCallback orientationCallback);

}
