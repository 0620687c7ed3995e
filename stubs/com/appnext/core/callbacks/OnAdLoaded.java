/* Stand-in for AppNext's OnAdLoaded callback. */
package com.appnext.core.callbacks;

public interface OnAdLoaded {

    void adLoaded(String placementId);
}
