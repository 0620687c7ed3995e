/*
 * Stand-in for the Zapr ad SDK (absent from the tree): its UI helper, called by the AdMob adapters after an ad is
 * loaded or shown. The stand-in has no UI of its own to update.
 */
package com.zalteza.zapr.bannersdk;

import android.content.Context;

import com.zalteza.zapr.basesdk.Log;

public class ZaprUiUtils {

    public void updateUi(Context context) {
        Log.v("ZaprUiUtils", "updateUi");
    }
}
