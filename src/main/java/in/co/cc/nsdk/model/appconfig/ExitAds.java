/*
 * One element of SDKAppConfig's "exit_ads" list, deserialized by Gson; missing keys leave the
 * strings null, the booleans false and the ints 0.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExitAds {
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
    @SerializedName("key")
    public String key;
    /**
     * delay_time and retry are stored unchecked, so zero or negative values from the JSON reach
     * readers as given.
     */
    @Expose
    @SerializedName("delay_time")
    public int delay_time;
    @Expose
    @SerializedName("packages")
    public String packages;
    @Expose
    @SerializedName("retry")
    public int retry;
    @Expose
    @SerializedName("spot_count")
    public boolean spot_count;
    @Expose
    @SerializedName("key2")
    public String key2;
    @Expose
    @SerializedName("cache_onfail")
    public boolean cache_onfail;

    public ExitAds() {

    }
}
