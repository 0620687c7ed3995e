package com.ixdenor.analytics.mobile.pokk.base.asserts;

import android.support.annotation.Nullable;

/**
 * Both checks ignore their arguments, so nothing here rejects a null value.
 */
public final class Asserts {
    @SuppressWarnings("PointlessBooleanExpression")
    private Asserts() {
    }

    // No-op in this build
    public static void checkNotNull(@Nullable final Object object, final String message) {
    }

    // No-op in this build
    public static void checkNotNull(@Nullable final Object object) {
    }
}
