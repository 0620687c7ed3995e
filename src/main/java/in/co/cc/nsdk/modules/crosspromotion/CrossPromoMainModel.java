/*
 * Holds one campaign from the server's Data array: its descriptive strings plus the spots it is
 * bound to and its active creatives. CrossPromoManager fills every field while parsing a response
 * and later reads the spots, format and shuffle flag to choose creatives for a requested spot.
 */
package in.co.cc.nsdk.modules.crosspromotion;

import java.util.ArrayList;

public class CrossPromoMainModel {
    private String campaignName;
    private String campaignDesription;
    private String campaignStatus;
    private String campaignLayout;
    private String campaignFrequency;
    /**
     * Only the value "Image", ignoring case, makes onResponseReceived log a creative's image URL.
     */
    private String campaignFormat;
    /**
     * Compared with "Yes", ignoring case, in onResponseReceived; any other value, including an
     * empty string, sends the campaign down the priority-order branch.
     */
    private String autoShuffle;
    /**
     * Holds only creatives whose status was Active when parsed, so it can be empty even when the
     * server sent creatives.
     */
    private ArrayList<CrossPromoImagesModel> imagesItems;
    /**
     * Each entry's game spot name is what onResponseReceived matches, ignoring case, against the
     * requested spot id.
     */
    private ArrayList<CrossPromoSpotModel> spotItems;

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCampaignDesription() {
        return campaignDesription;
    }

    public void setCampaignDesription(String campaignDesription) {
        this.campaignDesription = campaignDesription;
    }

    public String getCampaignStatus() {
        return campaignStatus;
    }

    public void setCampaignStatus(String campaignStatus) {
        this.campaignStatus = campaignStatus;
    }

    public String getCampaignLayout() {
        return campaignLayout;
    }

    public void setCampaignLayout(String campaignLayout) {
        this.campaignLayout = campaignLayout;
    }

    public String getCampaignFrequency() {
        return campaignFrequency;
    }

    public void setCampaignFrequency(String campaignFrequency) {
        this.campaignFrequency = campaignFrequency;
    }

    public String getCampaignFormat() {
        return campaignFormat;
    }

    public void setCampaignFormat(String campaignFormat) {
        this.campaignFormat = campaignFormat;
    }

    public String getAutoShuffle() {
        return autoShuffle;
    }

    public void setAutoShuffle(String autoShuffle) {
        this.autoShuffle = autoShuffle;
    }

    public ArrayList<CrossPromoImagesModel> getImagesItems() {
        return imagesItems;
    }

    public void setImagesItems(ArrayList<CrossPromoImagesModel> imagesItems) {
        this.imagesItems = imagesItems;
    }

    public ArrayList<CrossPromoSpotModel> getSpotItems() {
        return spotItems;
    }

    public void setSpotItems(ArrayList<CrossPromoSpotModel> spotItems) {
        this.spotItems = spotItems;
    }
}
