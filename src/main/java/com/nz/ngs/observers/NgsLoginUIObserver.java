/*
 * Callback through which the login screen reports its outcome as a string such as Success, Failure
 * or OTP invalid.
 */
package com.nz.ngs.observers;

public interface NgsLoginUIObserver {
    void onResponse(String status);
}
