/*
 * Seven text strings read from the config, such as titles and button labels for purchase and ad
 * prompts; a missing key yields null rather than an empty string.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Messages {
    @Expose
    @SerializedName("purchaseOrAdTitle")
    public String purchaseOrAdTitle;
    @Expose
    @SerializedName("purchaseOrAdText")
    public String purchaseOrAdText;
    @Expose
    @SerializedName("purchaseOrAdButtonPurchase")
    public String purchaseOrAdButtonPurchase;
    @Expose
    @SerializedName("purchaseOrAdButtonAd")
    public String purchaseOrAdButtonAd;
    @Expose
    @SerializedName("purchaseButton")
    public String purchaseButton;
    @Expose
    @SerializedName("purchaseTitle")
    public String purchaseTitle;
    @Expose
    @SerializedName("purchaseText")
    public String purchaseText;

}
