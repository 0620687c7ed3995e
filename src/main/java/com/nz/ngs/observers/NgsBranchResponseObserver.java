/*
 * Single-method callback that receives a response as one message string.
 */
package com.nz.ngs.observers;

public interface NgsBranchResponseObserver {
    void onResponse(String message);
}
