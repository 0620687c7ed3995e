package in.co.cc.nsdk.modules.rateus;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.ModulesHost;
import in.co.cc.nsdk.utils.NSDKMainUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @After
    public void endGame() {
        ModulesHost.end();
    }

    // Rate us comes at the first launch session, after "later" every later_session sessions, and not again once rated.
    @Test
    public void rateUsFollowsTheSessionsUntilRated() {
        Activity game = ModulesHost.start("{'rate_us':{'enable':true,'first_launch_session':2,'later_session':3}}");
        NAZARASDK.Util.setLifeTimeSessionNumber();
        assertFalse(NAZARASDK.RateUs.isEnable());
        NAZARASDK.Util.setLifeTimeSessionNumber();
        assertTrue(NAZARASDK.RateUs.isEnable());

        tap(game, "remind_me_later_btn");
        NAZARASDK.Util.setLifeTimeSessionNumber();
        assertFalse(NAZARASDK.RateUs.isEnable());
        NAZARASDK.Util.setLifeTimeSessionNumber();
        NAZARASDK.Util.setLifeTimeSessionNumber();
        assertTrue(NAZARASDK.RateUs.isEnable());

        tap(game, "rate_us_btn");
        assertEquals("market://details?id=" + game.getPackageName() + "&referrer=utm_source%3Drateus",
                shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(NAZARASDK.RateUs.isEnable());
    }

    private static void tap(Activity game, String button) {
        NAZARASDK.RateUs.showRateUs();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(NSDKMainUtils.getResId(game, button, "id")).performClick();
        assertFalse(dialog.isShowing());
    }
}
