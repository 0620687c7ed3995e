package in.co.cc.nsdk.modules.forceupdate;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.co.cc.nsdk.modules.ModulesHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    private static final String CONFIG = "{'force_update':{'enable':true,'play_store_version':'%s','excluded_versions':'%s',"
            + "'skip_excluded_versions':'%s','device_ids':'%s','title':'Update','message':'A new version is out'}}";

    @After
    public void endGame() {
        ModulesHost.end();
    }

    // A game older than the store's version is asked to update; Update Now opens its store page, Skip closes.
    @Test
    public void olderGameIsAskedToUpdate() {
        Activity game = ModulesHost.start(String.format(CONFIG, "1.2", "", "", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + game.getPackageName() + "&referrer=utm_source%3Dforceupdate",
                shadowOf(game).getNextStartedActivity().getDataString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    // The version lists: a version that may not skip can only exit; an excluded version is left alone unless its device is listed.
    @Test
    public void versionListsDecideTheDialog() {
        Activity game = ModulesHost.start(String.format(CONFIG, "1.1", "", "", ""));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        game = ModulesHost.start(String.format(CONFIG, "1.2", "", "1.0;1.1", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(game.isFinishing());

        ModulesHost.start(String.format(CONFIG, "1.2", "1.0;1.1", "", ""));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ModulesHost.start(String.format(CONFIG, "1.2", "1.1", "", "other;" + ModulesHost.DEVICE_ID));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // Versions compare part by part: a store version below the game's asks nothing.
    @Test
    public void olderStoreVersionAsksNothing() {
        ModulesHost.start(String.format(CONFIG, "1.0.5", "", "", ""));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
