/* Stand-in for Vungle's play settings. */
package com.vungle.warren;

public class AdConfig {

    private boolean autoRotate;

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }
}
