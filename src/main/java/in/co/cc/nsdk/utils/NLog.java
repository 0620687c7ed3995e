package in.co.cc.nsdk.utils;

/**
 * SDK log, shown when show_log is on (see NSDKMainUtils.showLog).
 */
public class NLog {

    public static void e(String log) {
        NSDKMainUtils.printLog("e", log);
    }

    public static void d(String log) {
        NSDKMainUtils.printLog("d", log);
    }

    public static void i(String log) {
        NSDKMainUtils.printLog("d", log);
    }

    public static void v(String log) {
        NSDKMainUtils.printLog("v", log);
    }
}
