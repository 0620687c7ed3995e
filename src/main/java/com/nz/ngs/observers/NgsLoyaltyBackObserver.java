/*
 * No-argument callback named for a back action; it carries no data.
 */
package com.nz.ngs.observers;

public interface NgsLoyaltyBackObserver {
    void onBackCalled();
}
