/*
 * Applies a parsed SDKAppConfig to the SDK's singleton managers. reflectFromAppConfig hands each
 * config section to its own process method in a fixed order, starting with analytics and ending
 * with ads. When a section is missing, most methods just log and return, so that manager keeps its
 * earlier state. Exit-ad and cross-promotion lists are walked entry by entry, and every enabled
 * entry is pushed to the same manager in list order. The two public static lists are reset to new
 * empty lists whenever a non-empty list of their kind is processed.
 */
package in.co.cc.nsdk.config;

import android.util.Log;

import in.co.cc.nsdk.ad.mediation.MediationManager;
import in.co.cc.nsdk.analytics.AnalyticsEventsManager;
import in.co.cc.nsdk.analytics.FirebaseAnalyticsModel;
import in.co.cc.nsdk.analytics.FlurryModel;
import in.co.cc.nsdk.exitads.ExitAdType;
import in.co.cc.nsdk.exitads.ExitAdsConfig;
import in.co.cc.nsdk.exitads.ExitAdsDFPManager;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromoManager;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromotionConfig;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromotionType;
import in.co.cc.nsdk.modules.firebase.fpm.FPMManager;
import in.co.cc.nsdk.modules.firebase.fpm.FPMModel;
import in.co.cc.nsdk.modules.firebase.referral.ReferralManager;
import in.co.cc.nsdk.modules.firebase.referral.ReferralModel;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateData;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateManager;
import in.co.cc.nsdk.modules.house_ads.HouseAdsManager;
import in.co.cc.nsdk.modules.inapp_message.InAppMessageData;
import in.co.cc.nsdk.modules.inapp_message.InAppMessageManager;
import in.co.cc.nsdk.modules.rateus.RateUsData;
import in.co.cc.nsdk.modules.rateus.RateUsManager;
import in.co.cc.nsdk.modules.spot_check.SpotCheckData;
import in.co.cc.nsdk.model.appconfig.Ad;
import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;

import java.util.ArrayList;
import java.util.List;

public class AppConfigUtil {

    /**
     * Every message here is logged at error level, including normal "not found" notices.
     */
    private static final String TAG = "NSDK";

    /**
     * Stays null until processExitAds sees a non-empty list, then becomes a new empty list.
     */
    public static ArrayList<ExitAdType> exitAdType;
    /**
     * Stays null until processCrossPromotion sees a non-empty list, then becomes a new empty list.
     */
    public static ArrayList<CrossPromotionType> crossPromotionTypes;

    /**
     * config must be non-null because its fields are read directly. Each section is handled on its
     * own, so one missing section does not stop the rest.
     */
    public static void reflectFromAppConfig(SDKAppConfig config) {
        Log.e(TAG, "************* AppConfigUtil :: reflectFromAppConfig ***************");
        // The Flurry section is only looked at when the firebase section is present; without
        // firebase, neither analytics flag changes.
        processAnalytics(config.firebase, config.flurry);
        processSpotCheck(config.spot_check);
        processForceUpdate(config.force_update);
        processInAppMessage(config.inAppMessageData);
        processRateUs(config.rate_us);
        processReferral(config.referralModel);
        processFPM(config.fpm_model);
        processExitAds(config.exit_ads);
        processCrossPromotion(config.crosspromotions);
        // Unlike the other sections, a missing house_ads section actively disables house ads
        // instead of leaving the earlier state.
        HouseAdsManager.getInstance().setEnable(config.house_ads != null && config.house_ads.enable);
        processAd(config.ad);
    }

    private static void processAd(Ad ad) {
        // An empty incentive list counts as missing, so the mediation network data is left
        // unchanged.
        if (ad == null || ad.incentive == null || ad.incentive.size() < 1) {
            Log.e(TAG, "AppConfigUtil :: No Ad found");
            return;
        }
        MediationManager.getInstance().setNetworkData(ad.incentive);
    }

    private static void processAnalytics(FirebaseAnalyticsModel firebase, FlurryModel flurryModel) {
        if (firebase == null) {
            Log.e(TAG, "AppConfigUtil :: No Analytics found");
            return;
        }
        // With the firebase section present, Flurry is on only if its section exists and is
        // enabled, so a missing flurry section switches Flurry off.
        AnalyticsEventsManager.getInstance().enable(firebase.enable, flurryModel != null && flurryModel.enable);
    }

    public static void processSpotCheck(SpotCheckData data) {
        if (data == null) {
            Log.e(TAG, "No Spot Check Found");
            return;
        }
        // The order is enable, then parameters, then init, so init runs only after both values are
        // stored.
        SpotCheckManager.getInstance().setEnable(data.enable);
        SpotCheckManager.getInstance().setParam(data.enable, data.disable_spot_version, data.device_ids, data.pos_x, data.pos_y, data.width, data.height, data.bg_color, data.text_color, data.text_size, data.lines);
        SpotCheckManager.getInstance().init();
    }

    private static void processForceUpdate(ForceUpdateData data) {

        if (data == null) {
            Log.e(TAG, "AppConfigUtil :: No Force Update found");
            return;
        }
        // Every field is passed through unchanged; no checks are made here beyond the null
        // section.
        ForceUpdateManager.getInstance().enable(data.enable, data.debug, data.play_store_version,
                data.excluded_versions, data.skip_excluded_versions, data.device_ids, data.title, data.message);
    }

    private static void processInAppMessage(InAppMessageData data) {

        if (data == null) {
            Log.e(TAG, "AppConfigUtil :: No Inapp Message Found");
            return;
        }
        InAppMessageManager.getInstance().enable(data.enable, data.debug, data.excluded_versions, data.device_ids, data.title,
                data.message, data.image_url, data.session_count, data.message_version);
    }

    private static void processRateUs(RateUsData data) {

        if (data == null) {
            Log.e(TAG, "AppConfigUtil :: No Rate Us Found");
            return;
        }
        RateUsManager.getInstance().enable(data.enable, data.debug, data.excluded_versions, data.device_ids, data.title, data.message, data.icon_name, data.bg_img, data.first_launch_session, data.later_session, data.no_thanks_session);
    }

    private static void processReferral(ReferralModel referral) {

        if (referral == null) {
            Log.e(TAG, "AppConfigUtil :: No Referral found");
            return;
        }
        ReferralManager.getInstance().enable(referral.enable_new, referral.excluded_versions, referral.link_domain, referral.package_name,
                referral.title, referral.message, referral.play_store_url, referral.utm_source, referral.referral_points, referral.show_log, referral.share_via, referral.referral_base_url);
    }

    private static void processFPM(FPMModel fpm_model) {
        if (fpm_model == null) {
            Log.e(TAG, "AppConfigUtil :: No Firebase Performance Management found");
            return;
        }
        FPMManager.getInstance().enable(fpm_model.enable);
    }

    public static void processExitAds(List<ExitAdsConfig> exit_ads) {
        // A config without an exit_ads key keeps SDKAppConfig's empty default list, so that case
        // also logs and returns here.
        if (exit_ads == null || exit_ads.size() < 1) {
            Log.e(TAG, "AppConfigUtil :: No Exit Ads Found");
            return;
        }
        // Any previous contents are dropped before the loop.
        exitAdType = new ArrayList<>();
        for (ExitAdsConfig adConfig : exit_ads) {
            // Null and disabled entries are skipped with a log. Each remaining entry calls enable
            // and then setPackages on the same manager, in list order.
            if (adConfig != null && adConfig.enable) {
                ExitAdsDFPManager.getInstance().enable(adConfig.key, adConfig.key2, adConfig.test_ads, adConfig.sdk_debug, adConfig.cache_onfail, adConfig.delay_time, adConfig.spot_count);
                ExitAdsDFPManager.getInstance().setPackages(adConfig.packages, adConfig.retry);
            } else {
                Log.e(TAG, "AppConfigUtil :: Exit Ads is disabled");
            }
        }
    }

    public static void processCrossPromotion(List<CrossPromotionConfig> crosspromotion_ads) {
        // As with exit ads, an absent crosspromotion key leaves the empty default list, which is
        // treated as missing.
        if (crosspromotion_ads == null || crosspromotion_ads.size() < 1) {
            Log.e(TAG, "AppConfigUtil :: No CrossPromotion Found");
            return;
        }
        // Reset before the loop, dropping any previous contents.
        crossPromotionTypes = new ArrayList<>();
        for (CrossPromotionConfig crossPromotion : crosspromotion_ads) {
            // Null and disabled entries are skipped. Each enabled entry is passed to
            // CrossPromoManager in list order.
            if (crossPromotion != null && crossPromotion.enable) {
                Log.e(TAG, "AppConfigUtil :: CrossPromo :: gameId-" + crossPromotion.game_id + " & Debug-" + crossPromotion.sdk_debug);
                CrossPromoManager.getInstance().enable(crossPromotion.game_id, crossPromotion.ad_spot_id, crossPromotion.ad_type,
                        crossPromotion.test_ads, crossPromotion.sdk_debug, crossPromotion.auto_scroll, crossPromotion.auto_scroll_delay, crossPromotion.auto_scroll_period);
            } else {
                Log.e(TAG, "AppConfigUtil :: CrossPromotion is disabled");
            }
        }
    }
}
