/*
 * Exposes the SDK through one singleton that holds the application Context, plus static nested
 * classes that forward calls to feature manager singletons: analytics, rewards, Facebook and
 * Firebase, push images, force update, in-app messages, rate-us, referral, performance, exit ads,
 * cross-promotion and utilities. Startup has a set order. initContext, called from the
 * Application, stores the context. init(Activity) records the activity, starts analytics and
 * remote config, and shows the launch in-app payloads. When the "game_config" remote value arrives
 * while the device is online, its SDK section is applied through AppConfigUtil, and initializeNSDK
 * then starts the feature modules with the stored activity. Many wrappers first call isInitialized
 * and return false, an empty string or nothing when no context is stored.
 */
package in.co.cc.nsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.nordedex.rewardsmodule.AddPlayerProfileDetailsObserver;
import com.nordedex.rewardsmodule.CampaignAvailabilityObserver;
import com.nordedex.rewardsmodule.CheckIfWinnerObserver;
import com.nordedex.rewardsmodule.CheckWinnerDetailsSubmitted;
import com.nordedex.rewardsmodule.GetPlayerProfileObserver;
import com.nordedex.rewardsmodule.IsWinnerObserver;
import com.nordedex.rewardsmodule.LeaderboardRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseWinnerObserver;
import com.nordedex.rewardsmodule.ScorePostObserver;
import com.nordedex.rewardsmodule.UpcomingCampaignsObserver;

import in.co.cc.nsdk.ad.mediation.MediationManager;
import in.co.cc.nsdk.analytics.AnalyticsEventsManager;
import in.co.cc.nsdk.config.AppConfigUtil;
import in.co.cc.nsdk.config.ConfigResponseModel;
import in.co.cc.nsdk.config.SDKAppConfig;
import in.co.cc.nsdk.exitads.ExitAdsDFPManager;
import in.co.cc.nsdk.fcm.FCMTokenObserver;
import in.co.cc.nsdk.fcm.FcmManager;
import in.co.cc.nsdk.fcm.inapp.InAppManager;
import in.co.cc.nsdk.fcm.payload.InAppPayload;
import in.co.cc.nsdk.fcm.payload.ComplexPreferences;
import in.co.cc.nsdk.fcm.payload.NotificationPayload;
import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromoManager;
import in.co.cc.nsdk.modules.firebase.ab_remote.FirebaseABTestingObserver;
import in.co.cc.nsdk.modules.firebase.ab_remote.FirebaseRemoteConfigManager;
import in.co.cc.nsdk.modules.firebase.fpm.FPMManager;
import in.co.cc.nsdk.modules.firebase.referral.ReferralManager;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateManager;
import in.co.cc.nsdk.modules.inapp_message.InAppMessageManager;
import in.co.cc.nsdk.modules.rateus.RateUsManager;
import in.co.cc.nsdk.modules.rewardmerchandise.RewardMerchandiseManager;
import in.co.cc.nsdk.utils.LruCache;
import in.co.cc.nsdk.utils.NSDKMainUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-call state apart from the context and the shared activity. Every entry point is
 * static, and the nested classes reach the context through sInstance.
 */
public class NAZARASDK {

    /**
     * Set only by the first initContext call and never replaced afterwards. Until then
     * isInitialized reports false and the gated wrappers return their defaults.
     */
    private static NAZARASDK sInstance = null;

    /**
     * Gate used by most wrappers. It logs an error and returns false when initContext has not run
     * or the stored context is null, so callers can return a default instead of dereferencing a
     * missing context.
     */
    private static boolean isInitialized() {
        if (sInstance == null || sInstance.getContext() == null) {
            NSDKMainUtils.printLog("e", "NAZARASDK :: " + "SDK not initialized");
            return false;
        }
        return true;
    }

    private Context mContext = null;
    /**
     * Static, so one activity is shared by the whole process. init overwrites it each time, and
     * the remote-config callback later hands it to initializeNSDK, so modules start with the last
     * activity passed to init.
     */
    public static Activity mActivity = null;

    /**
     * Only the first call creates the instance, and later calls are ignored even with a different
     * context. Storing getApplicationContext keeps the singleton from holding on to an Activity.
     */
    public static void initContext(Context context) {
        if (sInstance == null) {
            sInstance = new NAZARASDK(context.getApplicationContext());
        }
    }

    /**
     * Steps run in order: record the activity, start analytics, set the remote-config fetch
     * interval, then start the fetch. Module setup happens later, in the fetch callback, not here.
     */
    public static void init(Activity activity) {
        NSDKMainUtils.printLog("e", "NAZARASDK :: " + "Init() called....");
        sInstance.mActivity = activity;
        Analytics.init(activity);
        FirebaseRemoteConfig.init(sInstance.mActivity);
        FirebaseRemoteConfig.fetchRemoteConfig();
        // Each payload InAppManager reports for launch is shown as its own dialog, in list order.
        // An empty list shows nothing.
        for (InAppPayload payload : InAppManager.getInstance().isOnLaunch(activity)) {
            InAppManager.getInstance().showDialog(activity, payload);
        }
    }

    private NAZARASDK(Context context) {
        this.setContext(context);
    }

    private void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Forwards to AnalyticsEventsManager. init and the two enable checks run without the
     * isInitialized gate; both TDLogEvent forms drop the event silently when no context is stored.
     */
    public static class Analytics {

        public static void init(Activity context) {
            AnalyticsEventsManager.getInstance().initFireBaseAnalytics(context);
        }

        public static boolean isFirebaseAnalyticsEnable() {
            return AnalyticsEventsManager.getInstance().isEnabled();
        }

        public static boolean isFlurryAnalyticsEnable() {
            return AnalyticsEventsManager.getInstance().isFlurryEnabled();
        }

        public static void TDLogEvent(String eventName) {
            if (!isInitialized()) {
                return;
            }
            // The name-only form passes null params, so the manager logs the event without
            // parameters.
            AnalyticsEventsManager.getInstance().logEvent(eventName, null);
        }

        public static void TDLogEvent(String eventName, Map<String, String> params) {
            if (!isInitialized()) {
                return;
            }
            AnalyticsEventsManager.getInstance().logEvent(eventName, params);
        }
    }

    /**
     * Only the two init overloads check isInitialized. The other methods log the call and forward
     * straight to RewardMerchandiseManager, and their results reach the caller through the
     * observer passed in.
     */
    public static class RewardMerchandise {

        public static void init(Activity mActivity, String gameID, boolean isDebug, boolean liveUrl) {
            if (!isInitialized()) {
                return;
            }
            NSDKMainUtils.printLog("e", "REWARDS init GameID " + gameID + " Debug " + isDebug + " liveUrl " + liveUrl);
            // enable receives the game id and debug flag before init runs with the activity and
            // liveUrl, so the manager has both when it starts.
            RewardMerchandiseManager.getInstance().enable(gameID, isDebug);
            RewardMerchandiseManager.getInstance().init(mActivity, liveUrl);
        }

        public static void init(Activity mActivity, String gameID, boolean isDebug, boolean liveUrl, final CampaignAvailabilityObserver mListener) {
            if (!isInitialized()) {
                return;
            }
            NSDKMainUtils.printLog("e", "REWARDS init GameID " + gameID + " Debug " + isDebug + " liveUrl " + liveUrl);
            RewardMerchandiseManager.getInstance().enable(gameID, isDebug);

            // The wrapper observer relays each availability flag and response string unchanged to
            // the caller's listener.
            RewardMerchandiseManager.getInstance().init(mActivity, liveUrl, new CampaignAvailabilityObserver() {
                @Override
                public void onCampaignAvailable(boolean isAvailable, String response) {
                    mListener.onCampaignAvailable(isAvailable, response);
                }
            });
        }

        public static void checkIsUserWinner(CheckIfWinnerObserver listener) {
            NSDKMainUtils.printLog("e", "REWARDS checkIsUserWinner");
            RewardMerchandiseManager.getInstance().checkIsUserWinner(listener);
        }

        public static void submitWinnerDetails(CheckWinnerDetailsSubmitted checkWinnerDetailsSubmitted) {
            NSDKMainUtils.printLog("e", "REWARDS submitWinnerDetails");
            RewardMerchandiseManager.getInstance().submitWinnerDetails(checkWinnerDetailsSubmitted);
        }

        public static boolean isCampaignsAvailable() {
            NSDKMainUtils.printLog("e", "REWARDS isCampaignsAvailable");
            return RewardMerchandiseManager.getInstance().isCampaignsAvailable();
        }

        public static String getCampaignsResponse() {
            NSDKMainUtils.printLog("e", "REWARDS getCampaignsResponse");
            return RewardMerchandiseManager.getInstance().getCampaignsResponse();
        }

        public static void isUserWinner(String campaignId, IsWinnerObserver mListener) {
            NSDKMainUtils.printLog("e", "REWARDS :: " + "isUserWinner gameID " + campaignId);
            RewardMerchandiseManager.getInstance().isUserWinner(campaignId, mListener);
        }

        public static void checkIfUserIsLevelBaseWinner(String campaignId, String rewardId, String userLevel, LevelBaseWinnerObserver mListener) {
            NSDKMainUtils.printLog("e", "REWARDS checkIfUserIsLevelBaseWinner campaignID " + campaignId + " giftId " + rewardId + " level " + userLevel);
            RewardMerchandiseManager.getInstance().checkIfUserIsLevelBaseWinner(campaignId, rewardId, userLevel, mListener);
        }

        public static void getLeaderboardRewards(String campaignId, LeaderboardRewardsObserver listener) {
            NSDKMainUtils.printLog("e", "REWARDS getLeaderboardRewards campaignID " + campaignId);
            RewardMerchandiseManager.getInstance().getLeaderboardRewards(campaignId, listener);
        }

        public static void getLevelBaseRewards(String campaignId, LevelBaseRewardsObserver mListener) {
            NSDKMainUtils.printLog("e", "REWARDS getLevelBaseRewards campaignID " + campaignId);
            RewardMerchandiseManager.getInstance().getLevelBaseRewards(campaignId, mListener);
        }

        public static void submitWinnerRewardsDetails(String campaignId, String type_game, String username, String userEmail, String userMobile, CheckWinnerDetailsSubmitted checkWinnerDetailsSubmitted) {
            NSDKMainUtils.printLog("e", "REWARDS getLevelBaseRewards campaignID " + campaignId + " type_game " + type_game + " username " + username + " email " + userEmail + " mobile " + userMobile);
            RewardMerchandiseManager.getInstance().submitWinnerRewardsDetails(campaignId, type_game, username, userEmail, userMobile, checkWinnerDetailsSubmitted);
        }

        public static void submitScore(String gameName, String score, String username, String strTag, ScorePostObserver mListener) {
            NSDKMainUtils.printLog("e", "REWARDS submitScore gameName " + gameName + " score " + score + " username " + username + " strTag " + strTag);
            RewardMerchandiseManager.getInstance().submitScore(gameName, score, username, strTag, mListener);
        }

        /**
         * Same as the five-argument form except that customId is passed to the manager as an extra
         * argument.
         */
        public static void submitScore(String gameName, String score, String username, String strTag, String customId, ScorePostObserver mListener) {
            NSDKMainUtils.printLog("e", "REWARDS submitScore gameName with customId" + gameName + " score " + score + " username " + username + " strTag " + strTag);
            RewardMerchandiseManager.getInstance().submitScore(gameName, score, username, strTag, customId, mListener);
        }

        public static void getPlayerProfile(GetPlayerProfileObserver mListener) {
            NSDKMainUtils.printLog("e", "REWARDS getPlayerProfile");
            RewardMerchandiseManager.getInstance().getPlayerProfile(mListener);
        }

        public static void addPlayerProfileDetails(String strName, String strEmail, String strMobile, AddPlayerProfileDetailsObserver mListener) {
            NSDKMainUtils.printLog("e", "REWARDS addPlayerProfileDetails strName " + strName + " strEmail " + strEmail + " strMobile " + strMobile);
            RewardMerchandiseManager.getInstance().addPlayerProfileDetails(strName, strEmail, strMobile, mListener);
        }

        public static void getUpcomingCampaigns(UpcomingCampaignsObserver mListener) {
            NSDKMainUtils.printLog("e", "REWARDS getUpcomingCampaigns");
            RewardMerchandiseManager.getInstance().getUpcomingCampaigns(mListener);
        }
    }

    /**
     * Facebook event logging behind a static switch. logEvent does nothing until setFBEnable(true)
     * or a direct write sets FBEnable, and the switch has no link to isInitialized.
     */
    public static class FBSDK {
        public static boolean FBEnable = false;

        public static void setFBEnable(boolean FBEnable) {
            FBSDK.FBEnable = FBEnable;
        }

        public static void logEvent(String eventName, HashMap<String, String> properties) {
            if (!FBEnable) {
                return;
            }
            FB_NSDK.getInstance().logEvent(eventName, properties);
        }
    }

    public static class FirebaseNSDK {
        /**
         * One bitmap cache for the whole process, created with 20 as its size argument. Keys have
         * the form notificationId_suffix, written by storeBitmapInCache and read back through
         * getBitmapFromMemCache.
         */
        private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<>(20);

        public static String getFirebaseUserId() {
            return FirebaseManager.getInstance().getFirebaseUserId();
        }

        public static void initFirebaseAnalytics() {
            // The Firebase helpers below that read sInstance.getContext() skip the isInitialized
            // gate, so initContext must have run before they are called.
            FirebaseManager.getInstance().initFireBaseAnalytics(sInstance.getContext());
        }

        public static void logFirebaseEvent(String eventName, Bundle params) {
            FirebaseManager.getInstance().logFirebaseEvent(eventName, params);
        }

        public static void initFirebasePush(FCMTokenObserver listener) {
            FirebaseManager.getInstance().initFirebasePush(listener);
        }

        public static FCMTokenObserver getFCMTokenListener() {
            return FirebaseManager.getmFCMListener();
        }

        public static void setFCMTokenId(String token) {
            FirebaseManager.setFirebaseInstanceId(sInstance.getContext(), token);
        }

        public static String getFCMTokenId() {
            return FirebaseManager.getFirebaseInstanceId(sInstance.getContext());
        }

        /**
         * A null key or bitmap is ignored and not stored, so the cache never holds a null entry.
         */
        public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
            if (key != null && bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }

        public static Bitmap getBitmapFromMemCache(String key) {
            return mMemoryCache.get(key);
        }

        public static void sendFCMPush(Map<String, String> fcmPayloadMap) {
            FcmManager.getInstance().sendPush(sInstance.getContext(), fcmPayloadMap);
        }

        // the payload's image and url icons, into the push's folder and the memory cache, as <id>_0, <id>_large and <id>_big
        public static void storeBitmapInCache(File dir, NotificationPayload payload) {
            // Each row is a suffix and a URL. The main image URL is always used. The large and big
            // icons use their URL only when their type equals "url", ignoring case; otherwise the
            // URL is an empty string. For example, a large icon of type "res" gives {"large", ""},
            // and the loop skips it.
            String[][] images = {{"0", payload.getImageUrl()},
                    {"large", payload.getLargeIconType().equalsIgnoreCase("url") ? payload.getLargeIconURL() : ""},
                    {"big", payload.getBigIconType().equalsIgnoreCase("url") ? payload.getBigIconURL() : ""}};
            for (String[] image : images) {
                // For notification id 42, the keys and file names are 42_0, 42_large and 42_big
                // inside dir. The same key serves both the disk file and the memory cache.
                String key = payload.getNotificationId() + "_" + image[0];
                File file = new File(dir, key);
                // A file already on disk counts as downloaded and is skipped. It is not loaded
                // back into the memory cache here, so after a restart only newly fetched images
                // are in memory.
                if (image[1].isEmpty() || file.exists()) {
                    continue;
                }
                try {
                    // Spaces become %20 before the URL is built. No other character is encoded.
                    InputStream input = new URL(image[1].replaceAll(" ", "%20")).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    // decodeStream returns null for data it cannot decode. In that case nothing is
                    // cached or written, and a later call tries the download again.
                    if (bitmap != null) {
                        addBitmapToMemoryCache(key, bitmap);
                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    }
                } catch (Exception e) {
                    NSDKMainUtils.printLog("e", "NAZARASDK :: push image not loaded " + image[1] + " " + e);
                }
            }
        }

        public static ComplexPreferences getComplexPreference() {
            // Each call builds a new ComplexPreferences over the "nsdk_push_payloads" store with
            // the application context.
            return new ComplexPreferences(sInstance.getContext(), "nsdk_push_payloads");
        }

        // the activity a push opens: the one the deep link names, else the game's launch activity
        public static Class<?> openDefaultClass(Context context, String deepLink) {
            try {
                // For example, a deep link naming an Activity subclass is returned as it is. A
                // class that exists but is not an Activity falls through to the launch activity,
                // and so does a missing class, after it is logged.
                if (deepLink != null && !deepLink.isEmpty()) {
                    Class<?> named = Class.forName(deepLink);
                    if (Activity.class.isAssignableFrom(named)) {
                        return named;
                    }
                }
            } catch (ClassNotFoundException e) {
                NSDKMainUtils.printLog("e", "NAZARASDK :: no activity " + deepLink);
            }
            try {
                // getLaunchIntentForPackage can return null for a package with no launcher
                // activity. The exception that follows is caught, and the method returns null.
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                return Class.forName(launch.getComponent().getClassName());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Thin forwarders to ForceUpdateManager with no isInitialized gate. NAZARASDK.onDestroy also
     * reaches this manager.
     */
    public static class ForceUpdateApp {

        public static boolean isEnabled() {
            return ForceUpdateManager.getInstance().isEnabled();
        }

        public static void init(Activity activity) {
            ForceUpdateManager.getInstance().init(activity);
        }
    }

    public static class InAppMessage {

        public static boolean isEnable() {
            return InAppMessageManager.getInstance().isInAppMessageEnabled();
        }

        public static void init(Activity activity) {
            InAppMessageManager.getInstance().init(activity);
        }

        public static String getTitle() {
            return InAppMessageManager.getInstance().getTitle();
        }

        public static String getMessage() {
            return InAppMessageManager.getInstance().getMessage();
        }

        public static String getSession() {
            return InAppMessageManager.getInstance().getSession();
        }

        public static String getMessageVersion() {
            return InAppMessageManager.getInstance().getMessageVersion();
        }

        public static String getImageUrl() {
            return InAppMessageManager.getInstance().getImageUrl();
        }
    }

    /**
     * Every method is gated, so before initContext isEnable reports false and the other two do
     * nothing.
     */
    public static class RateUs {

        public static boolean isEnable() {
            if (!isInitialized()) {
                return false;
            }
            return RateUsManager.getInstance().isRateUs();
        }

        public static void init(Activity activity) {
            if (!isInitialized()) {
                return;
            }
            RateUsManager.getInstance().init(activity);
        }

        public static void showRateUs() {
            if (!isInitialized()) {
                return;
            }
            RateUsManager.getInstance().showRateUs();
        }
    }

    /**
     * Forwards to ReferralManager. The availability check, init, share and reset are gated; the
     * point, count and code getters go straight to the manager.
     */
    public static class ReferralFirebaseModule {

        public static boolean isReferralAvailable() {
            if (!isInitialized()) {
                return false;
            }
            return ReferralManager.getInstance().isEnabled();
        }

        public static void init(Activity activity) {
            if (!isInitialized()) {
                return;
            }
            // initialize Referral only if it is enable
            if (isReferralAvailable()) {
                // An exception from the referral setup is printed and swallowed here. That way
                // initializeNSDK, which calls this before FirebasePerformance.init, still reaches
                // the later step.
                try {
                    ReferralManager.getInstance().init(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                NSDKMainUtils.printLog("e", "NAZARASDK :: " + "Referral is disable");
            }
        }

        public static void shareApp() {
            if (!isInitialized()) {
                return;
            }
            try {
                ReferralManager.getInstance().shareLink();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static boolean isReferralPointsAvailable() {
            if (!isInitialized()) {
                return false;
            }
            return ReferralManager.getInstance().isReferralPointsAvailable();
        }

        public static int getTotalReferralPoints() {
            return ReferralManager.getInstance().getTotalReferralPoints();
        }

        public static int getTotalReferrerInstallCount() {
            return ReferralManager.getInstance().getTotalReferrerInstallCount();
        }

        public static void resetReferralPoints() {
            if (!isInitialized()) {
                return;
            }
            ReferralManager.getInstance().resetReferralPoints();
        }

        public static String getUniqueReferrerCode() {
            return ReferralManager.getInstance().getReferrerCode();
        }

        public static String getReferralPointsToShow() {
            return ReferralManager.getInstance().getTotalReferrerPointsToShow();
        }
    }

    /**
     * Ungated forwarders to FPMManager. enableFPM passes the flag through unchanged.
     */
    public static class FirebasePerformance {

        public static boolean isEnabled() {
            return FPMManager.getInstance().isEnabled();
        }

        public static void init(Activity activity) {
            FPMManager.getInstance().init(activity);
        }

        public static void enableFPM(boolean isEnabled) {
            FPMManager.getInstance().enableFPM(isEnabled);
        }
    }

    /**
     * Each method is gated. isExitAdReady reports false and showExitAd does nothing until a
     * context is stored.
     */
    public static class ExitAds {

        public static void init(Activity activity) {
            if (!isInitialized()) {
                return;
            }
            ExitAdsDFPManager.getInstance().init(activity);
        }

        public static boolean isExitAdReady() {
            if (!isInitialized()) {
                return false;
            }
            return ExitAdsDFPManager.getInstance().isExitAdReady();
        }

        public static void showExitAd() {
            if (!isInitialized()) {
                return;
            }
            ExitAdsDFPManager.getInstance().showAds();
        }

    }

    public static class CrossPromotion {

        public static void init(Activity activity) {
            if (!isInitialized()) {
                return;
            }
            CrossPromoManager.getInstance().init(activity);
        }

        public static boolean isCPReady() {
            if (!isInitialized()) {
                return false;
            }
            return CrossPromoManager.getInstance().isCPReady();
        }

        public static void showCP() {
            if (!isInitialized()) {
                return;
            }
            CrossPromoManager.getInstance().showCP();
        }

        /**
         * Same as showCP() but passes the caller's tag on to the manager.
         */
        public static void showCP(String tag) {
            if (!isInitialized()) {
                return;
            }
            CrossPromoManager.getInstance().showCP(tag);
        }

        // Return Cross Promotion Json Response
        public static String getCPResponse() {
            return CrossPromoManager.getInstance().getCrossPromotionResponse();
        }
    }

    /**
     * Device and app details read through the stored context. Most return "" or false when
     * isInitialized fails; the date, time and lifetime-session helpers skip that gate.
     */
    public static class Util {
        public static String getUserId() {
            if (!isInitialized()) {
                return "";
            }
            return NSDKMainUtils.getDeviceId(sInstance.getContext());
        }

        public static String getAdvertisingId() {
            String advertising_id = "";

            try {
                if (!isInitialized()) {
                    return advertising_id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return advertising_id;
        }

        public static String getAppVersion() {
            if (!isInitialized()) {
                return "";
            }
            return NSDKMainUtils.getAppVersion(sInstance.getContext());
        }

        public static String getGamePackage() {
            if (!isInitialized()) {
                return "";
            }
            return sInstance.getContext().getPackageName();
        }

        /**
         * Returns "" when no context is stored, but null when FlurryAgent throws, because the
         * catch leaves sessionID at null.
         */
        public static String getSessionID() {
            if (!isInitialized()) {
                return "";
            }
            String sessionID = null;
            try {
                sessionID = FlurryAgent.getSessionId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sessionID;
        }

        public static String getCurrentDate() {
            return NSDKMainUtils.getCurrentDate();
        }

        public static String getCurrentTime() {
            return NSDKMainUtils.getCurrentTime();
        }

        public static boolean isOnline() {
            if (!isInitialized()) {
                return false;
            }
            return NSDKMainUtils.isNetworkAvailable(sInstance.getContext());
        }

        /**
         * Increments a counter in a private SharedPreferences file named per package. The first
         * call moves it from the default 0 to 1. apply updates the in-memory prefs at once, so an
         * immediate getLifeTimeSessionNumber sees the new value.
         */
        public static void setLifeTimeSessionNumber() {
            try {
                // If initContext has not run, dereferencing sInstance throws, and the catch turns
                // the call into a no-op.
                if (sInstance.getContext() != null) {
                    String packageName = sInstance.getContext().getPackageName();
                    SharedPreferences pref = sInstance.getContext().getSharedPreferences("nsdk_lifetime_session_" + packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    int session = pref.getInt("lifetime_session", 0);
                    session++;
                    editor.putInt("lifetime_session", session);
                    NSDKMainUtils.printLog("e", "NAZARASDK :: " + "===== lifetime_session " + session);
                    editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns -1 when the context is missing or reading throws. Otherwise it returns the
         * stored count, which is 0 before setLifeTimeSessionNumber has ever run.
         */
        public static int getLifeTimeSessionNumber() {
            int session = -1;
            try {
                if (sInstance.getContext() != null) {
                    String packageName = sInstance.getContext().getPackageName();
                    SharedPreferences pref = sInstance.getContext().getSharedPreferences("nsdk_lifetime_session_" + packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    session = pref.getInt("lifetime_session", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return session;
        }
    }

    public static class FirebaseRemoteConfig {
        /**
         * The fetch interval comes from the string resource remote_config_fetch_interval, parsed
         * as a long. A non-numeric value makes parseLong throw; the exception is printed and the
         * manager is left uninitialized.
         */
        public static void init(Activity activity) {
            try {
                String remoteConfigFetch = activity.getResources().getString(NSDKMainUtils.getResId(activity, "remote_config_fetch_interval", "string"));
                long rcInterval = Long.parseLong(remoteConfigFetch);

                NSDKMainUtils.printLog("e", "NAZARASDK :: " + "FirebaseRemoteConfig-init() :: remote_config_fetch_interval : " + remoteConfigFetch + "  &&  rcInterval : " + rcInterval);

                FirebaseRemoteConfigManager.getInstance().init(activity, rcInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void fetchRemoteConfig() {
            // Requests the "game_config" value. The callback only logs isFetchSuccess; whether the
            // value is parsed and applied depends on Util.isOnline, which is itself false before
            // initContext.
            FirebaseRemoteConfigManager.getInstance().fetchConfig("game_config", new FirebaseABTestingObserver() {
                @Override
                public void onConfigFetch(boolean isFetchSuccess, String finalValue) {
                    NSDKMainUtils.printLog("e", "NAZARASDK :: " + "isFetchSuccess : " + isFetchSuccess + "  &&  finalValue : " + finalValue);

                    try {
                        // apply the fetched config only when online
                        if (Util.isOnline()) {
                            Gson gson = new Gson();
                            ConfigResponseModel getConfigModel = gson.fromJson(finalValue, ConfigResponseModel.class);
                            // Reading firebase.enable for the log dereferences the SDK config and
                            // its firebase section. A value missing either throws, the catch
                            // prints it, and neither the config nor the module setup is applied.
                            NSDKMainUtils.printLog("e", "NAZARASDK :: " + "Firebase Enable :: " + getConfigModel.getSdkAppConfig().firebase.enable);

                            setAppConfigSdkModules(getConfigModel.getSdkAppConfig());
                            // Runs only after the fetched settings are applied, so each module's
                            // enable check sees the remote values. It uses the activity stored by
                            // init.
                            initializeNSDK(sInstance.mActivity);
                        } else {
                            NSDKMainUtils.printLog("e", "^^^^^^^^^^^^^^^^^^^^^^ NAZARASDK :: " + "onConfigFetch() :: No Internet Connectivity ^^^^^^^^^^^^^^^^^^^^^^");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The pause, resume and destroy hooks forward to MediationManager. onDestroy first tears down
     * ForceUpdateManager.
     */
    public static void onPause() {
        MediationManager.getInstance().onPause();
    }

    public static void onResume() {
        MediationManager.getInstance().onResume();
    }

    public static void onDestroy() {
        ForceUpdateManager.getInstance().onDestroy();
        MediationManager.getInstance().onDestroy();
    }

    public static void onBackPressed() {

    }

    /**
     * Pushes the fetched SDK section into module settings through AppConfigUtil. In the fetch
     * callback it runs before initializeNSDK.
     */
    private static void setAppConfigSdkModules(SDKAppConfig sdkAppConfig) {
        AppConfigUtil.reflectFromAppConfig(sdkAppConfig);
    }

    /**
     * Starts modules in this order: exit ads, cross-promotion, force update, rate-us, in-app
     * message, referral, performance. They share one try, so an exception from any init skips
     * every later one; only referral guards its own setup.
     */
    private static void initializeNSDK(Activity activity) {
        try {
            NAZARASDK.ExitAds.init(activity);
            NAZARASDK.CrossPromotion.init(activity);
            NAZARASDK.ForceUpdateApp.init(activity);
            NAZARASDK.RateUs.init(activity);
            NAZARASDK.InAppMessage.init(activity);
            NAZARASDK.ReferralFirebaseModule.init(activity);

            NAZARASDK.FirebasePerformance.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
