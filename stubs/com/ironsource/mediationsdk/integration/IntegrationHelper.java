/* Stand-in for IronSource's integration check: logs that the stand-in SDK is integrated. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "IronSource stand-in integrated in " + activity.getPackageName());
    }
}
