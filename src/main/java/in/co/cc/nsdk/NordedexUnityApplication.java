/*
 * Sets up third-party SDKs once per process. It reads the show_log, flurry_app_key and
 * facebook_app_id string resources, switches SDK logging on or off, starts Flurry with performance
 * metrics, starts OneSignal, and starts the Facebook wrapper when the id check passes. Its last
 * step is NAZARASDK.initContext, which gives the facade its context before any activity calls
 * NAZARASDK.init.
 */
package in.co.cc.nsdk;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.nordedex.admobnsdk.NSDKApplication;
import com.onesignal.OneSignal;

import in.co.cc.nsdk.utils.NSDKMainUtils;

public class NordedexUnityApplication extends NSDKApplication {
    boolean isShowLog = false;

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();

        // Every step shares one try, so a failure at any point, such as a missing resource, skips
        // the rest, including NAZARASDK.initContext. Later isInitialized checks then stay false.
        try {
            String showLog = getResources().getString(NSDKMainUtils.getResId(context, "show_log", "string"));

            if (showLog.equalsIgnoreCase("true")) {
                NSDKMainUtils.showLog(true);
            } else {
                NSDKMainUtils.showLog(false);
            }

            String appKey = getResources().getString(NSDKMainUtils.getResId(context, "flurry_app_key", "string"));

            NSDKMainUtils.printLog("e", "NordedexUnityApplication :: Flurry Key : " + appKey);

            // init flurry agent
            new FlurryAgent.Builder().withLogEnabled(true).withLogLevel(Log.INFO).withPerformanceMetrics(FlurryPerformance.ALL).build(this, appKey);

            //initialize the ONESIGNAL
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true)
                    .init();

            String appID = getResources().getString(NSDKMainUtils.getResId(context, "facebook_app_id", "string"));
            NSDKMainUtils.printLog("e", "NordedexUnityApplication :: Facebook app id : " + appID);

            if (!appID.contains("12345")) {
                FB_NSDK.init(this, true);
            }

            NAZARASDK.initContext(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install loads the secondary dex files during attachBaseContext, which runs
        // before onCreate.
        MultiDex.install(this);
    }

}
