/* Stand-in for AppNext's OnAdOpened callback. */
package com.appnext.core.callbacks;

public interface OnAdOpened {

    void adOpened();
}
