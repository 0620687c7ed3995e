/*
 * Gson maps each field to the JSON key in its @SerializedName, so one config entry becomes one
 * object. @Expose matters when the Gson instance is built to skip fields that lack it.
 */
package in.co.cc.nsdk.exitads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExitAdsConfig {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("key")
    @Expose
    public String key;

    @SerializedName("key2")
    @Expose
    public String key2;

    @SerializedName("packages")
    @Expose
    public String packages;

    @SerializedName("retry")
    @Expose
    public int retry;

    @SerializedName("sdk_debug")
    @Expose
    public boolean sdk_debug;

    @SerializedName("test_ads")
    @Expose
    public boolean test_ads;

    @SerializedName("enable")
    @Expose
    public boolean enable;

    @SerializedName("cache_onfail")
    @Expose
    public boolean cache_onfail;

    @SerializedName("delay_time")
    @Expose
    public int delay_time;

    /**
     * Unlike the other flags, this one is a boolean toggle, not a count.
     */
    @SerializedName("spot_count")
    @Expose
    public boolean spot_count;
}
