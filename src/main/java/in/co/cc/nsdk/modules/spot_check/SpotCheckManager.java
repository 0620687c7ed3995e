/*
 * Holds spot-check display settings in one process-wide instance and decides whether the
 * spot-check overlay is enabled and whether spot index logging stays on. setParam stores the
 * values and converts color names to Android color ints. init then matches the app version against
 * the ';'-separated disable_spot_version list and the SDK user id against the ';'-separated
 * device_ids list. getEnable is true only when the stored flag is set and init found the user id.
 * Several methods work through sInstance instead of this, so getInstance must have run first.
 */
package in.co.cc.nsdk.modules.spot_check;

import android.graphics.Color;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.NSDKMainUtils;

public class SpotCheckManager {

    /**
     * Created lazily and without locking by getInstance.
     */
    private static SpotCheckManager sInstance;

    private boolean enable = false;
    private String disable_spot_version = null;
    private String device_ids = null;
    private int pos_x;
    private int pos_y;
    private int width;
    private int height;
    private int bg_color;
    private int text_color;
    private int text_size;
    private int lines;

    /**
     * Starts true and is only ever cleared, by init; nothing here turns it back on.
     */
    public boolean enableSpotIndexLog = true;
    private boolean enableDeviceId = false;

    public static SpotCheckManager getInstance() {
        if (sInstance == null) {
            sInstance = new SpotCheckManager();
        }
        return sInstance;
    }

    /**
     * Call before init, which reads disable_spot_version and device_ids from these fields; no
     * value is range-checked.
     */
    public void setParam(boolean enable, String disable_spot_version, String device_ids, int pos_x, int pos_y, int width, int height, String bg_color, String text_color, int text_size, int lines) {
        this.enable = enable;
        this.disable_spot_version = disable_spot_version;
        this.device_ids = device_ids;
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.width = width;
        this.height = height;
        // getIntColor never throws for a non-null name, so this catch covers a null name, since a
        // switch on a null String throws NullPointerException; the fallback is BLACK here and
        // WHITE for text.
        try {
            this.bg_color = getIntColor(bg_color);
        } catch (Exception e) {
            this.bg_color = Color.BLACK;
            e.printStackTrace();
        }
        try {
            this.text_color = getIntColor(text_color);
        } catch (Exception e) {
            this.text_color = Color.WHITE;
            e.printStackTrace();
        }
        this.text_size = text_size;
        this.lines = lines;
    }

    /**
     * Matching is case-sensitive; any unlisted name, such as "red", falls to default and gives
     * Color.BLACK.
     */
    private int getIntColor(String color) {
        switch (color) {
            case "BLACK":
            default:
                return Color.BLACK;
            case "DKGRAY":
                return Color.DKGRAY;
            case "GRAY":
                return Color.GRAY;
            case "LTGRAY":
                return Color.LTGRAY;
            case "WHITE":
                return Color.WHITE;
            case "RED":
                return Color.RED;
            case "GREEN":
                return Color.GREEN;
            case "BLUE":
                return Color.BLUE;
            case "YELLOW":
                return Color.YELLOW;
            case "CYAN":
                return Color.CYAN;
            case "MAGENTA":
                return Color.MAGENTA;
            case "TRANSPARENT":
                return Color.TRANSPARENT;
        }
    }

    public void init() {
        // Example: "1.0;1.2" with app version "1.2" returns "1.2", so index logging is turned off.
        String ver = checkVersion(sInstance.disable_spot_version);

        if (ver != null && ver.equals(NAZARASDK.Util.getAppVersion())) {
            sInstance.enableSpotIndexLog = false;
        }

        sInstance.setDeviceEnable(device_ids);
    }

    public boolean isSpotIndexLog() {
        return sInstance.enableSpotIndexLog;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * False until init has found the user id, even if enable is true.
     */
    public boolean getEnable() {
        return this.enable && sInstance.enableDeviceId;
    }

    /**
     * Compares each ';'-separated entry with the user id. Example: "a;b" with id "b": "a" fails,
     * the tail "b" matches, so the flag becomes true. With "a;" the empty tail ends the loop with
     * false.
     */
    private void setDeviceEnable(String localVersions) {
        sInstance.enableDeviceId = false;
        while (true) {
            if (localVersions == null || localVersions.isEmpty() || localVersions.equals("")) {
                sInstance.enableDeviceId = false;
                break;
            }

            if (localVersions.indexOf(';') == -1) {
                if (NAZARASDK.Util.getUserId().equals(localVersions)) {
                    sInstance.enableDeviceId = true;
                    break;
                }
            } else  {
                String key_version = localVersions.substring(0, localVersions.indexOf(';'));
                if (NAZARASDK.Util.getUserId().equals(key_version)) {
                    sInstance.enableDeviceId = true;
                    break;
                }
            }

            if (localVersions.indexOf(';') == -1) {
                sInstance.enableDeviceId = false;
                break;
            }
            localVersions = localVersions.substring(localVersions.indexOf(';') + 1);
        }

        // At this point localVersions holds only the tail where the loop stopped, not the full
        // list.
        NSDKMainUtils.printLog("e", "SPOT_CHECK" + " ===== " + "setDeviceEnable localVersions " + localVersions + " enableDeviceId " + sInstance.enableDeviceId  + " deviceId " + NAZARASDK.Util.getUserId());
    }

    /**
     * Returns the first entry equal to the app version, or null. Example: "1.0;1.1" with version
     * "1.2": "1.0" fails, the tail "1.1" has no ';' and fails, so null.
     */
    private String checkVersion(String localVersions) {
        while (true) {
            if (localVersions == null || localVersions.isEmpty())
                return null;

            NSDKMainUtils.printLog("e", "SPOT_CHECK getVersionKey semiColon index " + localVersions.indexOf(';') + " localKey " + localVersions);
            if (localVersions.indexOf(';') == -1) {
                if (NAZARASDK.Util.getAppVersion().equals(localVersions)) {
                    return localVersions;
                } else {
                    return null;
                }
            } else  {
                // at least one more occurrence of version is present
                String key_version = localVersions.substring(0, localVersions.indexOf(';'));
                NSDKMainUtils.printLog("e", "SPOT_CHECK getVersionKey key_version " + key_version + " version " + key_version + " Version " + NAZARASDK.Util.getAppVersion());
                if (NAZARASDK.Util.getAppVersion().equals(key_version)) {
                    return key_version;
                }
            }

            localVersions = localVersions.substring(localVersions.indexOf(';') + 1);
        }
    }

    /**
     * These getters return 0 until setParam has run.
     */
    public int getPosX() {
        return pos_x;
    }

    public int getPosY() {
        return pos_y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBgColor() {
        return bg_color;
    }

    public int getTextColor() {
        return text_color;
    }

    public int getTextSize() {
        return text_size;
    }

    public int getLines() {
        return lines;
    }

}
