/*
 * Routes analytics events to Firebase Analytics and Flurry through one shared instance.
 * Configuration sets the two enable flags, initFireBaseAnalytics stores the activity and creates
 * the static Firebase handle, and only after that does logEvent send anything; before init,
 * logEvent returns early for both backends. Each event map is copied and stamped with the Flurry
 * session id and lifetime session number, while the Firebase bundle also gets date, time and
 * device id. getRefreshToken only fetches the Firebase instance token and logs it.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.NSDKMainUtils;

import java.util.HashMap;
import java.util.Map;

import static in.co.cc.nsdk.utils.NSDKMainUtils.getCurrentDate;
import static in.co.cc.nsdk.utils.NSDKMainUtils.getCurrentTime;
import static in.co.cc.nsdk.utils.NSDKMainUtils.getDeviceId;
import static in.co.cc.nsdk.utils.NSDKMainUtils.printLog;

public class AnalyticsEventsManager {

    /**
     * Firebase and Flurry switches. Both start off, so each backend drops events until one of the
     * enable overloads turns it on.
     */
    private boolean enable = false, enableFlurry = false;

    private static AnalyticsEventsManager sInstance;

    /**
     * Static and shared; it stays null until initFireBaseAnalytics succeeds, and logEvent uses
     * that null as its "not ready" gate.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Passed to getDeviceId on every logEvent call; it is null until initFireBaseAnalytics stores
     * it.
     */
    private Activity mActivity;

    /**
     * Its getInstance method , we are using for making its Singleton
     */
    public static AnalyticsEventsManager getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (sInstance == null) {
            sInstance = new AnalyticsEventsManager();
        }

        return sInstance;
    }

    /**
     * Sets only the Firebase switch; the Flurry switch keeps whatever value it had before.
     */
    public void enable(boolean enable) {
        this.enable = enable;
        printLog("e", "FirebaseEventsManager :: enable " + enable);
    }

    public void enable(boolean enableFB, boolean enableFlurry) {
        this.enable = enableFB;
        this.enableFlurry = enableFlurry;
        printLog("e", "FirebaseEventsManager :: enableFB:" + this.enable + " && enableFlurry:" + enableFlurry);
    }

    public boolean isEnabled() {
        // Reads the shared instance's flag rather than this object's, so the answer matches what
        // was set through getInstance().
        return sInstance.enable;
    }

    public boolean isFlurryEnabled() {
        return sInstance.enableFlurry;
    }

    /////////////////////// New Event Methods -----------------------------


    /**
     * Instantiate firebase analytics for the given activity
     */
    public void initFireBaseAnalytics(Activity activity) {
        try {
            printLog("e", "FirebaseEventsManager :: initFireBaseAnalytics....1");
            if (sInstance == null) {
                /*instantiate singleton object*/
                sInstance = getInstance();
            }
            // The activity is replaced on every call, even when the Firebase handle already
            // exists.
            sInstance.mActivity = activity;
            /*instantiate object*/
            if (mFirebaseAnalytics == null) {
                printLog("e", "FirebaseEventsManager :: initFireBaseAnalytics....2");
                // Created only once, so a later call with another activity keeps the first handle.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                /*instantiate singleton object*/
                setFirebaseAnalyticsInstance(mFirebaseAnalytics);
                printLog("e", "FirebaseEventsManager :: initFireBaseAnalytics....3");
            }

        } catch (Exception e) {
            // The exception is printed and swallowed; if getInstance threw, mFirebaseAnalytics
            // stays null and logEvent keeps returning early.
            e.printStackTrace();
        }
    }

    /**
     * setFirebaseAnalyticsInstance and maintain single object of class
     */
    private void setFirebaseAnalyticsInstance(FirebaseAnalytics firebaseAnalytics) {
        // Writes the same static field that initFireBaseAnalytics has just assigned.
        mFirebaseAnalytics = firebaseAnalytics;
    }

    /**
     * Its linear the event to be send to firebase analytics and flurry both
     *
     * @param eventName its your event name
     * @param param     is hashmap of event description.
     */
    public void logEvent(String eventName, Map<String, String> param) {
        // Without init, even a Flurry-enabled event is dropped, because this check comes before
        // both backends.
        if (mFirebaseAnalytics == null) {
            printLog("e", "FirebaseEvents :: logEvent :: mFirebaseAnalytics is null");
            return;
        }
        try {
            printLog("e", "FirebaseEvents :: logging event - " + eventName);
            // Copying keeps the caller's map unchanged by the keys added below; a null map becomes
            // an empty one.
            param = param == null ? new HashMap<String, String>() : new HashMap<>(param);

            // Added after the caller's entries, so they overwrite any caller values under the same
            // keys.
            param.put("session_id", FlurryAgent.getSessionId());
            param.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");

            Bundle params = new Bundle();

            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    // Spaces in keys become underscores for Firebase only, e.g. "level name" is
                    // sent as "level_name", while Flurry gets the unchanged keys from param.
                    params.putString(entry.getKey().replaceAll(" ", "_"), entry.getValue());
                }
            }
            // These three keys go only into the Firebase bundle. They are written after the loop,
            // so they replace same-named caller keys.
            params.putString("date", getCurrentDate());
            params.putString("time", getCurrentTime());
            params.putString("device_id", getDeviceId(sInstance.mActivity));

            // Set on every call, whether or not Firebase event logging is enabled.
            mFirebaseAnalytics.setUserProperty("device_id", NSDKMainUtils.getDeviceId(sInstance.mActivity));

            if (isEnabled()) {
                printLog("e", "FirebaseEventsManager :: logEvent()... Firebase is enable");
                mFirebaseAnalytics.logEvent(eventName, params);
            } else {
                printLog("e", "FirebaseEventsManager :: logEvent()... Firebase is disable");
            }

            if (isFlurryEnabled()) {
                printLog("e", "FirebaseEventsManager :: logEvent()... Flurry is enable");
                // Flurry receives the copied map: caller keys plus session_id and
                // lifetime_session, without date, time or device_id.
                FlurryAgent.logEvent(eventName, param);
            } else {
                printLog("e", "FirebaseEventsManager :: logEvent()... Flurry is disable");
            }
        } catch (Throwable data) {
            // Any Throwable, including one from the Flurry call, is printed and swallowed, so the
            // caller never sees a failure.
            data.printStackTrace();
        }
    }

    public void getRefreshToken(Activity activity) {
        // Runs asynchronously, and the listener is scoped to the activity. The token is only
        // logged, neither returned nor stored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                printLog("e", "FirebaseManager :: NEW_TOKEN :: " + newToken);
            }
        });
    }
}
