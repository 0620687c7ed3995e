/*
 * Wraps one private, named SharedPreferences file as a singleton store of SDK settings:
 * notification, rating, ad config, MCC/MNC, user and logging values. The file is opened from the
 * first context passed to getInstance, and later context arguments are ignored. If that context is
 * null, the store is left without preferences and its guarded getters return fixed fallbacks:
 * null, false, Integer.MIN_VALUE, an empty config or an empty map. App config and MCC/MNC use two
 * keys each, an initial value and an updated value, and reads prefer the updated one.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.cc.nsdk.model.appconfig.SDKAppConfig;
import in.co.cc.nsdk.model.notification.NotificationDecoration;
import in.co.cc.nsdk.utils.NLog;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Saves key-value pairs to shared preferences
 */

public class SPManager {

    /**
     * Null when the singleton was built from a null context; accessors guard on it before reading
     * or writing.
     */
    private final SharedPreferences sp;

    private static final String SHARED_PREF_NAME = "nordedexSharedPrefs";

    private SPManager(Context context) {
        if (context == null) {
            NLog.e("Unable to get SharedPref, context is null");
            sp = null;
            return;
        }
        sp = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SPManager sInstance;

    /**
     * Synchronized, so concurrent first calls build one instance. The context matters only on the
     * first call, and because the instance is cached, a null first context leaves sp null for the
     * rest of the process.
     */
    public static synchronized SPManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPManager(context);
        }
        return sInstance;
    }

    /**
     * Returns null if getInstance has not run yet, since it never creates the instance.
     */
    public static SPManager getBlindInstance() {
        return sInstance;
    }

    //////////Models///////////
    //for In app
    public static class InAppPref {
        public static final String PREF_PAYLOAD_DATE = "payload_date";
        public static final String PREF_INAPP_ONCE_PER_DAY = "once_per_day";
    }

    public static final String GCM_ID = "GCM_ID";
    public static final String APP_VERION = "APP_VERION";
    public static final String IS_NOTIFICATION_ENABLED = "IS_NOTIFICATION_ENABLED";
    public static final String FIREBASE_AUTH_ID = "FIREBASE_AUTH_ID";


    public void deleteGCMId() {
        if(sp==null)return;
        sp.edit().remove(GCM_ID).commit();
    }

    public void setGCMId(String gcm) {
        if(sp==null)return;
        sp.edit().putString(GCM_ID,gcm).commit();
    }
    public String getGCMId() {
        if(sp==null)return null;
        return sp.getString(GCM_ID,null);
    }
    public void setAppVersion(int version) {
        if(sp==null)return;
        sp.edit().putInt(APP_VERION,version).commit();
    }
    public int getAppVersion() {
        // Integer.MIN_VALUE stands for "no version stored", both when sp is null and when the key
        // is absent.
        if(sp==null)return Integer.MIN_VALUE;
        return sp.getInt(APP_VERION, Integer.MIN_VALUE);
    }
    public void setEnabledNotification(boolean enable) {
        if(sp==null)return;
        sp.edit().putBoolean(IS_NOTIFICATION_ENABLED,enable).commit();
    }
    public boolean getEnabledNotification() {
        if(sp==null)return false;
        return sp.getBoolean(IS_NOTIFICATION_ENABLED,false);
    }
    public void setFirebaseAuthId(String fa) {
        if(sp==null)return;
        sp.edit().putString(FIREBASE_AUTH_ID,fa).commit();
    }
    public String getFirebaseAuthId() {
        if(sp==null)return null;
        return sp.getString(FIREBASE_AUTH_ID,null);
    }

    public static class Notification{
        public static final String TITLE = "Notification_TITLE";
        public static final String CONTENT = "Notification_CONTENT";
        public static final String RES = "Notification_RES";
        public static final String ICON_MAP = "Notification_ICON_MAP";
    }

    /**
     * An empty title or text leaves the previously stored value in place, while the icon resource
     * is always overwritten.
     */
    public void saveNotificationDecoration(NotificationDecoration decoration){
        if(sp==null || decoration==null)return;
        SharedPreferences.Editor editor = sp.edit();
        if(!TextUtils.isEmpty(decoration.getTitle())) {
            editor.putString(Notification.TITLE,decoration.getTitle());
        }
        if(!TextUtils.isEmpty(decoration.getText())) {
            editor.putString(Notification.CONTENT,decoration.getText());
        }
        editor.putInt(Notification.RES,decoration.getIconRes());
        editor.commit();
    }

    public static class RateUsSP {
        public static final String LATER = "later";
        public static final String NO_THANKS = "no_thanks";
    }

    public void setRateLater(String val){
        if(sp==null)return;
        sp.edit().putString(RateUsSP.LATER,val).commit();
    }
    public String getRateLater(){
        if(sp==null)return null;
        return sp.getString(RateUsSP.LATER,null);
    }

    public void setRateNoThanks(String val){
        if(sp==null)return;
        sp.edit().putString(RateUsSP.NO_THANKS,val).commit();
    }

    public String getRateNoThanks(){
        if(sp==null)return null;
        return sp.getString(RateUsSP.NO_THANKS,null);
    }

    //////Start of : TO store appconfig//////
    /*
     * Rules :
     *   - Datas will be stored in sharedpreferenced with format AppConfig_<attName>
     *   - default data is stored with the DEFAUFLT prefix
     *   - when fetching data, check for AppConfig_<attName> 1st, if its null, then check the default
     * */
    public static class AppConfig {
        /**
         * Keys are built by concatenation, so the initial config is stored under
         * "AppConfig_DEFAUFLTAppConfig_APP_CONFIG" and the updated one under
         * "AppConfig_APP_CONFIG".
         */
        public static final String DEFAUFLT = "AppConfig_DEFAUFLT";
        public static final String APP_CONFIG = "AppConfig_APP_CONFIG";

        public static class Ad{
            public static final String BETWEEN_ID = "AppConfig_Ad_BETWEEN_ID";
            public static final String BETWEEN_TYPE = "AppConfig_Ad_BETWEEN_TYPE";
            public static final String BETWEEN_PAR = "AppConfig_Ad_BETWEEN_PAR";
            public static final String BETWEEN_SEC_DELAY = "AppConfig_Ad_BETWEEN_SEC_DELAY";
            public static final String BETWEEN_FAILED_CACHE = "AppConfig_Ad_BETWEEN_FAILED_CACHE";

            public static final String START_ID = "AppConfig_Ad_START_ID";
            public static final String START_TYPE = "AppConfig_Ad_START_TYPE";
            public static final String START_PAR = "AppConfig_Ad_START_PAR";
            public static final String START_SEC_DELAY = "AppConfig_Ad_START_SEC_DELAY";
            public static final String START_FAILED_CACHE = "AppConfig_Ad_START_FAILED_CACHE";

            public static final String END_ID = "AppConfig_Ad_END_ID";
            public static final String END_TYPE = "AppConfig_Ad_END_TYPE";
            public static final String END_PAR = "AppConfig_Ad_END_PAR";
            public static final String END_SEC_DELAY = "AppConfig_Ad_END_SEC_DELAY";
            public static final String END_FAILED_CACHE = "AppConfig_Ad_END_FAILED_CACHE";

            public static final String INCENT_VIDEO_ID = "AppConfig_Ad_INCENT_VIDEO_ID";
            public static final String INCENT_VIDEO_TYPE = "AppConfig_Ad_INCENT_VIDEO_TYPE";
            public static final String INCENT_VIDEO_PAR = "AppConfig_Ad_INCENT_VIDEO_PAR";
            public static final String INCENT_VIDEO_SEC_DELAY = "AppConfig_Ad_INCENT_VIDEO_SEC_DELAY";
            public static final String INCENT_VIDEO_FAILED_CACHE = "AppConfig_Ad_INCENT_VIDEO_FAILED_CACHE";
        }
    }

    /**
     * Writes the initial slot, while updateAppConfig writes the updated slot. Empty strings are
     * ignored, so neither method can clear a slot.
     */
    public void saveAppConfig(String string){
        if(sp==null || TextUtils.isEmpty(string))return;
        sp.edit()
                .putString(AppConfig.DEFAUFLT+AppConfig.APP_CONFIG,string)
                .commit();
    }
    public void updateAppConfig(String string){
        if(sp==null || TextUtils.isEmpty(string))return;
        sp.edit()
                .putString(AppConfig.APP_CONFIG,string)
                .commit();
    }
    public String getAppConfigString(){
        if(sp==null)return null;
        // Prefers the updated value. Example: if only saveAppConfig ran, APP_CONFIG is absent and
        // the default-prefixed value is returned; after updateAppConfig, the updated string wins.
        return sp.getString(AppConfig.APP_CONFIG,sp.getString(AppConfig.DEFAUFLT+AppConfig.APP_CONFIG,null));
    }
    /**
     * Returns a fresh SDKAppConfig when there are no preferences, no stored JSON, or when Gson
     * throws while parsing.
     */
    public SDKAppConfig getAppConfig(){
        SDKAppConfig config = new SDKAppConfig();
        if(sp==null)return config;
        String response = getAppConfigString();
        if(TextUtils.isEmpty(response))return config;
        try{
            System.out.println("getAppConfig response " + response);
            return new Gson().fromJson(response, SDKAppConfig.class);
        }catch(Throwable t){
            t.printStackTrace();
        }
        return config;
    }

    //--------------------MCC MNC------------------
    public static class MccMnc {
        public static final String DEFAULT = "MccMnc_DEFAULT";
        public static final String MCC_MNC = "MccMnc_MCC_MNC";
    }

    public void initialSaveMCCMNC(String string){
        if(sp==null || TextUtils.isEmpty(string))return;
        sp.edit()
                .putString(MccMnc.DEFAULT + MccMnc.MCC_MNC, string)
                .commit();
    }
    public void updateMCCMNC(String string){
        if(sp==null || TextUtils.isEmpty(string))return;
        sp.edit()
                .putString(MccMnc.MCC_MNC,string)
                .commit();
    }
    public String getMCCMNC(){
        if(sp==null)return null;
        // Same fallback order as getAppConfigString: the updated MCC/MNC first, then the initially
        // saved one, then null.
        return sp.getString(MccMnc.MCC_MNC, sp.getString(MccMnc.DEFAULT + MccMnc.MCC_MNC,null));
    }
    /**
     * A null or empty map is rejected, so an existing stored map is never replaced by nothing. The
     * map is stored as a JSON string.
     */
    public void saveIconMap(HashMap<Integer, Integer> iconMap) {
        if (iconMap == null || iconMap.size() < 1) {
            NLog.e("Invalid icon map");
            return;
        }
        try {
            final String json = new Gson().toJson(iconMap);
            sp.edit()
                    .putString(Notification.ICON_MAP, json)
                    .commit();
        } catch (Throwable t) {
            NLog.e("Unable to save iconMap");
            t.printStackTrace();
        }
    }
    public HashMap<Integer, Integer> getIconMap() {
        final HashMap<Integer, Integer> map = new HashMap<>();
        if (sp == null)
            return map;
        try {
            // An absent key yields an empty string, which Gson parses to null, so the empty map is
            // returned instead.
            final String iconMapJson = sp.getString(Notification.ICON_MAP, "");
            // JSON object keys are strings; the TypeToken lets Gson convert them back to Integer
            // keys and values.
            Type type = new TypeToken<HashMap<Integer, Integer>>(){}.getType();
            final HashMap<Integer, Integer> parsed = (HashMap<Integer, Integer>)(new Gson()).fromJson(iconMapJson, type);
            if (parsed != null)
                return parsed;
        } catch (Throwable t) {
            NLog.e("Unable to get iconMap");
            t.printStackTrace();
        }
        return map;
    }
    public static final String SDK_FIRST_LAUNCH = "SDK_FIRST_LAUNCH";

    public void firstCallSDK(boolean is_first) {
        if(sp==null)return;
        sp.edit().putBoolean(SDK_FIRST_LAUNCH,is_first).commit();
    }
    public boolean isFirstLaunchSDK() {
        if(sp==null)return false;
        return sp.getBoolean(SDK_FIRST_LAUNCH,false);
    }

    public static final String API_CREATE_USER_CALLED = "API_CREATE_USER_CALLED";
    /**
     * FirebaseManager reads this flag to pick the first-launch FCM event, then sets it back to
     * false.
     */
    public void setApiCreateUserCall(boolean isCalled) {
        if(sp==null)return;
        sp.edit().putBoolean(API_CREATE_USER_CALLED,isCalled).commit();
    }
    public boolean isApiCreateUserCall() {
        if(sp==null)return false;
        return sp.getBoolean(API_CREATE_USER_CALLED,false);
    }
    public static final String USER_EMAIL_ID = "USER_EMAIL_ID";

    public void setUserEmailId(String id) {
        if(sp==null)return;
        sp.edit().putString(USER_EMAIL_ID,id).commit();
    }
    public String getUserEmailId() {
        if(sp==null)return null;
        return sp.getString(USER_EMAIL_ID,null);
    }

    public static final String USER_PROFILE_DETAILS = "USER_PROFILE_DETAILS";
    private static final String SHOW_LOG = "SHOW_LOG";

    public void setShowLog(boolean showLog) {
        if(sp==null)return;
        sp.edit().putBoolean(SHOW_LOG,showLog).commit();
    }
    public boolean isShowLog() {
        if(sp==null)return false;
        return sp.getBoolean(SHOW_LOG,false);
    }


}
