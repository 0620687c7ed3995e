/*
 * Holds social-login state for the app in a single shared instance. Tokens and one social user id
 * are cached in fields and also written through PreferenceUtils, so a value can still be read when
 * its field is null. A result intent for request code 2015 carries a token, which goes through
 * setFacebookAccessToken into setmSocialAccessToken and clears the refresh token. Each update*Id
 * call first tells UserManager, which keeps only one provider id, and then replaces mSocialId with
 * a one-key JSON object stored as a string. The get*Id methods parse that stored string back when
 * mSocialId is unset.
 */
package in.co.cc.nsdk.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialManager {

    /**
     * Created by the first getInstance call; later calls ignore the context they pass.
     */
    private static SocialManager sInstance;
    private Context mContext;

    private String mFacebookClientId = null;
    private String mFacebookScope = null;

    private String mGoogleClientId = null;
    private String mGoogleScope = null;
    private String mGoogleClientSecret = null;
    private String mRedirectUri = null;

    private String mSocialAccessToken = null;
    private String mSocialRefreshToken = null;
    /**
     * Holds at most one provider key, because each update*Id builds a fresh object; it stays null
     * until an update or the first get*Id load.
     */
    private JSONObject mSocialId;

    public SocialManager(Context context) {
        // The application context is kept so the shared instance does not keep a single activity
        // alive.
        mContext = context.getApplicationContext();
    }

    public static SocialManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SocialManager(context);
        }
        return sInstance;
    }

    public String getFbClientId() {
        return mFacebookClientId;
    }

    public String getGoogleClientId() {
        return mGoogleClientId;
    }

    public String getGoogleClientSecret() {
        return mGoogleClientSecret;
    }

    public String getRedirectUri() {
        return this.mRedirectUri;
    }

    /**
     * Only request code 2015 with RESULT_OK is handled. A null intent returns without touching the
     * tokens, while an intent lacking the "fb_access_token" extra stores null as the access token.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2015:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) return;
                    String access_token = data.getStringExtra("fb_access_token");
                    setFacebookAccessToken(access_token);
                    if (TextUtils.isEmpty(access_token)) return;
                }
                break;
        }
    }

    /**
     * The refresh token is reset in memory and in preferences, so a later getmSocialRefreshToken
     * reads whatever preferences then hold.
     */
    public void setFacebookAccessToken(String accessToken) {
        setmSocialAccessToken(accessToken);
        setmSocialRefreshToken(null);
    }

    /**
     * UserManager is updated first, which clears its Google and Twitter ids. The stored social id
     * then becomes {"fbId": fbId}, so any googleId or twitterId saved earlier is dropped.
     */
    public void updateFBId(String fbId) {
        UserManager.getsInstance(mContext).updateFBId(fbId);
        try {
            mSocialId = new JSONObject();
            mSocialId.put("fbId", fbId);
            PreferenceUtils.saveSocialUserID(mContext, mSocialId.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NLog.i("SocialManager1 FBID : " + fbId);
    }

    @SuppressWarnings("unused")
    public void updateGoogleId(String googleId) {
        // Same pattern as updateFBId: only the Google id survives, both in UserManager and in the
        // stored JSON.
        UserManager.getsInstance(mContext).updateGoogleId(googleId);
        try {
            mSocialId = new JSONObject();
            mSocialId.put("googleId", googleId);
            PreferenceUtils.saveSocialUserID(mContext, mSocialId.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NLog.i("SocialManager1 Google : " + googleId);
    }

    @SuppressWarnings("unused")
    public void updateTwitterId(String twitterId) {
        // Same pattern again: only the Twitter id is kept.
        UserManager.getsInstance(mContext).updateTwitterId(twitterId);
        try {
            mSocialId = new JSONObject();
            mSocialId.put("twitterId", twitterId);
            PreferenceUtils.saveSocialUserID(mContext, mSocialId.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NLog.i("SocialManager1 Twitter Id : " + twitterId);
    }

    /**
     * Loads lazily: when nothing is cached and preferences hold a non-empty string, that string is
     * parsed, and a parse failure is caught and leaves mSocialId null. optString returns "" when
     * the key is absent, so after updateGoogleId this returns "" rather than null.
     */
    public String getFbId() {
        try {
            if (mSocialId == null && !TextUtils.isEmpty(PreferenceUtils.getSocialUserID(mContext)))
                mSocialId = new JSONObject(PreferenceUtils.getSocialUserID(mContext));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mSocialId != null ? mSocialId.optString("fbId") : null;
    }

    @SuppressWarnings("unused")
    public String getGoogleId() {
        try {
            if (mSocialId == null && !TextUtils.isEmpty(PreferenceUtils.getSocialUserID(mContext)))
                mSocialId = new JSONObject(PreferenceUtils.getSocialUserID(mContext));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mSocialId != null ? mSocialId.optString("googleId") : null;
    }

    @SuppressWarnings("unused")
    public String getTwitterId() {
        try {
            if (mSocialId == null && !TextUtils.isEmpty(PreferenceUtils.getSocialUserID(mContext)))
                mSocialId = new JSONObject(PreferenceUtils.getSocialUserID(mContext));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mSocialId != null ? mSocialId.optString("twitterId") : null;
    }

    /**
     * The in-memory value wins; preferences are read only while the field is null.
     */
    public String getmSocialAccessToken() {
        return mSocialAccessToken != null ? mSocialAccessToken : PreferenceUtils.getSocialAccessToken(mContext);
    }

    public void setmSocialAccessToken(String mSocialAccessToken) {
        this.mSocialAccessToken = mSocialAccessToken;
        PreferenceUtils.saveSocialAccessToken(mContext, mSocialAccessToken);
    }

    public String getmSocialRefreshToken() {
        return mSocialRefreshToken != null ? mSocialRefreshToken : PreferenceUtils.getSocialRefreshToken(mContext);
    }

    public void setmSocialRefreshToken(String mSocialRefreshToken) {
        this.mSocialRefreshToken = mSocialRefreshToken;
        PreferenceUtils.saveSocialRefreshToken(mContext, mSocialRefreshToken);
    }

    /**
     * The expiry lives only in memory, is not saved to preferences, and reads 0 until set.
     */
    public void setGoogleExpiry(int expiry) {
        mExpiry = expiry;
    }

    public int getGoogleExpiry() {
        return mExpiry;
    }
    public int mExpiry;
}
