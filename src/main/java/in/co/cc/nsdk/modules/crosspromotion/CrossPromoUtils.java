package in.co.cc.nsdk.modules.crosspromotion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import in.co.cc.nsdk.utils.NSDKMainUtils;

public class CrossPromoUtils {

    /** Manifest meta-data naming the cross-promotion server's campaign address; the game id is appended. */
    public static final String CROSS_PROMO_URL_META = "nsdk_cross_promo_url";
    private static final String CROSS_PROMO_URL = "https://rewards.example/api/v1/playon/crosscampaign/getcrosscampaign/";

    public static boolean isConnectingToInternet(Context context) {
        return NSDKMainUtils.isNetworkAvailable(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return NSDKMainUtils.isAppInstalled(context, packageName);
    }

    public static String getCrossPromoUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(CROSS_PROMO_URL_META) != null) {
                return info.metaData.getString(CROSS_PROMO_URL_META);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return CROSS_PROMO_URL;
    }
}
