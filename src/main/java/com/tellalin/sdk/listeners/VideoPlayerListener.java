/*
 * Receives video playback events: player ready, completion, info codes, buffering percent, play,
 * pause, resume, skip, mute changes, errors with a URL, and view touches.
 */
package com.tellalin.sdk.listeners;

import android.media.MediaPlayer;
import android.view.View;

public interface VideoPlayerListener {

    void onPlayerReady(MediaPlayer player);

    void onVideoCompleted();

    void onInfo(int what);

    void onBufferingUpdate(int percentBuffered);

    void onPlaybackResumed();

    void onSkip();

    void onPlay();

    void onPause();

    void onMuteChanged(boolean isChecked);

    void onVideoError(String url);

    boolean onViewTouched(View view);
}
