/*
 * Keeps one process-wide list of analytics provider entries and passes each session and event call
 * on to the manager attached to each entry. init stores the list, attaches a manager singleton to
 * each entry whose name it recognises, then initializes every attached manager. Until init gets a
 * non-empty list, or after disableAllAnalytics clears it, every forwarding method logs an error
 * and returns. The named-event methods filter by event name using flags read from the
 * FirebaseAnalyticsManager singleton, then send only to that manager. The lookup helpers scan the
 * list by name for an entry's id or table settings.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NordedexAnalytics {

    private static NordedexAnalytics sInstance;
    /**
     * Holds the list object passed to init itself, not a copy. A null or empty list makes every
     * forwarding method return early.
     */
    private ArrayList<AnalyticsType> mAnalyticsProviders = null;
    private Context mContext = null;
    HashMap<String, Object> hashMapTD = null;


    private NordedexAnalytics() {
    }

    public static NordedexAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new NordedexAnalytics();
        }
        return sInstance;
    }

    /**
     * The list is stored before it is checked, so a null or empty list still replaces an earlier
     * one, and later calls then see the class as not initialized.
     */
    public void init(Context context, ArrayList<AnalyticsType> analytics) {
        this.mAnalyticsProviders = analytics;
        mContext = context;
        if (this.mAnalyticsProviders == null || analytics.size() < 1) {
            NLog.e("Empty init , no analytic found");
            return;
        }

        for (AnalyticsType analytic : mAnalyticsProviders) {

            // Entries with no name are skipped and keep whatever reference they already held.
            if (TextUtils.isEmpty(analytic.name)) {
                NLog.e("Analytics name empty");
                continue;
            }

            // Names match case-insensitively, so 'Firebase' matches FIREBASE. FLURRY and unknown
            // names get no manager here, which leaves their reference unchanged.
            switch (analytic.name.toUpperCase()) {
                case "FLURRY":
                    // Flurry has no manager here
                    break;
                case "TREASUREDATA":
                    analytic.reference = TreasureDataAnalyticsManager.getInstance();
                    break;
                case "FIREBASE":
                    analytic.reference = FirebaseAnalyticsManager.getInstance();
                    break;
            }
        }

        // Every reference is attached in the first pass before any manager is initialized. Each
        // manager gets its entry's id, enable flag and the two event-group flags.
        for (AnalyticsType analytic : mAnalyticsProviders) {
            if (analytic.reference != null) {
                analytic.reference.init(context, analytic.id, analytic.enable, analytic.nsdk_events, analytic.game_events);
            }
        }

    }

    public void startSession(Activity activity, String flag) {
        if (!isInitialized())
            return;
        for (AnalyticsType analytic : mAnalyticsProviders) {
            if (analytic.reference != null) {
                // Each manager receives its own entry's id as the key, while onEndSession below
                // gets only the flag.
                analytic.reference.onStartSession(activity, analytic.id, flag);
            }
        }
    }

    public void stopSession(Activity activity, String flag) {
        if (!isInitialized())
            return;
        for (AnalyticsType analytic : mAnalyticsProviders) {
            if (analytic.reference != null) {
                analytic.reference.onEndSession(activity, flag);
            }
        }
    }

    public void logEvent(String eventName) {
        if (!isInitialized())
            return;
        for (AnalyticsType analytic : mAnalyticsProviders) {
            if (analytic.reference != null) {
                analytic.reference.logEvent(eventName);
            }
        }
    }

    /**
     * A throw from any manager is caught and printed, and because the try wraps the whole loop,
     * entries after it do not receive the event.
     */
    public void logEvent(Map<String, String> eventData, String... eventName) {
        if (!isInitialized())
            return;
        try {
            for (AnalyticsType analytic : mAnalyticsProviders) {
                if (analytic.reference != null) {
                    analytic.reference.logEvent(eventData, eventName);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Reaches only entries named FLURRY, in any case, that have a reference attached. A null map
     * falls back to the name-only call, and the name is passed as a single vararg element.
     */
    public void FlurryLogEvent(String eventName, Map<String, String> eventData) {

        if (!isInitialized())
            return;

        try {
            for (AnalyticsType analytic : mAnalyticsProviders) {
                if (analytic.reference != null && analytic.name.equalsIgnoreCase("FLURRY")) {
                    if (eventData != null)
                        analytic.reference.logEvent(eventData, eventName);
                    else
                        analytic.reference.logEvent(eventName);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Names containing any listed marker count as SDK events; for example, 'dfp_video_click'
     * contains 'dfp_video' and passes only if nsdk_events is set. All other names need
     * game_events. Unlike the three-argument logEvent, this does not add an eventName entry to
     * params.
     */
    public void TDLogEvent(String subevent, Map<String, String> params, String main_event) {
        if (!isInitialized())
            return;

        try {

            // contains is case-sensitive, so 'DFP_ADS_load' matches no marker and takes the
            // game-event branch.
            if(  subevent.contains("nordedex_ads_funnel") ||
                    subevent.contains("mopub_ads_funnel") ||
                    subevent.contains("exit_ads") ||
                    subevent.contains("nz_crosspromo") ||
                    subevent.contains("nordedex_google_subscription") ||
                    subevent.contains("fyber_offerwall") ||
                    subevent.contains("dfp_ads") ||
                    subevent.contains("dfp_html") ||
                    subevent.contains("dfp_video") ||
                    subevent.contains("sdk_install_referrer") ||
                    subevent.contains("user_profile_data") ||
                    subevent.contains("install_referrer") ||
                    subevent.contains("InitApiObserver") ||
                    subevent.contains("score_post")) {

                // The flags come from the FirebaseAnalyticsManager singleton whichever providers
                // are in the list.
                if( ! FirebaseAnalyticsManager.getInstance().nsdk_events )
                    return;
            }else{
                if( ! FirebaseAnalyticsManager.getInstance().game_events )
                    return;
            }


            // An empty map replaces null, so the call below never receives null params.
            if (params == null)
                params = new HashMap<>();

            // This resolves to logEvent(String, Map), which sends only to
            // FirebaseAnalyticsManager.
            logEvent(subevent, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same filter as TDLogEvent, then writes the name into params under the key
     * 'eventName'.
     */
    public void logEvent(String subevent, Map<String, String> params, String main_event) {
        if (!isInitialized())
            return;
        try {
            if(  subevent.contains("nordedex_ads_funnel") ||
                    subevent.contains("mopub_ads_funnel") ||
                    subevent.contains("exit_ads") ||
                    subevent.contains("nz_crosspromo") ||
                    subevent.contains("nordedex_google_subscription") ||
                    subevent.contains("fyber_offerwall") ||
                    subevent.contains("dfp_ads") ||
                    subevent.contains("dfp_html") ||
                    subevent.contains("dfp_video") ||
                    subevent.contains("sdk_install_referrer") ||
                    subevent.contains("user_profile_data") ||
                    subevent.contains("install_referrer") ||
                    subevent.contains("InitApiObserver") ||
                    subevent.contains("score_post")) {

                if( ! FirebaseAnalyticsManager.getInstance().nsdk_events )
                    return;
            }else{
                if( ! FirebaseAnalyticsManager.getInstance().game_events )
                    return;
            }

            if (params == null)
                params = new HashMap<>();

            // This changes the caller's own map. If put throws, the catch prints the error and the
            // event is not sent.
            params.put("eventName", subevent);

            logEvent(subevent, params);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips both the provider list and the name filters and sends straight to the
     * FirebaseAnalyticsManager singleton. It only needs the list to be non-empty.
     */
    public void logEvent(String event_name, Map<String, String> params) {
        if (!isInitialized())
            return;
        try {
            FirebaseAnalyticsManager.getInstance().logEvent(event_name, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableLog(boolean enable) {
        if (!isInitialized())
            return;
        for (AnalyticsType analytic : mAnalyticsProviders) {
            if (analytic.reference != null) {
                analytic.reference.enableLog(enable);
            }
        }
    }

    private boolean isInitialized() {
        // Instances come only from getInstance, so sInstance is already set whenever this runs;
        // the real test is whether the list is set and non-empty.
        if (sInstance == null || mAnalyticsProviders == null || mAnalyticsProviders.size() < 1) {
            NLog.e("Analytics not initialized");
            return false;
        }
        return true;
    }

    /**
     * Stops all forwarding until init is called again. The attached managers are not notified.
     */
    public void disableAllAnalytics() {
        this.mAnalyticsProviders = null;
    }

    public boolean isEnabled() {
        if (mAnalyticsProviders != null && mAnalyticsProviders.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Matches by name only, so an entry counts even when its enable flag is false or it has no
     * manager. A null name throws NullPointerException.
     */
    public boolean checkIsEnabled(String name) {
        if (mAnalyticsProviders == null || mAnalyticsProviders.size() <= 0)
            return false;

        for (int i = 0; i < mAnalyticsProviders.size(); i++) {
            if (name.equalsIgnoreCase(mAnalyticsProviders.get(i).name))
                return true;
        }

        return false;
    }

    /**
     * Returns the first match when names repeat. An empty string means there is no list or no
     * match, and an entry whose id is null returns null.
     */
    public String getAnalyticsKey(String name) {
        if (mAnalyticsProviders == null || mAnalyticsProviders.size() <= 0)
            return "";

        for (int i = 0; i < mAnalyticsProviders.size(); i++) {
            if (name.equalsIgnoreCase(mAnalyticsProviders.get(i).name))
                return mAnalyticsProviders.get(i).id;
        }

        return "";
    }

    /**
     * Uses the same first-match scan as getAnalyticsKey but returns the entry's TDdbName.
     */
    public String getTDDatabaseName(String name) {
        if (mAnalyticsProviders == null || mAnalyticsProviders.size() <= 0)
            return "";

        for (int i = 0; i < mAnalyticsProviders.size(); i++) {
            if (name.equalsIgnoreCase(mAnalyticsProviders.get(i).name))
                return mAnalyticsProviders.get(i).TDdbName;
        }

        return "";
    }

    /**
     * Uses the same first-match scan but returns the entry's TDtableName.
     */
    public String getTDTableName(String name) {
        if (mAnalyticsProviders == null || mAnalyticsProviders.size() <= 0)
            return "";

        for (int i = 0; i < mAnalyticsProviders.size(); i++) {
            if (name.equalsIgnoreCase(mAnalyticsProviders.get(i).name))
                return mAnalyticsProviders.get(i).TDtableName;
        }

        return "";
    }

}
