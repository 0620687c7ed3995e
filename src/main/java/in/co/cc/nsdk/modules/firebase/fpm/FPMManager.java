/*
 * Holds a process-wide enable flag that gates Firebase Performance collection: enable sets the
 * flag, and enableFPM forwards its argument to FirebasePerformance only while that flag is true.
 * isEnabled reads through the static instance, so getInstance must have run before isEnabled, init
 * or enableFPM is called.
 */
package in.co.cc.nsdk.modules.firebase.fpm;

import android.content.Context;

import com.google.firebase.perf.FirebasePerformance;

import in.co.cc.nsdk.utils.NSDKMainUtils;

/**
 * FPM Manager holding the FPM enable flag.
 */
public class FPMManager {
    private static final String TAG = "FPMManager";
    private static FPMManager sFPMInstance;
    private boolean debug = false;
    private boolean enable = false;

    public static FPMManager getInstance() {
        if (sFPMInstance == null) {
            sFPMInstance = new FPMManager();
        }
        return sFPMInstance;
    }

    public void enable(boolean enable) {
        this.enable = enable;
        NSDKMainUtils.printLog("e", "FPMManager enable " + enable);
    }

    /**
     * Reads through sFPMInstance rather than this; both are the same object when obtained via
     * getInstance.
     */
    public boolean isEnabled() {
        return sFPMInstance.enable;
    }

    public void init(Context context) {
        if (!isEnabled()) {
            NSDKMainUtils.printLog("e", "FPMManager FPM not initialised");
        }
    }

    /*
     * Turns performance collection on or off; only logs when FPM is disabled.
     */
    public void enableFPM(boolean enabled) {
        if (!isEnabled()) {
            NSDKMainUtils.printLog("e", "FPMManager" + "FPM is disabled");
        } else {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(enabled);
        }
    }

}
