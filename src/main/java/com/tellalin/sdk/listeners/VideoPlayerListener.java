package com.tellalin.sdk.listeners;

import android.media.MediaPlayer;
import android.view.View;

public interface VideoPlayerListener {

    void onPlayerReady(MediaPlayer player);

    void onCloseRequested();

    void onProgressUpdate(int position);

    void onSeek(int seekTo);

    void onComplete();

    void onSkip();

    void onPlay();

    void onPause();

    void onMuteChanged(boolean isChecked);

    void onUrlLoaded(String url);

    boolean onViewTouched(View view);
}
