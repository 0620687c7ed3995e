/*
 * Fetches and shows ads for each ad configuration by walking an ordered list of ad networks until
 * one succeeds. cacheAd and showAd first take a per-config lock through tryAcquireLock. They then
 * either reuse the network already held in activeSlots, or pass an iterator to tryNextNetwork,
 * which places a NetworkSlot and calls fetchWithNetwork. Each network failure releases the slot
 * and recurses to the next network, and running out of networks ends in reportFailure. The lock
 * map is static and shared by every instance, while activeSlots and displayingSlot belong to one
 * instance.
 */
package com.tellalin.sdk.caching;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.listeners.Callbacks;
import com.tellalin.sdk.net.EventRequest;
import com.tellalin.sdk.session.NetworkTrackerEvents;
import com.tellalin.sdk.session.SessionEvent;
import com.tellalin.sdk.session.SessionManager;
import com.tellalin.sdk.utils.DebugToast;
import com.tellalin.sdk.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdCacheManager {
	/*
	 * lock that acquires while ad is being cached.
	 */
	private static ConcurrentMap<AdConfig, AtomicBoolean> cacheLocks = new ConcurrentHashMap<AdConfig, AtomicBoolean>();
	/**
	 * The network currently assigned to each config. An entry is added before a network starts
	 * fetching and is removed by releaseSlot. cacheAd and showAd treat a present entry as an ad
	 * that is already fetched.
	 */
	protected Map<AdConfig, NetworkSlot> activeSlots = new HashMap<AdConfig, NetworkSlot>();
	/*
	 * Reference for the slot being displayed.
	 */
	private NetworkSlot displayingSlot = null;
	/**
	 * Set once the ad-available tracker goes out; isAdCached clears it at the start of each call,
	 * so each call sends at most one tracker.
	 */
	private boolean adAvailableSent = false;

	/**
	 * Runs one attempt on a single network. In FetchAndCache mode the network caches the ad under
	 * a timeout. In FetchAndShow mode the network shows it directly. Any failure goes through
	 * toNextNetwork, which moves the shared iterator forward.
	 */
	private void fetchWithNetwork(final AdConfig adConfig,
								  final CacheMode cacheMode, final AdNetwork network,
								  final ListIterator<AdNetwork> networkIterator) {

		// The shared failure path for both modes and for the caching timeout: it logs and tracks
		// the failure, frees this network's slot and recurses into tryNextNetwork with the same
		// iterator.
		final Callbacks.WithOnlyFailure<String> toNextNetwork = new Callbacks.WithOnlyFailure<String>() {
			@Override
			public void onFailure(final String errorMsg) {
				final AdNetworkInfo nextNetworkInfo = network.getAdNetworkInfo();
				Logger.i("error with ad-network: " + nextNetworkInfo.getName() + ", error: " + errorMsg);
				// Analytics and tracking need a context, but the slot release and the next-network
				// attempt below run even without one.
				if (AdManager.getInstance().getApplicationContext() != null) {
					DebugToast.show(AdManager.getInstance().getApplicationContext(), errorMsg + " " + nextNetworkInfo.getName());
					String analytics = "Ad download failed " + nextNetworkInfo.getName();
					Map<String, String> additonalData = new HashMap<>();
					additonalData.put("ScreenName", adConfig.screenName);
					GeneralUtils.sendAnalyticsEvent(AdManager.getInstance().getApplicationContext(), analytics, AdManager.getInstance().getAnalyticsDetails(), additonalData);
					SessionManager.trackNetworkEvent(AdManager.getInstance().getApplicationContext(), nextNetworkInfo.getNetworkId(), NetworkTrackerEvents.MEDIATION_NETWORK_DEFAULTED);
				}
				// Cancels this network's timer, calls adClosed on it and clears displayingSlot
				// before another network takes the config.
				releaseSlot(adConfig);
				tryNextNetwork(adConfig, networkIterator, cacheMode, errorMsg);
			}
		};

		switch (cacheMode) {
			case FetchAndCache:
				// Started before cacheAd so that a network that never calls back still falls
				// through to the next one; when it fires, the timer task runs toNextNetwork on the
				// timer's own thread.
				startCachingTimeout(activeSlots.get(adConfig), adConfig, toNextNetwork);

				/**
				 * Fetch with callbacks.
				 */
				network.cacheAd(adConfig,
						new Callbacks.WithSuccessAndFailure<Double, String>() {
							@Override
							public void onFailure(final String errorMsg) {
								// Cancelling the timer first stops a late timeout from starting a
								// second fallback for this same attempt.
								NetworkSlot networkSlot = activeSlots.get(adConfig);
								if (networkSlot != null) {
									// stop caching timeout to any next network
									networkSlot.cancelTimer();
								}
								toNextNetwork.onFailure(errorMsg);
							}

							@Override
							public void onSuccess(final Double vcAmount) {
								// The lock is freed before the delegate is told, so the config can
								// be locked again from inside adCached. The slot stays in
								// activeSlots, so a later cacheAd reuses this network without
								// fetching.
								releaseCachingLock(adConfig);
								NetworkSlot networkSlot = activeSlots.get(adConfig);
								if (networkSlot != null)
									networkSlot.cancelTimer();
								final double requestedVC = network
										.getAdVC(adConfig);
								AdManager
										.getInstance()
										.getDelegateHelper()
										.adCached(adConfig, requestedVC,
												vcAmount.toString(),
												network.getAdNetworkInfo());
							}
						});
				break;
			case FetchAndShow:
				// While displayingSlot is set, tryAcquireLock rejects requests for every config,
				// not just this one. It stays set until releaseSlot or reportFailure clears it,
				// and this mode starts no timeout.
				displayingSlot = activeSlots.get(adConfig);
				network.showAd(adConfig, toNextNetwork);
				break;
		}

	}

	/**
	 * Tries next appropriate network in the provided networks-iterator, this
	 * can be called from within current network ad-cache callback or outside.
	 * Fails if current network is last.
	 *
	 * @param adConfig
	 * @param networkIterator
	 * @param failureMessage
	 */
	private void tryNextNetwork(final AdConfig adConfig,
								final ListIterator<AdNetwork> networkIterator, final CacheMode mode,
								final String failureMessage) {
		// With no iterator there is nothing to try, so the request fails at once with no network
		// info.
		if (networkIterator == null) {
			Logger.e("net-itr is null!");
			reportFailure(adConfig, mode, null, "no ad network found!");
			return;
		}
		// The list is exhausted; the failure reports whichever network still holds this config's
		// slot, or null when none does.
		if (!networkIterator.hasNext()) {
			AdNetwork validNetwork = null;
			if (activeSlots != null && activeSlots.containsKey(adConfig) && activeSlots.get(adConfig) != null) {
				Logger.e("Reporting caching failure  for last valid network");
				validNetwork = activeSlots.get(adConfig).adNetwork;
			}
			reportFailure(adConfig, mode, validNetwork, failureMessage);
			return;
		}
		final AdNetwork adNet = networkIterator.next();
		// Null, uninitialised or unsupported networks are skipped by recursion; each skipped entry
		// adds one stack frame.
		if (adNet == null || !adNet.isInitialised() || !adNet.supportsAdConfig(adConfig)) {
			tryNextNetwork(adConfig, networkIterator,
					mode, failureMessage);
			return;
		}
		// Replaces any earlier slot for this config, so only the newest attempt's network and
		// timer are reachable.
		activeSlots.put(adConfig, new NetworkSlot(adNet));
		fetchWithNetwork(adConfig, mode, adNet, networkIterator);
	}

	/**
	 * Sends one ad-available session event for the network. The network id must parse as an int; a
	 * non-numeric id throws, the exception is logged and the flag stays false.
	 */
	private void sendAdAvailableTracker(AdNetwork adNet) {
		if (!adAvailableSent && AdManager.getInstance().getApplicationContext() != null && adNet != null) {
			try {
				SessionEvent sessionEvents = new SessionEvent(Integer.parseInt(adNet.getAdNetworkInfo().getNetworkId()), TellalinEvents.VIDEO_EVENT_AD_AVAILABLE.getValue(), 1);
				List<SessionEvent> list = new ArrayList<>();
				list.add(sessionEvents);
				Logger.d("Send ad available tracker");
				EventRequest eventRequest = new EventRequest(AdManager.getInstance().getApplicationContext(), list, null);
				eventRequest.send();
				adAvailableSent = true;
			} catch (Exception e) {
				Logger.printStackTrace("Could not send ad available tracker", e);
			}
		}
	}

	/**
	 * The slot must be non-null, since the timeout length and the timed-out network are both read
	 * from it. The timer runs on a daemon thread, so it does not keep the process alive.
	 */
	private void startCachingTimeout(final NetworkSlot slot,
									 final AdConfig adConfig,
									 final Callbacks.WithOnlyFailure<String> failureCallback) {
		final TimerTask timeoutTask = new TimerTask() {
			@Override
			public void run() {
				slot.adNetwork.notifyCachingTimeout(adConfig);
				failureCallback
						.onFailure((slot.adNetwork.getAdNetworkInfo() != null ? ("caching timed out on " + slot.adNetwork.getAdNetworkInfo().getName()) : "caching timed out "));
			}
		};
		long timeout = GeneralUtils.getCachingDuration(slot.adNetwork.getAdNetworkInfo());
		// Each attempt gets a fresh Timer, and cancelTimer is the only place that stops it.
		slot.timeoutTimer = new Timer(true);

		slot.timeoutTimer.schedule(timeoutTask, timeout);
	}

	/**
	 * Returns true only for the single caller that flips the config's flag from false to true; a
	 * null config never locks.
	 */
	private boolean acquireCachingLock(final AdConfig adCfg) {
		Logger.i("acquiring caching lock");
		if (adCfg == null) {
			Logger.i("failed to acquire caching lock, ad-config is null!");
			return false;
		}
		Logger.i("acquiring caching lock on: " + slotKey(adCfg));
		if (cacheLocks.get(adCfg) == null) {
			// putIfAbsent keeps a single AtomicBoolean per config even when two threads both saw
			// null above.
			cacheLocks.putIfAbsent(adCfg, new AtomicBoolean(false));
		}
		return cacheLocks.get(adCfg).compareAndSet(false, true);
	}

	private boolean isLocked(final AdConfig adCfg) {
		final AtomicBoolean currentLock = cacheLocks.get(adCfg);
		return currentLock != null && currentLock.get();
	}

	/**
	 * Builds a text key used only in log and failure messages; screen "home", rewarded, format 2
	 * gives "home_true_2".
	 */
	protected static String slotKey(final AdConfig adConfig) {
		return adConfig.screenName + "_" + adConfig.isRewarded + "_"
				+ adConfig.adFormat;
	}

	/**
	 * Forwards the back press to every network that currently holds a slot.
	 */
	public void notifyBackPressed() {
		for (final AdConfig activeAdConfig : activeSlots.keySet()) {
			final NetworkSlot activeSlot = activeSlots.get(activeAdConfig);
			if (activeSlot != null && activeSlot.adNetwork != null) {
				activeSlot.adNetwork.onBackPressed();
			}
		}
	}

	/**
	 * Final failure for a request. It frees the slot and the lock, then reports to the delegate
	 * (cache) or to AdManager (show), depending on the mode.
	 */
	protected void reportFailure(final AdConfig adConfig,
								 final CacheMode cacheMode, final AdNetwork adNetwork, final String msg) {
		releaseSlot(adConfig);
		releaseCachingLock(adConfig);
		// Stays null, so a failure with no network passes null network info.
		AdNetworkInfo networkInfo = null;
		switch (cacheMode) {
			case FetchAndCache:
				AdManager
						.getInstance()
						.getDelegateHelper()
						.adFailedToCache(adConfig,
								"no " + slotKey(adConfig) + " found, caching failed ! " + msg,
								adNetwork != null ? adNetwork.getAdNetworkInfo()
										: networkInfo);
				break;
			case FetchAndShow:
				displayingSlot = null;
				AdManager
						.getInstance()
						.adFailedToShow(
								adConfig,
								"no " + slotKey(adConfig) + " found, show failed ! " + msg,
								adNetwork != null ? adNetwork.getAdNetworkInfo() : networkInfo);
				break;
		}
	}

	/**
	 * Serves a cache request. If the config already has a slot, the slot's network is re-verified
	 * and the request succeeds or fails at once. If it has none, the networks are tried in list
	 * order.
	 */
	public void cacheAd(
			final AdConfig adConfig,
			final List<AdNetwork> networks) {

		Logger.i("cacheAd requested for: " + adConfig.toStringForLog() + "!");
		// now since we are trying to acquire lock on the slot if anything
		// fails to acquire a lock, we should not delegate-it back. how do we
		// ensure that one and one delegation?
		if (!tryAcquireLock(adConfig)) {
			Logger.i(adConfig.toStringForLog()
					+ " failed to acquire lock, this failure will not be delegated.!");
			return;
		}
		Logger.i("lock acquired " + adConfig.toStringForLog() + "!");
		// Both a missing entry and an entry holding null start a fresh fetch.
		if (!activeSlots.containsKey(adConfig)
				|| activeSlots.get(adConfig) == null) {
			if (!activeSlots.containsKey(adConfig)) {
				Logger.e("activeAdSlots does not contain mentioned adConfig");
			}
			if (activeSlots.get(adConfig) == null) {
				Logger.e("activeAdSlots contains null value for mentioned adConfig");
			}
			// none cached, needs ad fetch
			tryNextNetwork(adConfig, networks.listIterator(),
					CacheMode.FetchAndCache, "");
		} else {
			Logger.i(adConfig.toStringForLog()
					+ " is already available, verifying further...");
			final AdNetwork netAvail = activeSlots.get(adConfig).adNetwork;
			// fetching ad-network is INVALID/non-availale in the new array of
			// networks
			final boolean campaignValid = netAvail != null && netAvail.verifyCampaignForAdConfig(adConfig, true);
			if (campaignValid) {
				Logger.i(adConfig.toStringForLog() + " available and healthy!");
				// we are valid and this is a reward? ask for reward.
				final double vcAmount = adConfig.isRewarded ? netAvail.getAdVC(adConfig) : 0;
				// relinquish the cache lock
				releaseCachingLock(adConfig);
				// NOT TO BE EXECUTED in case of invalidation/failure.
				AdManager.getInstance().getDelegateHelper().adCached(adConfig,
						vcAmount, "0", netAvail.getAdNetworkInfo());
			} else {
				// current fetched network is not valid, remove all possible
				// key registrations
				Logger.i(adConfig.toStringForLog() + " is not valid!");
				releaseSlot(adConfig);
				releaseCachingLock(adConfig);
				AdManager.getInstance().getDelegateHelper()
						.adFailedToCache(adConfig, 
								"invalid slot key!",
								netAvail != null ? netAvail.getAdNetworkInfo() : null);
			}

		}
	}

	/**
	 * Serves a show request. An existing slot's network shows its ad after verification; without a
	 * slot, the networks are tried in FetchAndShow mode.
	 */
	public void showAd(final AdConfig adConfig,
					   final List<AdNetwork> networks) {
		Logger.i("showAd requested for: " + adConfig.toStringForLog() + "!");
		// now since we are trying to acquire lock on the slot if anything
		// fails to acquire a lock, we should not delegate-it back. how do we
		// ensure that one and one delegation?
		if (!tryAcquireLock(adConfig)) {
			Logger.i(adConfig.toStringForLog()
					+ " failed to acquire lock, this failure will not be delegated.!");
			return;
		}
		Logger.i("lock acquired " + adConfig.toStringForLog() + "!");
		// Only a missing key triggers a fetch here; unlike cacheAd, a present entry is used as it
		// stands.
		if (!activeSlots.containsKey(adConfig)) {
			// none cached, needs ad fetch
			tryNextNetwork(adConfig, networks.listIterator(),
					CacheMode.FetchAndShow, "");


		} else {
			Logger.i(adConfig.toStringForLog()
					+ " is already available, continue with show...");
			final AdNetwork netAvail = activeSlots.get(adConfig).adNetwork;
			// fetching ad-network is INVALID/non-availale in the new array of
			// networks
			final boolean campaignValid = netAvail != null && netAvail.verifyCampaignForAdConfig(adConfig, false);
			if (campaignValid) {
				// Only the failure callback frees the slot and lock on this path.
				netAvail.showAd(adConfig,
						new Callbacks.WithOnlyFailure<String>() {
							@Override
							public void onFailure(final String data) {
								Logger.i("failed to show the ad : " + data);
								releaseSlot(adConfig);
								releaseCachingLock(adConfig);
								AdManager.getInstance().adFailedToShow(
										adConfig, data,
										netAvail.getAdNetworkInfo());
							}
						});
			} else {
				releaseSlot(adConfig);
				releaseCachingLock(adConfig);
				AdManager.getInstance().adFailedToShow(adConfig, 
						"invalid slot key!",
						netAvail != null ? netAvail.getAdNetworkInfo() : null);
			}
		}
	}

	/**
	 * Returns true as soon as any usable network in list order reports the ad cached. A null list
	 * means cacheAd was never given networks, so the answer is false.
	 */
	public boolean isAdCached(final AdConfig adConfig,
							  final List<AdNetwork> networks) {
		Logger.i("isAdCached requested for: " + adConfig.toStringForLog() + "!");
		if (networks == null) {
			Logger.i("CacheAd API still not called !");
			return false;
		}
		adAvailableSent = false;
		// go through networks one by one.
		for (AdNetwork network : networks) {
			if (network != null && network.isInitialised()
					&& network.supportsAdConfig(adConfig)) {
				if (network.isAdCached(adConfig)) {
					sendAdAvailableTracker(network);
					return true;
				}
				// A supporting network with no ad, no running flow and no ad on screen means the
				// slot is stale. Clearing it lets the next cacheAd fetch afresh.
				if (!isLocked(adConfig) && displayingSlot == null) {
					releaseSlot(adConfig);
					releaseCachingLock(adConfig);
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the ad-unit is able to acquire a lock. This needs to be
	 * satisfied before any further caching/fetching/showing processes are
	 * carried out for the mentioned ad-unit/config.
	 *
	 * @param adConfig
	 * @return
	 */
	protected boolean tryAcquireLock(final AdConfig adConfig) {
		if (displayingSlot != null) {
			Logger.i(adConfig.toStringForLog() + " already being displayed!");
			return false;
		} else if (isLocked(adConfig)) {
			Logger.i(adConfig.toStringForLog() + " is busy!");
			return false;
		} else if (acquireCachingLock(adConfig)) {
			return true;
		} else {
			Logger.i(adConfig.toStringForLog() + " failed to lock!");
			return false;
		}
	}

	/**
	 * Clears displayingSlot whatever config is passed. For the given config it cancels the
	 * timeout, calls adClosed on its network and removes the entry.
	 */
	public void releaseSlot(AdConfig adConfig) {
		displayingSlot = null;
		if (activeSlots.containsKey(adConfig)) {
			final NetworkSlot activeSlot = activeSlots.get(adConfig);
			if (activeSlot != null) {
				activeSlot.cancelTimer();
				activeSlot.adNetwork.adClosed(adConfig);
			}
			activeSlots.remove(adConfig);
		}
	}

	/**
	 * Returns true when no lock exists for the config or when it was held and is now freed; it
	 * returns false if the lock was already free or the config is null.
	 */
	public boolean releaseCachingLock(AdConfig adCfg) {
		Logger.i("release caching lock");
		if (adCfg == null) {
			Logger.i("failed to release caching lock, ad-config is null!");
			return false;
		}
		boolean released = false;
		Logger.i("release caching lock on: " + slotKey(adCfg));
		if (cacheLocks.get(adCfg) == null
				|| cacheLocks.get(adCfg).compareAndSet(true, false)) {
			released = true;
		}
		return released;
	}

	/**
	 * Ties one network to one config attempt, along with that attempt's caching timeout timer.
	 */
	public class NetworkSlot {

		final AdNetwork adNetwork;
		Timer timeoutTimer;
		private final Object timerLock = new Object();

		public NetworkSlot(final AdNetwork adNet) {
			adNetwork = adNet;
		}

		/**
		 * Synchronised so that a cancel from a callback thread and one from the timer thread do
		 * not interleave. Any error is logged and swallowed, and the timer reference is always
		 * cleared.
		 */
		void cancelTimer() {
			try {
				synchronized (timerLock) {
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
						Logger.i("caching timeout timer cancelled!");
					}
					timeoutTimer = null;
				}
			} catch (Throwable th) {
				Logger.printStackTrace(th);
			}
		}

	}

	/**
	 * Selects the branch in fetchWithNetwork and reportFailure: cache for later, or fetch and show
	 * at once.
	 */
	public static enum CacheMode {
		FetchAndCache, FetchAndShow
	}

}
