/*
 * Activity that receives a deep-link URI and reads the target package, class, data URL and
 * tracking ids from its query parameters. It then either opens the requested activity inside this
 * app or falls back to the app's launcher activity. A successful deep link records a re-engagement
 * event through PAgent.onEvent, sets AppConfig.firstLaunch and clears the deferred target that
 * InstallReceiver saved in preferences, so PAgent.deferredDeepLink no longer fires.
 */
package com.talvonix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DeepLinkTest extends Activity {
    /**
     * Holds this activity itself, so the casts to Activity in onCreate and deepLink succeed when
     * it is passed along.
     */
    Context context;
    PreferenceWriter savePref;
    PreferenceReader readPref;
    /**
     * The dl* fields, openId and partnerId are filled from the incoming URI's query parameters,
     * and each becomes null when its parameter is absent.
     */
    String dlpkgName = "";
    String dlclassName = "";
    String dldataUrl = "";
    String dlp = "";
    String openId = "";
    String partnerId = "";
    /**
     * Set from deepLink's result, so it is true only when the explicit intent was started.
     */
    boolean isSuccess = false;


    // For deep  link pepper_test
    private static boolean deepLink(Context context, String pkgName, String className, String dataUrl) {
        // Returns true only when an explicit VIEW intent for pkgName/className, with dataUrl as
        // data, resolves and is started. If nothing resolves it returns false with no fallback. On
        // an exception the app's own launcher activity is started instead, and false is still
        // returned, so callers treat the fallback as a failed deep link.
        try {
            try {
                Logger.logDebug("INSIDE DEEP LINK TEST CALL ------------");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataUrl));
                intent.setClassName(pkgName, className);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // resolveActivity guards startActivity, which would otherwise throw when no
                // matching component exists.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                Logger.logDebug("DeepLinkService Exception Test --------------" + e.getMessage());
                {
                    Logger.logDebug("case not found------------launcher--------call");
                    // This fallback casts context to Activity; if that cast or the launch fails,
                    // the outer Throwable catch absorbs it and the method returns false.
                    Intent launchIntent = ((Activity) context).getPackageManager()
                            .getLaunchIntentForPackage(((Activity) context).getPackageName());
                    if (launchIntent != null) {
                        Logger.logDebug("Class not found start intent");
                        ((Activity) context).startActivity(launchIntent);
                        return false;
                    } else {
                        Logger.logDebug("class not found intent did'nt call");
                    }
                }
            }
        } catch (Throwable t) {
            // launcher fallback failed as well
        }
        return false;
    }

    // Deeplink Count
    public static void onDeepLinkCount(Context context, String openId) {
        // Records a _reengagement event whose single parameter maps _reengagement to openId, and
        // records nothing for an empty or null openId.
        try {
            if (!TextUtils.isEmpty(openId)) {
                Map<String, String> event = new HashMap<String, String>();
                event.put("_reengagement", openId);
                PAgent.onEvent("_reengagement", event);
            }
        } catch (Exception e) {
            Logger.logException("Exception thrown in DeepLink", e);
            Logger.logDebug("Deeplink_Exception:Test----------" + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deeplinkdemo);

        context = this;
        try {
            String referrerString = AppConfig.getInstance().referrerUrl;
            readPref = new PreferenceReader(context);
            savePref = new PreferenceWriter(context);

            String dlpkg = readPref.getPackageName();
            String dlclass = readPref.getClassName();
            String dlurl = readPref.getDataUrl();
            readPref.getDlp();

            // For deep link pepper_test
            Intent intent = ((Activity) context).getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();
            Logger.logDebug("Papper appLinkDataTest------------ " + data);
            Logger.logDebug("Papper appLinkActionTest------------ " + action);
            Logger.logDebug("Papper appLinkIntentTest------------ " + intent);

            String uridata = String.valueOf(data);
            if (data != null) {
                Logger.logDebug("case1------------DeeplinkTest----call");
                dlpkgName = data.getQueryParameter("pkgName");
                dlclassName = data.getQueryParameter("className");
                dldataUrl = data.getQueryParameter("dataUrl");
                dlp = data.getQueryParameter("dlp");
                partnerId = data.getQueryParameter("p");
                openId = data.getQueryParameter("c");
                Logger.logDebug("pepper dlpkgName---test----------- " + dlpkgName);
                Logger.logDebug("pepper dlclassName---test----------- " + dlclassName);
                Logger.logDebug("pepper dldata-----test------- " + dldataUrl);
                Logger.logDebug("pepper  dlp-----test------- " + dlp);
                Logger.logDebug("pepper  c------test------ " + openId);
                Logger.logDebug("pepper  p-----test------- " + partnerId);

                // Only targets inside this app are deep-linked. A missing package or class, or a
                // package other than getPackageName(), routes to the launcher activity; for
                // example pkgName=com.other.app goes to the launcher even with a valid className.
                if (TextUtils.isEmpty(dlpkgName) || TextUtils.isEmpty(dlclassName)
                        || !getPackageName().equals(dlpkgName)) {
                    Logger.logDebug("CAll ------------launcher class--------");
                    try {
                        // The launcher activity's class name is loaded by reflection to build an
                        // explicit intent, and a null launch intent raises a NullPointerException
                        // that only the outer catch logs.
                        Intent intent1 = new Intent(DeepLinkTest.this, Class.forName(getPackageManager()
                                .getLaunchIntentForPackage(getPackageName()).getComponent().getClassName()));
                        startActivity(intent1);
                    } catch (ClassNotFoundException e) {
                        Logger.logDebug("CATCHHHHHH---------------" + e.getException());
                        e.printStackTrace();
                    }
                } else {
                    Logger.logDebug("CAll ------------if-----------deep---------");
                    isSuccess = deepLink(context, dlpkgName, dlclassName, dldataUrl);

                    // Only a successful deep link counts the c parameter and clears the stored
                    // target, and the saved dlp value is left in place.
                    if (isSuccess) {
                        try {
                            onDeepLinkCount(context, openId);

                            // Set launching flag true  for RefarrelInfo class itself
                            AppConfig.getInstance().firstLaunch = true;
                            Logger.logDebug("Deferred Deeplink Set Null-------------");
                            // Emptying the saved package, class and data URL means the deferred
                            // target from the install referrer cannot be launched again later.
                            savePref.savePackageName("");
                            savePref.saveClassName("");
                            savePref.saveDataUrl("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.logDebug("Deeplink count not increases");
                    }
                }
            } else {
                // With no URI data, as when the activity is started without a link, the launcher
                // activity is opened directly, and a null launch intent is only logged.
                Logger.logDebug("case0------------launcher--------call");
                Intent launchIntent = ((Activity) context).getPackageManager()
                        .getLaunchIntentForPackage(((Activity) context).getPackageName());
                if (launchIntent != null) {
                    Logger.logDebug("IFFFFFFFFFFFF-----------------FFFFFFFFFFFFFFFFF");
                    ((Activity) context).startActivity(launchIntent);
                } else {
                    Logger.logDebug("ELSEEEEEEEEE--------------elseeeeeeeeee");
                }
            }
        } catch (Exception e) {
            // Any failure in onCreate is only logged, leaving this activity showing its own
            // layout.
            Logger.logDebug("EXception DeeplinkTEST-------------" + e.getMessage());
        }
    }
}
