/*
 * Groups four ad-slot objects under a Mediation entry's "attributes" key; any slot whose key is
 * absent stays null after parsing.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attributes {
    @Expose
    @SerializedName("between_ad")
    public BetweenAd betweenAd;
    @Expose
    @SerializedName("end_ad")
    public EndAd endAd;
    @Expose
    @SerializedName("incentive_video")
    public IncentVideoAd incentVideoAd;
    @Expose
    @SerializedName("start_ad")
    public StartAd startAd;
}
