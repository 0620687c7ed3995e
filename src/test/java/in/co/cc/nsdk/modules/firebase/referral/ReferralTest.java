package in.co.cc.nsdk.modules.firebase.referral;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.ModulesHost;
import stubserver.ReferralRoutes;
import stubserver.StubServer;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    private static final String FRIEND = "fedcba9876543210";


    @After
    public void endGame() {
        ModulesHost.end();
    }

    // A player shares the game's link; a friend installs from it; the player's next launch earns the referral points.
    @Test
    public void installFromASharedLinkEarnsTheReferrerPoints() {
        String server = StubServer.start();
        ReferralRoutes.register();
        String config = "{'firebase_referral':{'enable_new':true,'link_domain':'carrom.page.link','package_name':'com.brabelix.nordedex.carrom',"
                + "'title':'Join me','message':'Play Carrom with me','play_store_url':'https://play.google.com/store/apps/details',"
                + "'utm_source':'referral','referral_points':'50','share_via':'all','referral_base_url':'" + server + "'}}";

        Activity player = ModulesHost.start(config);
        NAZARASDK.ReferralFirebaseModule.shareApp();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shared = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Play Carrom with me\nhttps://carrom.page.link/"));
        ViewGroup content = player.findViewById(android.R.id.content);
        View spinner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(spinner instanceof ProgressBar && spinner.getVisibility() == View.GONE);

        ModulesHost.start(config, new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf('\n') + 1))), FRIEND);
        assertTrue(Host.waitFor(() -> checkedCode(FRIEND.substring(4, 12))));

        ModulesHost.start(config);
        assertTrue(Host.waitFor(() -> NAZARASDK.ReferralFirebaseModule.getTotalReferralPoints() == 50));
        assertTrue(NAZARASDK.ReferralFirebaseModule.isReferralPointsAvailable());
        assertEquals(1, NAZARASDK.ReferralFirebaseModule.getTotalReferrerInstallCount());
        assertEquals(ModulesHost.DEVICE_ID.substring(4, 12), NAZARASDK.ReferralFirebaseModule.getUniqueReferrerCode());
        NAZARASDK.ReferralFirebaseModule.resetReferralPoints();
        assertEquals(0, NAZARASDK.ReferralFirebaseModule.getTotalReferralPoints());
    }

    // Whether the referral server has been asked for this code's referrals.
    private static boolean checkedCode(String code) {
        for (StubServer.Request r : StubServer.requests()) {
            if (r.path.equals("/NZReferral/") && r.body.contains("referral_code=" + code)) {
                return true;
            }
        }
        return false;
    }
}
