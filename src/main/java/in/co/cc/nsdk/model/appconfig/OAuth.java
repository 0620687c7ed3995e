/*
 * Nests the google and facebook settings objects found under SDKAppConfig's "o_auth" key; each is
 * null when absent.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OAuth {
    @Expose
    @SerializedName("google")
    public Google google;
    @Expose
    @SerializedName("facebook")
    public Facebook facebook;
}
