/*
 * Single-method callback that receives an age check's outcome as a boolean.
 */
package com.nordedex.admobnsdk.observers;

public interface AgeCheckObserver {

    void onAgeCheck(boolean isAdult);
}
