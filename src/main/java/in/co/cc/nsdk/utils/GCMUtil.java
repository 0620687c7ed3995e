/*
 * Reads a stored GCM registration id that counts as valid only while the app version saved with it
 * matches the current one, and declares the callback for registration results.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import in.co.cc.nsdk.managers.SPManager;

public class GCMUtil {
    private static String getRegistrationId(Context context) {
        String registrationId = SPManager.getInstance(context).getGCMId();
        if (TextUtils.isEmpty(registrationId)) return "";
        int registeredVersion = SPManager.getInstance(context).getAppVersion();
        int currentVersion = GeneralUtil.getAppVersion(context);
        // If the stored version is 5 and the current version is 6, this returns "", the same as
        // when no id is stored.
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }


    /**
     * Callback for the result of GCM registration.
     */
    public interface GCMIdObserver {
        void onGCMIdObtained(boolean success, String gcmId);
    }
}
