package com.tellalin.sdk.enums;

public enum VideoPlayerState {
    VIDEO_PLAYER_PLAY, VIDEO_PLAYER_PAUSE
}
