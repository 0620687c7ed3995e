/*
 * One element of SDKAppConfig's "crosspromotion" list, filled by Gson through the no-argument
 * constructor; missing keys leave strings null, booleans false and ints 0.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrossPromotion {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("enable")
    public boolean enable;
    @Expose
    @SerializedName("test_ads")
    public boolean test_ads;
    @Expose
    @SerializedName("sdk_debug")
    public boolean sdk_debug;
    @Expose
    @SerializedName("game_id")
    public String game_id;
    @Expose
    @SerializedName("ad_spot_id")
    public String ad_spot_id;
    @Expose
    @SerializedName("auto_scroll")
    public boolean auto_scroll;
    /**
     * auto_scroll_delay and auto_scroll_period are stored as parsed, with no unit or range check,
     * so zero or negative values pass through.
     */
    @Expose
    @SerializedName("auto_scroll_delay")
    public int auto_scroll_delay;
    @Expose
    @SerializedName("auto_scroll_period")
    public int auto_scroll_period;
    @Expose
    @SerializedName("ad_type")
    public String ad_type;

    public CrossPromotion() {

    }
}
