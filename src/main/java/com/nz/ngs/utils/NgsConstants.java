package com.nz.ngs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The NGS keys of this app and the logged-in player's data, kept in the app's preferences. */
public class NgsConstants {

    public static String NGS_APP_SECRET_KEY_VALUE = "";
    public static String SMS_HASH_SECRET_VALUE = "";

    private static final String PREFS_NAME = "NgsPrefs";
    private static final String KEY_TOKEN = "ngsToken";
    private static final String KEY_PLAYER_ID = "ngsPlayerId";
    private static final String KEY_MOBILE = "mobNo";
    private static final String KEY_CREATE_DATE = "createDate";
    private static final String KEY_INVITE_CODE = "ngsInviteCode";

    private static NgsConstants sInstance;
    private final SharedPreferences mPrefs;

    private NgsConstants(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static NgsConstants getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NgsConstants(context);
        }
        return sInstance;
    }

    public String getNgsToken() {
        return mPrefs.getString(KEY_TOKEN, "");
    }

    public void setNgsToken(String token) {
        put(KEY_TOKEN, token);
    }

    public void setNgsPlayerId(String playerId) {
        put(KEY_PLAYER_ID, playerId);
    }

    public void setPlayerId(String playerId) {
        put(KEY_PLAYER_ID, playerId);
    }

    public void setMobNo(String mobNo) {
        put(KEY_MOBILE, mobNo);
    }

    public void setCreateDate(String createDate) {
        put(KEY_CREATE_DATE, createDate);
    }

    public String getNgsInviteCode() {
        return mPrefs.getString(KEY_INVITE_CODE, "");
    }

    public void clearAllSharedPreferences() {
        mPrefs.edit().clear().apply();
    }

    private void put(String key, String value) {
        mPrefs.edit().putString(key, value == null ? "" : value).apply();
    }
}
