package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad section of the game config: the networks of the mediation waterfall
 */
public class Ad {
    @Expose
    @SerializedName("incentive")
    public List<Incentive> incentive = new ArrayList<Incentive>();
}
