/*
 * Process-wide cache of the app's AppModel, backed by a JSON string in preferences. The model is
 * restored from that string once and kept in mAppModel. Each update method changes the cached
 * model and writes the whole model back as JSON. getValidApp substitutes an empty AppModel when
 * nothing is stored or parsing fails, so callers such as ApiManager always receive a non-null
 * model.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;

import in.co.cc.nsdk.model.app.AppModel;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AppManager {
	private static AppManager mInstance;
	/**
	 * Loaded only while null and never reset to null afterwards, so the cache is not reloaded if
	 * the stored JSON changes elsewhere.
	 */
	AppModel mAppModel;
	private Context mContext;

	public AppManager(Context context) {
		super();
		if (context == null) {
			// Unlike ApiManager, a null context throws here instead of being logged.
			throw new NullPointerException("Context is null");
		}
		this.mContext = context.getApplicationContext();
		// Leaves mAppModel non-null, which the update methods rely on when they dereference it
		// directly.
		getValidApp();
	}

	public static synchronized AppManager getsInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppManager(context);
		}
		mInstance.getValidApp();
		return mInstance;
	}

	public AppModel getValidApp() {
		try {
			if (mAppModel == null) {
				String jsonAppModel = PreferenceUtils.getApp(mContext);
				if (jsonAppModel != null) {
					mAppModel = new AppModel(new JSONObject(jsonAppModel));
				}
			}
		} catch (Throwable t) {
			// A corrupt stored string is logged and replaced below by an empty model rather than
			// rethrown.
			NLog.e("Unable to restore AppDetails");
		}
		if (mAppModel == null) {
			mAppModel = new AppModel();
		}
		return mAppModel;
	}

	/**
	 * Like getValidApp but without the empty fallback; because the constructor already filled
	 * mAppModel, the getters below receive the cached model.
	 */
	private AppModel getApp() {
		try {
			if (mAppModel == null) {
				String jsonAppModel = PreferenceUtils.getApp(mContext);
				if (jsonAppModel != null) {
					mAppModel = new AppModel(new JSONObject(jsonAppModel));
				}
			}
		} catch (Throwable t) {
			NLog.e("Unable to restore AppDetails");
		}
		return mAppModel;
	}

	public void updateApp(AppModel appModel) {
		if (appModel == null) {
			return;
		}
		mAppModel = appModel;
		PreferenceUtils.updateApp(mContext, mAppModel.toJsonString());
	}

	public void updateVersion(String version) {
		mAppModel.version = version;
		PreferenceUtils.updateApp(mContext, mAppModel.toJsonString());
	}

	public void clearAdditionalParam() {
		mAppModel.additionalAttributes = null;
		PreferenceUtils.updateApp(mContext, mAppModel.toJsonString());
	}

	public void updateAdditionalParams(HashMap<String, String> userMap) {
		// Only a non-null empty map is ignored; a null map is still passed to
		// setAdditionalAttributesFromHashMap and saved.
		if (userMap != null && userMap.isEmpty()) {
			return;
		}
		mAppModel.setAdditionalAttributesFromHashMap(userMap);
		PreferenceUtils.updateApp(mContext, mAppModel.toJsonString());
	}

	public void updateAppName(String appName) {
		mAppModel.name = appName;
		PreferenceUtils.updateApp(mContext, mAppModel.toJsonString());
	}

	public String getAppName() {
		mAppModel = getApp();
		return mAppModel != null ? mAppModel.name : null;
	}

	public String getAppVersion() {
		mAppModel = getApp();
		return mAppModel != null ? mAppModel.version : null;
	}

	public String getCreatedOnTime() {
		mAppModel = getApp();
		return mAppModel != null ? mAppModel.createdOn : null;
	}

	public String getUpdatedOnTime() {
		mAppModel = getApp();
		return mAppModel != null ? mAppModel.updatedOn : null;
	}
}
