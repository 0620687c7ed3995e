/*
 * Adds click, view-creation and HTML-loading hooks to a web creative presenter.
 */
package com.tellalin.sdk.userinterface.ads;

import android.view.View;

/**
 * Card View Callback
 */

public interface CardViewCallback extends WebCreativePresenter {

    void onViewClick(View view);

    View createView();

    void loadHtml();

}
