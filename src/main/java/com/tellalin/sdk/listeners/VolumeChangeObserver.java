package com.tellalin.sdk.listeners;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.tellalin.sdk.debugging.Logger;

/**
 * Observer that notifies of device media volume changes.
 * Receivers implement the interface {@link VolumeChangeListener} to get notifications from this class.
 */
public class VolumeChangeObserver extends ContentObserver {

    private VolumeChangeListener listener = null;

    public VolumeChangeObserver(Handler handler, VolumeChangeListener scv) {
        super(handler);
        this.listener = scv;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Delegates with a null URI, which the two-argument version ignores. Only notifications
        // that carry a URI can reach onVolumeChanged.
        onChange(selfChange, null);
    }

    /**
     * Is triggered when device media volume has been changed
     *
     * @param selfChange true if the change was caused by this observer
     * @param uri is used for getting last segment of URI path
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Logger.d("Audio Change called " + selfChange + " URI : " + uri);

        // Only the speaker and headphone music volume settings trigger the listener, matched
        // case-insensitively. A null listener is allowed and simply receives nothing.
        if (uri != null && ("volume_music_speaker".equalsIgnoreCase(uri.getLastPathSegment()) || "volume_music_headphone".equalsIgnoreCase(uri.getLastPathSegment()))) {
            if (listener != null) {
                listener.onVolumeChanged();
            }
        }
    }

    /**
     * Listener interface defined for media volume change
     */
    public interface VolumeChangeListener {
        void onVolumeChanged();
    }
}
