/*
 * Adapts InMobi ads to the mediation layer through two slots, an interstitial and a rewarded
 * video, each backed by an InMobiInterstitial. Settings arrive through enable, setAdsKeys and
 * setPriorities. init must then run, because it starts the SDK, stores the activity, creates the
 * CallbackAction and builds the listener for each enabled slot, and caching and showing use all of
 * these. The cache methods either pass the request to MediationManager at the next priority or
 * start a load. Listener events and the request-timeout threads report through
 * callbackAction.sendCallback with the ad type and an event code.
 */
package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import in.co.cc.nsdk.ad.AdsNetworkCommon;
import in.co.cc.nsdk.ad.CallbackAction;
import in.co.cc.nsdk.ad.mediation.MediationManager;

import java.util.HashMap;
import java.util.Map;

// Ad type codes passed to callbacks: 0 = interstitial, 1 = video
public class InMobiManager extends AdsNetworkCommon {

	private InMobiInterstitial interstitialAd;
	private InMobiInterstitial.InterstitialAdListener2 mInterstitialAdListener;
	/**
	 * Set to this in init and passed as the source of every callback, so it stays null until init
	 * reaches the enabled branch.
	 */
	InMobiManager sInstance;
	private InMobiInterstitial.InterstitialAdListener2 mRVListener;
	private InMobiInterstitial mRewaredVideo;
	private CallbackAction callbackAction;
	private Activity mActivity;
	/**
	 * Set by the video listener's reward event and read on dismissal to choose between event code
	 * 11 and code 9.
	 */
	private boolean isVideoCompleted = false;

	@Override
	public void init(Activity activity) {
		// isEnabled only checks that key is non-null, so a null key stops init before the SDK is
		// touched.
		if (activity == null || !isEnabled()) {
			MyLog("InMobi Init failed");
		} else {
			try {
				// When neither slot is enabled, nothing is set up here and callbackAction stays
				// null, yet the success message below is still logged.
				if (isVideoEnable() || isInterstitialEnable()) {

					sInstance = this;
					mActivity = activity;
					// The SDK starts with key, the same key that gates the interstitial slot; the
					// video slot also needs key2.
					InMobiSdk.init(mActivity, key);
					// debug sets InMobi's own log level, while sdk_debug separately controls MyLog
					// output.
					if (sInstance.debug) {
						InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
					}
					callbackAction = new CallbackAction();
					MyLog("SDK Version v7.1.1");
				}
				if (isVideoEnable()) {
					// The listener and flags are only built while no ad object exists, so calling
					// init again after cacheVideo has run keeps the existing listener.
					if (mRewaredVideo == null) {
						isVideoLoaded = false;
						isVideoCompleted = false;
						setAdsListener(1);
					}
				}
				if (isInterstitialEnable()) {
					if (interstitialAd == null) {
						isInterstitialLoaded = false;
						setAdsListener(0);
					}
				}

				MyLog("init Successfully");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setRestParams(HashMap<String, String> params) {

	}

	@Override
	public void enable(boolean enable, String TAG, String key, String key2, boolean sdk_debug, boolean debug) {
		this.enable = enable;
		this.TAG = TAG;
		this.key = key;
		this.key2 = key2;
		this.sdk_debug = sdk_debug;
		this.debug = debug;
	}

	@Override
	public void setAdsKeys(String videoKey, String interstitialKey) {
		this.video_key = videoKey;
		this.interstitial_key = interstitialKey;
	}

	@Override
	public void setPriorities(int videoPriority, int interstitialPriority, boolean videoEnable, boolean interstitialEnable) {
		this.video_priority = videoPriority;
		this.interstitial_priority = interstitialPriority;
		this.video_enable = videoEnable;
		this.interstitial_enable = interstitialEnable;
	}

	@Override
	public boolean isVideoEnable() {
		// Both the enable flag and key2 are required, so disable turns the video slot off by
		// clearing key2.
		if (video_enable && key2 != null) return true;
		return false;
	}

	@Override
	public boolean isInterstitialEnable() {
		if (interstitial_enable && key != null) return true;
		return false;
	}

	@Override
	public void disable() {
		// Clearing both keys makes isEnabled, isVideoEnable and isInterstitialEnable all return
		// false.
		this.key2 = null;
		this.key = null;
	}

	@Override
	public boolean isEnabled() {
		if (this.key != null) return true;
		return false;
	}

	@Override
	public void cacheVideo() {
		// Only state 1 with cache-on-request-timeout, or states outside 0..2, start a new load
		if (VIDEO_STATE == 0 || VIDEO_STATE == 1 || VIDEO_STATE == 2) {
			// Example: with video_live_priority 3, state 2 asks MediationManager to cache at
			// priority 4 and never loads here.
			if (VIDEO_STATE == 2) {
				MediationManager.getInstance().cacheVideo(video_live_priority + 1);
				return;
			}
			// Trace: state 0 returns with nothing done; state 1 without cacheOnRT_Video delegates
			// to the next priority and returns; state 1 with cacheOnRT_Video skips this block and
			// loads.
			if (!cacheOnRT_Video || VIDEO_STATE != 1) {
				if (VIDEO_STATE == 1) {
					MediationManager.getInstance().cacheVideo(video_live_priority + 1);
				}
				return;
			}
		}
		// Event code 0 is sent before the ad object exists. video_key must parse as a long, or the
		// NumberFormatException leaves this method.
		callbackAction.sendCallback(sInstance, 1, 0);
		// Each load replaces the previous ad object, so later readiness checks and show calls use
		// the newest request.
		mRewaredVideo = new InMobiInterstitial(mActivity, Long.parseLong(video_key), mRVListener);
		mRewaredVideo.load();
	}

	@Override
	public boolean isVideoAvailable() {
		if (!isVideoEnable()) return false;
		// Both the inherited loaded flag and the SDK's isReady must hold; the flag is only set
		// true elsewhere, and mRewaredVideo must then be non-null.
		if (isVideoLoaded && mRewaredVideo.isReady()) return true;
		return false;
	}

	@Override
	public void showVideo() {

		// show is posted to the UI thread, so event code 4 below is sent before the ad is actually
		// shown.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRewaredVideo.show();
			}
		});
		callbackAction.sendCallback(sInstance, 1, 4);
	}

	@Override
	public void cacheInterstitial() {
		// Only state 1 with cache-on-request-timeout, or states outside 0..2, start a new load
		if (INTERSTITIAL_STATE == 0 || INTERSTITIAL_STATE == 1 || INTERSTITIAL_STATE == 2) {
			if (INTERSTITIAL_STATE == 2) {
				MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
				return;
			}
			if (!cacheOnRT_Interstitial || INTERSTITIAL_STATE != 1) {
				if (INTERSTITIAL_STATE == 1) {
					MediationManager.getInstance().cacheInterstitial(interstitial_live_priority + 1);
				}
				return;
			}
		}
		// Same flow as cacheVideo, using interstitial_key and event code 0 for type 0.
		callbackAction.sendCallback(sInstance, 0, 0);
		interstitialAd = new InMobiInterstitial(mActivity, Long.parseLong(interstitial_key), mInterstitialAdListener);
		interstitialAd.load();
	}

	@Override
	public boolean isInterstitialReady() {
		if (!isInterstitialEnable()) return false;
		if (isInterstitialLoaded && interstitialAd.isReady()) return true;
		return false;
	}

	@Override
	public void showInterstitial(boolean showAsVideo) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitialAd.show();
			}
		});
		// Stored for onAdDismissed, which reads it later to pick code 11 or code 9 for this
		// interstitial.
		this.showAsVideo = showAsVideo;
		callbackAction.sendCallback(sInstance, 0, 5);
	}

	@Override
	public void setAdsListener(int type) {
		if (type == 0) {
			// Unlike the video listener, this one only logs the reward and displayed events and
			// sends no callback for them.
			mInterstitialAdListener = new InMobiInterstitial.InterstitialAdListener2() {
				@Override
				public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
					MyLog("InMobi Interstitial onAdLoadFailed errorMessage " + inMobiAdRequestStatus.getMessage());
					callbackAction.sendCallback(sInstance, 0, 3, "onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
				}

				@Override
				public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Interstitial onAdReceived");
					callbackAction.sendCallback(sInstance, 0, 13);
				}

				@Override
				public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Interstitial onAdLoadSucceeded");
					callbackAction.sendCallback(sInstance, 0, 2);
				}

				@Override
				public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
					MyLog("InMobi Interstitial onAdRewardActionCompleted");
				}

				@Override
				public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Interstitial onAdDisplayFailed");
					callbackAction.sendCallback(sInstance, 0, 8, "onAdDisplayFailed");
				}

				@Override
				public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Interstitial onAdWillDisplay");
					callbackAction.sendCallback(sInstance, 0, 7);
				}

				@Override
				public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Interstitial onAdDisplayed");
				}

				@Override
				public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
					MyLog("InMobi Interstitial onAdInteraction");
					callbackAction.sendCallback(sInstance, 0, 12);
				}

				@Override
				public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Interstitial onAdDismissed");
					// The choice comes from the flag stored by the last showInterstitial call, not
					// from any reward event.
					if (showAsVideo)
						callbackAction.sendCallback(sInstance, 0, 11);
					else
						callbackAction.sendCallback(sInstance, 0, 9);
				}

				@Override
				public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Interstitial onUserLeftApplication");
					callbackAction.sendCallback(sInstance, 0, 14);
				}
			};
		} else if (type == 1) {
			mRVListener = new InMobiInterstitial.InterstitialAdListener2() {
				@Override
				public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
					// Cleared so a reward from an earlier ad cannot mark the next dismissal as
					// complete.
					isVideoCompleted = false;
					MyLog("InMobi Video onAdLoadFailed errorMsg " + inMobiAdRequestStatus.getMessage());
					callbackAction.sendCallback(sInstance, 1, 3, "onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
				}

				@Override
				public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Video onAdReceived");
					callbackAction.sendCallback(sInstance, 1, 13);
				}

				@Override
				public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Video onAdLoadSucceeded");
					isVideoCompleted = false;
					callbackAction.sendCallback(sInstance, 1, 2);
				}

				@Override
				public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
					MyLog("InMobi Video onAdRewardActionCompleted");
					isVideoCompleted = true;
				}

				@Override
				public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Video onAdDisplayFailed");
					callbackAction.sendCallback(sInstance, 1, 8, "onAdDisplayFailed");
				}

				@Override
				public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Video onAdWillDisplay");
					callbackAction.sendCallback(sInstance, 1, 7);
				}

				@Override
				public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Video onAdDisplayed");
					callbackAction.sendCallback(sInstance, 1, 10);
				}

				@Override
				public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
					MyLog("InMobi Video onAdInteraction");
					callbackAction.sendCallback(sInstance, 1, 12);
				}

				@Override
				public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Video onAdDismissed isVideoCompleted " + isVideoCompleted);
					// The flag is reset after code 11 is sent, so each reward counts for one
					// dismissal only.
					if (isVideoCompleted) {
						callbackAction.sendCallback(sInstance, 1, 11);
						isVideoCompleted = false;
					} else {
						callbackAction.sendCallback(sInstance, 1, 9);
					}

				}

				@Override
				public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
					MyLog("InMobi Video onUserLeftApplication");
					callbackAction.sendCallback(sInstance, 1, 14);
				}
			};
		}
	}

	@Override
	public void startRequestTimeoutVideo() {
		// At most one live timer thread exists per slot; a second start while it runs is ignored.
		if (this.rtThreadVideo != null && this.rtThreadVideo.isAlive()) return;
		this.rtThreadVideo = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// Counts seconds on the inherited tick; e.g. from tick 0 with
						// rtCounterVideo 5, five 1-second sleeps pass before the check. The tick
						// is not reset here.
						while (tick_video < rtCounterVideo) {
							tick_video++;
							Thread.sleep(1000);
						}
						// Equality fails when stopRequestTimeoutVideo has pushed the tick past the
						// limit, so a stopped timer ends without sending code 1. An exception such
						// as an interrupt loops back and keeps counting.
						if (tick_video == rtCounterVideo) {
							callbackAction.sendCallback(sInstance, 1, 1);
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		this.rtThreadVideo.start();
	}

	@Override
	public void stopRequestTimeoutVideo() {
		if (this.rtThreadVideo != null && this.rtThreadVideo.isAlive()) {
			// Example: with rtCounterVideo 5 the tick becomes 1005, so the counting loop exits
			// after its current sleep and the timeout callback is skipped.
			tick_video = rtCounterVideo + 1000;
		}
	}

	@Override
	public void startRequestTimeoutInterstitial() {
		if (this.rtThreadInterstitial != null && this.rtThreadInterstitial.isAlive()) return;
		this.rtThreadInterstitial = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// Same counting as the video timer, ending with code 1 for type 0 unless
						// stopRequestTimeoutInterstitial moved the tick past the limit.
						while (tick_interstitial < rtCounterInterstitial) {
							tick_interstitial++;
							Thread.sleep(1000);
						}
						if (tick_interstitial == rtCounterInterstitial) {
							callbackAction.sendCallback(sInstance, 0, 1);
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		this.rtThreadInterstitial.start();
	}

	@Override
	public void stopRequestTimeoutInterstitial() {
		if (this.rtThreadInterstitial != null && this.rtThreadInterstitial.isAlive()) {
			// Moves the tick 1000 past the limit so the equality check fails and the timer ends
			// quietly.
			tick_interstitial = rtCounterInterstitial + 1000;
		}
	}

	@Override
	public int getVideoPriority() {
		return video_priority;
	}

	@Override
	public int getInterstitialPriority() {
		return interstitial_priority;
	}

	@Override
	public void onResume() {
		MyLog("onResume");
	}

	@Override
	public void onPause() {
		MyLog("onPause");
	}

	@Override
	public void onDestroy() {
		MyLog("onDestroy");
	}

	@Override
	public void MyLog(String data) {
		// Output goes out at error level and only while sdk_debug is true.
		if (sdk_debug) Log.e(TAG, data);
	}
}
