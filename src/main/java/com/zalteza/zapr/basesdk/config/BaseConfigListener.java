/*
 * Callback that reports location availability as a boxed Boolean, which may be null.
 */
package com.zalteza.zapr.basesdk.config;

public interface BaseConfigListener {
    void onLocationAvailability(Boolean flag);
}
