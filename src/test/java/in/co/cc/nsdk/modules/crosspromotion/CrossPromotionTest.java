package in.co.cc.nsdk.modules.crosspromotion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.ModulesHost;
import in.co.cc.nsdk.utils.NSDKMainUtils;
import stubserver.CrossPromoRoutes;
import stubserver.StubServer;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {


    @After
    public void endGame() {
        ModulesHost.end();
    }

    // The campaigns come from the cross-promotion server; each spot shows its own games that are not installed.
    @Test
    public void eachSpotShowsItsCampaignGamesNotInstalled() throws Exception {
        String server = StubServer.start();
        CrossPromoRoutes.register();
        CrossPromoRoutes.addCampaign("cp-game", campaign("home", image("com.game.ludo", "Active"), image("com.game.chess", "Inactive")));
        CrossPromoRoutes.addCampaign("cp-game", campaign("exit", image("com.game.installed", "Active"), image("com.game.cricket", "Active")));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Host.setMetaData(CrossPromoUtils.CROSS_PROMO_URL_META, server + CrossPromoRoutes.PREFIX);

        Activity game = ModulesHost.start("{'crosspromotion':[{'name':'NORDEDEX','enable':true,'game_id':'cp-game',"
                + "'ad_spot_id':'home','ad_type':'Image','auto_scroll_delay':5,'auto_scroll_period':5}]}");
        assertTrue(Host.waitFor(() -> NAZARASDK.CrossPromotion.isCPReady()));
        assertTrue(NAZARASDK.CrossPromotion.getCPResponse().contains("com.game.cricket"));

        NAZARASDK.CrossPromotion.showCP();
        assertEquals("https://play.google.com/store/apps/details?id=com.game.ludo", onlyGameShown(game));
        NAZARASDK.CrossPromotion.showCP("exit");
        assertEquals("https://play.google.com/store/apps/details?id=com.game.cricket", onlyGameShown(game));
    }

    // Opens the screen the game started, checks it shows one page and clicks it: the store page it opens.
    private static String onlyGameShown(Activity game) {
        Intent started = shadowOf(game).getNextStartedActivity();
        CrossPromoViewPagerImageActivity screen = Robolectric.buildActivity(CrossPromoViewPagerImageActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        ViewPager pager = screen.findViewById(NSDKMainUtils.getResId(screen, "cross_promo_viewPager", "id"));
        assertEquals(1, pager.getAdapter().getCount());
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        return shadowOf(screen).getNextStartedActivity().getDataString();
    }

    private static JSONObject campaign(String spot, JSONObject... images) throws Exception {
        JSONArray spots = new JSONArray().put(new JSONObject().put("spotid", "1").put("spotname", spot).put("game_spot_name", spot));
        return new JSONObject().put("campaignname", spot + " games").put("description", "").put("status", "Active")
                .put("layout", "").put("frequency", "").put("format", "Image").put("autoshuffle", "Yes")
                .put("spot", spots).put("images", new JSONArray(java.util.Arrays.asList(images)));
    }

    private static JSONObject image(String pkg, String status) throws Exception {
        return new JSONObject().put("addid", pkg).put("addname", pkg).put("packagename", pkg)
                .put("filepath", StubServer.start() + "/cp/" + pkg + ".png").put("addurl", "https://play.google.com/store/apps/details?id=" + pkg)
                .put("videourl", "").put("priority", "1").put("status", status);
    }
}
