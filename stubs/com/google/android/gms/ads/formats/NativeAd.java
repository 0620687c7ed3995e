/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd (not served by any registry here): only its Image asset.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
