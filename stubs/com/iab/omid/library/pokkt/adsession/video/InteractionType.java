/* Stand-in for the IAB Open Measurement SDK (OMID, partner build "pokkt"): only the members Tellalin calls; it measures nothing. */
package com.iab.omid.library.pokkt.adsession.video;

public enum InteractionType {
    CLICK, INVITATION_ACCEPTED
}
