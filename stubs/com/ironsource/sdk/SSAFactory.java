/* Stand-in for IronSource's advertiser reporting: records that the app started, reports nowhere. */
package com.ironsource.sdk;

import android.app.Activity;

public class SSAFactory {

    private static final Advertiser advertiser = new Advertiser();

    public static Advertiser getAdvertiserInstance() {
        return advertiser;
    }

    public static class Advertiser {

        private String startedApp;

        public void reportAppStarted(Activity activity) {
            startedApp = activity.getPackageName();
        }
    }
}
