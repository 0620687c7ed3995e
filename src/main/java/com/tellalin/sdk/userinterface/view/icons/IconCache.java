package com.tellalin.sdk.userinterface.view.icons;

import android.graphics.Bitmap;

/** The player's icons (close, play, pause, replay); the art is not shipped, so each is a blank placeholder. */
public final class IconCache {

    private static final int SIZE = 48;
    private static Bitmap blank;

    private IconCache() {
    }

    private static synchronized Bitmap icon() {
        if (blank == null) {
            blank = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        }
        return blank;
    }

    public static Bitmap getCloseIcon() {
        return icon();
    }

    /** Pause. */
    public static Bitmap getIcon7() {
        return icon();
    }

    /** Play. */
    public static Bitmap getIcon8() {
        return icon();
    }

    /** Replay. */
    public static Bitmap getIcon9() {
        return icon();
    }
}
