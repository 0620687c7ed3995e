/*
 * Wraps one shared FirebaseRemoteConfig: init stores the activity, applies defaults from an XML
 * resource and sets the minimum fetch interval, then fetchConfig fetches and activates remote
 * values and hands the value for one key to a FirebaseABTestingObserver. Both methods work through
 * the static sInstance fields, so getInstance must run before init, and init before fetchConfig.
 */
package in.co.cc.nsdk.modules.firebase.ab_remote;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import in.co.cc.nsdk.utils.NSDKMainUtils;

/**
 * Manages the firebase remote config object and fetching of config values.
 */
public class FirebaseRemoteConfigManager {
    /**
     * Created lazily by getInstance; init and the fetch callbacks read and write fields through
     * this reference rather than through this.
     */
    public static FirebaseRemoteConfigManager sInstance;
    private static String TAG = FirebaseRemoteConfigManager.class.getSimpleName();
    private FirebaseRemoteConfig mFirebaseConfig;
    private Activity mActivity;
    /**
     * Passed to Firebase as the minimum fetch interval in seconds; zero lets cached values never
     * hold back a fetch.
     */
    private long fetchIntervalMS = 0;

    public static FirebaseRemoteConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfigManager();
        }
        return sInstance;
    }

    /**
     * Exceptions are printed and swallowed, so mFirebaseConfig may stay null, in which case
     * fetchConfig returns early.
     */
    public void init(Activity activity, long fetchIntervalMS) {
        try {
            sInstance.mActivity = activity;
            sInstance.fetchIntervalMS = fetchIntervalMS;
            NSDKMainUtils.printLog("e", "**********************FirebaseRemoteConfigManager init Called*********************");
            sInstance.mFirebaseConfig = FirebaseRemoteConfig.getInstance();
            // In developer mode the caller's interval is overridden with 0.
            if (sInstance.mFirebaseConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                sInstance.fetchIntervalMS = 0;
            }
            final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(sInstance.fetchIntervalMS)
                    .build();
            // Defaults come from the remote_config_defaults XML resource, looked up by name, and
            // answer getString for keys the server has not sent.
            sInstance.mFirebaseConfig.setDefaultsAsync(NSDKMainUtils.getResId(sInstance.mActivity, "remote_config_defaults", "xml"));
            sInstance.mFirebaseConfig.setConfigSettingsAsync(configSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchConfig(final String parameterKey, final FirebaseABTestingObserver observer) {
        NSDKMainUtils.printLog("e", "**********************FirebaseRemoteConfigManager fetchConfig Called*********************");
        try {
            // Returns without calling the observer, so callers get no callback when init has not
            // run.
            if (sInstance == null || mFirebaseConfig == null) {
                NSDKMainUtils.printLog("e", TAG + " :: getFetchedValue FirebaseRemoteConfig null");
                return;
            }
            // Reads the currently active value before fetching; it is only logged.
            String analyticsJsonValue = sInstance.mFirebaseConfig.getString(parameterKey);
            NSDKMainUtils.printLog("e",  TAG + " :: analyticsJsonValue : " + analyticsJsonValue);

            sInstance.mFirebaseConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // On success the fetched values are already activated, so
                            // getFetchedValue returns the new value.
                            if (task.isSuccessful()) {
                                NSDKMainUtils.printLog("e",  TAG + " :: Config fetch Successful");
                                String finalValue = getFetchedValue(parameterKey);
                                NSDKMainUtils.printLog("e", TAG + " :: finalValue : " + finalValue);
                                observer.onConfigFetch(true, finalValue);
                            } else {
                                NSDKMainUtils.printLog("e", TAG + " :: Config fetch Failed");
                                // A task that fails without being cancelled is reported by the
                                // failure listener below instead, so each outcome notifies the
                                // observer once.
                                if (task.isCanceled()) {
                                    observer.onConfigFetch(false, null);
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    NSDKMainUtils.printLog("e",  TAG + " :: OnFailureListener called...");
                    observer.onConfigFetch(false, null);
                }
            });
        } catch (Exception e) {
            // Errors thrown while starting the fetch are reported as a failed fetch.
            observer.onConfigFetch(false, null);
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the config object is missing; otherwise Firebase's value for
     * the key, falling back to the defaults.
     */
    private String getFetchedValue(String key) throws NullPointerException {
        if (sInstance.mFirebaseConfig == null) {
            NSDKMainUtils.printLog("e", TAG + " :: getFetchedValue FirebaseRemoteConfig null");
            return "";
        }
        NSDKMainUtils.printLog("e", TAG + " :: getFetchedValue called");
        String value = sInstance.mFirebaseConfig.getString(key);
        return value;
    }

}
