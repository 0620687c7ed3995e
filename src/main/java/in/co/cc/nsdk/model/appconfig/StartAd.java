package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Start placement of Attributes; secDelay and didFailedToCache are strings, not numbers or
 * booleans.
 */
public class StartAd {
    @Expose
    @SerializedName("did_failed_cache")
    public String didFailedToCache;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("par_id")
    public String parID;
    @Expose
    @SerializedName("sec_delay")
    public String secDelay;
    @Expose
    @SerializedName("type")
    public String type;
}
