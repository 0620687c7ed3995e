/*
 * Single-method callback that receives the response as one status string.
 */
package com.nz.ngs.observers;

public interface NgsPlayerWalletResponseObserver {
    void onResponse(String status);
}
