/*
 * Decides whether this install should see a configured in-app message and passes that message's
 * content to callers. enable stores the remote settings in the singleton. init, given the
 * Activity, records the app version and checks the semicolon-separated lists of excluded versions
 * and device ids. Each getter then returns its stored value only when isInAppMessageEnabled holds,
 * and an empty string otherwise.
 */
package in.co.cc.nsdk.modules.inapp_message;

import android.app.Activity;

import in.co.cc.nsdk.utils.NSDKMainUtils;

public class InAppMessageManager {
    private static InAppMessageManager sInstance = null;
    private Activity mActivity = null;
    private boolean enable = false;
    private boolean debug = false;
    private boolean excludedVersion = false;
    private boolean enableDeviceId = false;
    private String excluded_versions = null;
    private String device_ids = null;
    private String title = null;
    private String message = null;
    private String imageUrl = null;
    /**
     * "1" until enable replaces it, even with null.
     */
    private String session = "1";
    private String gameVersion = null;

    private String messageVersion = null;

    public static InAppMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new InAppMessageManager();
        }

        return sInstance;
    }

    // Semicolon separated values
    // 1.1;1.2;

    public void enable(boolean enable, boolean debug, String excludedVersions, String deviceIds, String title, String message, String imageUrl, String session,String messageVersion) {
        // Only stores values; init checks the enabled flag afterwards and does nothing when it is
        // false, so this must be called first.
        this.enable = enable;
        this.debug = debug;
        this.excluded_versions = excludedVersions;
        this.device_ids = deviceIds;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.session = session;
        this.messageVersion = messageVersion;

        NSDKMainUtils.printLog("e", "InAppMessageManager :: enable-" + enable + " & debug-" + debug + " & excluded_versions-" + excludedVersions + " & device_ids-" + deviceIds + " & session-" + session);
    }

    /**
     * Computes excludedVersion and enableDeviceId, which the getters rely on; when disabled, both
     * flags keep their earlier values.
     */
    public void init(Activity activity) {

        if (!isEnabled()) {
            NSDKMainUtils.printLog("e", "InAppMessageManager :: InApp not initialised");
            return;
        }

        NSDKMainUtils.printLog("e", "InAppMessageManager :: init() called....");

        // Must be set before the checks below, because checkVersion and setDeviceEnable both read
        // the version and device id through mActivity.
        this.mActivity = activity;
        sInstance.gameVersion = NSDKMainUtils.getAppVersion(activity);


        // Set Boolean for excluded_versions
        String localVersion = checkVersion(sInstance.excluded_versions);
        // Set only when an entry of excluded_versions matches; otherwise the flag keeps its
        // earlier value, false on first use.
        if (localVersion != null) {
            sInstance.excludedVersion = ((localVersion.equals(sInstance.gameVersion)) ? true : false);
        }


        // Set Boolean for enable_devices
        sInstance.setDeviceEnable(sInstance.device_ids);

    }


    /**
     * Sets enableDeviceId when an entry of the semicolon list equals NSDKMainUtils.getDeviceId for
     * the stored Activity. The flag is reset first, so a null or empty list leaves it false; for
     * "x;y" with device "y", "x" fails and "y" matches.
     */
    private void setDeviceEnable(String localVersions) {
        sInstance.enableDeviceId = false;
        while (localVersions != null && !localVersions.isEmpty() && !localVersions.equals("")) {
            if (localVersions.indexOf(';') == -1) {
                if (NSDKMainUtils.getDeviceId(sInstance.mActivity).equals(localVersions)) {
                    sInstance.enableDeviceId = true;
                    break;
                }
            } else {
                String deviceId = localVersions.substring(0, localVersions.indexOf(';'));
                if (NSDKMainUtils.getDeviceId(sInstance.mActivity).equals(deviceId)) {
                    sInstance.enableDeviceId = true;
                    break;
                }
            }

            if (localVersions.indexOf(';') == -1) {
                sInstance.enableDeviceId = false;
                break;
            } else {
                localVersions = localVersions.substring(localVersions.indexOf(';') + 1);
            }
        }

        NSDKMainUtils.printLog("e", "InAppMessageManager :: ===== setDeviceEnable :: localVersions-" + localVersions + " & enableDeviceId-" + sInstance.enableDeviceId);
    }


    /**
     * Returns the list entry equal to the app version, or null. With "1.1;1.2;" and version "1.2",
     * "1.1" fails and "1.2" is returned; the trailing semicolon would leave "", which ends the
     * loop.
     */
    private String checkVersion(String localKey) {
        while (localKey != null && !localKey.isEmpty()) {
            NSDKMainUtils.printLog("e", "InAppMessageManager :: getVersionKey :: semiColon index -" + localKey.indexOf(';') + " & localKey " + localKey);
            String Version = NSDKMainUtils.getAppVersion(sInstance.mActivity);
            if (localKey.indexOf(';') == -1) {
                if (Version.equals(localKey)) {
                    return localKey;
                } else {
                    break;
                }
            } else {
                String key_version = localKey.substring(0, localKey.indexOf(';'));
                String version = key_version;


                NSDKMainUtils.printLog("e", "InAppMessageManager :: getVersionKey :: key_version-" + key_version + " & version-" + version + " & Version-" + Version);

                if (Version.equals(version)) {
                    return key_version;
                }
            }

            localKey = localKey.substring(localKey.indexOf(';') + 1);
        }

        return null;
    }

    public boolean isEnabled() {
        return sInstance.enable;
    }

    /**
     * Shown when enabled and this version is not excluded, or whenever this device id is listed,
     * even for an excluded version.
     */
    public boolean isInAppMessageEnabled() {
        return (((sInstance.enable && !sInstance.excludedVersion) || sInstance.enableDeviceId) ? true : false);
    }

    /**
     * Like the getters below, it returns "" rather than the stored value when the message is not
     * enabled for this install.
     */
    public String getSession() {

        NSDKMainUtils.printLog("e", "InAppMessageManager :: Session : " + sInstance.session);
        if (isInAppMessageEnabled())
            return sInstance.session;
        else
            return "";
    }

    public String getMessage() {

        NSDKMainUtils.printLog("e", "InAppMessageManager :: Message : " + sInstance.message);
        if (isInAppMessageEnabled())
            return sInstance.message;
        else
            return "";
    }
    public String getMessageVersion()
    {
        NSDKMainUtils.printLog("e", "InAppMessageManager :: Message : " + sInstance.messageVersion);
        if (isInAppMessageEnabled())
            return sInstance.messageVersion;
        else
            return "";
    }

    public String getTitle() {

        NSDKMainUtils.printLog("e", "InAppMessageManager :: Title : " + sInstance.title);

        if (isInAppMessageEnabled())
            return sInstance.title;
        else
            return "";
    }


    public String getImageUrl() {

        NSDKMainUtils.printLog("e", "InAppMessageManager :: Image Url : " + sInstance.imageUrl);

        if (isInAppMessageEnabled())
            return sInstance.imageUrl;
        else
            return "";
    }
}
