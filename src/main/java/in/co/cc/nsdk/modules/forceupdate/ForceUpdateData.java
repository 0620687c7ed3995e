/*
 * Public holder of force-update settings whose fields match the parameters of
 * ForceUpdateManager.enable. Strings default to null and flags to false.
 */
package in.co.cc.nsdk.modules.forceupdate;

public class ForceUpdateData {

    public boolean enable = false;
    public boolean debug = false;
    public String play_store_version = null;
    public String excluded_versions = null;
    public String skip_excluded_versions = null;
    public String device_ids = null;
    public String title = null;
    public String message = null;

}
