package com.tellalin.sdk.userinterface.ads;

/** What the screen hosting a card or an interstitial hears from its presenter. */
public interface MraidEventListener {

    void onCardClosed(boolean completed);

    void onCardStarted();

    void onCardPaused();

    void onCardResumed();

    void onCardLoaded();

    void onCardGratified();

    default void onShown() {
        onCardStarted();
    }

    default void onClosed(boolean completed) {
        onCardClosed(completed);
    }

    default void onRewarded() {
        onCardGratified();
    }
}
