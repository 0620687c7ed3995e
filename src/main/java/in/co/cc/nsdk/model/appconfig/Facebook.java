/*
 * Holds the app id and scope strings read from the "facebook" key under OAuth.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Facebook {
    @Expose
    @SerializedName("app_id")
    public String appId;
    @Expose
    @SerializedName("scope")
    public String scope;
}
