package com.tellalin.sdk.userinterface.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.VideoPlayerState;
import com.tellalin.sdk.listeners.VideoPlayerListener;
import com.tellalin.sdk.listeners.VolumeChangeObserver;
import com.tellalin.sdk.userinterface.ads.VideoAdPresenter2;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.sdk.vibration.SyncedVibrator;

/** The video player of the ad screen: a VideoView that reports its player's events to the presenter. */
public class TellalinVideoView extends VideoView {

    /** The video played to its end once. */
    public boolean completed;
    private VideoPlayerListener listener;
    private VideoAdPresenter2 presenter;
    private MediaPlayer mediaPlayer;
    private Uri uri;
    private boolean audioEnabled = true;
    private VideoPlayerState playerState = VideoPlayerState.VIDEO_PLAYER_PAUSE;
    private SyncedVibrator vibrator;
    private final VolumeChangeObserver volumeObserver = new VolumeChangeObserver(new Handler(Looper.getMainLooper()),
            new VolumeChangeObserver.VolumeChangeListener() {
                @Override
                public void onVolumeChanged() {
                    AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (listener != null && audio != null) {
                        listener.onMuteChanged(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
                    }
                }
            });

    public TellalinVideoView(Context context) {
        super(context);
        setTag("tellalin_tag_video_view");
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                applyVolume();
                startHaptics(mp);
                if (listener != null) {
                    listener.onPlayerReady(mp);
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playerState = VideoPlayerState.VIDEO_PLAYER_PAUSE;
                if (vibrator != null) {
                    vibrator.stop();
                }
                if (listener != null) {
                    listener.onVideoCompleted();
                }
                completed = true;
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e("video error " + what + "/" + extra);
                if (listener != null) {
                    listener.onVideoError(uri != null ? uri.toString() : "");
                }
                return true;
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onInfo(what);
                }
                return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_UP && listener != null && listener.onViewTouched(view);
            }
        });
    }

    /** Vibrates in step with the video when the campaign carries a haptic pattern. */
    private void startHaptics(MediaPlayer mp) {
        if (vibrator == null && presenter != null && presenter.getCampaign() != null
                && StringUtils.isNotEmpty(presenter.getCampaign().getHapticFeedback())) {
            vibrator = new SyncedVibrator("tellalin_haptics", getContext(), presenter.getCampaign().getHapticFeedback());
            vibrator.attachPlayer(mp);
            vibrator.start(getContext());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().getContentResolver().unregisterContentObserver(volumeObserver);
        if (vibrator != null) {
            vibrator.stop();
        }
        super.onDetachedFromWindow();
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setPresenter(VideoAdPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        super.setVideoURI(uri);
    }

    @Override
    public void start() {
        super.start();
        playerState = VideoPlayerState.VIDEO_PLAYER_PLAY;
    }

    /** Plays on from where it stopped. */
    public void resume() {
        setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PLAY);
        if (listener != null) {
            listener.onPlaybackResumed();
        }
    }

    /** Plays from the start again. */
    public void restart() {
        completed = false;
        seekTo(0);
        setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PLAY);
    }

    public void playVideo() {
        setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PLAY);
    }

    public boolean isPlaybackActive() {
        return playerState == VideoPlayerState.VIDEO_PLAYER_PLAY;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            try {
                float volume = audioEnabled ? 1f : 0f;
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                Logger.printStackTrace(e);
            }
        }
    }

    public VideoPlayerState getVideoPlayerState() {
        return playerState;
    }

    /** Plays or pauses; the presenter hears onPlay / onPause. */
    public void setVideoPlayerState(VideoPlayerState state) {
        if (state == VideoPlayerState.VIDEO_PLAYER_PLAY) {
            if (!completed && !isPlaying()) {
                start();
            }
            if (vibrator != null) {
                vibrator.resume();
            }
            playerState = state;
            if (listener != null) {
                listener.onPlay();
            }
        } else {
            if (isPlaying()) {
                pause();
            }
            if (vibrator != null) {
                vibrator.pause();
            }
            playerState = state;
            if (listener != null) {
                listener.onPause();
            }
        }
    }
}
