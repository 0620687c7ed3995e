/*
 * Keeps the app's access and refresh tokens in a single shared instance mirrored in
 * PreferenceUtils. Every getsInstance call reloads both fields from preferences, so the instance
 * matches storage at that moment. updateTokens writes only the keys it recognises, and clearTokens
 * wipes memory and storage together.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;

import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

public class TokenManager {

    private String accessToken = null;
    private String refreshToken = null;

    private Context context;

    private static TokenManager mInstance;

    public TokenManager(Context context) {
        if(context == null) {
            throw new NullPointerException("Context is null");
        }
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls create one instance. The reload below runs on every
     * call, not only the first.
     */
    public static synchronized TokenManager getsInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TokenManager(context);
        }
        mInstance.accessToken = PreferenceUtils.getAccessToken(context);
        mInstance.refreshToken = PreferenceUtils.getRefreshToken(context);

        return mInstance;
    }

    public void clearTokens() {
        this.refreshToken = null;
        this.accessToken = null;
        PreferenceUtils.clearTokens(context);
    }

    /**
     * Keys other than "access_token" and "refresh_token" are skipped. For example,
     * {"access_token":"a","x":"y"} changes only the access token. A recognised key mapped to null
     * stores null.
     */
    public void updateTokens(HashMap<String, String> hash_map) {
        for(String key : hash_map.keySet()) {
            if(key.equals("access_token")) {
                this.accessToken = hash_map.get(key);
                PreferenceUtils.saveAccessToken(context, this.accessToken);
            } else if(key.equals("refresh_token")) {
                this.refreshToken = hash_map.get(key);
                PreferenceUtils.saveRefreshToken(context, this.refreshToken);
            }
        }
    }

}
