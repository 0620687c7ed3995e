/*
 * Shows a full-screen exit ad from a Google Ad Manager native custom template, as a single shared
 * manager. The calls run in this order: enable stores the keys (which makes isEnabled true),
 * setPackages supplies the promoted packages and retry budget, and init builds the loader and
 * requests the first ad. Each request targets only the listed packages that are not installed on
 * the device. The listener callbacks and the dialog update the shared loaded, clicked and retry
 * state, and a dismissal always requests the next ad. Each state change is reported to the ads
 * funnel through sendCallBack.
 */
package in.co.cc.nsdk.exitads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.utils.NSDKMainUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExitAdsDFPManager {

    /**
     * Created on the first getInstance call. init, the callbacks and the dialog code all read
     * state through this reference, so callers must obtain the object via getInstance, not by
     * constructing it.
     */
    private static ExitAdsDFPManager sInstance;
    private Dialog MyDialog;
    /**
     * ERROR_STR keeps the last load error code as text for the "Fail To Load" event. It is never
     * cleared, so a later error event reuses it until it is overwritten.
     */
    private String TAG = "EXIT_DFP", ERROR_STR = null;
    private AdListener adListener;
    private int ads_priority = -1;
    private boolean ads_enable = false;
    /**
     * Lowered by one on every onAdLoaded.
     */
    public int ads_weightage_counter = 1;
    private AdLoader adLoader = null;
    private Activity mContext;
    private NativeCustomTemplateAd loaded_ad = null;
    /**
     * isLoaded runs from onAdLoaded until a click or dismissal. isFailedToLoad is true only while
     * a delayed retry is pending, so a second failure cannot schedule another retry.
     */
    private boolean isLoaded = false, isClicked = false, isFailedToLoad = false;
    /**
     * Counts failures seen while online since the last load, click or dismissal, and is sent as
     * request_index.
     */
    private int fail_request_index = 0;
    private String key = null;
    private String key2 = null;
    private boolean exit_enable = true, debug = false, sdk_debug = false, spot_count_flag = false, cache_onfail = false;
    /**
     * In seconds; it is multiplied by 1000 when the retry is posted.
     */
    private int delay_time = 10;
    private String gamePackages = null;
    /**
     * retry is the number of delayed reloads left. globalRetry is the value it returns to on
     * reInitRetry.
     */
    public int retry = 1;
    private int globalRetry = 1;
    /**
     * Holds the last ACTION_* value recorded by sendCallBack (Requested, Loaded, Closed or Error),
     * or Loaded when cacheAds finds an ad already ready.
     */
    public int STATUS_INTERSTITIAL = -1;

    private final int
            TYPE_INTERSTITIAL = 0x0,
            TYPE_VIDEO = 0x1;

    /**
     * sendCallBack turns these into the "Action" value. Codes without a case there (GRATIFY,
     * SHOW_VIDEO, REQUEST_TIME_OUT) produce an event with no Action.
     */
    private final int
            ACTION_REQUESTED = 0x0,
            ACTION_LOADED = 0x1,
            ACTION_STARTED = 0x2,
            ACTION_CLICKED = 0x3,
            ACTION_CLOSED = 0x4,
            ACTION_ERROR = 0x5,
            ACTION_GRATIFY = 0x6,
            ACTION_SHOW_VIDEO = 0x7,
            ACTION_SHOW_INTERSTITIAL = 0x8,
            ACTION_REQUEST_TIME_OUT = 0x9;

    private int AD_TYPE = TYPE_VIDEO;
    HashMap<String, String> param = null;

    public static ExitAdsDFPManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExitAdsDFPManager();
        }
        return sInstance;
    }

    /**
     * Returns false, without touching state, when the activity is null or enable has not given a
     * key. Otherwise it builds the loader and starts the first request.
     */
    public boolean init(Activity activity) {
        if (activity == null || !isEnabled()) {
            MyLog("ExitAdsDFPManager Init failed");
            return false;
        }
        // Kept for package lookups, the ad dialog and store intents.
        mContext = activity;
        sInstance.isLoaded = false;
        // The listener must exist before the builder below reads sInstance.adListener.
        setAdsCallback();
        // key is the ad unit ID and key2 is the custom template ID.
        sInstance.adLoader = new AdLoader.Builder(mContext, sInstance.key)
                .withAdListener(sInstance.adListener)
                .forCustomTemplateAd(sInstance.key2, new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                    @Override
                    public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                        // Only the ad object is stored here. isLoaded is set separately in
                        // onAdLoaded, and isAdReady needs both.
                        sInstance.loaded_ad = ad;
                        sInstance.loaded_ad.getText("Caption").toString();
                    }
                }, new NativeCustomTemplateAd.OnCustomClickListener() {
                    @Override
                    public void onCustomClick(NativeCustomTemplateAd ad, String assetName) {

                        if (ad != null) {
                            // A missing clicklink asset gives null, not an exception.
                            String link = ad.getText("clicklink") != null ? ad.getText("clicklink").toString() : null;
                            // The Caption asset is treated as the package name of the promoted app
                            // and is appended to the Play Store details URL.
                            String appPackageName = ad.getText("Caption").toString();
                            MyLog("onCustomClick:clicklink=" + link);
                            MyLog("onCustomClick:appPackageName=" + appPackageName);
                            try {
                                if (link != null && link.length() > 0) {
                                    sInstance.mContext.startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                } else {
                                    sInstance.mContext.startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            } catch (ActivityNotFoundException e) {
                                // When no activity handles the URL, one more attempt is made, and
                                // only if a package name is present. A second failure is only
                                // printed.
                                if (appPackageName != null && appPackageName.length() > 0) {
                                    try {
                                        sInstance.mContext.startActivity(new Intent(
                                                Intent.ACTION_VIEW, Uri
                                                .parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).build();
        // The flags are reset before cacheAds, which issues the request because isLoaded was
        // cleared above.
        sInstance.isClicked = false;
        sInstance.fail_request_index = 0;
        sInstance.cacheAds();
        return true;
    }

    /**
     * Returns early when the manager is disabled, when init has not built a loader, or when an ad
     * is already ready. In the ready case it only marks the status as Loaded, with no event.
     */
    public void cacheAds() {

        if (!isEnabled()) {
            NSDKMainUtils.printLog("e", "ExitAdsDFPManager not initialised");
            return;
        }

        if (sInstance.adLoader == null) {
            return;
        }
        if (sInstance.isAdReady()) {
            sInstance.STATUS_INTERSTITIAL = ACTION_LOADED;
            return;
        }
        sInstance.loadDFP();
        // The Requested event is logged only when retry is exactly 4. For example,
        // setPackages(list, 4) logs it on each request made through here, while setPackages(list,
        // 3) never does.
        if (retry == 4)
            sendCallBack(TYPE_INTERSTITIAL, ACTION_REQUESTED);
    }

    /**
     * Sends no request when the list is empty, which happens when no packages were set or all of
     * them are installed. In that case the flags are left as they were.
     */
    private void loadDFP() {
        List<String> lstdata = getAdTagToShow();
        if (lstdata.size() <= 0) {
            return;
        }
        MyLog("Requesting... " + lstdata);
        sInstance.isLoaded = false;
        sInstance.isClicked = false;
        sInstance.isFailedToLoad = false;
        // The remaining package names go out as the values of the single targeting key
        // app_android_package.
        sInstance.adLoader.loadAd(new PublisherAdRequest.Builder().addCustomTargeting("app_android_package", lstdata).build());
    }

    // Collects the not-installed packages of the ';'-separated list, each cut to 40 characters.
    private List<String> getAdTagToShow() {
        List<String> lstPackages = new ArrayList<String>();
        String appPackages;
        int index = 0;
        appPackages = sInstance.gamePackages;
        while (appPackages != null && !appPackages.isEmpty()) {
            // For example, "a.b;c.d" takes this branch for a.b, leaving "c.d", which then goes to
            // the else branch and ends the loop. A trailing ';' leaves an empty remainder, which
            // also ends the loop.
            if (appPackages.indexOf(';') != -1) {
                if (!sInstance.appInstalledOrNot(appPackages.substring(0, appPackages.indexOf(';')))) {
                    String pkg = appPackages.substring(0, appPackages.indexOf(';'));
                    if (pkg.length() > 40) {
                        lstPackages.add(pkg.substring(0, 40));
                    } else {
                        lstPackages.add(pkg);
                    }
                    // index follows only added entries, so it always points at the element just
                    // appended.
                    MyLog("appPackages == " + lstPackages.get(index));
                    index += 1;
                }
                appPackages = appPackages.substring(appPackages.indexOf(';') + 1);

            } else {
                if (!sInstance.appInstalledOrNot(appPackages)) {
                    if (appPackages.length() > 40) {
                        MyLog("appPackages = " + appPackages.substring(0, 40));
                        lstPackages.add(appPackages.substring(0, 40));
                    } else {
                        MyLog("appPackages = " + appPackages);
                        lstPackages.add(appPackages);
                    }
                }
                break;
            }
        }
        return lstPackages;
    }

    /**
     * Needs mContext from init. The package counts as installed when the package manager finds it,
     * and as not installed on NameNotFoundException.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = sInstance.mContext.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void setAdsCallback() {
        sInstance.adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                sInstance.isLoaded = false;
                sInstance.isClicked = false;
                sInstance.reInitRetry();
                sendCallBack(TYPE_INTERSTITIAL, ACTION_CLOSED);
                sInstance.cacheAds();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                sInstance.isLoaded = false;
                sInstance.isClicked = false;
                super.onAdFailedToLoad(errorCode);
                if (retry == 0) {
                    ERROR_STR = "" + errorCode;
                    sendCallBack(TYPE_INTERSTITIAL, ACTION_ERROR);
                }
                MyLog("Error Str " + errorCode);
                if (!NAZARASDK.Util.isOnline()) {
                    MyLog("onAdFailedToLoad Offline");
                } else {
                    MyLog("onAdFailedToLoad onLine " + sInstance.cache_onfail + " failtoload " + sInstance.isFailedToLoad + " delaytime " + sInstance.delay_time + " retry " + sInstance.retry);
                    sInstance.fail_request_index++;
                    // Example with retry 2 and cache_onfail on. The first failure schedules a
                    // reload and the runnable drops retry to 1. The second failure does the same
                    // and leaves retry at 0. The third sends Error, skips this branch and resets
                    // retry to 2, after which nothing reloads until cacheAds runs again.
                    if (sInstance.cache_onfail && !sInstance.isFailedToLoad && retry > 0) {
                        sInstance.isFailedToLoad = true;
                        // Posted to the main looper, so the reload runs on the UI thread whichever
                        // thread reported the failure.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                MyLog("IS HERE to Cache Ad");
                                sInstance.isFailedToLoad = false;
                                sInstance.loadDFP();
                                // retry is lowered even if loadDFP sent nothing because no
                                // packages remain.
                                sInstance.retry--;
                            }
                        }, sInstance.delay_time * 1000);
                    } else {
                        sInstance.reInitRetry();
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                MyLog("onAdLeftApplication");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                sInstance.isClicked = false;
                sendCallBack(TYPE_INTERSTITIAL, ACTION_STARTED);
            }

            @Override
            public void onAdLoaded() {
                sInstance.ads_weightage_counter--;
                // The Loaded event also resets retry, so a success restores the full retry budget.
                sInstance.isLoaded = true;
                sInstance.fail_request_index = 0;
                sInstance.isClicked = false;
                sendCallBack(TYPE_INTERSTITIAL, ACTION_LOADED);
                sInstance.reInitRetry();
                super.onAdLoaded();
            }
        };
    }

    /**
     * Only stores settings; the non-null key is what makes isEnabled true. Nothing is loaded until
     * init, and the package list and retry come from setPackages.
     */
    public void enable(String key, String key2, boolean debug, boolean sdk_debug, boolean cache_onfail, int delay_time, boolean spot_count_flag) {
        this.sdk_debug = sdk_debug;
        this.key = key;
        this.key2 = key2;
        this.debug = debug;
        this.cache_onfail = cache_onfail;
        this.delay_time = delay_time;
        this.spot_count_flag = spot_count_flag;
        MyLog("key " + this.key + " key2 " + this.key2);
    }

    /**
     * With key null, every public entry point returns early. The loader and any loaded ad stay in
     * place.
     */
    public void disable() {
        key = null;
    }

    public boolean isEnabled() {
        return key != null;
    }

    /**
     * Sets both the current retry count and the value reInitRetry restores.
     */
    public void setPackages(String packages, int retry) {
        this.gamePackages = packages;
        this.retry = retry;
        this.globalRetry = retry;
    }

    private void reInitRetry() {
        retry = globalRetry;
    }

    public void setPriorities(int ads_priority, boolean ads_enable) {
        this.ads_priority = ads_priority;
        this.ads_enable = ads_enable;
    }

    public int getAdsPriority() {
        return this.ads_priority;
    }

    /**
     * When spot_count_flag is set, an "opportunitycheck" event is logged on every call, before
     * readiness is known.
     */
    public boolean isExitAdReady() {
        if (!isEnabled()) {
            return false;
        }
        if (sInstance.spot_count_flag) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("Ad Network", TAG);
            param.put("Action", "opportunitycheck");
            param.put("Ad type", "Interstitial");
            AdsFunnel.getInstance().exitAdsLogEvent(param);
        }
        return ExitAdsDFPManager.getInstance().isAdReady();
    }

    /**
     * mContext is null until init succeeds. Both the loaded flag and a stored ad object are
     * needed.
     */
    public boolean isAdReady() {

        if (!isEnabled()) {
            MyLog("EXIT_DFP not initialised");
            return false;
        }

        if (mContext == null) {
            MyLog("EXIT_DFP isAdReadyToShow failed");
            return false;
        } else {
            return sInstance.isLoaded && sInstance.loaded_ad != null;
        }
    }

    /**
     * Callers should check isAdReady first, because the posted task reads loaded_ad's MainImage
     * directly. The method returns true once the task is posted, even if the dialog is not shown
     * later because the activity is finishing.
     */
    public boolean showAds() {

        if (!isEnabled()) {
            MyLog("EXIT_DFP not initialised");
            return false;
        }

        if (mContext == null) {
            return false;
        }

        sInstance.mContext.runOnUiThread(new Runnable() {
            public void run() {
                MyLog("EXIT_DFP Rendering");
                sInstance.MyDialog = new Dialog(sInstance.mContext);
                sInstance.MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                sInstance.MyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // The layout is looked up by name and must contain ImageViews with the ids
                // mainImage and button_close.
                sInstance.MyDialog.setContentView(NSDKMainUtils.getResId(sInstance.mContext, "dfp_custom_template_ad", "layout"));
                sInstance.MyDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.BLACK));
                sInstance.MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // The window is sized to the full display in pixels.
                int width = sInstance.mContext.getResources().getDisplayMetrics().widthPixels;
                int height = sInstance.mContext.getResources().getDisplayMetrics().heightPixels;
                sInstance.MyDialog.getWindow().setLayout(width, height);

                ImageView imgview = (ImageView) sInstance.MyDialog.findViewById(NSDKMainUtils.getResId(sInstance.mContext, "mainImage", "id"));
                imgview.setImageDrawable(sInstance.loaded_ad.getImage("MainImage").getDrawable());
                NSDKMainUtils.printLog("e", "ExitAdsDFPManager :: " + sInstance.loaded_ad.getAvailableAssetNames().toString());
                // The impression is recorded while the dialog is built, before the finishing check
                // below.
                sInstance.loaded_ad.recordImpression();
                sInstance.isClicked = false;
                imgview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // performClick reaches the OnCustomClickListener set in init, which opens
                        // the store page. isLoaded is cleared so the same ad is not reported ready
                        // again.
                        sInstance.loaded_ad.performClick("MainImage");
                        sInstance.fail_request_index = 0;
                        sInstance.isLoaded = false;
                        sInstance.isClicked = true;
                        sInstance.MyDialog.cancel();
                        sInstance.MyDialog.dismiss();
                        sendCallBack(TYPE_INTERSTITIAL, ACTION_CLICKED);
                    }
                });

                ImageView close_button = (ImageView) sInstance.MyDialog.findViewById(NSDKMainUtils.getResId(sInstance.mContext, "button_close", "id"));
                close_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MyLog("Closed Button");
                        // The close button leaves isLoaded alone; the dismiss listener clears it
                        // and requests the next ad.
                        sInstance.fail_request_index = 0;
                        sInstance.MyDialog.cancel();
                        sInstance.MyDialog.dismiss();
                        sInstance.isClicked = false;
                    }
                });

                // Touches outside the dialog do not close it.
                sInstance.MyDialog.setCanceledOnTouchOutside(false);
                sInstance.MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Runs on every dismissal, whether from a click or the close button. It clears
                    // the flags, requests a fresh ad through cacheAds (isLoaded is false, so a
                    // load is made), restores retry and sends Closed.
                    public void onDismiss(DialogInterface dialog) {
                        sInstance.fail_request_index = 0;
                        MyLog("onDismiss CanceledOnTouchOutside");
                        sInstance.isLoaded = false;
                        sInstance.isClicked = false;
                        sInstance.cacheAds();
                        sInstance.MyDialog.cancel();
                        sInstance.MyDialog.dismiss();
                        sInstance.reInitRetry();
                        sendCallBack(TYPE_INTERSTITIAL, ACTION_CLOSED);
                    }
                });
                // The dialog is shown, and ShowAd logged, only while the activity is not
                // finishing.
                if (!sInstance.mContext.isFinishing()) {
                    sInstance.MyDialog.show();
                    sendCallBack(TYPE_INTERSTITIAL, ACTION_SHOW_INTERSTITIAL);
                }
            }
        });
        return true;
    }

    /**
     * Prints only when sdk_debug was passed to enable.
     */
    private void MyLog(String debugMsg) {
        if (sdk_debug) {
            NSDKMainUtils.printLog("e", TAG + " :: " + debugMsg);
        }
    }

    /**
     * Only logs when the manager is disabled; the ad needs no other resume work here.
     */
    public void onResume() {

        if (!isEnabled()) {
            MyLog("ExitAdsDFPManager not initialised");
            return;
        }
    }

    public void onPause() {

        if (!isEnabled()) {
            MyLog("ExitAdsDFPManager not initialised");
            return;
        }
    }

    /**
     * Builds a new map for each event with the network tag and type, adds the Action (and extra
     * fields for Requested and Error), then always sends it to the ads funnel. Opened, Clicked and
     * ShowAd events leave STATUS_INTERSTITIAL unchanged, and TYPE_VIDEO adds no fields.
     */
    private void sendCallBack(int type, int action) {
        param = new HashMap<>();
        param.clear();
        param.put("Ad Network", TAG);
        switch (type) {
            case TYPE_INTERSTITIAL:
                param.put("Ad type", "Interstitial");
                switch (action) {
                    case ACTION_REQUESTED:
                        sInstance.STATUS_INTERSTITIAL = action;
                        param.put("Action", "Requested");
                        param.put("request_index", "" + sInstance.fail_request_index);
                        MyLog(TAG + " Interstitial ACTION_REQUESTED");
                        break;

                    case ACTION_LOADED:
                        sInstance.STATUS_INTERSTITIAL = action;
                        param.put("Action", "Loaded");
                        sInstance.reInitRetry();
                        MyLog(TAG + " Interstitial ACTION_LOADED");
                        break;

                    case ACTION_STARTED:
                        param.put("Action", "Opened");
                        MyLog(TAG + " Interstitial ACTION_STARTED");
                        break;

                    case ACTION_CLICKED:
                        param.put("Action", "Clicked");
                        MyLog(TAG + " Interstitial ACTION_CLICKED");
                        break;

                    case ACTION_CLOSED:
                        sInstance.STATUS_INTERSTITIAL = action;
                        param.put("Action", "Closed");
                        MyLog(TAG + " Interstitial ACTION_CLOSED");
                        break;

                    case ACTION_ERROR:
                        sInstance.STATUS_INTERSTITIAL = action;
                        param.put("Action", "Fail To Load");
                        if (ERROR_STR != null)
                            param.put("Error_Msg", ERROR_STR);
                        // Failures counted so far, including the one being reported when the
                        // device is online.
                        param.put("request_index", "" + sInstance.fail_request_index);
                        MyLog(TAG + " Interstitial ACTION_ERROR " + ERROR_STR);
                        break;

                    case ACTION_SHOW_INTERSTITIAL:
                        param.put("Action", "ShowAd");
                        MyLog(TAG + " Interstitial ACTION_SHOW_INTERSTITIAL");
                        break;

                }
                break;

            case TYPE_VIDEO:
                break;
        }
        AdsFunnel.getInstance().exitAdsLogEvent(param);
    }

    public void DFPLogEvent(String Category, String EventAction, String ErrorLabel) {
    }

}
