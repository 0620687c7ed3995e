/*
 * Public holder of in-app message settings whose fields match InAppMessageManager.enable's
 * parameters; the strings default to null.
 */
package in.co.cc.nsdk.modules.inapp_message;

public class InAppMessageData {
    public boolean enable 		= false;
    public boolean debug 		= false;
    public String excluded_versions = null;
    public String device_ids 	= null;
    public String title 		= null;
    public String message 		= null;
    public String session_count = null;
    public String image_url 	= null;
    public String message_version = null;
}
