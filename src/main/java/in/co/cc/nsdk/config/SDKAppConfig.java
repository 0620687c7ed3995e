/*
 * Gson model of the app config object, with one field per section and its JSON key given in
 * @SerializedName. AppConfigUtil.reflectFromAppConfig reads these fields and treats a null section
 * as missing. The two list sections start as empty lists, so a response without those keys leaves
 * them empty rather than null. Object sections stay null when their key is absent.
 */
package in.co.cc.nsdk.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.co.cc.nsdk.analytics.FirebaseAnalyticsModel;
import in.co.cc.nsdk.analytics.FlurryModel;
import in.co.cc.nsdk.exitads.ExitAdsConfig;
import in.co.cc.nsdk.model.appconfig.Ad;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromotionConfig;
import in.co.cc.nsdk.modules.firebase.fpm.FPMModel;
import in.co.cc.nsdk.modules.firebase.referral.ReferralModel;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateData;
import in.co.cc.nsdk.modules.house_ads.HouseAdsData;
import in.co.cc.nsdk.modules.inapp_message.InAppMessageData;
import in.co.cc.nsdk.modules.rateus.RateUsData;
import in.co.cc.nsdk.modules.spot_check.SpotCheckData;

import java.util.ArrayList;
import java.util.List;

public class SDKAppConfig {

    @Expose
    @SerializedName("spot_check")
    public SpotCheckData spot_check;

    @Expose
    @SerializedName("force_update")
    public ForceUpdateData force_update;

    @Expose
    @SerializedName("firebase")
    public FirebaseAnalyticsModel firebase;

    @Expose
    @SerializedName("flurry")
    public FlurryModel flurry;

    @Expose
    @SerializedName("rate_us")
    public RateUsData rate_us;

    /**
     * The JSON key "firebase_referral" differs from the field name, and code refers to the field
     * name.
     */
    @Expose
    @SerializedName("firebase_referral")
    public ReferralModel referralModel;

    @Expose
    @SerializedName("inapp_message")
    public InAppMessageData inAppMessageData;

    @Expose
    @SerializedName("firebase_performance")
    public FPMModel fpm_model;

    /**
     * processExitAds handles each entry separately and applies only the enabled ones.
     */
    @Expose
    @SerializedName("exit_ads")
    public List<ExitAdsConfig> exit_ads = new ArrayList<>();

    @Expose
    @SerializedName("ad")
    public Ad ad;

    @Expose
    @SerializedName("crosspromotion")
    public List<CrossPromotionConfig> crosspromotions = new ArrayList<>();

    /**
     * When this is null, reflectFromAppConfig disables house ads rather than skipping them.
     */
    @Expose
    @SerializedName("house_ads")
    public HouseAdsData house_ads;

}
