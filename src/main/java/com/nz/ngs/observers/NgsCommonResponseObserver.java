/*
 * Single-method callback that hands back a response as one status string.
 */
package com.nz.ngs.observers;

public interface NgsCommonResponseObserver {
    void onResponse(String status);
}
