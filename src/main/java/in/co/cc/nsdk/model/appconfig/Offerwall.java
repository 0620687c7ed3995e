/*
 * One element of SDKAppConfig's "offerwall" list; Gson uses the no-argument constructor, and
 * missing keys leave the strings null and the flags false.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Offerwall {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("enable")
    public boolean enable;
    /**
     * debug and sdk_debug are separate flags read from different keys.
     */
    @Expose
    @SerializedName("debug")
    public boolean debug;
    @Expose
    @SerializedName("sdk_debug")
    public boolean sdk_debug;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("key1")
    public String key1;

    public Offerwall() {

    }
}
