package com.tellalin.sdk.userinterface.ads;

import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;

/** A presenter whose creative runs in a web view: its JavaScript bridge and its lifecycle. */
public interface WebCreativePresenter {

    /** The object a creative's JavaScript calls (methods marked @JavascriptInterface). */
    interface JsBridge {
    }

    JsBridge createBridge();

    void dismiss();

    void pause();

    void resume();

    /** The MRAID layout the presenter shows, once created. */
    default TellalinMRAIDViewLayout getLayout() {
        if (this instanceof VideoCardAd && ((VideoCardAd) this).mraid != null) {
            return (TellalinMRAIDViewLayout) ((VideoCardAd) this).mraid.getView();
        }
        return null;
    }
}
