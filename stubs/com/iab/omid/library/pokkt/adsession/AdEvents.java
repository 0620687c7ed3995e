/* Stand-in for the IAB Open Measurement SDK (OMID, partner build "pokkt"): only the members Tellalin calls; it measures nothing. */
package com.iab.omid.library.pokkt.adsession;

public final class AdEvents {
    private final AdSession session;
    private boolean impression;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        if (session == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new AdEvents(session);
    }

    public void impressionOccurred() {
        if (!session.isStarted()) {
            throw new IllegalStateException("AdSession is not started");
        }
        impression = true;
    }
}
