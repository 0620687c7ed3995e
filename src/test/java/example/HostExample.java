package example;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.brabelix.nordedex.carrom.R;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nordedex.admobnsdk.NSDKAdMob.AdMobMediation;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nz.ngs.NgsSDK;
import com.talvonix.android.PAgent;
import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdManager;
import com.zalteza.zapr.ZaprTestHost;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.jobSchedulers.SyncJobService;
import com.zalteza.zaprSdkBase.Zapr;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.TalvoNixManager;
import in.co.cc.nsdk.ad.mediation.MediationManager;
import in.co.cc.nsdk.fcm.CustomFirebaseMessagingService;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromoUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.*;
import testsupport.Host;

import static org.robolectric.Shadows.shadowOf;

/** The host game's part: the app starts, the game's Activity opens and calls the SDK, and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HostExample {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NAZARASDK.init(this);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String server = StubServer.start(); // the stand-in of the game's back ends
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /** The game's listener of this type: it notes each call it hears, e.g. "video onAdStarted vungle" (the ad network, if told). */
    private <T> T listener(String label, Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object network = args != null && args[0] instanceof Map ? " " + ((Map<?, ?>) args[0]).get("ad_network") : "";
            heard.add(label + " " + method.getName() + network);
            return null;
        }));
    }

    /** What the game's listeners heard since the last print. */
    private void printHeard(String what) {
        System.out.println(what + ": " + heard);
        heard.clear();
    }

    /** Waits for the condition while the game's clock runs on, a second a turn: the SDK's delayed steps come due. */
    private static boolean later(Callable<Boolean> condition) {
        return Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.call();
        });
    }

    // Each test is a launch on the device, Firebase starting with it; the console publishes no game_config unless a test does.
    @Before
    @After
    public void launch() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setServerValue("game_config", null);
    }

    @Test
    public void game() {
        System.out.println("Application: " + app.getClass().getName());
        Robolectric.buildActivity(GameActivity.class).setup();
        Host.waitFor(() -> NAZARASDK.Analytics.isFirebaseAnalyticsEnable());
        System.out.println("Remote config applied: firebase " + NAZARASDK.Analytics.isFirebaseAnalyticsEnable()
                + ", flurry " + NAZARASDK.Analytics.isFlurryAnalyticsEnable()
                + ", in-app message " + NAZARASDK.InAppMessage.isEnable() + " \"" + NAZARASDK.InAppMessage.getTitle() + "\"");

        NAZARASDK.Util.setLifeTimeSessionNumber();
        System.out.println("Util: user " + NAZARASDK.Util.getUserId() + ", package " + NAZARASDK.Util.getGamePackage()
                + ", online " + NAZARASDK.Util.isOnline() + ", session " + NAZARASDK.Util.getLifeTimeSessionNumber()
                + ", " + NAZARASDK.Util.getCurrentDate() + " " + NAZARASDK.Util.getCurrentTime());

        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        NAZARASDK.Analytics.TDLogEvent("level_up", params);
        System.out.println("Event sent to Firebase: level_up " + FirebaseAnalytics.getInstance(app).getLastParams("level_up"));
        System.out.println("Event sent to Flurry: level_up " + FlurryAgent.getLastParams("level_up"));
        NAZARASDK.FBSDK.logEvent("match_won", params);
        System.out.println("Event sent to Facebook: match_won " + AppEventsLogger.getLastParams("match_won"));

        // a push, as the system hands it to the manifest's messaging service
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("messageId", "m-1").putExtra("advanced", "false")
                .putExtra("displayWhen", "NOW").putExtra("type", "promotion").putExtra("decoration", "{\"title\":\"Free coins\","
                        + "\"subtitle\":\"Collect 100 coins today\",\"smallIcon\":{\"type\":\"default\",\"value\":\"ic_launcher_push\"},"
                        + "\"largeIcon\":{\"type\":\"default\",\"value\":\"\"},\"bigIcon\":{\"type\":\"default\",\"value\":\"\"},"
                        + "\"sound\":{\"type\":\"default\",\"value\":\"\"}}");
        Robolectric.buildService(CustomFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.waitFor(() -> shadowOf(notifications).size() > 0);
        System.out.println("Push shown: " + shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    private static String network(String name, String key, int priority) { // in game_config's ad section; "fail" keys fail
        return "{'name':'" + name + "','enable':true,'key':'" + key + "','key2':'" + key + "','video_key':'" + key
                + "','interstitial_key':'" + key + "','priority':" + priority + ",'ads_priority':" + priority
                + ",'video_enable':true,'interstitial':true,'timeout_video':60,'timeout_interstitial':60}";
    }

    @Test
    public void gameShowsAds() throws Exception {
        // a campaign on the cross-promotion stand-in, the game's setting pointing at it, and the game_config published:
        // an ad waterfall (its first network fails) and a cross promotion
        CrossPromoRoutes.register();
        CrossPromoRoutes.addCampaign("carrom", new JSONObject("{'campaignname':'home games','description':'','status':'Active','layout':'',"
                + "'frequency':'','format':'Image','autoshuffle':'No','spot':[{'spotid':'1','spotname':'home','game_spot_name':'home'}],"
                + "'images':[{'addid':'ludo','addname':'Ludo','packagename':'com.game.ludo','filepath':'" + server + "/cp/ludo.png',"
                + "'addurl':'https://play.google.com/store/apps/details?id=com.game.ludo','videourl':'','priority':'1','status':'Active'}]}"));
        Host.setMetaData(CrossPromoUtils.CROSS_PROMO_URL_META, server + CrossPromoRoutes.PREFIX);
        FirebaseRemoteConfig.getInstance().setServerValue("game_config", "{'config':{'firebase':{'enable':true},'ad':{'incentive':["
                + "{'name':'sequential','enable':true,'fetch_top_video':1,'fetch_top_interstitial':1,'load_count_rv_int':'1:1'},"
                + network("fan", "fan_fail", 1) + "," + network("vungle", "vungle_app", 2) + "]},'crosspromotion':[{'name':'NORDEDEX',"
                + "'enable':true,'game_id':'carrom','ad_spot_id':'home','ad_type':'Image','auto_scroll_delay':5,'auto_scroll_period':5}]}}");

        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdMobMediation.init(game, listener("video", VideoCallback.class), listener("interstitial", InterstitialCallback.class));
        Host.waitFor(() -> AdMobMediation.isInterstitialAdAvailable() && AdMobMediation.isVideoAdAvailable());
        System.out.println("AdMob ready: interstitial " + AdMobMediation.isInterstitialAdAvailable() + ", rewarded video " + AdMobMediation.isVideoAdAvailable());
        heard.clear();
        AdMobMediation.showAdMobInterstitial();
        Host.waitFor(() -> heard.contains("interstitial onAdDismissed"));
        printHeard("AdMob interstitial shown");
        AdMobMediation.showAdMobRewardedVideo();
        Host.waitFor(() -> heard.contains("video onVideoClosed"));
        printHeard("AdMob rewarded video (onVideoCompleted is the reward)");

        MediationManager.getInstance().init(game, listener("video", in.co.cc.nsdk.ad.mediation.VideoCallback.class),
                listener("interstitial", in.co.cc.nsdk.ad.mediation.InterstitialCallback.class), null);
        later(() -> heard.contains("video onDownloadCompleted vungle"));
        printHeard("Waterfall caching");
        MediationManager.getInstance().showVideo();
        later(() -> heard.contains("video onAdFinished vungle"));
        printHeard("Waterfall video shown");

        Host.waitFor(() -> NAZARASDK.CrossPromotion.isCPReady());
        System.out.println("Cross promotion ready: " + NAZARASDK.CrossPromotion.isCPReady());

        TellalinRoutes.register();
        TellalinRoutes.addApp("app-1", "key-1");
        TellalinRoutes.addOffer("offer-7", 1, 25, 5);
        Host.setMetaData(AdManager.CONFIG_URL_META_DATA, server + "/tellalin/config");
        TellalinAds.VideoAd.setDelegate(listener("video", TellalinAds.VideoAd.VideoAdDelegate.class));
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.VideoAd.cacheRewarded("level");
        Host.waitFor(() -> !heard.isEmpty());
        printHeard("Tellalin rewarded video caching");
    }

    @Test
    public void gameUsesServices() throws Exception {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // each service's stand-in holds the game's data; the game's setting (manifest meta-data) points at it
        NgsRoutes.register();
        NgsRoutes.addApp("101", "Carrom", app.getString(R.string.ngs_app_secret));
        NgsRoutes.addEvent(app.getString(R.string.ngs_app_secret), "WIN_MATCH", "credit", 50);
        Host.setMetaData("ngs_live_url", server + "/ngs/");
        NgsSDK.init(game);
        String[] appInfo = new String[1];
        NgsSDK.NgsModule.getAppInfo((status, message, apps, events) ->
                appInfo[0] = status + " " + apps.get(0).getAppName() + ", events " + events.size());
        Host.waitFor(() -> appInfo[0] != null);
        System.out.println("NGS app info: " + appInfo[0]);

        RewardsRoutes.register();
        RewardsRoutes.addCampaign("carrom", "carrom-week-1", "Weekly", "2019-05-06 00:00:00", "2099-12-31 23:59:59", false);
        Host.setMetaData("rewards_test_url", server + "/rewards/");
        Boolean[] campaigns = new Boolean[1];
        NAZARASDK.RewardMerchandise.init(game, "carrom", true, false, (available, response) -> campaigns[0] = available);
        Host.waitFor(() -> campaigns[0] != null);
        System.out.println("Rewards: campaigns available " + campaigns[0]);

        TalvonixRoutes.register();
        Host.setMetaData("talvonix_log_server", server + "/talvonix/intf/a/1");
        int logs = TalvonixRoutes.logs.size();
        TalvoNixManager.getInstance().init(app, "talvonix-key", "play", "false");
        TalvoNixManager.getInstance().installTracking(app, new Intent().putExtra("referrer", "utm_source=store")); // as the host forwards it
        Host.waitFor(() -> !TalvonixRoutes.users.isEmpty());
        PAgent.onEvent("match_won", Collections.singletonMap("coins", "250"), true);
        Host.waitFor(() -> logs < TalvonixRoutes.logs.size());
        System.out.println("Talvonix: events uploaded " + (logs < TalvonixRoutes.logs.size() ? TalvonixRoutes.logs.get(logs).get("events") : "none"));

        ZaprRoutes.register();
        Host.setMetaData("zapr_sync_url", server + "/zapr/sync");
        Zapr.start(app);
        Host.waitFor(() -> ZaprTestHost.jobs().getPendingJob(2360) != null);
        ZaprTestHost.runJob(SyncJobService.class, 2360); // the sync job, run as the system's job scheduler would
        System.out.println("Zapr: registered " + ConfigDbHelper.getInstance(app).optBoolean("registered", false));
    }
}
