/*
 * Lazily created singleton holding one house-ads switch. The switch is false until setEnable
 * changes it, and getEnable reads it back.
 */
package in.co.cc.nsdk.modules.house_ads;

public class HouseAdsManager {

    private static HouseAdsManager sInstance = null;
    private boolean enable = false;

    public static HouseAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new HouseAdsManager();
        }
        return sInstance;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }

}
