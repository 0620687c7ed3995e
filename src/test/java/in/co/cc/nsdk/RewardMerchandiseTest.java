package in.co.cc.nsdk;

import android.app.Activity;
import android.provider.Settings;

import com.nordedex.rewardsmodule.CheckIfWinnerObserver;
import com.nordedex.rewardsmodule.GetPlayerProfileObserver;
import com.nordedex.rewardsmodule.IsWinnerObserver;
import com.nordedex.rewardsmodule.LeaderboardRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseWinnerObserver;
import com.nordedex.rewardsmodule.ScorePostObserver;
import com.nordedex.rewardsmodule.UpcomingCampaignsObserver;
import com.nz.ngs.NgsSDKTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.RewardsRoutes;
import stubserver.StubServer;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rewards jobs as the game calls them through NAZARASDK.RewardMerchandise, against the stand-in rewards server. */
@RunWith(RobolectricTestRunner.class)
public class RewardMerchandiseTest {

    private static final String FROM = "2019-05-06 00:00:00";
    private static final String TO = "2099-12-31 23:59:59";

    private Activity game;
    private final Object[] campaigns = new Object[1];

    /** What an observer was told. */
    static class Answer implements IsWinnerObserver, LevelBaseWinnerObserver, LeaderboardRewardsObserver, LevelBaseRewardsObserver,
            ScorePostObserver, UpcomingCampaignsObserver, CheckIfWinnerObserver, GetPlayerProfileObserver {
        String value;

        public void onSuccess(String response) {
            value = response;
        }

        public void onSuccess() {
            value = "ok";
        }

        public void onSuccess(String name, String mobileNumber, String emailId) {
            value = name + "/" + mobileNumber + "/" + emailId;
        }

        public void onFailure(String message) {
            value = "failure: " + message;
        }

        public void onFailure(String startDate, String endDate, long timeRemaining) {
            value = "failure: " + startDate + ".." + endDate + " " + timeRemaining;
        }

        public void onFailure() {
            value = "failure";
        }

        public void onResponse(String response) {
            value = response;
        }

        String await() {
            assertTrue(Host.waitFor(() -> value != null));
            return value;
        }
    }


    @Before
    public void setUp() {
        RewardsRoutes.register();
        Host.setMetaData("rewards_test_url", StubServer.start() + "/rewards/");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-3");
        SdkProcess.start(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.init(game);
    }

    /** Starts the module for the game on the test server; returns whether a campaign runs. */
    private boolean init(String gameId) {
        campaigns[0] = null;
        NAZARASDK.RewardMerchandise.init(game, gameId, true, false, (available, response) -> campaigns[0] = available);
        assertTrue(Host.waitFor(() -> campaigns[0] != null));
        return (Boolean) campaigns[0];
    }

    @Test
    public void initTellsWhetherACampaignRuns() throws Exception {
        RewardsRoutes.addCampaign("ludo", "ludo-week-1", "Weekly", FROM, TO, false);
        assertTrue(init("ludo"));
        assertTrue(NAZARASDK.RewardMerchandise.isCampaignsAvailable());
        assertTrue(NAZARASDK.RewardMerchandise.getCampaignsResponse().contains("ludo-week-1"));

        assertFalse(init("chess"));
        assertFalse(NAZARASDK.RewardMerchandise.isCampaignsAvailable());
    }

    @Test
    public void winnerCheckThenPrizeClaim() throws Exception {
        RewardsRoutes.addCampaign("carrom", "carrom-day-1", "Daily", FROM, TO, false);
        RewardsRoutes.addCampaign("carrom", "carrom-week-1", "Weekly", FROM, TO, false);
        init("carrom");
        Answer notYet = new Answer();
        NAZARASDK.RewardMerchandise.checkIsUserWinner(notYet);
        assertTrue(notYet.await().matches("failure: 2019-05-06\\.\\.2099-12-31 [0-9]{10}")); // seconds to the campaign's end

        RewardsRoutes.addWinner("carrom-week-1", "device-3");
        Answer won = new Answer();
        NAZARASDK.RewardMerchandise.checkIsUserWinner(won);
        assertEquals("ok", won.await());
        Answer isWinner = new Answer();
        NAZARASDK.RewardMerchandise.isUserWinner("carrom-week-1", isWinner);
        assertTrue(isWinner.await().contains("\"Success\":\"true\""));

        final Boolean[] claimed = new Boolean[2];
        NAZARASDK.RewardMerchandise.submitWinnerDetails(ok -> claimed[0] = ok);
        assertTrue(Host.waitFor(() -> claimed[0] != null));
        assertTrue(claimed[0]);
        NAZARASDK.RewardMerchandise.submitWinnerRewardsDetails("carrom-week-1", "Reward", "Asha", "asha@mail.example", "919812345670", ok -> claimed[1] = ok);
        assertTrue(Host.waitFor(() -> claimed[1] != null));
        assertFalse(claimed[1]); // the prize is claimed already
    }

    @Test
    public void levelWinAndRewardLists() throws Exception {
        RewardsRoutes.addCampaign("pool", "carrom-levels", "Weekly", FROM, TO, false);
        RewardsRoutes.addReward("carrom-levels", "levelbase", "gift-7", "Carrom board", 7);
        RewardsRoutes.addReward("carrom-levels", "leaderboard", "gift-1", "Trophy", 1);
        init("pool");
        Answer low = new Answer();
        NAZARASDK.RewardMerchandise.checkIfUserIsLevelBaseWinner("carrom-levels", "gift-7", "5", low);
        assertTrue(low.await().contains("\"Success\":\"false\""));
        Answer reached = new Answer();
        NAZARASDK.RewardMerchandise.checkIfUserIsLevelBaseWinner("carrom-levels", "gift-7", "7", reached);
        assertTrue(reached.await().contains("Carrom board"));

        Answer leaderboard = new Answer();
        NAZARASDK.RewardMerchandise.getLeaderboardRewards("carrom-levels", leaderboard);
        assertTrue(leaderboard.await().contains("gift-1"));
        Answer levels = new Answer();
        NAZARASDK.RewardMerchandise.getLevelBaseRewards("carrom-levels", levels);
        assertTrue(levels.await().contains("gift-7"));
    }

    @Test
    public void scoresWithAndWithoutCustomId() throws Exception {
        init("darts");
        Answer plain = new Answer();
        NAZARASDK.RewardMerchandise.submitScore("Carrom", "120", "asha", "level-3", plain);
        assertEquals("ok", plain.await());
        Answer withId = new Answer();
        NAZARASDK.RewardMerchandise.submitScore("Carrom", "150", "asha", "level-4", "match-9", withId);
        assertEquals("ok", withId.await());
        Map<String, String> last = RewardsRoutes.scores().get(RewardsRoutes.scores().size() - 1);
        assertEquals("match-9", last.get("custom_id"));
        assertEquals("device-3", last.get("device_id"));

        Answer refused = new Answer();
        NAZARASDK.RewardMerchandise.submitScore("Carrom", "lots", "asha", "level-4", refused);
        assertEquals("failure: Invalid score", refused.await());
    }

    @Test
    public void playerProfileAndUpcomingCampaigns() throws Exception {
        RewardsRoutes.addCampaign("snakes", "snakes-next", "Weekly", FROM, TO, true);
        init("snakes");
        Answer none = new Answer();
        NAZARASDK.RewardMerchandise.getPlayerProfile(none);
        assertEquals("failure", none.await());
        final Boolean[] saved = new Boolean[1];
        NAZARASDK.RewardMerchandise.addPlayerProfileDetails("Asha", "asha@mail.example", "919812345670", ok -> saved[0] = ok);
        assertTrue(Host.waitFor(() -> saved[0] != null));
        Answer profile = new Answer();
        NAZARASDK.RewardMerchandise.getPlayerProfile(profile);
        assertEquals("Asha/919812345670/asha@mail.example", profile.await());

        Answer upcoming = new Answer();
        NAZARASDK.RewardMerchandise.getUpcomingCampaigns(upcoming);
        assertTrue(upcoming.await().contains("snakes-next"));
        init("chess");
        Answer noUpcoming = new Answer();
        NAZARASDK.RewardMerchandise.getUpcomingCampaigns(noUpcoming);
        assertEquals("Try again later", noUpcoming.await());
    }

    @Test
    public void unreachableServerReachesTheFailureCalls() {
        Host.setMetaData("rewards_test_url", "http://127.0.0.1:9/rewards/");
        assertFalse(init("carrom"));
        Answer winner = new Answer();
        NAZARASDK.RewardMerchandise.checkIsUserWinner(winner);
        assertTrue(winner.await().startsWith("failure: .."));
        final Boolean[] claimed = new Boolean[1];
        NAZARASDK.RewardMerchandise.submitWinnerDetails(ok -> claimed[0] = ok);
        assertTrue(Host.waitFor(() -> claimed[0] != null));
        assertFalse(claimed[0]);
    }
}
