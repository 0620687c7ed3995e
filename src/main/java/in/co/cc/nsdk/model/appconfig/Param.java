/*
 * Optional provider settings nested under an Incentive entry's "param" key, mixing integer,
 * boolean and string options.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Param {
    /**
     * Every field is a boxed type initialised to null. After parsing, null therefore means the key
     * was absent, which a reader can tell apart from an explicit false or 0 and use to keep its
     * own default.
     */
    @Expose
    @SerializedName("integrationType")
    public Integer integrationType = null;
    @Expose
    @SerializedName("autoCacheVideo")
    public Boolean autoCacheVideo = null;
    @Expose
    @SerializedName("skipEnabled")
    public Boolean skipEnabled = null;
    @Expose
    @SerializedName("defaultSkipTime")
    public Integer defaultSkipTime = null;
    @Expose
    @SerializedName("incentivised")
    public Boolean incentivised = null;
    @Expose
    @SerializedName("screenName")
    public String screenName = null;
    @Expose
    @SerializedName("backButtonDisabled")
    public Boolean backButtonDisabled = null;
    /**
     * The string fields below are kept exactly as the JSON gives them, and null when missing.
     */
    @Expose
    @SerializedName("thirdPartyUserId")
    public String thirdPartyUserId = null;
    @Expose
    @SerializedName("zoneid_int")
    public String zoneid_int = null;
    @Expose
    @SerializedName("zoneid_vid")
    public String zoneid_vid = null;
    @Expose
    @SerializedName("reward_vid")
    public String reward_vid = null;
    @Expose
    @SerializedName("zoneid_vidint")
    public String zoneid_vidint = null;
}
