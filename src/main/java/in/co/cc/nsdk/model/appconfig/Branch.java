/*
 * Holds one boxed enable flag, which stays null, not false, when absent.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Branch {
    @Expose
    @SerializedName("enable")
    public Boolean enable;

}
