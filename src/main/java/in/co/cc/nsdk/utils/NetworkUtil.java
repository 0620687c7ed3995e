package in.co.cc.nsdk.utils;

import android.content.Context;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return NSDKMainUtils.isNetworkAvailable(context);
    }
}
