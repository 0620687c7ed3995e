/*
 * Holds cross-promotion module settings mapped from JSON by Gson. Each field is bound to the key
 * in its SerializedName, and Expose keeps the field when Gson excludes unannotated fields.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrossPromotionConfig
{


    @SerializedName("ad_spot_id")
    @Expose
    public String ad_spot_id;



    @SerializedName("sdk_debug")
    @Expose
    public boolean sdk_debug;

/**
     * Flag for crosspromotion module.
     * The default value is 'false'.
     */

    @SerializedName("enable")
    @Expose
    public boolean enable;



    @SerializedName("game_id")
    @Expose
    public String game_id;



    @SerializedName("ad_type")
    @Expose
    public String ad_type;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("test_ads")
    @Expose
    public boolean test_ads;

    @SerializedName("auto_scroll")
    @Expose
    public boolean auto_scroll;

    /**
     * The auto-scroll delay and period are whole numbers read into ints.
     */
    @SerializedName("auto_scroll_delay")
    @Expose
    public int auto_scroll_delay;

    @SerializedName("auto_scroll_period")
    @Expose
    public int auto_scroll_period;


}
