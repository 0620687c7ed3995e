/*
 * One element of InAppPurchase's "price_points" list, holding a single key string.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PricePoint {
    @Expose
    @SerializedName("key")
    public String key;

    public PricePoint() {

    }
}
