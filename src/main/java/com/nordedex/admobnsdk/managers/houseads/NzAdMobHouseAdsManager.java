/*
 * Shows house-ad interstitials: a full-screen dialog that promotes another game which is not yet
 * installed on the device. init reads two semicolon-separated string resources (drawable names and
 * package names), splits them into parallel arrays and keeps the uninstalled entries in two
 * parallel lists. showInterstitial picks one of those entries at random and builds the dialog on
 * the UI thread; tapping the image opens that game's Play Store page. Every lifecycle step goes
 * through logEvent, which times it and sends a funnel event on a background thread. All state
 * lives on the lazily created singleton, so init must run before the readiness check or show.
 */
package com.nordedex.admobnsdk.managers.houseads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nordedex.admobnsdk.NSDKAdMob.AdMobMediation;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

import in.co.cc.nsdk.modules.house_ads.HouseAdsManager;
import in.co.cc.nsdk.utils.NSDKMainUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import static com.nordedex.admobnsdk.NSDKAdMob.logFunnelEvent;
import static com.nordedex.admobnsdk.utils.NSDKUtils.log;

public class NzAdMobHouseAdsManager {

    /**
     * Lazily created by getInstance; the show path and the click and dismiss handlers reach all
     * shared state through this reference.
     */
    static NzAdMobHouseAdsManager sInstance;
    /**
     * Set to true only when at least one of the two resource strings is non-empty, and reset to
     * false if reading either resource throws.
     */
    private boolean houseAdsEnable = true;
    private boolean showAsVideo = false;
    private HashMap<String, String> hashParams = new HashMap<>();
    private String house_ads_img_name, house_ads_package_name;
    private Activity mActivity;
    private Dialog MyDialog;
    private InterstitialCallback interstitialCallback;
    /**
     * Set when the user clicks or closes the ad, so the dismiss listener does not log a second
     * closed event or fire a second dismissal callback.
     */
    private boolean isHouseAdClosed = false;
    private String shortName = "", image_name = "";

    /**
     * Drawable names, parallel to games_packagename: index i of each array describes the same
     * game.
     */
    static String[] houseads_games;
    static String[] games_packagename;

    /**
     * Holds the uninstalled package names, and games_name holds the matching drawable names at the
     * same index.
     */
    ArrayList<String> not_install_games = new ArrayList<String>();
    ArrayList<String> games_name = new ArrayList<String>();

    /**
     * request_time is the moment of the last "requested" event, and later states measure their
     * action_time from it.
     */
    long state_action_time = 0, request_time = 0;
    private String action_time = null;
    /**
     * ad_start_time is stamped on "show_interstitial", and ad_time is the whole seconds up to
     * "closed".
     */
    long ad_start_time = 0, ad_time = 0;
    HashMap<String, String> eventParams = new HashMap<>();

    public static NzAdMobHouseAdsManager getInstance() {
        if (sInstance == null)
            sInstance = new NzAdMobHouseAdsManager();
        return sInstance;
    }

    /**
     * Call this before isInterstitialReady or showInterstitial. Each call rebinds the activity and
     * callback and rebuilds the list of uninstalled games.
     */
    public void init(Activity activity, InterstitialCallback callback) {
        this.mActivity = activity;
        this.interstitialCallback = callback;

        isHouseAdClosed = false;
        try {
            // Cleared before the lookups, so a failed resource read leaves house ads disabled.
            houseAdsEnable = false;
            house_ads_img_name = mActivity.getResources()
                    .getString(NSDKGeneralUtil.getResId(mActivity, "house_ads_img_name", "string"));
            house_ads_package_name = mActivity.getResources()
                    .getString(NSDKGeneralUtil.getResId(mActivity, "house_ads_package_name", "string"));

            if (house_ads_img_name != null && !house_ads_img_name.isEmpty()) {
                houseAdsEnable = true;
                houseads_games = getStringtoArray(house_ads_img_name);
            }

            if (house_ads_package_name != null && !house_ads_package_name.isEmpty()) {
                houseAdsEnable = true;
                games_packagename = getStringtoArray(house_ads_package_name);
            }
        } catch (Exception e) {
            houseAdsEnable = false;
            e.printStackTrace();
        }

        // In a separate try block, so a failure while building the game list does not change
        // houseAdsEnable. A missing package array or a shorter image array throws here, and then
        // the "requested" event is skipped.
        try {
            sInstance.getUninstallGames();
            logEvent("requested", null);
            eventParams.put("ad_network", "H_Ads");
            log("e", "init Successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits on ';' by cutting off one prefix per pass. For example, "a;b;c" gives [a, b, c],
     * "a;b;" gives [a, b] because the empty remainder ends the loop, and "a;;b" gives [a, "", b].
     * A null or empty input gives an empty array.
     */
    private String[] getStringtoArray(String strings) {
        List<String> appPackages = new ArrayList<>();
        int i = 0;
        while (strings != null && !strings.isEmpty()) {
            // The last segment has no separator, so it is added whole and the loop stops.
            if (strings.indexOf(';') == -1) {
                log("e", "DfpCustomInterstitial :: strings = " + strings);
                appPackages.add(strings);
                break;
            }
            appPackages.add(strings.substring(0, strings.indexOf(';')));
            log("e", "DfpCustomInterstitial :: appPackages == " + appPackages.get(i));
            ++i;
            strings = strings.substring(strings.indexOf(';') + 1);
        }
        return Arrays.copyOf(appPackages.toArray(), appPackages.toArray().length, String[].class);
    }

    public boolean isInterstitialEnable() {
        return houseAdsEnable;
    }

    /**
     * Ready only when the local flag and the shared HouseAdsManager flag are both on and at least
     * one promoted game is still uninstalled.
     */
    public boolean isInterstitialReady() {
        if (houseAdsEnable && HouseAdsManager.getInstance().getEnable()) {
            if (sInstance.not_install_games != null && sInstance.not_install_games.size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void showInterstitial(String eventMsg) {
        isHouseAdClosed = false;
        Random r = new Random();
        // With nothing left to promote, the call returns without showing anything or firing any
        // callback.
        if (sInstance.not_install_games.size() <= 0) {
            return;
        }
        // One random index is used for both lists, so the drawable and the package always belong
        // to the same game.
        int i = r.nextInt(sInstance.not_install_games.size());
        final String game_name = sInstance.games_name.get(i).trim();
        final String packagename = sInstance.not_install_games.get(i).trim();

        log("e", "showing HOUSE_ADS Interstitial");

        // A new dialog is built only when none is currently showing, so repeated calls while an ad
        // is visible are ignored.
        if (sInstance.MyDialog == null || !sInstance.MyDialog.isShowing()) {
            sInstance.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    sInstance.MyDialog = new Dialog(sInstance.mActivity);
                    sInstance.MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    sInstance.MyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    sInstance.MyDialog.setContentView(
                            NSDKMainUtils.getResId(sInstance.mActivity, "dfp_custom_template_ad", "layout"));
                    sInstance.MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    sInstance.MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    int width = sInstance.mActivity.getResources().getDisplayMetrics().widthPixels;
                    int height = sInstance.mActivity.getResources().getDisplayMetrics().heightPixels;
                    // Sizes the window to the display's full pixel width and height so the ad
                    // covers the screen.
                    sInstance.MyDialog.getWindow().setLayout(width, height);

                    ImageView main_image = (ImageView) sInstance.MyDialog.findViewById(
                            NSDKMainUtils.getResId(sInstance.mActivity, "mainImage", "id"));
                    ImageView close = (ImageView) sInstance.MyDialog.findViewById(
                            NSDKMainUtils.getResId(sInstance.mActivity, "button_close", "id"));

                    log("e", getClass().getSimpleName() + " " + game_name.trim());
                    // The drawable is looked up by the game's image name, so each image name must
                    // match a drawable resource in the app.
                    main_image.setImageDrawable(sInstance.mActivity.getResources()
                            .getDrawable(NSDKMainUtils.getResId(sInstance.mActivity, game_name.trim(), "drawable")));
                    image_name = game_name.trim();
                    // shortName and image_name are stored on the instance so that later logEvent
                    // calls include them in the ad_network value.
                    shortName = NSDKGeneralUtil.shortenHouseAdPackageName(sInstance.mActivity.getPackageName());     //THis will be used for analytics purpose

                    // The click dismisses the ad and opens the store link with a referrer. For
                    // package com.example.game, short name s and image g1, the link is
                    // "com.example.game&referrer=utm_source=H_Ads-s-g1".
                    main_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            log("e", "Clicked");
                            sInstance.MyDialog.cancel();
                            sInstance.MyDialog.dismiss();
                            String app_Name = sInstance.mActivity.getResources()
                                    .getString(NSDKMainUtils.getResId(sInstance.mActivity,
                                            "app_name", "string"));
                            // The store is opened only when the app_name resource resolves. The
                            // click event and the callback still fire when it does not.
                            if (app_Name != null) {
                                log("e", "NzAdMobHouseAdsManager :: mainImage:Onclick : HouseAds package " +
                                        app_Name.trim().toLowerCase().replaceAll(" ", "_"));
                                log("e", "NzAdMobHouseAdsManager :: mainImage:Onclick : Package re-direction to Playstore - " + packagename
                                        + "&referrer=utm_source=H_Ads-" + shortName + "-" + game_name.trim());
                                openGameInPlayStore(sInstance.mActivity, packagename
                                        + "&referrer=utm_source=H_Ads-" + shortName + "-" + game_name.trim());
                            }
                            isHouseAdClosed = true;
                            logEvent("clicked", packagename);
                            if (sInstance.interstitialCallback != null) {
                                sInstance.interstitialCallback.onAdClicked();
                            }
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sInstance.MyDialog.cancel();
                            sInstance.MyDialog.dismiss();
                            log("e", "Closed Button");
                            isHouseAdClosed = true;
                            logEvent("closed", packagename);
                            if (sInstance.interstitialCallback != null) {
                                sInstance.interstitialCallback.onAdDismissed();
                            }
                        }
                    });
                    // Touches outside the window do not close the ad; only the close button, an
                    // image click or a back press do.
                    sInstance.MyDialog.setCanceledOnTouchOutside(false);
                    // This listener also runs when the click and close handlers dismiss the
                    // dialog. Those handlers have already set isHouseAdClosed, so "closed" and
                    // onAdDismissed are reported only for other dismissals, such as a back press.
                    sInstance.MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            sInstance.MyDialog.cancel();
                            sInstance.MyDialog.dismiss();
                            log("e", "Closed outside");
                            if (!isHouseAdClosed) {
                                logEvent("closed", packagename);
                                if (sInstance.interstitialCallback != null) {
                                    sInstance.interstitialCallback.onAdDismissed();
                                }
                            }
                            isHouseAdClosed = true;
                        }
                    });

                    // If the activity is finishing, the dialog is not shown and no shown events or
                    // callbacks fire.
                    if (!sInstance.mActivity.isFinishing()) {
                        log("e", "showInterstitial isFinishing");
                        logEvent("show_interstitial", packagename);
                        logEvent("started", eventMsg);
                        if (sInstance.interstitialCallback != null) {
                            sInstance.interstitialCallback.onAdShown();
                        }
                        sInstance.MyDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds both parallel lists from scratch. It relies on houseads_games having an entry at
     * every index of games_packagename, and it trims the names before checking whether each app is
     * installed.
     */
    private void getUninstallGames() {
        if (not_install_games != null)
            not_install_games.clear();
        if (games_name != null)
            games_name.clear();
        for (int i = 0; i < games_packagename.length; i++) {
            if (!NSDKGeneralUtil.isAppInstalled(sInstance.mActivity, games_packagename[i].trim())) {
                not_install_games.add(games_packagename[i].trim());
                games_name.add(houseads_games[i].trim());
            }
        }
    }

    /**
     * Appends the package id, plus any referrer query text, to the Play Store details URL and
     * opens it with ACTION_VIEW.
     */
    private static void openGameInPlayStore(Activity activity, String packageId) {
        try {
            Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageId.trim());
            log("e", "NzAdMobHouseAdsManager :: playStoreUri : " + playStoreUri.toString());

            //Opens the store listing; retried once with the same link if no activity handles it
            activity.startActivity(new Intent(Intent.ACTION_VIEW, playStoreUri));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageId.trim())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one funnel event in the shared eventParams map. The map is cleared first, so no key
     * carries over from the previous state.
     */
    private void logEvent(String state, String errorMsg) {

        if (eventParams.size() > 0)
            eventParams.clear();

        eventParams.put("ad_network", "H_Ads" + "-" + shortName + "-" + image_name);
        eventParams.put("ad_type", "interstitial");
        eventParams.put("action", state);

        action_time = null;
        // "requested" times from mediation init. For example, init at 1,000,000 ms and a request
        // at 1,012,500 ms give action_time "12". Every other state times from the last request.
        if (state.equalsIgnoreCase("requested")) {
            request_time = System.currentTimeMillis();
            action_time = "" + (request_time - AdMobMediation.admob_init_time) / 1000;
        } else {
            state_action_time = System.currentTimeMillis() - request_time;
            action_time = "" + state_action_time / 1000;
        }
        if (action_time != null && !action_time.isEmpty())
            eventParams.put("action_time", action_time);

        if (state.equalsIgnoreCase("show_interstitial"))
            ad_start_time = System.currentTimeMillis();
        // ad_time is whole seconds since "show_interstitial". For example, a show at 5,000 ms and
        // a close at 9,800 ms give "4".
        if (state.equalsIgnoreCase("closed")) {
            ad_time = (System.currentTimeMillis() - ad_start_time) / 1000;
            eventParams.put("ad_time", "" + ad_time);
        }

        if (errorMsg != null && !errorMsg.isEmpty())
            eventParams.put("error_msg", errorMsg);

        eventParams.put("admob_priority", "" + AdMobMediation.admob_calling_priority_interstitial);

        // Setup and load states report the current spot index. Show, click and close states add
        // the spot name and report the index minus one.
        if (state.equalsIgnoreCase("initialize") || state.equalsIgnoreCase("fail to initialize")
                || state.equalsIgnoreCase("requested") || state.equalsIgnoreCase("loaded")
                || state.equalsIgnoreCase("fail to load")) {
            eventParams.put("spot_index", "" + AdMobMediation.spot_index_interstitial);
            log("e", "NETWORK_TAG - " + "house_ads" + ", ad_type: " + "interstitial"
                    + ", action: " + state + ", aTime: " + action_time
                    + ", eMsg: " + errorMsg + ", sIndex: " + AdMobMediation.spot_index_interstitial
                    + ", adTime: " + ad_time);
        } else {
            eventParams.put("spot_name", AdMobMediation.SPOT_NAME);
            eventParams.put("spot_index", "" + (AdMobMediation.spot_index_interstitial - 1));
            log("e", "NETWORK_TAG - " + "house_ads" + ", ad_type: " + "interstitial"
                    + ", action: " + state + ", aTime: " + action_time
                    + ", eMsg: " + errorMsg + ", sIndex: " + (AdMobMediation.spot_index_interstitial - 1)
                    + ", adTime: " + ad_time);
        }

        // A copy is sent because eventParams is cleared and refilled by the next call while the
        // background thread may still be reading it.
        final HashMap<String, String> params = new HashMap<>(eventParams);
        new Thread() {
            @Override
            public void run() {
                logFunnelEvent(params);
            }
        }.start();
        // Reset after every event, so only a "closed" event reports a non-zero ad time in its log
        // line.
        ad_time = 0;
    }
}
