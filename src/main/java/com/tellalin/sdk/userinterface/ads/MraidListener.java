package com.tellalin.sdk.userinterface.ads;

/**
 * Bridge for interplay between webview and mraid bridge
 */

public interface MraidListener extends MraidEventListener {

    /**
     * Called when the creative is shown.
     */
    void onShow();


    void onMessage(String message);


    /**
     * Like onMessage, but carries an event name and its payload.
     */
    void onMessageWith(String event, String payload);
}
