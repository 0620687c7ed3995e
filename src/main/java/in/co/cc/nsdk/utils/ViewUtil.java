package in.co.cc.nsdk.utils;

import android.content.Context;

/**
 * Looks the game's resources up by name.
 */
public class ViewUtil {

    public static int getResId(Context context, String resName, String resType) {
        return NSDKMainUtils.getResId(context, resName, resType);
    }
}
