/*
 * Wraps crash reporting behind a lazily created shared instance. initCrashlytics starts Fabric
 * with a Crashlytics kit for an activity, and logException sends a throwable to both Firebase
 * Crash and Crashlytics. Exceptions thrown by either service are caught and printed, never passed
 * to the caller.
 */
package in.co.cc.nsdk.fabric;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsManager {
    static CrashlyticsManager crashlyticsManager;
    
    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static CrashlyticsManager getInstance() {
        if (crashlyticsManager == null) {
            crashlyticsManager = new CrashlyticsManager();
        }
        return crashlyticsManager;
    }

    /**
     * initialize crashlytics for app
     */
    public void initCrashlytics(Activity activity) {
        try {
            Fabric.with(activity, new Crashlytics());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * CrashlyticsManager to log exceptions
     */
    public void logException(Throwable throwable) {
        // Each branch reports to Firebase Crash first, then to Crashlytics.
        try {
            if (Fabric.isInitialized()){
                FirebaseCrash.report(throwable);
                Crashlytics.getInstance();
                Crashlytics.logException(throwable);
            }else {
                FirebaseCrash.report(throwable);
                Crashlytics.getInstance();
                Crashlytics.logException(throwable);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
