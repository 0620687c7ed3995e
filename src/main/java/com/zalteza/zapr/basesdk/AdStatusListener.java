package com.zalteza.zapr.basesdk;

/**
 * Tells the app why an ad request was not sent: it was blocked, or an ad is already loaded.
 */
public interface AdStatusListener {

    void adRequestBlocked(int reason);

    void adAlreadyLoaded();
}
