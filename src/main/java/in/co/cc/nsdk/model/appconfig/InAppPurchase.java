/*
 * Gson target for the "in_app_purchase" key: an enable flag, two lists of key entries and a
 * string.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InAppPurchase {
    @Expose
    @SerializedName("enable")
    public boolean enable;
    /**
     * The lists start empty, so a missing key yields an empty list; an explicit JSON null still
     * replaces the list with null.
     */
    @Expose
    @SerializedName("product_ids")
    public List<ProductId> productIds = new ArrayList<ProductId>();
    @Expose
    @SerializedName("price_points")
    public List<PricePoint> pricePoints = new ArrayList<PricePoint>();
    @Expose
    @SerializedName("secret_key")
    public String secretKey;

    public InAppPurchase() {

    }
}
