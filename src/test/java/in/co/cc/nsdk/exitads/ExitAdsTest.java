package in.co.cc.nsdk.exitads;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.ModulesHost;
import in.co.cc.nsdk.utils.NSDKMainUtils;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitAdsTest {

    private static final String CONFIG = "{'exit_ads':[{'name':'DFP','enable':true,'key':'%s','key2':'exit_template',"
            + "'packages':'com.game.installed;com.game.ludo','retry':1,'cache_onfail':true,'delay_time':10}]}";

    @After
    public void endGame() {
        ModulesHost.end();
    }

    // The exit ad asks for the games not installed, shows in its dialog, and a click opens the store page.
    @Test
    public void exitAdShowsAGameNotInstalledAndOpensItsStorePage() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Activity game = ModulesHost.start(String.format(CONFIG, "exit-unit"));

        assertTrue(Host.waitFor(() -> NAZARASDK.ExitAds.isExitAdReady()));
        NAZARASDK.ExitAds.showExitAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(NSDKMainUtils.getResId(game, "mainImage", "id")).performClick();

        assertEquals("https://play.google.com/store/apps/details?id=com.game.ludo", shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    // Online, a failed load is asked again after delay_time seconds.
    @Test
    public void failedLoadIsRetriedAfterTheDelayWhenOnline() {
        ModulesHost.start(String.format(CONFIG, "fail-unit"));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();

        assertFalse(NAZARASDK.ExitAds.isExitAdReady());
        assertEquals(SystemClock.uptimeMillis() + 10000, main.getNextScheduledTaskTime().toMillis());
    }

    // A unit with no fill is asked retry more times, delay_time apart, then no more; without cache_onfail it is asked once.
    @Test
    public void noFillIsAskedRetryMoreTimesThenNoMore() {
        String config = "{'exit_ads':[{'name':'DFP','enable':true,'key':'fail-unit','key2':'exit_template',"
                + "'packages':'com.game.ludo','retry':2,'cache_onfail':%s,'delay_time':3}]}";
        ModulesHost.start(String.format(config, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, (int) ReflectionHelpers.getField(ExitAdsDFPManager.getInstance(), "fail_request_index"));

        ModulesHost.start(String.format(config, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, (int) ReflectionHelpers.getField(ExitAdsDFPManager.getInstance(), "fail_request_index"));
    }
}
