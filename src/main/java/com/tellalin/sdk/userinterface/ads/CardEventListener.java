package com.tellalin.sdk.userinterface.ads;

import android.graphics.Bitmap;

/** What the screen hosting an image card hears from its presenter. */
public interface CardEventListener {
    void onImageLoaded(Bitmap bitmap);

    void setLoading(boolean isLoading);

    void onCardLoaded();

    void onCardStarted();

    void onCardClosed(boolean completed);

    void onCardPaused();

    void onCardResumed();

    void onCardDismissed();
}
