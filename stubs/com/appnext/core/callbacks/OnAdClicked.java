/* Stand-in for AppNext's OnAdClicked callback. */
package com.appnext.core.callbacks;

public interface OnAdClicked {

    void adClicked();
}
