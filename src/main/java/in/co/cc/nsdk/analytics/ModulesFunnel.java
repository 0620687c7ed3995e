/*
 * Adds the lifetime session number to event parameter maps for exit ads, cross promotion, force
 * update, rate us and crash reports. Each method changes the caller's map in place under
 * "lifetime_session" and returns nothing, so the caller must log that same map afterwards. A null
 * map is ignored. One shared instance comes from getInstance, though the public constructor also
 * lets others be made.
 */
package in.co.cc.nsdk.analytics;

import in.co.cc.nsdk.NAZARASDK;

import java.util.HashMap;

public class ModulesFunnel {

    private static ModulesFunnel sInstance;

    private HashMap<String, String> param;

    public ModulesFunnel() {
        this.param = new HashMap<>();
    }

    /**
     * Its getInstance method , we are using for making its Singleton
     */
    public static ModulesFunnel getInstance() {
        // Created on the first call; later calls return the same object.
        if (sInstance == null) {
            sInstance = new ModulesFunnel();
        }

        return sInstance;
    }


    ///////////////////////////// Exit Ads /////////////////////////////

    public void exitAdsLogEvent(HashMap<String, String> param) {
        // Overwrites any existing lifetime_session entry. For example, {"action":"shown"} leaves
        // with a second entry holding the current count as a string.
        if (param == null) return;
        param.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
    }

    ///////////////////////////// Cross Promo /////////////////////////////

    public void crossPromoEvent(HashMap<String, String> param) {
        if (param == null) return;
        param.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
    }


    ///////////////////////////// Force Update /////////////////////////////

    public void forceUpdateEvent(HashMap<String, String> param) {
        if (param == null) return;
        param.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
    }


    ///////////////////////////// Rate Us /////////////////////////////

    public void rateusEvent(HashMap<String, String> param) {
        if (param == null) return;
        param.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
    }

    ///////////////////////////// Crash Report /////////////////////////////

    public void crashReport(HashMap<String, String> param) {
        if (param == null) return;
        param.put("lifetime_session", NAZARASDK.Util.getLifeTimeSessionNumber() + "");
    }
}
