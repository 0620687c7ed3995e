/*
 * Holds the list of Id entries that Gson maps from the "ids" key of the achievement config.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Achievement {
    @Expose
    @SerializedName("ids")
    public List<Id> ids = new ArrayList<>();

}
