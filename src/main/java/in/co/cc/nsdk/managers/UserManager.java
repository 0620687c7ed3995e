/*
 * Caches the user's profile as a UserModel in a single shared instance, backed by a JSON string in
 * PreferenceUtils. getsInstance sets the context and runs getValidUser, so mUserModel is non-null
 * after it returns. getExistingUser parses the stored string only when nothing is cached. Most
 * update methods set one field and then rewrite the whole JSON. The three social-id setters keep
 * exactly one provider id and change only memory.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import in.co.cc.nsdk.model.UserModel;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UserManager {
	private static UserManager mInstance;
	/**
	 * Null until getValidUser or getExistingUser assigns it.
	 */
	UserModel mUserModel;
	private Context mContext;

	public UserManager(Context context) {
		if(context == null) {
			throw new NullPointerException("Context is null");
		}
		mContext = context.getApplicationContext();
	}

	/**
	 * Each call replaces mContext with the caller's context, so the application context set by the
	 * constructor is kept only until the first getsInstance.
	 */
	public static synchronized UserManager getsInstance(Context context) {
		if(mInstance == null) {
			mInstance = new UserManager(context);
		}
		
		mInstance.setContext(context);
		mInstance.getValidUser();
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Returns the cached model when present; otherwise it parses preferences. A null stored string
	 * or a parse error leaves the result null.
	 */
	private UserModel getExistingUser() {
		if (mUserModel == null) {
			String userString = PreferenceUtils.getUser(mContext);
			if (userString != null) {
				try {
					mUserModel = new UserModel(new JSONObject(userString));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return mUserModel;
	}

	/**
	 * Falls back to an empty UserModel so update methods can assign fields directly. That empty
	 * model is not written to preferences here.
	 */
	private UserModel getValidUser() {
		mUserModel = getExistingUser();
		if(mUserModel == null) {
			mUserModel = new UserModel();
		}
		return mUserModel;
	}

	/**
	 * A null user is ignored. Otherwise the given object becomes the cache and is serialised
	 * whole, replacing the stored user.
	 */
	public void updateUser(UserModel user) {
		if (user == null)
			return;

		mUserModel = user;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	/**
	 * Precondition: mUserModel is non-null, which getsInstance ensures. A directly constructed
	 * instance throws NullPointerException here.
	 */
	public void updateFirstName(String firstName) {
		mUserModel.firstName = firstName;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	public void updateLastName(String lastName) {
		mUserModel.lastName = lastName;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	public void updateEmail(String email) {
		mUserModel.email = email;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	/**
	 * Sets the Facebook id and clears the other two ids. Nothing is written to preferences, so the
	 * change is saved only when a later update writes the model; for example, updateFBId("x")
	 * followed by updateEmail("e") stores both.
	 */
	public void updateFBId(String fbId) {
		mUserModel.fbId = fbId;
		mUserModel.googleId = null;
		mUserModel.twitterId = null;
	}

	public void updateGoogleId(String googleId) {
		mUserModel.fbId = null;
		mUserModel.googleId = googleId;
		mUserModel.twitterId = null;
	}

	public void updateTwitterId(String twitterId) {
		mUserModel.fbId = null;
		mUserModel.googleId = null;
		mUserModel.twitterId = twitterId;
	}

	/**
	 * Drops every extra attribute and saves the model.
	 */
	public void clearAdditionalParam() {
		mUserModel.additionalAttributes = null;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	/**
	 * A null or empty map does nothing, so clearing needs clearAdditionalParam. Otherwise
	 * UserModel sets the attributes from the map and the result is saved.
	 */
	public void updateAdditionalParams(HashMap<String, String> params) {
		if (params == null || params.isEmpty()) {
			return;
		}
		mUserModel.setAdditionalAttributesFromHashMap(params);

		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	/**
	 * Removes every WebView cookie and then clears stored Facebook data. removeAllCookies exists
	 * only from API 21, so older devices use removeAllCookie; the null argument means no
	 * completion callback.
	 */
	public void logoutFromFB() {
		if (Build.VERSION.SDK_INT < 21) {
			CookieManager.getInstance().removeAllCookie();
		} else {
			CookieManager.getInstance().removeAllCookies(null);
		}
		PreferenceUtils.clearFBData(mContext);
	}

	public void updateAge(String age) {
		mUserModel.age = age;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	public void updateGender(String gender) {
		mUserModel.gender = gender;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	public void updateCity(String city) {
		mUserModel.city = city;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	public void updateAddress(String address) {
		mUserModel.address = address;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	public void updatePhone(String phone) {
		mUserModel.phone = phone;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	public void updateProfilePic(String profilePic) {
		mUserModel.profilePic = profilePic;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	public void updateGameInterests(String interests) {
		mUserModel.gameInterests = interests;
		PreferenceUtils.updateUser(mContext, mUserModel.toJsonString());
	}

	/**
	 * Getters return null only when no model is cached and none can be loaded. After getsInstance
	 * the cache is set, so each getter returns the cached field.
	 */
	public String getFirstName() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.firstName : null;
	}

	public String getLastName() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.lastName : null;
	}

	public String getEmail() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.email : null;
	}

	public String getAge() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.age : null;
	}

	public String getGender() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.gender : null;
	}

	public String getCity() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.city : null;
	}

	public String getAddress() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.address : null;
	}

	public String getPhone() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.phone : null;
	}

	public String getProfilePic() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.profilePic : null;
	}

	public String getGameInterests() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.gameInterests : null;
	}

	public String getNordedexId() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.nordedexId : null;
	}

	public String getCreatedOnTime() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.createdOn : null;
	}

	public String getUpdatedOnTime() {
		mUserModel = getExistingUser();
		return mUserModel != null ? mUserModel.updatedOn : null;
	}
}
