/*
 * Wraps the rewards library behind one shared instance. enable supplies the key, whose presence
 * counts as enabled. init then, for a non-null activity, points the library at live or test
 * servers through isLive, builds the RewardsInitFetch that the instance request methods delegate
 * to, and applies the debug flag to the library's logging. The request methods pass their
 * arguments and observer through unchanged, so results arrive through those observers.
 * isCampaignsAvailable and getCampaignsResponse use static calls instead.
 */
package in.co.cc.nsdk.modules.rewardmerchandise;

import android.app.Activity;

import com.nordedex.rewardsmodule.AddPlayerProfileDetailsObserver;
import com.nordedex.rewardsmodule.CampaignAvailabilityObserver;
import com.nordedex.rewardsmodule.CheckIfWinnerObserver;
import com.nordedex.rewardsmodule.CheckWinnerDetailsSubmitted;
import com.nordedex.rewardsmodule.GetPlayerProfileObserver;
import com.nordedex.rewardsmodule.IsWinnerObserver;
import com.nordedex.rewardsmodule.LeaderboardRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseRewardsObserver;
import com.nordedex.rewardsmodule.LevelBaseWinnerObserver;
import com.nordedex.rewardsmodule.RMUtils;
import com.nordedex.rewardsmodule.RewardsInitFetch;
import com.nordedex.rewardsmodule.ScorePostObserver;
import com.nordedex.rewardsmodule.UpcomingCampaignsObserver;

import in.co.cc.nsdk.utils.NSDKMainUtils;

/**
 * RewardMerchandiseManager 
 * 
 * it contains all the methods to use Reward&Merchandise module 
 * 
 * @see com.nordedex.rewardsmodule.RMUtils
 * @see com.nordedex.rewardsmodule.RewardsInitFetch
 *
 */
public class RewardMerchandiseManager {

	private static RewardMerchandiseManager sInstance = null;

	/**
	 * Null until an init succeeds; the instance request methods call it directly, so they need a
	 * prior successful init.
	 */
	private RewardsInitFetch rewardsInitFetch;
	/**
	 * A null key means disabled, and both init overloads refuse to run without it.
	 */
	private String key = null;
	/**
	 * Passed to RMUtils.showLog during init; it also gates the NSDK copy in MyLog.
	 */
	private boolean debug = false;

	private static Activity mContext;

	public static RewardMerchandiseManager getInstance() {
		if (sInstance == null) {
			sInstance = new RewardMerchandiseManager();
		}
		return sInstance;
	}

	/**
	 * Registers an observer that forwards campaign availability and the raw response to cao, which
	 * must be non-null when the callback fires. Returns false when ctx is null, the key is unset,
	 * or setup throws.
	 */
	public boolean init(final Activity ctx, final boolean isLive, final CampaignAvailabilityObserver cao) {
		if (ctx != null && isEnabled()) {
			try {
				mContext = ctx;
				RMUtils.setBaseUrlToLive(ctx, isLive);
				// Reads key and debug from sInstance, so enable must have been called on the
				// shared instance.
				sInstance.rewardsInitFetch = new RewardsInitFetch(ctx, sInstance.key, new CampaignAvailabilityObserver() {
					@Override
					public void onCampaignAvailable(boolean flag, String response) {
						cao.onCampaignAvailable(flag, response);
					}
				});
				RMUtils.showLog(sInstance.debug);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			MyLog("RewardMerchandise Init failed");
			return false;
		}
	}

	/**
	 * Variant without an availability callback; the setup and return values are otherwise the
	 * same.
	 */
	public boolean init(final Activity ctx, final boolean isLive) {
		if (ctx != null && isEnabled()) {
			try {
				mContext = ctx;
				RMUtils.setBaseUrlToLive(ctx, isLive);
				sInstance.rewardsInitFetch = new RewardsInitFetch(ctx, sInstance.key);
				RMUtils.showLog(sInstance.debug);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			MyLog("RewardMerchandise Init failed");
			return false;
		}
	}

	/**
	 * submitWinnerDetails
	 * 
	 * @param cwds
	 *            CheckWinnerDetailsSubmitted
	 */
	public void submitWinnerDetails(CheckWinnerDetailsSubmitted cwds) {
		rewardsInitFetch.submitWinnerDetails(cwds);
	}

	/**
	 * checkIsUserWinner
	 * 
	 * @param cifw
	 *            CheckIfWinnerObserver
	 */
	public void checkIsUserWinner(CheckIfWinnerObserver cifw) {
		rewardsInitFetch.checkIfUserIsWinner(cifw);
	}

	/**
	 * isCampaignsAvailable
	 * 
	 * @return boolean
	 */
	public boolean isCampaignsAvailable() {
		// Static call on RewardsInitFetch, so it does not touch rewardsInitFetch.
		return RewardsInitFetch.isCampaignsAvailable();
	}

	/**
	 * getCampaignsResponse
	 * 
	 * @return String
	 */
	public String getCampaignsResponse() {
		return RewardsInitFetch.getCampaignsResponse();
	}

	/**
	 * isUserWinner
	 * 
	 * @param campaignId
	 * @param iwo
	 *            IsWinnerObserver
	 */
	public void isUserWinner(String campaignId, IsWinnerObserver iwo) {
		rewardsInitFetch.isUserWinner(campaignId, iwo);
	}

	/**
	 * checkIfUserIsLevelBaseWinner
	 * 
	 * @param campaignId
	 * @param giftId
	 * @param level
	 * @param clbo
	 *            LevelBaseWinnerObserver
	 */
	public void checkIfUserIsLevelBaseWinner(String campaignId, String giftId, String level,
			LevelBaseWinnerObserver clbo) {
		rewardsInitFetch.checkIfUserIsLevelBaseWinner(campaignId, giftId, level, clbo);
	}

	/**
	 * getLeaderboardRewards
	 * 
	 * @param campaignId
	 * @param lro
	 *            LeaderboardRewardsObserver
	 */
	public void getLeaderboardRewards(String campaignId, LeaderboardRewardsObserver lro) {
		rewardsInitFetch.getLeaderboardRewards(campaignId, lro);
	}

	/**
	 * getLevelBaseRewards
	 * 
	 * @param campaignId
	 * @param lbro
	 *            LevelBaseRewardsObserver
	 */
	public void getLevelBaseRewards(String campaignId, LevelBaseRewardsObserver lbro) {
		rewardsInitFetch.getLevelBaseRewards(campaignId, lbro);
	}

	/**
	 * submitWinnerRewardsDetails
	 * 
	 * @param campaignId
	 * @param type
	 * @param name
	 * @param email
	 * @param mobile
	 * @param cwds
	 *            CheckWinnerDetailsSubmitted
	 */
	public void submitWinnerRewardsDetails(String campaignId, String type, String name, String email, String mobile,
			CheckWinnerDetailsSubmitted cwds) {
		// Passes the winner's name, email and mobile straight to the library, with no checks here.
		rewardsInitFetch.submitWinnerRewardsDetails(campaignId, type, name, email, mobile, cwds);
	}

	/**
	 * submitScore
	 * 
	 * @param gameName
	 * @param score
	 * @param userId
	 * @param tag
	 * @param spo
	 *            ScorePostObserver
	 */
	public void submitScore(String gameName, String score, String userId, String tag, ScorePostObserver spo) {
		rewardsInitFetch.submitScore(gameName, score, userId, tag, spo);
	}

	/**
	 * submitScore
	 * 
	 * @param gameName
	 * @param score
	 * @param userId
	 * @param tag
	 * @param customId
	 * @param spo
	 *            ScorePostObserver
	 */
	public void submitScore(String gameName, String score, String userId, String tag, String customId,
			ScorePostObserver spo) {
		// Overload that adds customId; both overloads pass score through as a String.
		rewardsInitFetch.submitScore(gameName, score, userId, tag, customId, spo);
	}

	/**
	 * getPlayerProfile
	 * 
	 * @param gppo
	 *            GetPlayerProfileObserver
	 */
	public void getPlayerProfile(GetPlayerProfileObserver gppo) {
		rewardsInitFetch.getPlayerProfile(gppo);
	}

	/**
	 * addPlayerProfileDetails
	 * 
	 * @param name
	 * @param email
	 * @param mobileNumber
	 * @param appdpo
	 *            AddPlayerProfileDetailsObserver
	 */
	public void addPlayerProfileDetails(String name, String email, String mobileNumber,
			AddPlayerProfileDetailsObserver appdpo) {
		rewardsInitFetch.addPlayerProfileDetails(name, email, mobileNumber, appdpo);
	}

	/**
	 * getUpcomingCampaigns
	 * 
	 * @param upo
	 *            UpcomingCampaignsObserver
	 */
	public void getUpcomingCampaigns(UpcomingCampaignsObserver upo) {
		rewardsInitFetch.getUpcomingCampaigns(upo);
	}

	/**
	 * Must come before init; a null key leaves the manager disabled.
	 */
	public void enable(String key, boolean debug) {
		this.key = key;
		this.debug = debug;
	}

	/**
	 * Clearing the key blocks later init calls, but an already built rewardsInitFetch keeps
	 * serving requests.
	 */
	public void disable() {
		key = null;
	}

	public boolean isEnabled() {
		return key != null;
	}

	private void MyLog(String sMsg) {
		// Always prints to standard output; the NSDK log copy is added only in debug mode.
		System.out.println("===== myLog RewardMerchandise " + sMsg);
		if (debug) {
			NSDKMainUtils.printLog("e", "RewardMerchandiseManager :: " + sMsg);
		}
	}
}
