/*
 * Opens the hit URL in a browser with the Android ID, the campaign key and the page reference as
 * query parameters, only when a campaign is set and isConnected returns true.
 */
package com.talvonix.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class BrowserLauncher {
    public static void openBrowser(Context context, String _pageRef) {
        try {
            if (!AppConfig.getInstance().campaign.isEmpty() && AnalyticsUtil.isConnected(context)) {
                String hitUrl = AnalyticsUtil.hitUrl + "?deviceId=" + AnalyticsUtil.getAndroidId(context)
                        + "&appkey=" + AppConfig.getInstance().campaign + "&pg_r=" + _pageRef;
                Log.d("pepper", "Hiting url " + hitUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hitUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // paused is saved as true before the browser starts; if anything throws, it is
                // reset to false and saved again.
                AppConfig.getInstance().paused = true;
                EventDispatcher.getInstance().saveConfig(AppConfig.getInstance());
                context.startActivity(intent);
            }
        } catch (Exception e) {
            try {
                Logger.logErrorMessage("Could not call browser " + e);
                AppConfig.getInstance().paused = false;
                EventDispatcher.getInstance().saveConfig(AppConfig.getInstance());
            } catch (Exception ex) {
                Logger.logException("Couldn't call browser and save it in db", ex);
            }
        }
    }
}
