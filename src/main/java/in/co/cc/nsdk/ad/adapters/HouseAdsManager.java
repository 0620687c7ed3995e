/*
 * Shows a full-screen house ad promoting another game that is not yet installed on the device,
 * chosen at random. init stores the activity and builds two index-aligned lists of uninstalled
 * package names and their drawable names. showInterstitial builds a Dialog on the UI thread, and
 * its close button, image click and dismiss listener all end in one analytics report and one
 * listener callback. Event parameters live in the shared hashParams map, which logEventHouseAds
 * refills just before the same map is passed to EventTracker.sendListener, so each report must
 * come before its callback.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.EventTracker;
import in.co.cc.nsdk.ad.mediation.MediationManager;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class HouseAdsManager {

    /**
     * Created lazily by getInstance, and most methods reach state through it rather than through
     * this.
     */
    static HouseAdsManager sInstance;
    public CallbackAction callbackAction;
    /**
     * Matched by index with games_packagename: entry i is the drawable resource name for the
     * package at index i.
     */
    static String[] houseads_games = {"cp_epiccricket", "cp_ludo", "cp_solitaire"};
    static String[] games_packagename = {"com.moonglabs.epiccricket", "com.nordedex.chicmic.ludo", "com.blacklight.solitaire"};
    private Dialog MyDialog;
    private Activity mActivity;
    private boolean showAsVideo = false;
    private HashMap<String, String> hashParams = new HashMap<>();
    private boolean isHouseAdClosed = false;
    /**
     * Filled by getUninstallGames together with games_name so both lists stay index-aligned.
     */
    ArrayList<String> not_install_games = new ArrayList<>();
    ArrayList<String> games_name = new ArrayList<>();

    public static HouseAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new HouseAdsManager();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        try {
            this.mActivity = activity;
            isHouseAdClosed = false;
            // The install check runs only here, so the candidate list is a snapshot taken at init
            // time and is not refreshed on later shows.
            sInstance.getUninstallGames();
            MyLog("init Successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInterstitialEnable() {
        return true;
    }

    public boolean isInterstitialReady() {
        // False until init has run, and also when all three packages are installed, because both
        // cases leave the list empty.
        return sInstance.not_install_games != null && sInstance.not_install_games.size() > 0;
    }


    public void showInterstitial(boolean show_as_video) {
        if (!isInterstitialReady()) {
            MyLog("no house ad to show: every game is installed");
            return;
        }
        showAsVideo = show_as_video;
        isHouseAdClosed = false;

        Random rand = new Random();
        // One random index serves both lists. For example, with only the ludo package installed,
        // the lists are [epiccricket, solitaire] and index 1 picks com.blacklight.solitaire with
        // drawable cp_solitaire.
        int rand_index = rand.nextInt(sInstance.not_install_games.size());
        final String game_name = sInstance.games_name.get(rand_index);
        final String packagename = sInstance.not_install_games.get(rand_index);

        MyLog("show Intestitial");
        // Returns before building a second dialog while one is still on screen.
        if (sInstance.MyDialog != null && sInstance.MyDialog.isShowing()) return;

        // Dialogs and views must be created on the UI thread, and callers may arrive from any
        // thread.
        sInstance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sInstance.MyDialog = new Dialog(sInstance.mActivity);
                sInstance.MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                sInstance.MyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The layout, view ids and images are all resolved by name at runtime through
                // ViewUtil.getResId, so the host app must ship resources with these names.
                sInstance.MyDialog.setContentView(ViewUtil.getResId(sInstance.mActivity, "dfp_custom_template_ad", "layout"));

                sInstance.MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                sInstance.MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                int width = sInstance.mActivity.getResources().getDisplayMetrics().widthPixels;
                int height = sInstance.mActivity.getResources().getDisplayMetrics().heightPixels;
                sInstance.MyDialog.getWindow().setLayout(width, height);

                // mainImage shows the drawable named after the chosen game, and tapping it counts
                // as a click-through.
                ImageView main_image = ((ImageView) sInstance.MyDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "mainImage", "id")));
                main_image.setImageDrawable(sInstance.mActivity.getResources().getDrawable(ViewUtil.getResId(sInstance.mActivity, game_name, "drawable")));
                Log.e(getClass().getSimpleName(), game_name);

                main_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Logging before sendListener matters, because both use hashParams and the
                        // listener then receives this Clicked event's parameters.
                        logEventHouseAds("Clicked", packagename);
                        MyLog("Clicked");
                        sInstance.MyDialog.cancel();
                        sInstance.MyDialog.dismiss();
                        // The referrer is appended to the package name, so the store URL becomes
                        // id=com.blacklight.solitaire&referrer=utm_source%3DHouse_ads_ followed by
                        // the host app name.
                        openGameInPlayStore(sInstance.mActivity, packagename + "&referrer=utm_source%3DHouse_ads_" + sInstance.mActivity.getResources().getString(ViewUtil.getResId(sInstance.mActivity, "app_name", "string")));
                        // Setting the flag lets the dismiss listener, which the dismiss above
                        // triggers, skip a second report and callback for this close.
                        isHouseAdClosed = true;
                        // The video path sends code 11 and re-caches both video and interstitial,
                        // while the plain path sends code 9 and re-caches only the interstitial.
                        if (showAsVideo) {
                            EventTracker.sendListener(0, 11, hashParams);
                            showAsVideo = false;
                            MediationManager.getInstance().cacheVideo(0);
                            MediationManager.getInstance().cacheInterstitial(0);
                        } else {
                            EventTracker.sendListener(0, 9, hashParams);
                            MediationManager.getInstance().cacheInterstitial(0);
                        }
                    }
                });

                ((ImageView) sInstance.MyDialog.findViewById(ViewUtil.getResId(sInstance.mActivity, "button_close", "id"))).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        logEventHouseAds("Closed", packagename);
                        sInstance.MyDialog.cancel();
                        sInstance.MyDialog.dismiss();
                        MyLog("Closed Button");
                        isHouseAdClosed = true;
                        if (showAsVideo) {
                            EventTracker.sendListener(0, 11, hashParams);
                            showAsVideo = false;
                            MediationManager.getInstance().cacheVideo(0);
                            MediationManager.getInstance().cacheInterstitial(0);
                        } else {
                            EventTracker.sendListener(0, 9, hashParams);
                            MediationManager.getInstance().cacheInterstitial(0);
                        }
                    }
                });

                // Touches outside cannot close the ad, so only the two buttons or a cancel such as
                // the back key can close it.
                sInstance.MyDialog.setCanceledOnTouchOutside(false);
                sInstance.MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        sInstance.MyDialog.cancel();
                        sInstance.MyDialog.dismiss();
                        MyLog("Closed outside");
                        // Reports a close only when neither button handled it, which keeps each
                        // show to one Closed or Clicked event.
                        if (!isHouseAdClosed) {
                            logEventHouseAds("Closed", packagename);
                            if (showAsVideo) {
                                EventTracker.sendListener(0, 11, hashParams);
                                showAsVideo = false;
                                MediationManager.getInstance().cacheVideo(0);
                                MediationManager.getInstance().cacheInterstitial(0);
                            } else {
                                EventTracker.sendListener(0, 9, hashParams);
                                MediationManager.getInstance().cacheInterstitial(0);
                            }
                        }
                        isHouseAdClosed = true;
                    }
                });

                // Showing a dialog on a finishing activity would fail, so in that case the ad is
                // skipped and no show_interstitial event is logged.
                if (!sInstance.mActivity.isFinishing()) {
                    MyLog("showInterstitial isFinishing");
                    sInstance.MyDialog.show();
                    logEventHouseAds("show_interstitial", packagename);
                }
            }
        });
    }

    /**
     * Clears and refills the shared map, which overwrites any earlier event's fields. show_as is
     * added only for the show_interstitial action, and the spot index comes from MediationManager
     * in both branches.
     */
    private void logEventHouseAds(String action, String pkg_name) {
        hashParams.clear();
        hashParams.put("ad_network", "house_ads");
        hashParams.put("ad_type", "interstitial");
        hashParams.put("action", action);
        hashParams.put("package", pkg_name);
        if (showAsVideo) {
            if (action.equals("show_interstitial")) {
                hashParams.put("show_as", "video");
            }
            hashParams.put("sopt_index_interstitial", "" + MediationManager.getInstance().spotIndexInterstitial);
        } else {
            MyLog("interstitial " + action + " show_as interstitial");
            if (action.equals("show_interstitial")) {
                hashParams.put("show_as", "interstitial");
            }
            hashParams.put("sopt_index_interstitial", "" + MediationManager.getInstance().spotIndexInterstitial);
        }
        hashParams.put("session_id", FlurryAgent.getSessionId());
        hashParams.put("device_id", NAZARASDK.Util.getUserId());
        EventTracker.logEvent(hashParams);
    }

    private void MyLog(String mgs) {
        Log.e("HouseAds", mgs);
    }

    /**
     * Rebuilds both lists from scratch and keeps the array order, so clearing both first stops
     * duplicates when init runs again.
     */
    private boolean getUninstallGames() {
        if (not_install_games != null) {
            not_install_games.clear();
        }

        if (games_name != null) {
            games_name.clear();
        }
        for (int i = 0; i < games_packagename.length; i++) {
            if (!isAppInstalled(sInstance.mActivity, games_packagename[i])) {
                not_install_games.add(games_packagename[i]);
                games_name.add(houseads_games[i]);
            }
        }
        return not_install_games.size() > 0;
    }

    private static void openGameInPlayStore(Activity activity, String pkg_name) {
        try {
            Log.e("HouseAds", "package " + pkg_name);
            // The market scheme opens the Play Store app, and if no activity handles it,
            // ActivityNotFoundException triggers the web URL instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg_name)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg_name)));
        }
    }

    private static boolean isAppInstalled(Context context, String uri) {
        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that exception is the only path to false.
            pm.getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
