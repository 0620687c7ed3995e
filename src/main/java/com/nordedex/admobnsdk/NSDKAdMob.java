/*
 * Wraps ad mediation, a loyalty service client, funnel analytics and runtime permission helpers
 * behind one process-wide singleton and static entry points. init(Context) must run first: it
 * records the app start time, initializes the mobile ads library and creates sInstance, whose
 * context, and later the current activity, most other methods read. AdMobMediation forwards load
 * and show requests to the interstitial, rewarded video and banner managers on the UI thread,
 * falls back to house ads for interstitials, and tracks pause-adjusted session time and per-type
 * ad opportunity counts, which it reports through logFunnelEvent. LoyaltyModule and Util are thin
 * pass-throughs that catch and print exceptions or answer directly below Android 6.0.
 */
package com.nordedex.admobnsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nordedex.admobnsdk.managers.AdMobBannerManager;
import com.nordedex.admobnsdk.managers.AdMobInterstitialManager;
import com.nordedex.admobnsdk.managers.AdMobRewardedVideoManager;
import com.nordedex.admobnsdk.managers.houseads.NzAdMobHouseAdsManager;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nordedex.admobnsdk.observers.AskPermissionObserver;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.nz.ngs.NgsSDK;
import com.nz.ngs.observers.NgsAllGameEventsObserver;
import com.nz.ngs.observers.NgsAppInfoListResponseObserver;
import com.nz.ngs.observers.NgsGameEventClaimByMobileNoObserver;
import com.nz.ngs.observers.NgsGameEventClaimObserver;
import com.nz.ngs.observers.NgsGenerateOtpResponseObserver;
import com.nz.ngs.observers.NgsLoyaltyBackObserver;
import com.nz.ngs.observers.NgsLoyaltyEventDebitObserver;
import com.nz.ngs.observers.NgsModuleRegisterObserver;
import com.nz.ngs.observers.NgsPlayerInfoObserver;
import com.nz.ngs.observers.NgsPlayerWalletResponseObserver;
import com.nz.ngs.observers.NgsRegisterResponseObserver;
import com.nz.ngs.observers.NgsSendSMSResponseObserver;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Holds the singleton's state: the application context, the activity last handed to
 * AdMobMediation.init or Util.askPermission, and the views of the spot-check overlay built by
 * showSpotData.
 */
public class NSDKAdMob {

	/**
	 * Application context captured in init, used by Util to read secure settings, package info and
	 * permission state.
	 */
	private Context mContext;

	private static NSDKAdMob sInstance;
	/**
	 * Gate checked by showSpotData; while it is false, the overlay setup block runs again on every
	 * call.
	 */
	private boolean spotCheckInitialize = false;
	private ViewGroup rootView;
	private TextView tv;
	/**
	 * Child count of the content root when showSpotData last ran its attach step, used as the
	 * insertion position for the overlay.
	 */
	private int view_index = -1;
	/**
	 * Epoch milliseconds of the first successful init call, the base for current_session_time in
	 * logFunnelEvent and the value saved as the first-launch timestamp.
	 */
	private static long app_start_time;
	/**
	 * Activity whose UI thread the AdMobMediation load and show methods post to; while it is null
	 * those methods only log and return.
	 */
	private Activity mActivity;

	/**
	 * Private so that init is the only place an instance is created.
	 */
	private NSDKAdMob(Context context) {
		setContext(context);
	}

	/**
	 * Only the first call does any work; later calls only log. Any exception is printed and
	 * swallowed before sInstance is assigned, leaving it null, so a later call runs the whole
	 * setup again.
	 */
	public static void init(Context context) {
		try {
			if (sInstance == null) {
				app_start_time = System.currentTimeMillis();
				NSDKUtils.showLog(true);
				// Give secondary processes their own WebView data directory
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					// The main process is named after the package, so only secondary processes,
					// such as a separate service process, get a suffix.
					String processName = getProcessName(context);
					NSDKUtils.log("e", "NSDKAdMob :: Process name - " + processName);
					if (processName != null) {
						if (!context.getPackageName().equals(processName)) {
							// Since Android 9 processes may not share one WebView data directory,
							// and the suffix has to be set before any WebView exists in the
							// process, which is why this runs before the ads library is
							// initialized.
							WebView.setDataDirectorySuffix(processName);
						}
					} else {
						NSDKUtils.log("e", "NSDKAdMob :: Process name is null..000");
					}
				}
				// Uses the app id held in NSDKApplication; it must come after the WebView suffix
				// above.
				MobileAds.initialize(context, NSDKApplication.admobAppId);
				// Saves app_start_time only when NSDKGeneralUtil reports a first launch, so
				// FIRST_TIME_STAMP keeps the millisecond time of the earliest launch.
				if (NSDKGeneralUtil.checkIfAppLaunchFirstTime(context)) {
					SharedPreferences prefsCountryCode = context.getSharedPreferences(
							"SAVE_FIRST_TIME_STAMP_PREFS", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefsCountryCode.edit();
					editor.putLong("FIRST_TIME_STAMP", app_start_time);
					editor.apply();
				}
				// The singleton keeps the application context rather than the caller's context,
				// which may be a short-lived activity.
				sInstance = new NSDKAdMob(context.getApplicationContext());
			} else {
				NSDKUtils.log("e", "NSDKAdMob :: sInstance is null..");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the current process name by matching this process id against the running app
	 * processes; returns null for a null context, for no match, or if the lookup throws.
	 */
	private static String getProcessName(Context context) {
		if (context == null) return null;
		try {
			ActivityManager manager = (ActivityManager)
					context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
				if (processInfo.pid == android.os.Process.myPid()) {
					return processInfo.processName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Context getContext() {
		return mContext;
	}

	private void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Passes the event name and map unchanged to the analytics call; logFunnelEvent uses it with a
	 * fixed event name.
	 */
	public static void NzLogEvent(String event, HashMap<String, String> map) {
		NAZARASDK.Analytics.TDLogEvent(event, map);
	}

	/**
	 * Adds session fields to the caller's map in place and sends it as nordedex_ads_funnel. The
	 * method is static synchronized, so calls are serialized on the NSDKAdMob class.
	 * current_session_time is whole seconds since init; for example 95,400 ms after start gives
	 * "95", since integer division drops the 400 ms.
	 */
	public static synchronized void logFunnelEvent(HashMap<String, String> mapEvents) {
		if (mapEvents != null) {
			mapEvents.put("session_id", NAZARASDK.Util.getSessionID());
			mapEvents.put("current_session_time", "" + ((System.currentTimeMillis() - app_start_time) / 1000));
			mapEvents.put("lifetime_session", "" + NAZARASDK.Util.getLifeTimeSessionNumber());
		}

		try {
			// Timestamp is formatted in UTC; a failure here is printed and the event is still
			// sent.
			mapEvents.put("nordedex_timestamp", Util.getCurrentTimeStamp("MM-dd-yyyy HH:mm:ss"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		NzLogEvent("nordedex_ads_funnel", mapEvents);
	}

	/**
	 * Only logs the result; nothing is dispatched from here.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		NSDKUtils.log("v", "NSDKAdMob :: onActivityResult() called with: requestCode = [" + requestCode
				+ "], resultCode = [" + resultCode + "], data = [" + data + "]");
	}

	/**
	 * Request codes other than 125 report false to the external observer and stop. For 125, each
	 * permission is matched with grantResults at the same index, and each denied one whose
	 * rationale the activity would no longer show is flagged true in NEVER_ASK_PERMISSION
	 * preferences under the permission name. The observer then gets true whatever was granted;
	 * with empty arrays nothing is recorded and it still gets true.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
												  Activity activity) {
		// 125 is the request code used for the SDK's own permission requests
		if (requestCode != 125) {
			NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 1");
			if (NSDKGeneralUtil.externalObserver != null) {
				NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 2");
				NSDKGeneralUtil.externalObserver.onAskPermission(false);
			}
			return;
		}
		if (requestCode == 125) {
			NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 3");
			int length = permissions.length;
			boolean newlyNeverAsked = false;
			for (int index = 0; index < length; index++) {
				String permission = permissions[index];
				if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
					NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 4");
					// Right after a denial, a false here means the system will not show the prompt
					// again for this permission.
					if (!activity.shouldShowRequestPermissionRationale(permission)) {
						// user ticked "never ask again"; remember it
						NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 5");
						SharedPreferences.Editor editor = activity.getSharedPreferences("NEVER_ASK_PERMISSION",
								Context.MODE_PRIVATE).edit();
						// The stored flag is read before it is overwritten below, so
						// newlyNeverAsked turns true only for a permission flagged for the first
						// time.
						if (!activity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE)
								.getBoolean(permission, false) && !newlyNeverAsked) {
							newlyNeverAsked = true;
						}
						editor.putBoolean(permission, true);
						editor.apply();
					} else {
						NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 6");
					}
				}
			}
		}
		// Reached only for request code 125, since other codes returned above.
		if (NSDKGeneralUtil.externalObserver != null) {
			NSDKGeneralUtil.externalObserver.onAskPermission(true);
		}
	}

///////////// Loyalty Module
	public static class LoyaltyModule {
		/**
		 * Each LoyaltyModule method forwards to NgsSDK inside a try block, printing and swallowing
		 * any exception so none reaches the caller.
		 */
		public static void init(Activity activity) {
			try {
				NgsSDK.init(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void getAppInfo(NgsAppInfoListResponseObserver observer) {
			try {
				NgsSDK.NgsModule.getAppInfo(observer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void loyaltyRegister(HashMap<String, String> map, NgsModuleRegisterObserver registerObserver) {
			try {
				NgsSDK.NgsModule.ngsRegister(map, registerObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void otpLoginUser(HashMap<String, String> otpHashMap, NgsGenerateOtpResponseObserver otpObserver,
										NgsSendSMSResponseObserver smsObserver) {
			try {
				NgsSDK.NgsModule.otpLoginUser(otpHashMap, otpObserver, smsObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void verifyOTPLogin(String msisdn, String otp, NgsRegisterResponseObserver otpObserver) {
			try {
				// The NgsSDK call takes otp first and msisdn second, the reverse of this method's
				// parameter order.
				NgsSDK.NgsModule.verifyOTPLogin(otp, msisdn, otpObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void getPlayerInfo(NgsPlayerInfoObserver playerInfoObserver) {
			try {
				NgsSDK.NgsModule.getPlayerInfo(playerInfoObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void getPlayerWalletBalance(NgsPlayerWalletResponseObserver walletBalanceObserver) {
			try {
				NgsSDK.NgsModule.getPlayerWalletBalance(walletBalanceObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void getAllGameEvents(NgsAllGameEventsObserver gameEvents) {
			try {
				NgsSDK.NgsModule.getAllGameEvents(gameEvents);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void claimGameEvent(String gameEventId, NgsGameEventClaimObserver gameEventClaimObserver) {
			try {
				NgsSDK.NgsModule.claimGameEvent(gameEventId, gameEventClaimObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void debitGameEvent(String gameEventId, NgsLoyaltyEventDebitObserver debitObserver) {
			try {
				NgsSDK.NgsModule.debitGameEvent(gameEventId, debitObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void claimGameEventByMobileNo(HashMap<String, String> map,
													NgsGameEventClaimByMobileNoObserver gameEventClaimObserver) {
			try {
				NgsSDK.NgsModule.claimGameEventByMobileNo(map, gameEventClaimObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void showLoyalty(Activity activity, NgsLoyaltyBackObserver ngsLoyaltyBackObserver) {
			try {
				NgsSDK.NgsModule.showLoyalty(activity, ngsLoyaltyBackObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns an empty string when signature generation throws.
		 */
		public static String generateAppSignature(Activity activity, String packageName) {
			String sign = "";
			try {
				sign = NgsSDK.NgsMainUtils.generateAppSignature(activity, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sign;
		}

		/**
		 * A throwing login check is reported as not logged in.
		 */
		public static boolean isUserLoggedIn(Activity activity) {
			try {
				return NgsSDK.NgsModule.isUserLoggedIn(activity);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}


///////////////////// Mediation


	public static class AdMobMediation {

		/**
		 * Ad type codes passed as adType to logSpotIndex, which picks its interstitial, video or
		 * banner branch by them.
		 */
		public static final int INTERSTITIAL = 0;
		public static final int VIDEO = 1;
		public static final int BANNER = 2;
		/**
		 * Network names reported as ad_network by logSpotIndex when an ad of that type is
		 * available; null is reported as "market_place".
		 */
		public static String loaded_network_interstitial, loaded_network_video, loaded_network_banner;
		public static int admob_calling_priority_interstitial = -1, admob_calling_priority_video = -1, admob_calling_priority_banner = -1;
		public static String SPOT_NAME;
		/**
		 * Accumulates one line per logged spot, shown in full by the overlay each time a line is
		 * added.
		 */
		private static StringBuilder printSpotData = new StringBuilder();
		/**
		 * Per-type spot counters starting at 1; logSpotIndex logs the current value and then
		 * increments it, so onDestroy reports the value minus 1 as the number of spots logged.
		 */
		public static int spot_index_interstitial = 1, spot_index_video = 1, spot_index_banner = 1;
		/**
		 * Epoch milliseconds of the last logged spot of each type, the base for the next spot's
		 * action_time.
		 */
		private static long spot_time_interstitial, spot_time_video, spot_time_banner;

		/**
		 * total_pause_time is in whole seconds and is subtracted from the session length in
		 * onDestroy; the three are reset there.
		 */
		private static long resume_time, pause_time, total_pause_time;
		/**
		 * Epoch milliseconds of the latest AdMobMediation.init call; it stays 0 until then, so
		 * onDestroy omits session_time and the first spot of each type measures from it.
		 */
		public static long admob_init_time;
		/**
		 * -1 until the first onResume; onPause records a pause only from GAME_RESUME and onResume
		 * accrues pause time only from GAME_PAUSE, so unmatched calls are ignored.
		 */
		private static int GAME_STATE = -1;
		private final static int GAME_PAUSE = 0;
		private final static int GAME_RESUME = 1;


		/**
		 * Stores the activity, stamps admob_init_time, logs an admob_init funnel event, then sets
		 * callbacks and starts interstitial and rewarded video loads. Requires init(Context) to
		 * have run, since it writes into sInstance.
		 */
		public static void init(final Activity activity, final VideoCallback videoCallback,
								final InterstitialCallback interstitialCallback) {
			try {
				sInstance.mActivity = activity;
				admob_init_time = System.currentTimeMillis();

				NSDKUtils.log("e", "NSDKAdMob :: admob init time " + admob_init_time);

				HashMap<String, String> mapEvents = new HashMap<String, String>();
				mapEvents.put("action", "admob_init");
				logFunnelEvent(mapEvents);

				// Callbacks are set before the loads so load outcomes reach them; runOnUiThread
				// runs inline when already on the UI thread, so the posts inside the load methods
				// run immediately here.
				sInstance.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdMobInterstitialManager.getInstance().setInterstitialCallback(interstitialCallback);
						AdMobRewardedVideoManager.getInstance().setVideoCallback(videoCallback);

						loadAdMobInterstitial();
						loadAdMobRewardedVideo();
					}
				});
				// House ads receive the same interstitial callback, so fallback house
				// interstitials report through it.
				NzAdMobHouseAdsManager.getInstance().init(activity, interstitialCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same as the three-argument overload but also registers the banner callback; no banner is
		 * loaded here, so loadAdMobBanner still has to be called.
		 */
		public static void init(final Activity activity, final VideoCallback videoCallback,
								final InterstitialCallback interstitialCallback, final BannerCallback bannerCallback) {
			try {
				sInstance.mActivity = activity;
				admob_init_time = System.currentTimeMillis();

				NSDKUtils.log("e", "NSDKAdMob :: admob init time " + admob_init_time);

				HashMap<String, String> mapEvents = new HashMap<String, String>();
				mapEvents.put("action", "admob_init");
				logFunnelEvent(mapEvents);

				sInstance.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdMobBannerManager.getInstance().setBannerCallback(bannerCallback);
						AdMobInterstitialManager.getInstance().setInterstitialCallback(interstitialCallback);
						AdMobRewardedVideoManager.getInstance().setVideoCallback(videoCallback);

						loadAdMobInterstitial();
						loadAdMobRewardedVideo();
					}
				});
				NzAdMobHouseAdsManager.getInstance().init(activity, interstitialCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		/**
		 * Returns true unconditionally, so logSpotIndex always reports banners as available.
		 */
		public static boolean isBannerAdAvailable() {
			return true;
		}

		/**
		 * True when either the mediation interstitial or a house interstitial is ready.
		 */
		public static boolean isInterstitialAdAvailable() {
			boolean flag = false;
			if (AdMobInterstitialManager.getInstance().isInterstitialAvailable()) {
				flag = true;
			} else {
				if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
					flag = true;
				}
			}
			return flag;
		}

		/**
		 * Posts the load to the UI thread of mActivity.
		 */
		public static void loadAdMobInterstitial() {
			try {
				if (sInstance.mActivity != null) {
					sInstance.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AdMobInterstitialManager.getInstance().loadAdMobMediationInterstitial(sInstance.mActivity);
						}
					});
				} else {
					NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobRewardedVideo() :: sInstance.mActivity is null...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Availability is rechecked on the UI thread at show time: the mediation interstitial is
		 * preferred, a ready house interstitial is shown as fallback, and with neither nothing is
		 * shown and no callback is made from here.
		 */
		public static void showAdMobInterstitial() {
			try {
				if (sInstance.mActivity != null) {
					sInstance.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (AdMobInterstitialManager.getInstance().isInterstitialAvailable()) {
								AdMobInterstitialManager.getInstance().showInterstitialAd();
							} else {
								if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
									NzAdMobHouseAdsManager.getInstance().showInterstitial("fallback houseAds");
								}
							}
						}
					});
				} else {
					NSDKUtils.log("e", "NSDKAdmob :: Inside showAdMobInterstitial() :: sInstance.mActivity is null...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Only the mediation video is checked; rewarded video has no house-ad fallback.
		 */
		public static boolean isVideoAdAvailable() {
			return AdMobRewardedVideoManager.getInstance().isVideoAvailable();
		}

		public static void loadAdMobRewardedVideo() {
			try {
				if (sInstance.mActivity != null) {
					sInstance.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AdMobRewardedVideoManager.getInstance().loadAdMobRV(sInstance.mActivity);
						}
					});
				} else {
					NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobRewardedVideo() :: sInstance.mActivity is null...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void showAdMobRewardedVideo() {
			try {
				if (sInstance.mActivity != null) {
					sInstance.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AdMobRewardedVideoManager.getInstance().showRVAd();
						}
					});
				} else {
					NSDKUtils.log("e", "NSDKAdmob :: Inside showAdMobRewardedVideo() :: sInstance.mActivity is null...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void setBannerSize(int type) {
			AdMobBannerManager.getInstance().setBannerAdSize(type);
		}

		public static AdView getBannerAdView() {
			return AdMobBannerManager.getInstance().getmBannerAdView();
		}

		/**
		 * Loads a banner with the manager's configured size, for example one chosen through
		 * setBannerSize.
		 */
		public static void loadAdMobBanner() {
			try {
				if (sInstance.mActivity != null) {
					sInstance.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The runnable may run after this method has returned, outside the
							// outer try, so it needs its own catch.
							try {
								AdMobBannerManager.getInstance().loadAdMobMediationBanner(sInstance.mActivity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobBanner() :: sInstance.mActivity is null...1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same as the size-less overload but passes the requested width and height to the manager.
		 */
		public static void loadAdMobBanner(final int bannerSizeX, final int bannerSizeY) {
			try {
				if (sInstance.mActivity != null) {
					sInstance.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								AdMobBannerManager.getInstance().loadAdMobMediationBanner(sInstance.mActivity, bannerSizeX,
										bannerSizeY);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobBanner() :: sInstance.mActivity is null...2");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sends game_session_end with session seconds minus paused seconds; for example init at 0
		 * ms, destroy at 300,000 ms and 40 paused seconds give session_time "260". Only
		 * interstitial and video spot counts are sent. Pause tracking is reset, but spot counters
		 * and admob_init_time are not.
		 */
		public static void onDestroy(Activity activity) {
			try {
				NSDKUtils.log("e", "NSDKAdMob :: onDestroy");

				HashMap<String, String> eventProperty = new HashMap<>();
				eventProperty.put("action", "game_session_end");
				if (admob_init_time > 0) {
					long current_time = System.currentTimeMillis();
					long session_time = (current_time - admob_init_time) / 1000;
					NSDKUtils.log("e", "NSDKAdMob :: CurrentTime " + current_time + " admob init time " + admob_init_time + " session_time " + session_time + " total_pause_time " + total_pause_time);
					eventProperty.put("session_time", "" + (session_time - total_pause_time));
				}
				eventProperty.put("spot_count_interstitial", "" + (spot_index_interstitial - 1));
				eventProperty.put("spot_count_video", "" + (spot_index_video - 1));

				logFunnelEvent(eventProperty);

				resume_time = 0;
				pause_time = 0;
				total_pause_time = 0;
				GAME_STATE = -1;
				AdMobInterstitialManager.getInstance().onDestroy();
				AdMobRewardedVideoManager.getInstance().onDestroy(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Starts a pause interval only when the game was last resumed, so repeated onPause calls
		 * keep the first pause time.
		 */
		public static void onPause(Activity activity) {
			try {
				NSDKUtils.log("e", "NSDKAdMob :: onPause");
				if (GAME_STATE == GAME_RESUME) {
					pause_time = System.currentTimeMillis();
					GAME_STATE = GAME_PAUSE;
				}
				AdMobRewardedVideoManager.getInstance().onPause(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Adds the paused interval in whole seconds; for example a pause at 10,000 ms and resume
		 * at 12,500 ms adds 2. The state becomes GAME_RESUME even when no pause was recorded.
		 */
		public static void onResume(Activity activity) {
			try {
				NSDKUtils.log("e", "NSDKAdMob :: onResume");
				if (GAME_STATE == GAME_PAUSE) {
					resume_time = System.currentTimeMillis();
					total_pause_time += (((resume_time - pause_time)) / 1000);
				}
				GAME_STATE = GAME_RESUME;
				AdMobRewardedVideoManager.getInstance().onResume(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void onStop(Activity activity) {
			try {
				NSDKUtils.log("e", "NSDKAdMob :: onStop");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		public static void onBackPressed(Activity activity) {
			try {
				NSDKUtils.log("e", "NSDKAdMob :: onBackPressed");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Logs an opp_check funnel event for one ad opportunity of the given type, with whether an
		 * ad was ready and from which source, then updates that type's counter and timestamp. Does
		 * nothing unless spot index logging is on; an unknown adType only updates SPOT_NAME.
		 */
		public static void logSpotIndex(String sName, int adType) {

			if (!SpotCheckManager.getInstance().isSpotIndexLog()) {
				return;
			}

			long spot_time = 0;
			SPOT_NAME = sName;
			String spotname = SPOT_NAME;

			if (adType == INTERSTITIAL) {
				HashMap<String, String> eventProperty = new HashMap<>();
				eventProperty.put("action", "opp_check");
				eventProperty.put("spot_name", spotname);
				eventProperty.put("ad_type", "interstitial");
				// The first spot of a type is timed from admob_init_time, later ones from the
				// previous spot; for example init at 0 s, first spot at 30 s gives "30", next at
				// 75 s gives "45".
				if (spot_index_interstitial == 1) {
					spot_time = ((System.currentTimeMillis() - AdMobMediation.admob_init_time) / 1000);
				} else if (spot_index_interstitial > 1) {
					spot_time = ((System.currentTimeMillis() - spot_time_interstitial) / 1000);
				}

				eventProperty.put("action_time", spot_time + "");

				// Available: the loaded network, or "market_place" if none is recorded. Not
				// available: "house_ads" if a house interstitial is ready, otherwise "no_ads".
				if (AdMobInterstitialManager.getInstance().isInterstitialAvailable()) {
					NSDKUtils.log("e", "NSDKAdMob :: Interstitial available");

					eventProperty.put("available", "yes");
					if (loaded_network_interstitial != null) {
						NSDKUtils.log("e", "NSDKAdMob :: Interstitial available - loaded_network_interstitial - " + loaded_network_interstitial);
						eventProperty.put("ad_network", loaded_network_interstitial);
					} else {
						NSDKUtils.log("e", "NSDKAdMob :: Interstitial available - loaded_network_interstitial - is null");
						eventProperty.put("ad_network", "market_place");
					}
				} else {
					eventProperty.put("available", "no");
					NSDKUtils.log("e", "NSDKAdMob :: Interstitial not available");
					if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
						eventProperty.put("ad_network", "house_ads");
					} else {
						eventProperty.put("ad_network", "no_ads");
					}
				}

				// Post-increment logs the current index and moves the counter on, so the log line
				// below already shows the next index.
				eventProperty.put("spot_index", "" + spot_index_interstitial++);

				// This local only feeds the debug log; the event's ad_network was set above.
				String ad_network = "market_place";
				if (loaded_network_interstitial != null) {
					ad_network = loaded_network_interstitial;
				}
				NSDKUtils.log("e", "NSDKAdMob :: opp_check: spot_name: " + spotname + " & ad_network: " + ad_network + " & ad_type: " + adType + " & action_time: " + spot_time + " & spot_index: " + spot_index_interstitial + " & Current " + System.currentTimeMillis() + " & last spot time " + spot_time_interstitial);


				logFunnelEvent(eventProperty);

				// The overlay line shows the index just logged, hence the minus 1; the prefixes I,
				// RV and B mark the ad type.
				if (SpotCheckManager.getInstance().getEnable()) {
					printSpotData = printSpotData.append("\nI: " + spotname + " " + (spot_index_interstitial - 1));
					showSpotData(printSpotData);
				}
				// Stamped after logging so the next interstitial spot measures its action_time
				// from this one.
				spot_time_interstitial = System.currentTimeMillis();
			} else if (adType == VIDEO) {
				HashMap<String, String> eventProperty = new HashMap<>();
				eventProperty.put("action", "opp_check");
				eventProperty.put("spot_name", spotname);
				eventProperty.put("ad_type", "video");
				if (spot_index_video == 1) {
					spot_time = ((System.currentTimeMillis() - AdMobMediation.admob_init_time) / 1000);
				} else if (spot_index_video > 1) {
					spot_time = ((System.currentTimeMillis() - spot_time_video) / 1000);
				}

				eventProperty.put("action_time", spot_time + "");

				// Without a ready video the network is "no_ads"; no house-ad source is checked for
				// video.
				if (AdMobRewardedVideoManager.getInstance().isVideoAvailable()) {
					eventProperty.put("available", "yes");
					if (loaded_network_video != null) {
						eventProperty.put("ad_network", loaded_network_video);
					} else {
						eventProperty.put("ad_network", "market_place");
					}
				} else {
					eventProperty.put("available", "no");
					eventProperty.put("ad_network", "no_ads");
				}

				String ad_network = "market_place";
				if (loaded_network_video != null) {
					ad_network = loaded_network_video;
				}

				eventProperty.put("spot_index", "" + spot_index_video++);

				NSDKUtils.log("e", "NSDKAdMob :: opp_check: spot_name: " + spotname + " & ad_network: " + ad_network + " & ad_type: " + adType + " & action_time: " + spot_time + " & spot_index: " + spot_index_video + " & current " + System.currentTimeMillis() + " & last spot time " + spot_time_video);


				logFunnelEvent(eventProperty);

				if (SpotCheckManager.getInstance().getEnable()) {
					printSpotData = printSpotData.append("\nRV: " + spotname + " " + (spot_index_video - 1));
					showSpotData(printSpotData);
				}
				// Stamped after logging so the next video spot measures its action_time from this
				// one.
				spot_time_video = System.currentTimeMillis();
			} else if (adType == BANNER) {
				HashMap<String, String> eventProperty = new HashMap<>();
				eventProperty.put("action", "opp_check");
				eventProperty.put("spot_name", spotname);
				eventProperty.put("ad_type", "banner");
				if (spot_index_banner == 1) {
					spot_time = ((System.currentTimeMillis() - AdMobMediation.admob_init_time) / 1000);
				} else if (spot_index_banner > 1) {
					spot_time = ((System.currentTimeMillis() - spot_time_banner) / 1000);
				}

				eventProperty.put("action_time", spot_time + "");

				// isBannerAdAvailable always returns true, so the else branch is never taken.
				if (isBannerAdAvailable()) {
					eventProperty.put("available", "yes");
					if (loaded_network_banner != null) {
						eventProperty.put("ad_network", loaded_network_banner);
					} else {
						eventProperty.put("ad_network", "market_place");
					}
				} else {
					eventProperty.put("available", "no");
					eventProperty.put("ad_network", "no_ads");
				}

				eventProperty.put("spot_index", "" + spot_index_banner++);

				NSDKUtils.log("e", "NSDKAdMob :: opp_check: spot_name: " + spotname + " ad_type: " + adType + " action_time: " + spot_time + " spot_index: " + spot_index_banner +
						" current " + System.currentTimeMillis() + " last spot time " + spot_time_banner);


				logFunnelEvent(eventProperty);

				if (SpotCheckManager.getInstance().getEnable()) {
					printSpotData = printSpotData.append("\nB: " + spotname + " " + (spot_index_banner - 1));
					showSpotData(printSpotData);
				}
				// Stamped after logging so the next banner spot measures its action_time from this
				// one.
				spot_time_banner = System.currentTimeMillis();
			}
		}


		/**
		 * Builds the overlay TextView on first use, styled from SpotCheckManager's colours, text
		 * size and line count and scrollable, then adds it as the last child of the activity's
		 * content root and sets the whole accumulated text. Needs mActivity; any failure is
		 * printed and swallowed.
		 */
		public static void showSpotData(StringBuilder printSpotData) {
			try {
				if (SpotCheckManager.getInstance().getEnable()) {
					if (!sInstance.spotCheckInitialize) {
						sInstance.rootView = (ViewGroup) sInstance.mActivity.findViewById(android.R.id.content);
						ViewGroup.MarginLayoutParams vp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						if (sInstance.tv == null) {
							sInstance.tv = new TextView(sInstance.mActivity);
							sInstance.tv.setBackgroundColor(SpotCheckManager.getInstance().getBgColor());
							sInstance.tv.setTextColor(SpotCheckManager.getInstance().getTextColor());
							sInstance.tv.setTextSize(SpotCheckManager.getInstance().getTextSize());
							sInstance.tv.setVerticalScrollBarEnabled(true);
							sInstance.tv.setLines(SpotCheckManager.getInstance().getLines());
							sInstance.tv.setMovementMethod(new ScrollingMovementMethod());
							sInstance.tv.setLayoutParams(vp);
						}
						sInstance.view_index = sInstance.rootView.getChildCount();
						// Adds the overlay only when it is not already the last child, so repeated
						// calls do not attach it twice.
						if (!sInstance.rootView.getChildAt(sInstance.view_index - 1).equals(sInstance.tv)) {
							sInstance.rootView.addView(sInstance.tv, sInstance.view_index);
						}
					}
					sInstance.tv.setText(printSpotData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


////////////// Mediation Ends ///////////


	public static class Util {

		public static int getAndroidAPILevel() {
			return Build.VERSION.SDK_INT;
		}

		/**
		 * The dialog is enabled only when the NSDKApplication string equals "true", ignoring case;
		 * null or any other value disables it.
		 */
		public static void setPermissionDialog() {
			if (NSDKApplication.toShowPermissionDialog != null && NSDKApplication.toShowPermissionDialog.equalsIgnoreCase("true")) {
				NSDKGeneralUtil.setPermissionDialog(true);
			} else {
				NSDKGeneralUtil.setPermissionDialog(false);
			}

		}

		/**
		 * Same rule as setPermissionDialog, applied to the featuring permission dialog string.
		 */
		public static void setFeaturingPermissionDialog() {
			if (NSDKApplication.toShowFeaturingPermissionDialog != null && NSDKApplication.toShowFeaturingPermissionDialog.equalsIgnoreCase("true"))
				NSDKGeneralUtil.setFeaturingPermissionDialog(true);
			else
				NSDKGeneralUtil.setFeaturingPermissionDialog(false);
		}

		public static void setFeaturingPermissionDialog(boolean flag) {
			NSDKGeneralUtil.setFeaturingPermissionDialog(flag);
		}

		public static void setPermissionDialog(boolean flag) {
			NSDKGeneralUtil.setPermissionDialog(flag);
		}

		/**
		 * Below Android 6.0 permissions are granted at install time, so the observer is told true
		 * without prompting.
		 */
		public static void askPermission(final Activity activity, final AskPermissionObserver observer, String toFindPermission) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				NSDKUtils.log("e", "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
				observer.onAskPermission(true);
				return;
			}
			NSDKGeneralUtil.askPermission(activity, observer, toFindPermission);
		}

		/**
		 * Delegates to the two-argument askPermission, which checks the whole NSDKGeneralUtil
		 * permission set.
		 */
		public static void askAllPermission(final Activity activity, final AskPermissionObserver observer) {
			askPermission(activity, observer);
		}

		public static void openAppSetting(final Activity activity) {
			NSDKGeneralUtil.openAppSetting(activity);
		}

		/**
		 * Stores the activity as mActivity and refreshes both dialog flags from NSDKApplication
		 * before asking, so the latest settings apply to this request.
		 */
		public static void askPermission(final Activity activity, final AskPermissionObserver permissionObserver) {
			try {
				sInstance.mActivity = activity;
				setPermissionDialog();
				setFeaturingPermissionDialog();
				NSDKUtils.log("e", "NSDKAdMob :: ===== askPermission");
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					NSDKUtils.log("e", "NSDKAdMob :: Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
					permissionObserver.onAskPermission(true);
					return;
				}
				NSDKUtils.log("e", "NSDKAdMob :: ===== askPermission 1111");
				NSDKGeneralUtil.askPermission(activity, permissionObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads the application context stored by init, so init must have run first.
		 */
		public static boolean hasPermissionGranted(String permission) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return true;
			}
			return NSDKGeneralUtil.hasPermissionGranted(sInstance.mContext, permission);
		}

		/**
		 * Checks every entry of NSDKGeneralUtil.permissions against the application context.
		 */
		public static boolean hasAllPermissionGranted() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return true;
			}
			return NSDKGeneralUtil.hasAllPermissionGranted(sInstance.mContext,
					NSDKGeneralUtil.permissions);
		}

		public static boolean hasAllPermissionGranted(Activity activity) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return true;
			}
			return NSDKGeneralUtil.hasAllPermissionGranted(activity,
					NSDKGeneralUtil.permissions);
		}

		/**
		 * Below Android 6.0 there is no runtime prompt, so no rationale is ever needed.
		 */
		public static boolean shouldShowRequestPermissionRationale(final Activity activity,
																   String permission) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return false;
			}
			return NSDKGeneralUtil.shouldShowRequestPermissionRationale(activity, permission);
		}

		public static boolean shouldShowRequestPermissionRationale(String permission) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return false;
			}
			return NSDKGeneralUtil.shouldShowRequestPermissionRationale(permission);
		}


		/**
		 * Opens the system app-details screen for this package, where the user can change
		 * permissions that can no longer be requested in-app.
		 */
		public static void openPermissionSetting(Activity activity) {
			// open setting to change permissions
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package",
					activity.getPackageName(), null);
			intent.setData(uri);
			activity.startActivity(intent);
		}

		@SuppressLint("HardwareIds")
		public static String getUserId() {
			// Returns the device's ANDROID_ID from secure settings, read through the context
			// stored by init.
			return Settings.Secure.getString(sInstance.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		/**
		 * Formats the current time in UTC with the caller's pattern; a new SimpleDateFormat per
		 * call avoids sharing that non-thread-safe class.
		 */
		public static String getCurrentTimeStamp(String dateFormat) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat(dateFormat);
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			String formattedDate = df.format(c.getTime());
			return formattedDate;
		}

		/**
		 * Uses the device's default time zone, unlike getCurrentTimeStamp.
		 */
		public static String getCurrentDate() {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate = df.format(c.getTime());
			return formattedDate;
		}

		public static String getCurrentTime() {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			String formattedDate = df.format(c.getTime());
			return formattedDate;
		}

		/**
		 * Returns the installed versionName, or null when no context is stored or the package
		 * lookup fails.
		 */
		public static String getAppVersion() {
			String apk_version = null;
			try {
				if (sInstance.mContext != null) {
					apk_version = sInstance.mContext.getPackageManager().getPackageInfo(
							sInstance.mContext.getPackageName(), 0).versionName;
				}
			} catch (PackageManager.NameNotFoundException nfe) {
				nfe.printStackTrace();
			}
			return apk_version;
		}

		/**
		 * Falls back to "unknown" when no context is stored or the lookup throws.
		 */
		public static String getGamePackage() {
			String game_package = "unknown";
			try {
				if (sInstance.mContext != null) {
					game_package = sInstance.mContext.getPackageName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return game_package;
		}
	}
}
