/*
 * Flurry switch and key from the app config; off and null by default.
 */
package in.co.cc.nsdk.analytics;

public class FlurryModel {

    public boolean enable=false;

    public String key=null;
}
