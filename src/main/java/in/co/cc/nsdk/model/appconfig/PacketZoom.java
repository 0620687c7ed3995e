/*
 * Settings for SDKAppConfig's "packetzoom" key: an enable flag and two key strings, null or false
 * when absent.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PacketZoom {
    @Expose
    @SerializedName("enable")
    public boolean enable;
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("key2")
    public String key2;

    public PacketZoom() {

    }
}
