package com.nz.ngs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.webkit.WebView;

import com.nz.ngs.model.NgsAppEventListModel;
import com.nz.ngs.model.NgsAppInfoModel;
import com.nz.ngs.model.NgsInviteCodeModel;
import com.nz.ngs.model.NgsPlayerInfoModel;
import com.nz.ngs.model.NgsReferralDetailModel;
import com.nz.ngs.model.NgsRegisterUserModel;
import com.nz.ngs.ui.NgsLoyaltyWebActivity;
import com.nz.ngs.utils.NgsConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import stubserver.NgsRoutes;
import stubserver.StubServer;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NGS jobs as the game calls them through NgsSDK, against the stand-in NGS server. */
@RunWith(RobolectricTestRunner.class)
public class NgsSDKTest {

    static final String APP_KEY = "carrom-ngs-app-key"; // the game's ngs_app_secret
    private Activity game;

    /** What an observer was told. */
    static class Reply {
        int status = -1;
        String message;
        List<?> list;

        void set(int status, String message, List<?> list) {
            this.message = message;
            this.list = list;
            this.status = status;
        }

        Reply await() {
            assertTrue(Host.waitFor(() -> status != -1));
            return this;
        }

        <T> T first() {
            return (T) list.get(0);
        }
    }


    @Before
    public void setUp() throws Exception {
        NgsRoutes.register();
        NgsRoutes.addApp("101", "Carrom", APP_KEY);
        NgsRoutes.addEvent(APP_KEY, "WIN_MATCH", "credit", 50);
        NgsRoutes.addEvent(APP_KEY, "BUY_STRIKER", "debit", 30);
        NgsRoutes.addReferralGoal("FIRST_GAME", 25);
        Host.setMetaData("ngs_live_url", StubServer.start() + "/ngs/");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NgsSDK.init(game);
        NgsConstants.getInstance(game).clearAllSharedPreferences();
    }

    static Reply register(String mobile) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("mobile", mobile);
        fields.put("firstName", "Asha");
        fields.put("email_id", "asha@mail.example");
        Reply reply = new Reply();
        NgsSDK.NgsModule.ngsRegister(fields, reply::set);
        return reply.await();
    }

    @Test
    public void appInfoListsTheAppAndItsEvents() {
        final Reply reply = new Reply();
        final List<?>[] events = new List<?>[1];
        NgsSDK.NgsModule.getAppInfo((status, message, info, eventList) -> {
            events[0] = eventList;
            reply.set(status, message, info);
        });
        reply.await();
        assertEquals(200, reply.status);
        assertEquals("Carrom", ((NgsAppInfoModel) reply.first()).getAppName());
        NgsAppEventListModel event = (NgsAppEventListModel) events[0].get(0);
        assertEquals("WIN_MATCH", event.getEvent_code());
        // created_at stays the creation date; the update fields keep their own values
        assertEquals("1554112800000", event.getCreated_at());
        assertEquals("1554199200000", event.getUpdated_at());
        assertEquals("admin", event.getUpdated_by());
    }

    @Test
    public void registerLogsThePlayerInAndAgainKeepsTheSamePlayer() {
        Reply first = register("919812345670");
        assertEquals(200, first.status);
        assertTrue(NgsSDK.NgsModule.isUserLoggedIn(game));

        NgsConstants.getInstance(game).clearAllSharedPreferences();
        Reply again = register("919812345670");
        assertEquals(401, again.status);
        assertTrue(NgsSDK.NgsModule.isUserLoggedIn(game));
    }

    @Test
    public void otpLoginThenVerifyLogsInAndAWrongOtpLogsOut() {
        register("919812345671");
        NgsConstants.getInstance(game).clearAllSharedPreferences();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("mobile", "919812345671");
        Reply sent = new Reply();
        NgsSDK.NgsModule.otpLoginUser(fields, sent::set, otp -> { });
        assertEquals(200, sent.await().status);
        String otp = NgsRoutes.sms("919812345671").substring(4, 8);

        Reply verified = new Reply();
        NgsSDK.NgsModule.verifyOTPLogin(otp, "919812345671", verified::set);
        assertEquals(200, verified.await().status);
        NgsRegisterUserModel user = verified.first();
        assertEquals("919812345671", user.getMobileNumber());
        assertEquals("Asha", user.getUserName());
        assertEquals("asha@mail.example", user.getUserEmailId());
        assertTrue(NgsSDK.NgsModule.isUserLoggedIn(game));

        Reply wrong = new Reply();
        NgsSDK.NgsModule.verifyOTPLogin("0000", "919812345671", wrong::set);
        assertEquals(400, wrong.await().status);
        assertFalse(NgsSDK.NgsModule.isUserLoggedIn(game));
    }

    @Test
    public void profileWalletAndGameEvents() {
        register("919812345672");
        Reply profile = new Reply();
        NgsSDK.NgsModule.getPlayerInfo(profile::set);
        NgsPlayerInfoModel player = profile.await().first();
        assertEquals("919812345672", player.getMobileNumber());
        assertEquals("Asha", player.getUserName());

        Reply events = new Reply();
        NgsSDK.NgsModule.getAllGameEvents(events::set);
        assertEquals(2, events.await().list.size());

        Reply claim = new Reply();
        NgsSDK.NgsModule.claimGameEvent("WIN_MATCH", claim::set);
        assertEquals("50", ((NgsAppEventListModel) claim.await().first()).getPoints());
        Reply debit = new Reply();
        NgsSDK.NgsModule.debitGameEvent("BUY_STRIKER", debit::set);
        assertEquals(200, debit.await().status);
        assertEquals("20", wallet());

        Reply refused = new Reply();
        NgsSDK.NgsModule.debitGameEvent("BUY_STRIKER", refused::set);
        assertEquals(400, refused.await().status);
        assertNull(refused.list);
        assertEquals("20", wallet());
    }

    private static String wallet() {
        final String[] balance = new String[1];
        NgsSDK.NgsModule.getPlayerWalletBalance(b -> balance[0] = b);
        assertTrue(Host.waitFor(() -> balance[0] != null));
        return balance[0];
    }

    @Test
    public void claimByMobileNumberReturnsTheClaimedEvent() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("mobile", "919812345673");
        fields.put("eventCode", "WIN_MATCH");
        Reply claim = new Reply();
        NgsSDK.NgsModule.claimGameEventByMobileNo(fields, claim::set);
        assertEquals(200, claim.await().status);
        assertEquals("WIN_MATCH", ((NgsAppEventListModel) claim.first()).getEvent_code());
    }

    @Test
    public void inviteCodeAndReferrals() {
        register("919812345674");
        Reply invite = new Reply();
        NgsSDK.NgsModule.getInviteCode("diwali", invite::set);
        NgsInviteCodeModel code = invite.await().first();
        assertTrue(code.getRefferLink().contains("utm_content=" + code.getInviteCode() + "&utm_campaign=diwali"));

        Reply goals = new Reply();
        NgsSDK.NgsModule.getReferralEventList(goals::set);
        assertEquals(1, goals.await().list.size());
        Reply claim = new Reply();
        NgsSDK.NgsModule.claimReferralEvent("FIRST_GAME", claim::set);
        assertEquals(200, claim.await().status);
        Reply twice = new Reply();
        NgsSDK.NgsModule.claimReferralEvent("FIRST_GAME", twice::set);
        assertEquals(400, twice.await().status);

        Reply details = new Reply();
        NgsSDK.NgsModule.getReferralDetails(details::set);
        NgsReferralDetailModel detail = details.await().first();
        assertEquals("25", detail.getTotal_referral_earned());
    }

    @Test
    public void loyaltyScreenShowsThePlayersPageAndBackTellsTheGame() {
        register("919812345675");
        final boolean[] back = new boolean[1];
        NgsSDK.NgsModule.showLoyalty(game, () -> back[0] = true);
        Intent started = shadowOf(game).getNextStartedActivity();
        NgsLoyaltyWebActivity screen = Robolectric.buildActivity(NgsLoyaltyWebActivity.class, started).setup().get();

        WebView web = (WebView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(StubServer.start() + "/ngs/loyalty", shadowOf(web).getLastLoadedUrl());
        assertEquals(NgsConstants.getInstance(game).getNgsToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("access-token"));
        screen.onBackPressed();
        assertTrue(back[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void utilitiesDeviceIdSignatureAndSupport() {
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.signatures = new Signature[]{new Signature("0102030405")};
        String hash = NgsSDK.NgsMainUtils.generateAppSignature(game, game.getPackageName());
        assertEquals(11, hash.length());
        assertEquals("device-1", NgsSDK.NgsMainUtils.getDeviceID(game));
        assertTrue(NgsSDK.NgsMainUtils.isSupportedDevice(game));
    }
}
