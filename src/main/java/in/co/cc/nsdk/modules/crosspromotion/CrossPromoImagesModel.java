/*
 * Holds one promotional creative read from a campaign's images array: its ids, name, target
 * package, image path, ad and video links, priority and status, all kept as plain strings with no
 * checks or conversion.
 */
package in.co.cc.nsdk.modules.crosspromotion;

public class CrossPromoImagesModel {

    /**
     * Compared case-insensitively with "Active" by CrossPromoManager; creatives with any other
     * status are parsed but never added to a campaign's list.
     */
    private String adStatus;
    private String adId;
    private String adName;
    private String packageName;
    private String adImagePath;
    private String adUrl;
    private String adVideoUrl;
    /**
     * Kept as text, and CrossPromoManager.onResponseReceived compares it with the creative's
     * 1-based position, so the item at index 0 matches only the string "1".
     */
    private String priority;

    public String getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(String adStatus) {
        this.adStatus = adStatus;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdImagePath() {
        return adImagePath;
    }

    public void setAdImagePath(String adImagePath) {
        this.adImagePath = adImagePath;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
