/*
 * Receives a monitor's reports on whether the device's orientation is stable.
 */
package com.tellalin.sdk.orientation;

public interface OrientationCallback {

    void onOrientationStable();

    void onOrientationUnstable();
}
