/*
 * Root of the app configuration that Gson fills from one JSON document. Each top-level key maps to
 * a field that holds either a single settings object or a list of entries. Single objects stay
 * null when their key is absent, while lists start as empty ArrayLists, so a missing key gives an
 * empty list. Every field carries @Expose, so the mapping works whether or not the Gson instance
 * filters on that annotation.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.co.cc.nsdk.modules.firebase.fpm.FPMModel;
import in.co.cc.nsdk.modules.firebase.referral.ReferralModel;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateData;
import in.co.cc.nsdk.modules.house_ads.HouseAdsData;
import in.co.cc.nsdk.modules.rateus.RateUsData;
import in.co.cc.nsdk.modules.spot_check.SpotCheckData;
import in.co.cc.nsdk.subscription.Subscription;

import java.util.ArrayList;
import java.util.List;

public class SDKAppConfig {

    @Expose
    @SerializedName("try_n_buy")
    public TryNBuy tryNBuy;
    @Expose
    @SerializedName("o_auth")
    public OAuth oAuth;
    @Expose
    @SerializedName("in_app_purchase")
    public InAppPurchase inAppPurchase;
    @Expose
    @SerializedName("branch")
    public Branch branch;
    @Expose
    @SerializedName("ad")
    public Ad ad;
    @Expose
    @SerializedName("nordedex_lottery")
    public NordedexLottery nordedexLottery;
    @Expose
    @SerializedName("nordedex_shop")
    public NordedexShop nordedexShop;
    @Expose
    @SerializedName("nordedex_rewards")
    public NordedexRewards nordedexRewards;
    @Expose
    @SerializedName("subscription")
    public Subscription subscription;
    /**
     * This and the other list fields keep their empty ArrayList only when the key is missing; an
     * explicit JSON null sets them to null.
     */
    @Expose
    @SerializedName("exit_ads")
    public List<ExitAds> exit_ads = new ArrayList<ExitAds>();
    @Expose
    @SerializedName("crosspromotion")
    public List<CrossPromotion> crosspromotions = new ArrayList<CrossPromotion>();
    @Expose
    @SerializedName("analytics")
    public List<Analytic> analytics = new ArrayList<Analytic>();
    @Expose
    @SerializedName("leaderboard")
    public List<Leaderboard> leaderboard = new ArrayList<Leaderboard>();
    /**
     * Unlike its list-valued neighbours, achievement is a single object and stays null when
     * missing.
     */
    @Expose
    @SerializedName("achievement")
    public Achievement achievement;
    @Expose
    @SerializedName("offerwall")
    public List<Offerwall> offerwalls = new ArrayList<Offerwall>();
    @Expose
    @SerializedName("packetzoom")
    public PacketZoom packetzoom;
    @Expose
    @SerializedName("push")
    public List<Push> push = new ArrayList<Push>();
    /**
     * Declared as Object, so Gson fills it with its generic form: a map for a JSON object, a list
     * for an array, or a String, Double or Boolean for a scalar. Readers must check which one they
     * got.
     */
    @Expose
    @SerializedName("game")
    public Object game;
    /**
     * The remaining fields use model types from the module packages and follow the same rule, null
     * when their key is absent.
     */
    @Expose
    @SerializedName("spot_check")
    public SpotCheckData spot_check;
    @Expose
    @SerializedName("rate_us")
    public RateUsData rate_us;
    @Expose
    @SerializedName("force_update")
    public ForceUpdateData force_update;
    @Expose
    @SerializedName("house_ads")
    public HouseAdsData house_ads;
    @Expose
    @SerializedName("firebase_referral")
    public ReferralModel referralModel;
    @Expose
    @SerializedName("firebase_performance")
    public FPMModel fpm_model;


    public SDKAppConfig() {

    }
}
