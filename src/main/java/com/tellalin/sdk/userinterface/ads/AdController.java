package com.tellalin.sdk.userinterface.ads;

/** States an ad screen reports about itself. */
public final class AdController {

    private AdController() {
    }

    public enum Status {
        LOADING, PLAYING, PAUSED, CLOSED
    }
}
