package com.tellalin.sdk.userinterface.view.icons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/** The player's icons (close, play, pause, replay, trigger info, branding); the art is not shipped, so each is a stand-in beside this class: a solid shape with its word. */
public final class IconCache {

    private static final Map<String, Bitmap> icons = new HashMap<>();

    private IconCache() {
    }

    private static synchronized Bitmap icon(String name) {
        if (!icons.containsKey(name)) {
            icons.put(name, BitmapFactory.decodeStream(IconCache.class.getResourceAsStream(name + ".png")));
        }
        return icons.get(name);
    }

    public static Bitmap getCloseIcon() {
        return icon("close");
    }

    public static Bitmap getPauseIcon() {
        return icon("pause");
    }

    public static Bitmap getPlayIcon() {
        return icon("play");
    }

    public static Bitmap getReplayIcon() {
        return icon("replay");
    }

    public static Bitmap getInfoIcon() {
        return icon("info");
    }

    public static Bitmap getBrandingIcon() {
        return icon("branding");
    }
}
