/* Stand-in for the IAB Open Measurement SDK (OMID, partner build "pokkt"): only the members Tellalin calls; it measures nothing. */
package com.iab.omid.library.pokkt.adsession.video;

import com.iab.omid.library.pokkt.adsession.AdSession;

/** Records the last video event reported; nothing is sent anywhere. */
public final class VideoEvents {
    private final AdSession session;
    private String lastEvent = "";

    private VideoEvents(AdSession session) {
        this.session = session;
    }

    public static VideoEvents createVideoEvents(AdSession session) {
        if (session == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new VideoEvents(session);
    }

    private void event(String name) {
        if (!session.isStarted()) {
            throw new IllegalStateException("AdSession is not started");
        }
        lastEvent = name;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public void loaded(VastProperties properties) {
        event("loaded");
    }

    public void start(float duration, float volume) {
        event("start");
    }

    public void firstQuartile() {
        event("firstQuartile");
    }

    public void midpoint() {
        event("midpoint");
    }

    public void thirdQuartile() {
        event("thirdQuartile");
    }

    public void complete() {
        event("complete");
    }

    public void pause() {
        event("pause");
    }

    public void resume() {
        event("resume");
    }

    public void bufferStart() {
        event("bufferStart");
    }

    public void bufferFinish() {
        event("bufferFinish");
    }

    public void skipped() {
        event("skipped");
    }

    public void volumeChange(float volume) {
        event("volumeChange");
    }

    public void adUserInteraction(InteractionType type) {
        event("adUserInteraction");
    }

    public void playerStateChange(PlayerState state) {
        event("playerStateChange");
    }
}
