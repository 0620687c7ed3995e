/*
 * Two string settings from an Incentive entry's "banner_param" object, each null unless present in
 * the JSON.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerParam {
    @Expose
    @SerializedName("ad_size")
    public String ad_size = null;
    @Expose
    @SerializedName("align")
    public String align = null;
}
