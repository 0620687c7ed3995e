/*
 * Singleton wrapper around one private SharedPreferences file that stores rate-us timestamps and a
 * first-launch flag. The first getInstance call fixes the context and later contexts are ignored.
 * A null first context leaves sp null, so every setter does nothing and every getter returns null
 * or false.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {

    private final SharedPreferences sp;
    private static SPManager sInstance;
    private static final String SHARED_PREF_NAME = "nordedexSharedPrefs";

    public static final String SDK_FIRST_LAUNCH = "SDK_FIRST_LAUNCH";

    private SPManager(Context context) {
        if (context == null) {
            NSDKMainUtils.printLog("e", "SPManager :: Unable to get SharedPref, context is null");
            sp = null;
        } else {
            // Uses the application context, so the singleton does not keep a reference to the
            // passed Activity or other short-lived context.
            sp = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    public static synchronized SPManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPManager(context);
        }
        return sInstance;
    }

    /**
     * Returns null until getInstance has been called once.
     */
    public static SPManager getBlindInstance() {
        return sInstance;
    }

    public static class RateUsSP {
        public static final String LATER = "later";
        public static final String NO_THANKS = "no_thanks";
    }

    public void setRateLater(String time) {
        if (sp == null) return;
        // apply() writes to disk asynchronously, but getRateLater sees the new value at once.
        sp.edit().putString(RateUsSP.LATER, time).apply();
    }

    public String getRateLater() {
        if (sp == null) return null;
        return sp.getString(RateUsSP.LATER, null);
    }

    public void setRateNoThanks(String time) {
        if (sp == null) return;
        sp.edit().putString(RateUsSP.NO_THANKS, time).apply();

    }

    public String getRateNoThanks() {
        if (sp == null) return null;
        return sp.getString(RateUsSP.NO_THANKS, null);
    }

    public void firstCallSDK(boolean isLaunched) {
        if (sp == null) return;
        sp.edit().putBoolean(SDK_FIRST_LAUNCH, isLaunched).apply();
    }

    public boolean isFirstLaunchSDK() {
        if (sp == null) return false;
        return sp.getBoolean(SDK_FIRST_LAUNCH, false);
    }
}
