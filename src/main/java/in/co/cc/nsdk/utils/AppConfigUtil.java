/*
 * Saves the raw app-config response through SPManager and later reads the parsed SDKAppConfig back
 * to push each feature's settings into that feature's manager singleton. reflectFromAppConfig is
 * the entry point. It fetches the stored config once and hands each section to its own process
 * method. Each of those methods logs and returns when its section is null or empty, so a missing
 * section leaves that manager as it was. Leaderboard entries are copied into the static lTypes
 * list, which other code can read.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.analytics.AnalyticsType;
import in.co.cc.nsdk.exitads.ExitAdType;
import in.co.cc.nsdk.exitads.ExitAdsDFPManager;
import in.co.cc.nsdk.fyber.OfferwallType;
import in.co.cc.nsdk.leaderboard.LeaderboardType;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.model.appconfig.Ad;
import in.co.cc.nsdk.model.appconfig.Analytic;
import in.co.cc.nsdk.model.appconfig.CrossPromotion;
import in.co.cc.nsdk.model.appconfig.ExitAds;
import in.co.cc.nsdk.model.appconfig.Incentive;
import in.co.cc.nsdk.model.appconfig.Leaderboard;
import in.co.cc.nsdk.model.appconfig.Offerwall;
import in.co.cc.nsdk.model.appconfig.SDKAppConfig;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromoManager;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromotionType;
import in.co.cc.nsdk.modules.firebase.fpm.FPMManager;
import in.co.cc.nsdk.modules.firebase.fpm.FPMModel;
import in.co.cc.nsdk.modules.firebase.referral.ReferralManager;
import in.co.cc.nsdk.modules.firebase.referral.ReferralModel;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateData;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateManager;
import in.co.cc.nsdk.modules.house_ads.HouseAdsData;
import in.co.cc.nsdk.modules.house_ads.HouseAdsManager;
import in.co.cc.nsdk.modules.rateus.RateUsData;
import in.co.cc.nsdk.modules.rateus.RateUsManager;
import in.co.cc.nsdk.modules.spot_check.SpotCheckData;
import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;
import in.co.cc.nsdk.subscription.CheckUserSubscription;
import in.co.cc.nsdk.subscription.Subscription;

import java.util.ArrayList;
import java.util.List;

public class AppConfigUtil {

    public static ArrayList<ExitAdType> exitAdType;
    public static ArrayList<CrossPromotionType> crossPromotionTypes;
    /**
     * Rebuilt by processLeaderboard from the non-null leaderboard entries. It stays null until a
     * non-empty leaderboard list has been processed.
     */
    public static ArrayList<LeaderboardType> lTypes;
    public static ArrayList<OfferwallType> offerwallType;

    /** Store app config. */
    public static void saveAppConfig(Context context,String response){
        // A null context or a null or empty response is only logged, and SPManager is not called,
        // so whatever config it already held is left in place.
        if(context != null && !TextUtils.isEmpty(response)){
            SPManager.getInstance(context).saveAppConfig(response);
        }else {
            NLog.e("saveAppConfig(), Context or response null");
        }
    }

    /**
     * Same guard as saveAppConfig, but it delegates to SPManager.updateAppConfig instead of
     * saveAppConfig.
     */
    public static void updateAppConfig(Context context,String response){
        if(context != null && !TextUtils.isEmpty(response)){
            SPManager.getInstance(context).updateAppConfig(response);
        }else {
            NLog.e("updateAppConfig(), Context or response null");
        }
    }

    /** reflect modules and features from app config */
    public static void reflectFromAppConfig(Context context,int isFromCache){
        // When SPManager returns no config, the method returns before any process call, so every
        // module keeps its current state.
        SDKAppConfig sdkAppConfig = SPManager.getInstance(context).getAppConfig();
        if(sdkAppConfig == null){
            return;
        }

        //load each individual module config
        processSpotCheck(sdkAppConfig.spot_check);
        processHouseAds(sdkAppConfig.house_ads);
        processForceUpdate(sdkAppConfig.force_update);
        processRateUs(sdkAppConfig.rate_us);
        processAd(context, sdkAppConfig.ad);
        processAnalytics(sdkAppConfig.analytics);
        processLeaderboard(sdkAppConfig.leaderboard);
        processOfferWall(sdkAppConfig.offerwalls);
        processSubscription(sdkAppConfig.subscription);
        processExitAds(sdkAppConfig.exit_ads);
        processCrossPromotion(sdkAppConfig.crosspromotions);
    }

    /** Configure Leaderboards. */
    public static void processLeaderboard(List<Leaderboard> leaderboards){

        // Null and empty lists both return before lTypes is reassigned, so a leaderboard list
        // built from an earlier config survives a config without leaderboards.
        if( (leaderboards ==null) || (leaderboards.size()<1) ){
            NLog.e("No leaderboard found");
            return;
        }
        // A fresh list replaces the previous one, so entries from an earlier config do not pile
        // up. Null entries are skipped: three entries with one null yield two LeaderboardType
        // objects.
        lTypes = new ArrayList<>();
        for(Leaderboard leaderboard : leaderboards){

            if (leaderboard != null) {
                LeaderboardType lType = new LeaderboardType();
                lType.name = leaderboard.name;
                lType.id = leaderboard.id;
                lType.title = leaderboard.title;
                lTypes.add(lType);
            }
        }
    }

    /** Configure and enable Exit Ads. */
    public static void processExitAds(List<ExitAds> exitAds){

        if( (exitAds ==null) || (exitAds.size()<1) ){
            NLog.e("No Exit Ads Found");
            return;
        }
        exitAdType = new ArrayList<>();
        for(ExitAds exAds : exitAds){
            if (exAds != null) {
                // Only enabled entries reach ExitAdsDFPManager. With several enabled entries,
                // enable and setPackages run once per entry, in list order, on the same singleton.
                if (exAds.enable) {
                    ExitAdsDFPManager.getInstance().enable(exAds.key,
                            exAds.key2,
                            exAds.test_ads,
                            exAds.sdk_debug,
                            exAds.cache_onfail,
                            exAds.delay_time,
                            exAds.spot_count);

                    // Runs right after enable for the same entry, passing its package list and
                    // retry value.
                    ExitAdsDFPManager.getInstance().setPackages(exAds.packages, exAds.retry);
                }
            }
        }
    }

    /** Configure and enable CrossPromotion. */
    public static void processCrossPromotion(List<CrossPromotion> crossPromotion){
        if( (crossPromotion ==null) || (crossPromotion.size()<1) ){
            NLog.e(" No CrossPromotion Found");
            return;
        }
        crossPromotionTypes = new ArrayList<>();
        for(CrossPromotion cpDetail : crossPromotion){
            // A null entry and a disabled entry both take the else branch and log the same
            // disabled message.
            if (cpDetail != null && cpDetail.enable) {
                NLog.e(" CrossPromo :: gameId-"+cpDetail.game_id+" & Debug-"+cpDetail.sdk_debug);
                // crossPromotion enable
                CrossPromoManager.getInstance().enable(cpDetail.game_id,
                        cpDetail.ad_spot_id,
                        cpDetail.ad_type,
                        cpDetail.test_ads,
                        cpDetail.sdk_debug,
                        cpDetail.auto_scroll,
                        cpDetail.auto_scroll_delay,
                        cpDetail.auto_scroll_period);
            }else {
                NLog.e(" CrossPromotion is disabled");
            }
        }
    }

    /** Check offerwall config. */
    public static void processOfferWall(List<Offerwall> offerwalls){

        if( (offerwalls ==null) || (offerwalls.size()<1) ){
            NLog.e("No Offerwall found");
            return;
        }
    }
    /** Configure and enable SpotCheck. */
    public static void processSpotCheck(SpotCheckData spotCheck){
        if(spotCheck == null){
            NLog.e("No Spot Check Found");
            return;
        }
        // The same enable flag goes to both setEnable and setParam. init is called only after the
        // parameters are set.
        SpotCheckManager.getInstance().setEnable(spotCheck.enable);
        SpotCheckManager.getInstance().setParam(spotCheck.enable,
                spotCheck.disable_spot_version,
                spotCheck.device_ids,
                spotCheck.pos_x,
                spotCheck.pos_y,
                spotCheck.width,
                spotCheck.height,
                spotCheck.bg_color,
                spotCheck.text_color,
                spotCheck.text_size,
                spotCheck.lines);
        SpotCheckManager.getInstance().init();
    }

    /** Configure and enable HouseAds. */
    public static void processHouseAds(HouseAdsData houseAdsData){
        if(houseAdsData == null){
            NLog.e("No House Ads Found");
            return;
        }
        // Only the enable flag is read from the house-ads section.
        HouseAdsManager.getInstance().setEnable(houseAdsData.enable);
    }

    /** Configure and enable Force Update. */
    public static void processForceUpdate(ForceUpdateData forceUpdate){
        if(forceUpdate == null){
            NLog.e("No Force Update found");
            return;
        }
        // Every force-update field is passed on even when enable is false. What a disabled config
        // does is left to ForceUpdateManager.
        ForceUpdateManager.getInstance().enable(forceUpdate.enable,
                forceUpdate.debug,
                forceUpdate.play_store_version,
                forceUpdate.excluded_versions,
                forceUpdate.skip_excluded_versions,
                forceUpdate.device_ids,
                forceUpdate.title,
                forceUpdate.message);
    }

    /** Configure and enable Rate Us. */
    private static void processRateUs(RateUsData rateUs){
        if(rateUs == null){
            NLog.e("No Rate Us Found");
            return;
        }
        // Passes every rate-us field unchanged, including the three session counts, whatever the
        // enable flag holds.
        RateUsManager.getInstance().enable(rateUs.enable,
                rateUs.debug,
                rateUs.excluded_versions,
                rateUs.device_ids,
                rateUs.title,
                rateUs.message,
                rateUs.icon_name,
                rateUs.bg_img,
                rateUs.first_launch_session,
                rateUs.later_session,
                rateUs.no_thanks_session);
    }


    /** Configure and enable Subscription. */
    private static void processSubscription(Subscription subscription){
        if(subscription == null){
            NLog.e("No subscription found");
            return;
        }
        // Hands all subscription fields, including the secret and license key, straight to
        // CheckUserSubscription without checking any of them.
        CheckUserSubscription.getInstance().enable(subscription.enable_new, subscription.enable_version,
                subscription.enable_device_id, subscription.test_enable, subscription.subscriptionID, subscription.subscriptionURL,
                subscription.redir_app_package, subscription.debug, subscription.app_secret, subscription.license_key, subscription.is_subscription,
                subscription.gratify_value);
    }

    /** Configure and enable analytics module. */
    private static void processAnalytics(List<Analytic> analyticsList){

        // Runs before the null check, so it happens on every call, even when the analytics section
        // is missing or empty.
        NAZARASDK.Analytics.disableAllAnalytics();

        if( (analyticsList ==null) || (analyticsList.size()<1) ){
            NLog.e("No Analytics found");
            return;
        }

        ArrayList<AnalyticsType> analyticsTypeList = new ArrayList<>();
        for(Analytic analytics : analyticsList){
            if (analytics != null) {
                // Disabled entries are dropped here rather than passed on with enable false, so
                // only enabled analytics can be turned back on below.
                if(analytics.enable) {
                    AnalyticsType type = new AnalyticsType();
                    type.name = analytics.name;
                    type.enable = analytics.enable;
                    // The config's key becomes the type's id, and the database and table names go
                    // into the TD-prefixed fields.
                    type.id = analytics.key;
                    type.TDdbName = analytics.databaseName;
                    type.TDtableName = analytics.tableName;

                    type.nsdk_events = analytics.nsdk_events;
                    type.game_events = analytics.game_events;

                    analyticsTypeList.add(type);
                }
            }
        }

        // Enable is called only when at least one entry survived. If every entry is null or
        // disabled, nothing is re-enabled after the disableAllAnalytics call.
        if(analyticsTypeList.size()>0){
            NAZARASDK.Analytics.enable(analyticsTypeList);
        }
    }

    /**Process Ad Object from AppConfig. */
    private static void processAd(Context context, Ad ad){
        // Only the incentive list is read from the ad section, and the context is not used.
        if (ad != null) {
            processIndividual(ad.incentive);
        }else{
            NLog.e("No TopLevel adconfig found");
        }
    }

    /** Check incentive ad config. */
    private static void processIndividual(List<Incentive> individuals){
        if( (individuals ==null) || (individuals.size()<1) ){
            NLog.e("No incentive found");
            return;
        }
    }
    /**
     * Passes every referral field unchanged to ReferralManager. A null model is logged and
     * ignored.
     */
    private static void processReferral(ReferralModel referralModel){
        NLog.e("*************** Entering processReferral **************");
        if(referralModel == null){
            NLog.e("No Referral found");
            return;
        }
        ReferralManager.getInstance().enable(referralModel.enable_new,
                referralModel.excluded_versions,
                referralModel.link_domain,
                referralModel.package_name,
                referralModel.title,
                referralModel.message,
                referralModel.play_store_url,
                referralModel.utm_source,
                referralModel.referral_points,
                referralModel.show_log,
                referralModel.share_via,
                referralModel.referral_base_url
                );
    }

    /**
     * Only the enable flag of the model is forwarded to FPMManager.
     */
    private static void processFPM(FPMModel fpmModel){
        if(fpmModel == null){
            NLog.e("No Firebase Performance Management found");
            return;
        }
        FPMManager.getInstance().enable(fpmModel.enable);
    }

}
