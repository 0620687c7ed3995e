/*
 * Routes analytics calls to FlurryAgent through a lazily created single instance, and wraps each
 * SDK call in a catch-all that prints the error and carries on. The enable flag is set only by
 * init, and getSessionID reads it, so a session ID comes back only after init has run with
 * enableLog true.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryAnalyticsManager extends AnalyticsCommon {
	private static FlurryAnalyticsManager sInstance;
	private boolean enable = false;
	private static Context mContext;

	private FlurryAnalyticsManager() {}

	public static FlurryAnalyticsManager getInstance() {
		if (sInstance == null) {
			sInstance = new FlurryAnalyticsManager();
		}
		return sInstance;
	}

	@Override
	public void init(Context context, String key, boolean enableLog, boolean isLogEvnt, boolean enablePlayTime) {
		
		try {
			enable = enableLog;
			mContext = context;
			FlurryAgent.init(context, key);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	public static void setVersionName(String versionName) {
		FlurryAgent.setVersionName(versionName);
	}
	
	@Override
	public void onStartSession(Activity activity, String key, String arg) {
		try {
			// The check makes repeated start calls do nothing while a session is already open.
			if (!FlurryAgent.isSessionActive())
				FlurryAgent.onStartSession(activity, key);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onEndSession(Activity activity, String arg) {
		try {
			if (FlurryAgent.isSessionActive())
				FlurryAgent.onEndSession(activity);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void logEvent(String eventName) {
		
		try {
			FlurryAgent.onEvent(eventName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void logEvent(String eventName,Map<String, String> hashMap) {
		
	}
	
	@Override
	public void logEvent(Map<String, String> map, String... arg) {
		try {
			// Only the first vararg is used, as the event name; a null or empty array logs nothing
			// and any further arguments are ignored.
			if (arg != null && arg.length > 0)
				FlurryAgent.onEvent(arg[0], map);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void enableLog(boolean enableLog) {
		enableLogBeforeInit(enableLog);
	}

	/**
	 * Static, so logging can be set before any instance exists; the one flag controls both SDK log
	 * output and event logging.
	 */
	public static void enableLogBeforeInit(boolean enabe) {
		try {
			FlurryAgent.setLogEnabled(enabe);
			FlurryAgent.setLogEvents(enabe);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	public String getSessionID() {

		// enable is set only in init from enableLog, so calling enableLog(boolean) later does not
		// change what this returns.
		if (enable) {
			return FlurryAgent.getSessionId();
		} else {

			return null;
		}
	}
}
