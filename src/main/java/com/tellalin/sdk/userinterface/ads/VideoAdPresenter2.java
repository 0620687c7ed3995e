/*
 * Plays a video ad inside the ad activity and keeps its controls, trackers and measurement in step
 * with playback. createView builds the layout and registers this presenter as the video view's
 * listener. bind then stores the control callback and video view, normalises the skip time, checks
 * whether the video file is cached and loads the tracker map, so it must run before startPlayback.
 * Player callbacks (ready, info, buffering, completion, error) and timer ticks feed
 * onPlaybackProgress, which updates the skip and incentive texts and fires quartile and threshold
 * trackers. State shared across these calls includes quartileStage, prepared, isVideoDownloaded,
 * skipDialog and the playbackLog viewability record. closeVideo ends a session, and release tears
 * down the orientation and measurement state.
 */
package com.tellalin.sdk.userinterface.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.analytics.tracking.AnalyticsEvent;
import com.tellalin.sdk.analytics.tracking.AnalyticsHub;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.enums.VideoPlayerState;
import com.tellalin.sdk.enums.VideoType;
import com.tellalin.sdk.listeners.VideoPlayerListener;
import com.tellalin.sdk.measurement.OmManager;
import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.models.adcampaign.AdCard;
import com.tellalin.sdk.net.NielsenTracker;
import com.tellalin.sdk.orientation.OrientationCallback;
import com.tellalin.sdk.orientation.OrientationDetector;
import com.tellalin.sdk.userinterface.view.TellalinVideoView;
import com.tellalin.sdk.userinterface.view.layout.TellalinVideoLayout;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinFeedbackWebView;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinWebView;
import com.tellalin.sdk.utils.CampaignCardUtils;
import com.tellalin.sdk.utils.CampaignHelper;
import com.tellalin.sdk.utils.CampaignPrefetcher;
import com.tellalin.sdk.utils.DeviceInfo;
import com.tellalin.sdk.utils.FileCache;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.TellalinStorage;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.vast.TrackingEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoAdPresenter2 extends AdActivityController
		implements OrientationCallback, VideoPlayerListener{
	/**
	 * Comma-terminated record of "1" and "0" entries added by the orientation callbacks, e.g.
	 * "1,0,1,". When it is not empty it always ends with a comma. closeVideo stores it on the
	 * campaign without that last comma, and the close trackers receive it in place of their
	 * playback-status placeholder.
	 */
	private StringBuilder playbackLog = new StringBuilder();

	/**
	 * Control callback for the ad UI, set only by bind; nearly every method dereferences it, so
	 * bind has to run before playback or clicks are handled.
	 */
	AdViewCallback controls;
	protected TellalinVideoLayout videoLayout;

	private TellalinVideoView videoView;
	private RotationListener orientationListener;
	private OrientationCallback stateListener;
	/**
	 * How many quartile trackers have fired so far, from 0 to 3; onPlaybackProgress moves it
	 * forward at most one step per tick, and replay sets it back to 0.
	 */
	private byte quartileStage = 0;
	/**
	 * The skip confirmation dialog most recently built by handleSkipRequest; resumePlayback
	 * refuses to resume while it is showing.
	 */
	Dialog skipDialog = null;
	/**
	 * Stays false until the first onPlayerReady, so the impression, start and play-button-click
	 * trackers fire only on the first preparation.
	 */
	boolean prepared = false;
	/**
	 * Set by loadSkipSettings from the file cache. It decides whether startPlayback plays the
	 * local file or streams the campaign URL, and whether the buffering spinner is used.
	 */
	boolean isVideoDownloaded = false;

	public VideoAdPresenter2(Context context, AdCampaign campaign, AdNetworkInfo networkInfo, AdConfig config) {
		super(context, campaign, networkInfo, config);
	}

	

	/**
	 * Registers the video view and its sub views with OmManager, then reports "loaded" with the
	 * skippable flag and skip offset, "start" with the player duration and volume 1, and a
	 * fullscreen player state. It is called from onPlayerReady, where the duration is already
	 * known.
	 */
	private void sendPlayerAnalytics() {
		OmManager.getInstance().registerNativeVideoAd(videoLayout.getTellalinVideoView(), campaign.getMeasurementProviderModelList(), videoLayout.getSubViews());
		HashMap<String, Object> loaded = new HashMap<>();
		loaded.put("is_skippable", isSkippable());
		loaded.put("skip_offset", campaign.getSkip());
		OmManager.getInstance().reportVideoEvent("loaded", loaded);

		HashMap<String, Object> start = new HashMap<>();
		start.put("duration", videoView.getDuration());
		start.put("volume", 1);
		OmManager.getInstance().reportVideoEvent("start", start);

		HashMap<String, Object> stateChange = new HashMap<>();
		stateChange.put("playerStateChange", "player_state_fullscreen");
		OmManager.getInstance().reportVideoEvent("playerStateChange", stateChange);
	}

	/**
	 * Replaces every occurrence of key with the string form of value, e.g. ("You can skip video in
	 * ## seconds", "##", 4) gives "You can skip video in 4 seconds"; text without the key comes
	 * back unchanged.
	 */
	private static String replacePlaceholder(String urlString, String key, Object value) {
		if (urlString.contains(key)) {
			return urlString.replace(key, String.valueOf(value));
		}
		return urlString;
	}


	/**
	 * Fires threshold-based progress trackers. currentPosition is the player position in
	 * milliseconds passed down from onTimerTick. Each tracker whose threshold is reached and that
	 * is not yet marked tracked is flagged and collected, and the collected ones are sent as one
	 * batch. For example, a threshold of 5000 fires on the tick at 5200 and is skipped on later
	 * ticks. Replays and campaigns without trackers fire nothing.
	 */
	private void fireProgressEvents(int currentPosition, TellalinEvents currentEvent) {
		if (campaign.isReplay) {
			return;
		}
		if (trackers == null) {
			// no trackers defined, get out
			return;
		}
		List<TrackingEvent> currentTrackers = trackers.get(currentEvent.getDescription());
		if (currentTrackers == null || currentTrackers.isEmpty()) {
			return;
		}
		final List<TrackingEvent> neededTrackers = new ArrayList<>();
		if (currentEvent == TellalinEvents.VIDEO_EVENT_PROGRESS) {
			for (int i = 0; i < currentTrackers.size(); i++) {
				TrackingEvent e = currentTrackers.get(i);
				// Null entries, entries without a threshold and the -1000 threshold are all passed
				// over.
				if (e == null || e.getThreshold() == null ||
						e.getThreshold().doubleValue() == -1000) {
					continue;
				}
				if (!e.isTracked() && currentPosition >= e.getThreshold().intValue()) {
					// The flag is set on the element held in the shared trackers map, so the same
					// threshold does not fire again on later ticks.
					trackers.get(currentEvent.getDescription()).get(i).setTracked(true);
					e.setTracked(true);
					neededTrackers.add(e);
				}
			}
			sendTrackers(neededTrackers);
		}
	}

	/**
	 * Fallback size for an extra-action container whose width or height is missing or unreadable:
	 * 30dp square on devices reported as "PHONE", 48dp square otherwise, with 5dp side margins and
	 * a 2dp bottom margin.
	 */
	private void applyIconLayout(RelativeLayout container) {
		LinearLayout.LayoutParams imageParams;
		String deviceType = DeviceInfo.getDeviceType( context.getApplicationContext() );
		if( deviceType.equalsIgnoreCase( "PHONE" ) ) {
			imageParams = new LinearLayout.LayoutParams(GeneralUtils.dipToPx( context, 30 ), GeneralUtils.dipToPx( context, 30 ));
		}else {
			imageParams = new LinearLayout.LayoutParams(GeneralUtils.dipToPx( context, 48 ), GeneralUtils.dipToPx( context, 48 ));
		}
		imageParams.setMargins(GeneralUtils.dipToPx(context, 5), 0, GeneralUtils.dipToPx( context, 5 ), GeneralUtils.dipToPx(context, 2));
		container.setLayoutParams(imageParams);
	}

	/**
	 * Loads one extra action into its web view and hands the container to the controls. When the
	 * content type contains "html" and the url field is not a valid URL, the field is loaded as
	 * inline HTML markup; otherwise it is loaded as a URL. A touch-up on the web view records the
	 * action's extra tracking URLs and then opens its target URL. A null action or an empty url is
	 * logged and ignored.
	 */
	private void setupExtraAction(final AdAction action, TellalinWebView actionWebView, RelativeLayout container) {
		if (action == null || !StringUtils.isNotEmpty(action.getUrl())) {
			Logger.e("Action url is wrong");
			return;
		}

		if (StringUtils.isNotEmpty(action.getUrl())) {
			//Load url in webview
			if ((action.getContentType().contains("html") && !URLUtil.isValidUrl(action.getUrl()))) {
				actionWebView.loadData(action.getUrl(), "text/html", "UTF-8");
			} else {
				actionWebView.loadUrl(action.getUrl());
			}
			action.setView(actionWebView);
			controls.addExtraAction(container, action);

			actionWebView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							GeneralUtils.trackExtraUrls(context.getApplicationContext(), action);
							String url = action.getTargetUrl();
							openUrl(url, AdType.AD_TYPE_TELLALIN);
						}
					} catch (Exception e) {
						Logger.printStackTrace("Could not open video action", e);
					}
					// Returning false leaves the touch unconsumed, so the web view still handles
					// it itself.
					return false;
				}
			});
		}
	}

	/**
	 * Appends status followed by a comma, but skips the append when the last entry already equals
	 * status, so repeats collapse: "1," plus "1" stays "1,", while "1," plus "0" becomes "1,0,".
	 * The comparison reads only the single character before the trailing comma, so it holds for
	 * one-character statuses.
	 */
	private void appendPlaybackStatus(String status) {
		if (playbackLog.length() > 0 && playbackLog.charAt(playbackLog.length() - 1) == ',' && status.equals(playbackLog.substring(playbackLog.length() - 2, playbackLog.length() - 1))) {
			return;
		}
		playbackLog.append(status).append(",");
	}

	/**
	 * Keeps this presenter as the stateListener that onPlayerReady later hands to
	 * OrientationDetector, and turns on a RotationListener that forwards display rotation changes.
	 */
	private void startOrientationListener() {
		stateListener = this;
		orientationListener = new RotationListener(this.context);
		orientationListener.enable();
	}

	/**
	 * Builds one web view container per campaign extra action. When width and height both parse,
	 * they become the container size in pixels. X and Y take "Left"/"top" or empty as 0,
	 * "Right"/"bottom" as an align-to-parent rule, and any other value as a pixel offset. Any
	 * parse error switches to the icon layout and blanks the action's size fields. Nothing is
	 * built while the controls report extra actions as already visible.
	 */
	private void setupVideoExtraActions(){
		if (campaign.getVideoExtraActions() != null && campaign.getVideoExtraActions().size() >= 1){
			if (controls.isExtraActionsVisible()){
				return;
			}
			for (final AdAction extraAction : campaign.getVideoExtraActions()){
				RelativeLayout container = new RelativeLayout(context);
				TellalinWebView actionWebView = new TellalinWebView(context);
				container.addView( actionWebView );

				boolean isIconSized = false;
				try {
					if (StringUtils.isNotEmpty(extraAction.getHeight()) && StringUtils.isNotEmpty(extraAction.getWidth())) {
						// A non-numeric value throws here and is caught below, e.g. width "80" and
						// height "40" give an 80 by 40 pixel container, but "auto" leads to the
						// icon layout.
						int width = Integer.parseInt(extraAction.getWidth());
						int height = Integer.parseInt(extraAction.getHeight());
						RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
								width,
								height);
						container.setLayoutParams(webLayoutParams);
						isIconSized = true;
						// handle x
						if ("Left".equalsIgnoreCase(extraAction.getXPosition())) { //Default position
							container.setX( 0 );
						} else if ("Right".equalsIgnoreCase(extraAction.getXPosition())) {
							webLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
						} else {
							if (StringUtils.isNotEmpty( extraAction.getXPosition() )) {
								container.setX( Integer.parseInt( extraAction.getXPosition() ) );
							} else {
								container.setX( 0 );
							}
						}

						// handle y
						if ("top".equalsIgnoreCase(extraAction.getYPosition())) {
							container.setY( 0 );
						} else if ("bottom".equalsIgnoreCase(extraAction.getYPosition())) {
							webLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
						} else {
							if (StringUtils.isNotEmpty( extraAction.getYPosition() )) {
								container.setY( Integer.parseInt( extraAction.getYPosition() ) );
							} else {
								container.setY( 0 );
							}
						}
					}
				} catch (Throwable e) {
					isIconSized = false;
					Logger.printStackTrace("Could not parse icon width: " + extraAction.getWidth() + " height : " + extraAction.getHeight(), e);
					extraAction.setWidth("");
					extraAction.setHeight("");
				}
				//If the height and width are not set properly
				if (!isIconSized) {
					applyIconLayout(container);
				}
				setupExtraAction(extraAction, actionWebView, container);
			}
		}
	}

	/**
	 * Matches the audio button and the player's audio to the SDK config. The click-through button
	 * is shown only when the campaign has a video click URL.
	 */
	private void setupVideoControls(){
		setupVideoExtraActions();
		videoLayout.getScreenLayout().getTellalinAudioStateButton().setChecked(sdkConfig.isAudioEnabled());
		videoView.setAudioEnabled(sdkConfig.isAudioEnabled());
		if (StringUtils.isNotEmpty(campaign.getVideoClickUrl())){
			controls.setViewVisibility("tellalin_tag_clickthrough_button", View.VISIBLE);
		}else {
			controls.setViewVisibility("tellalin_tag_clickthrough_button", View.GONE);
		}
	}

	/**
	 * The order of the branches matters. While the controls are closing, it only closes. A
	 * non-rewarded ad is dismissed at once and fires skip trackers, whether or not a skip time is
	 * set. A replay closes without skip tracking. Only a first play of a rewarded ad reaches the
	 * skippable check and the optional confirmation. Every closing path with an end card also
	 * notifies AdManager that the ad closed.
	 */
	private void handleSkipRequest(){
		if (controls.isClosing()) {
			campaign.isClosed = true;
			closeVideo(false);
		} else if (!getAdConfig().isRewarded) {
			campaign.isClosed = true;
			controls.dismissAd();
			fireTrackers(TellalinEvents.VIDEO_EVENT_SKIP);
			AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_SKIPPED, videoView.getCurrentPosition());
			OmManager.getInstance().reportVideoEvent("skipped", null);
			closeVideo(false);
			if (CampaignCardUtils.hasCard(campaign, AdCard.END_CARD)) {
				AdManager.getInstance().adClosed(getAdConfig(), networkInfo);
			}
		} else if (campaign.isReplay) {
			campaign.isClosed = true;
			closeVideo(false);
			controls.dismissAd();
			if (CampaignCardUtils.hasCard(campaign, AdCard.END_CARD)) {
				AdManager.getInstance().adClosed(getAdConfig(), networkInfo);
			}
		} else {
			if (!isSkippable()) {
				Logger.d("Ad cannot be skipped");
				return;
			}
			// Confirmation pauses the video and shows a dialog: the positive button fires skip
			// tracking and closes, while the negative button, cancel and dismiss all resume
			// playback.
			if (shouldConfirmSkip()) {
				if (videoView != null) {
					videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PAUSE);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Each dialog text is looked up in stored settings first, then in the SDK config,
				// and then falls back to a built-in English default; the two button labels follow
				// the same order.
				String skipConfirmMessage = TellalinStorage.getStore(context.getApplicationContext()).getSkipConfirmMessage();
				if (!GeneralUtils.isNotEmpty(skipConfirmMessage)) {
					skipConfirmMessage = sdkConfig.getSkipConfirmMessage();
					if (!GeneralUtils.isNotEmpty(skipConfirmMessage)) {
						skipConfirmMessage = "Skipping this video will earn you NO rewards. Are you sure?";
					}
				}
				builder.setMessage(skipConfirmMessage);

				String skipYesLabel = TellalinStorage.getStore(context.getApplicationContext()).getSkipConfirmYesLabel();
				if (!GeneralUtils.isNotEmpty(skipYesLabel)) {
					skipYesLabel = sdkConfig.getSkipConfirmYesLabel();
					if (!GeneralUtils.isNotEmpty(skipYesLabel)) {
						skipYesLabel = "Yes";
					}
				}

				String skipNoLabel = TellalinStorage.getStore(context.getApplicationContext()).getSkipConfirmNoLabel();
				if (!GeneralUtils.isNotEmpty(skipNoLabel)) {
					skipNoLabel = sdkConfig.getSkipConfirmNoLabel();
					if (!GeneralUtils.isNotEmpty(skipNoLabel)) {
						skipNoLabel = "No";
					}
				}

				builder.setPositiveButton(skipYesLabel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Logger.d("video skip confirmed!");
								fireTrackers(TellalinEvents.VIDEO_EVENT_SKIP);
								AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_SKIPPED, videoView.getCurrentPosition());
								OmManager.getInstance().reportVideoEvent("skipped", null);
								skipDialog.dismiss();
								closeVideo(false);
								controls.dismissAd();
								if (CampaignCardUtils.hasCard(campaign, AdCard.END_CARD)) {
									AdManager.getInstance().adClosed(getAdConfig(), networkInfo);
								}
							}
						});
				builder.setNegativeButton(skipNoLabel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Logger.d("video skip rejected! resuming video...");
								videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PLAY);
								resumePlayback();
							}
						});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.cancel();
						Logger.d("video skip rejected! resuming video...");
						videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PLAY);
						resumePlayback();
					}
				});

				// Builder dismiss listeners exist only from API 17. This one resumes playback only
				// if skipDialog still reports itself as showing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (skipDialog.isShowing()) {
								dialog.dismiss();
								Logger.d("video skip rejected! resuming video...");
								videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PLAY);
								resumePlayback();
							}
						}
					});
				}
				// skipDialog is assigned before show so that the listeners and resumePlayback can
				// check whether it is showing.
				skipDialog = builder.create();
				// Touches outside the dialog do not cancel it, so only the buttons or a cancel
				// such as the back key close it.
				skipDialog.setCanceledOnTouchOutside(false);
				videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PAUSE);
				skipDialog.show();
			} else {
				fireTrackers(TellalinEvents.VIDEO_EVENT_SKIP);
				AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_SKIPPED, videoView.getCurrentPosition());
				closeVideo(false);
				controls.dismissAd();
				if (CampaignCardUtils.hasCard(campaign, AdCard.END_CARD)) {
					AdManager.getInstance().adClosed(getAdConfig(), networkInfo);
				}
			}
		}
	}


	/**
	 * Milliseconds left in the video, also stored in the inherited remainingDuration field, e.g. a
	 * duration of 30000 at position 12000 gives 18000.
	 */
	private long getRemainingDuration() {
		remainingDuration = videoView.getDuration() - videoView.getCurrentPosition();
		return remainingDuration;
	}

	/**
	 * Normalises the campaign skip time: -1 becomes 0 (skip disabled), and 0 takes the SDK default
	 * skip time when skipping is allowed and that default is above 0. A positive value is kept. It
	 * then checks the cache for the campaign form URL and loads the tracker map. If the cache
	 * check throws, isVideoDownloaded keeps its previous value, which starts as false.
	 */
	void loadSkipSettings() {
		if (campaign.getSkip() != -1) {
			if (campaign.getSkip() == 0) {
				if (sdkConfig.getShouldAllowSkip() && sdkConfig.getDefaultSkipTime() > 0) {
					campaign.setSkip(sdkConfig.getDefaultSkipTime());
					Logger.d("video skip time is set to default skip time: " + campaign.getSkip());
				} else {
					Logger.d("Skip is disabled");
				}
			} else {
				Logger.d("video skip time is set to skip time: " + campaign.getSkip());
			}
		} else {
			campaign.setSkip(0);
			Logger.d("Skip is disabled");
		}
		try {
			isVideoDownloaded = FileCache.isFileCached(context.getApplicationContext(), campaign.getCampaignFormUrl().trim(), networkInfo.getName(), FileCache.getPvFolder());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		trackers = campaign.getTrackers();
	}

	/**
	 * True only for a skip time above 0 once loadSkipSettings has normalised it.
	 */
	boolean isSkippable() {
		return campaign != null && campaign.getSkip() > 0;
	}

	/**
	 * Stored confirm mode -1 never asks. Mode 1 asks unless the reward is already earned, meaning
	 * a gratification message is set, the gratification time is above 0 and the position in whole
	 * seconds has reached it. Any other mode never asks once the reward is earned, and otherwise
	 * asks only for rewarded ads whose SDK config enables confirmation. For example, mode 1 with a
	 * gratification time of 15 at 16000 ms gives 16 >= 15, so no dialog is shown. Any error also
	 * means no dialog.
	 */
	boolean shouldConfirmSkip() {
		try {
			int skipConfirmMode = TellalinStorage.getStore(context.getApplicationContext()).getSkipConfirmMode();
			if (skipConfirmMode == -1) {
				return false;
			}
			if (skipConfirmMode == 1) {
				// confirm unless the reward has already been earned
				return !GeneralUtils.isNotEmpty(campaign.getGratificationMessage()) || campaign.getGratificationTime() <= 0 || videoView == null || videoView.getCurrentPosition() / 1000 < campaign.getGratificationTime();
			}
			if (GeneralUtils.isNotEmpty( campaign.getGratificationMessage() ) && campaign.getGratificationTime() > 0
					&& videoView != null && videoView.getCurrentPosition() / 1000 >= campaign.getGratificationTime()) {
				return false;
			}
			return getAdConfig().isRewarded && sdkConfig.getShouldSkipConfirm();
		} catch (Throwable e){
			Logger.printStackTrace(e);
			return false;
		}
	}

	/**
	 * The "##" in the result is replaced by onPlaybackProgress with the whole seconds left before
	 * skipping.
	 */
	public String getSkipTimerMessage() {
		String message = TellalinStorage.getStore(context.getApplicationContext()).getSkipTimerMessage();
		if (!StringUtils.isNotEmpty(message)) {
			message = sdkConfig.getSkipTimerMessage();
		}

		if (!StringUtils.isNotEmpty(message)) {
			message = "You can skip video in ## seconds";
		}
		return message;
	}

	/**
	 * Looks in order at the campaign's gratification message, the stored setting, the SDK config
	 * and then a built-in default; its "##" is filled with the seconds left until the reward.
	 */
	public String getIncentiveMessage() {
		String message = campaign.getGratificationMessage();
		if (!StringUtils.isNotEmpty(message)) {
			message = TellalinStorage.getStore(context.getApplicationContext()).getIncentiveMessage();
		}

		if (!StringUtils.isNotEmpty(message)) {
			message = sdkConfig.getIncentiveMessage();
		}

		if (!StringUtils.isNotEmpty(message)) {
			message = "## seconds for your reward !";
		}
		return message;
	}

	/**
	 * Also sets the branding button's visibility. Text is returned only for the SDK's own network
	 * with non-empty stored branding text; otherwise the button is hidden and "" is returned.
	 */
	public String getBrandingText(){
		if (networkInfo.isTellalinNetwork() && StringUtils.isNotEmpty(TellalinStorage.getStore(context.getApplicationContext()).getBrandingText())) {
			controls.setViewVisibility( "tellalin_tag_branding_button", View.VISIBLE);
			return TellalinStorage.getStore(context.getApplicationContext()).getBrandingText();
		} else {
			controls.setViewVisibility("tellalin_tag_branding_button", View.GONE);
		}
		return "";
	}

	@Override
	public void onOrientationStable() {
		if( VideoType.IN_FEED == getAdConfig().outStreamVideoType )
		{
			return;
		}
		controls.setViewVisibility("tellalin_tag_device_idle", View.GONE);
		if (!videoView.isPlaying()
				&& !controls.isInfoPopupVisible()) {
			if(campaign == null){
				return;
			}
			if("0".equals(campaign.getViewabilityAction())){
				Logger.d("Started PlayBack No Recording No Action");
			}else if("1".equals(campaign.getViewabilityAction())){
				Logger.d("Started PlayBack Only Recording");
				appendPlaybackStatus("1");
			}else if("2".equals(campaign.getViewabilityAction())){
				Logger.d("Started PlayBack Recording and Tacking Action");
				appendPlaybackStatus("1");
				controls.setViewVisibility("tellalin_tag_device_idle", View.GONE);
				resumePlayback();
			}
		}
	}


	@Override
	public void onOrientationUnstable() {
		if( VideoType.IN_FEED == getAdConfig().outStreamVideoType )
		{
			return;

		}
		controls.setIdleText(TellalinStorage.getStore(context.getApplicationContext()).getIdleMessage());
		if (videoView.isPlaying()){
			if("0".equals(campaign.getViewabilityAction())){
				Logger.d("Stopped PlayBack No Recording No Action");
			}else if("1".equals(campaign.getViewabilityAction())){
				Logger.d("Stopped PlayBack Only Recording");
				appendPlaybackStatus("0");
			}else if("2".equals(campaign.getViewabilityAction())){
				Logger.d("Stopped PlayBack Recording and Taking Action");
				appendPlaybackStatus("0");
				controls.setViewVisibility("tellalin_tag_device_idle", View.VISIBLE);
				pausePlayback();
			}
		}
	}

	/**
	 * Gives the reward at most once per campaign, because the gratified flag is set whether or not
	 * anything fired. Gratification trackers fire and the user is notified only for a rewarded ad
	 * whose campaign has a gratification tracker. A campaign that is null or already gratified is
	 * only logged, and any error is logged instead of thrown.
	 */
	public void gratifyUser(){
		Logger.i("gratifying the user...");
		try {
			if(campaign != null && !campaign.isGratified()) {
				Logger.i("video playback completed but not yet gratified! checking if incentivised...");
				if (getAdConfig().isRewarded) {
					Logger.i("video is incentivised!");
					if (StringUtils.hasTracker(TellalinEvents.VIDEO_EVENT_GRATIFICATION, campaign)) {
						fireTrackers(TellalinEvents.VIDEO_EVENT_GRATIFICATION);
						Logger.i("finally, video vc is " + campaign.getVc() + "! notify user...");
						controls.notifyUser();
					} else {
						Logger.i("Not gratifying to user as there no trackervc is :" + campaign.getVc());
					}
				} else {
					Logger.i("video is not incentivised!");
				}
				campaign.setGratified(true);
			} else {
				Logger.e("------------------------------");
				if(campaign != null) {
					Logger.e("video is gratified: " + campaign.isGratified());
				}
				Logger.e("video is incentivised and vc is: " + campaign.getVc());
				Logger.e("------------------------------");
			}
		}catch (Throwable t){
			Logger.printStackTrace("Ad Gratify Failed", t);
		}
	}

	/**
	 * Restarts quartile counting and marks the campaign as a replay, which stops fireTrackers and
	 * fireProgressEvents from sending anything.
	 */
	public void replay(){
		quartileStage = 0;
		resetAd();
		campaign.isReplay = true;
	}

	public TellalinVideoView getVideoView(){
		return videoView;
	}

	@Override
	public void onPlay() {
		try {
			scheduleProgress(videoView.getDuration() - videoView.getCurrentPosition(), 3);
			controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.GONE);
		}catch (Throwable t){
			Logger.printStackTrace(t);
			((TellalinAdActivity)context).showAd(AdType.AD_TYPE_END_CARD, false);
		}
	}

	@Override
	public void onInfo(int what) {
		// 701 and 702 mark the start and end of buffering
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			Logger.d("Buffering Started");
			OmManager.getInstance().reportVideoEvent("bufferStart", null);
			controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.VISIBLE);
			stopTimer();
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			Logger.d("Buffering End");
			OmManager.getInstance().reportVideoEvent("bufferFinish", null);
			controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.GONE);
			controls.setViewVisibility("tellalin_tag_video_progress_bar", View.VISIBLE);
			scheduleProgress(getRemainingDuration(), 3);
		}

	}

	/**
	 * Both arguments are milliseconds, the player position and duration. The skip countdown is
	 * (skip * 1000 - position) / 1000 in integer division: skip 5 at 2300 ms gives 2, so "You can
	 * skip video in 2 seconds" is shown. From 4001 ms the value is 0, and the skip button and
	 * incentive text appear instead. Non-rewarded ads, replays and an unknown duration take the
	 * last branch.
	 */
	void onPlaybackProgress(int currentSeconds, int estimatedSeconds) {
		try {
			if (estimatedSeconds > 0 && !campaign.isReplay && getAdConfig().isRewarded) {
				// update skip status
				if (isSkippable()) {
					int timeRemaining = (campaign.getSkip() * 1000 - currentSeconds) / 1000;
					boolean isVisible = timeRemaining > 0;
					controls.setViewVisibility("tellalin_tag_skip_text", isVisible ? View.VISIBLE : View.GONE);
					controls.setViewVisibility("tellalin_tag_incent_text", isVisible ? View.GONE : View.VISIBLE);
					controls.setViewVisibility("tellalin_tag_skip_button", isVisible ? View.GONE : View.VISIBLE);
					if (isVisible) {
						String text = replacePlaceholder(getSkipTimerMessage(), "##", timeRemaining);
						controls.setViewText("tellalin_tag_skip_text", text);
					} else {
						// Seconds left until the reward, e.g. a gratification time of 15 at 6200
						// ms gives 15 - 6 = 9; a negative value hides the incentive text.
						int incentVisibleTime = campaign.getGratificationTime() - (currentSeconds / 1000);
						if (incentVisibleTime >= 0) {
							String text = replacePlaceholder(getIncentiveMessage(), "##", incentVisibleTime);
							controls.setViewText("tellalin_tag_incent_text", text);
						} else {
							controls.setViewVisibility("tellalin_tag_incent_text", View.GONE);
						}
					}
				} else {
					controls.setViewVisibility("tellalin_tag_skip_text", View.GONE);
					controls.setViewVisibility("tellalin_tag_skip_button", View.GONE);
				}
			} else {
				// skip button is always shown here
				controls.setViewVisibility("tellalin_tag_skip_text", View.GONE);
				controls.setViewVisibility("tellalin_tag_skip_button", View.VISIBLE);
			}
			controls.setViewText("tellalin_tag_video_progress_bar", String.valueOf(currentSeconds));
			// Percent watched, truncated toward zero, e.g. 7500 of 30000 ms gives 25.
			updateProgressPercent(context, (int) ((currentSeconds / (float) estimatedSeconds) * 100));
			// at most one quartile is reported per update
			if (quartileStage == 0 && estimatedSeconds > 0 &&(double)(currentSeconds) >= (double)estimatedSeconds * 0.25) {
				Logger.d("Sending first quartile current time "+currentSeconds+" needed time "+(int)(estimatedSeconds * 0.25));
				quartileStage++;
				fireTrackers(TellalinEvents.VIDEO_EVENT_FIRSTQUARTILE);
				AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_FIRST_QUARTILE, currentSeconds);
				OmManager.getInstance().reportVideoEvent("firstQuartile", null);
			}
			else if (quartileStage == 1 && estimatedSeconds > 0 && (double)(currentSeconds) >= (double)estimatedSeconds * 0.50) {
				Logger.d("Sending mid point current time "+currentSeconds+" needed time "+(int)(estimatedSeconds * 0.50));
				quartileStage++;
				fireTrackers(TellalinEvents.VIDEO_EVENT_MIDPOINT);
				AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_MID_POINT, currentSeconds);
				OmManager.getInstance().reportVideoEvent("midpoint", null);
			}
			else if (quartileStage == 2 && estimatedSeconds > 0 && (double)(currentSeconds) >= (double)estimatedSeconds * 0.75) {
				Logger.d("Sending third quartile current time "+currentSeconds+" needed time "+(int)(estimatedSeconds * 0.75));
				quartileStage++;
				fireTrackers(TellalinEvents.VIDEO_EVENT_THIRDQUARTILE);
				AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_THIRD_QUARTILE, currentSeconds);
				OmManager.getInstance().reportVideoEvent("thirdQuartile", null);
			}
			// Threshold trackers and campaign progress tracking run after the quartiles. Errors
			// are logged, so one bad tick does not stop the timer.
			fireProgressEvents(currentSeconds, TellalinEvents.VIDEO_EVENT_PROGRESS);
			CampaignHelper.trackProgress(context, currentSeconds, campaign);
		} catch(Throwable e){
			Logger.printStackTrace(e);
		}
	}

	@Override
	protected void onTimerTick(long delta) {
		if (!videoView.isPlaying()) {
			return;
		}
		final int e = videoView.getCurrentPosition();
		final int estimatedSeconds = videoView.getDuration();
		onPlaybackProgress(e, estimatedSeconds);
		if(eventListener != null){
			eventListener.onProgress(e);
		}
	}

	@Override
	protected void onIdle() {

	}

	@Override
	public void onPlayerReady(MediaPlayer mp) {
		sendPlayerAnalytics();
		AnalyticsHub.getInstance().getTracker().trackStart(context, videoLayout, getAnalyticsId(), mp.getDuration());
		float aspectRatio = mp.getVideoWidth() / (float)mp.getVideoHeight();
		videoLayout.setAspectRatio(aspectRatio, getAdConfig().outStreamVideoType.getValue() != 0);
		resumePlayback();
		if( stateListener != null
				&& OrientationDetector.instance != null ) {
			OrientationDetector.instance.setCallback( stateListener );
		}
		if(!prepared) {
			fireTrackers(TellalinEvents.VIDEO_EVENT_IMPRESSION);
			fireTrackers(TellalinEvents.VIDEO_EVENT_START);
			fireTrackers(TellalinEvents.VIDEO_EVENT_LOADED);
			fireTrackers(TellalinEvents.VIDEO_EVENT_CREATIVE_VIEW);
			fireTrackers(TellalinEvents.VIDEO_EVENT_PUBLISHER_VIEWABLE_IMPRESSION);
			fireTrackers(TellalinEvents.VIDEO_EVENT_VENDOR_VIEWABLE_IMPRESSION);
		}
		if (!isVideoDownloaded) {
			Logger.d("Prepared. Hide Buffering Dialog.");
			controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.GONE);
			controls.setViewVisibility("tellalin_tag_video_progress_bar", View.VISIBLE);
		}
		// The Nielsen ping and onVideoStarted happen only on the first preparation of a
		// non-replay.
		if(!prepared && !campaign.isReplay){
			if( campaign.getNielsenInfo() != null ) {
				/*
				 * notify nielsen server
				 */
				new NielsenTracker( context.getApplicationContext(), campaign.getNielsenInfo() ).send();
			}
			controls.onVideoStarted();
			AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_START, videoView.getCurrentPosition());
		}
		prepared = true;
		// The progress bar maximum is the duration in milliseconds, the same unit as the ticks.
		videoLayout.getScreenLayout().getTellalinVideoProgressBar().setMax(((TellalinVideoView) videoLayout.getTellalinVideoView()).getDuration());
		applyPlayerSettings(mp);
	}

	@Override
	protected void fireTrackers(TellalinEvents currentEvent) {
		if(campaign.isReplay){
			return;
		}
		if (trackers == null) {
			// no trackers defined, get out
			return;
		}
		List<TrackingEvent> currentTrackers = trackers.get(currentEvent.getDescription());
		if (currentTrackers == null || currentTrackers.isEmpty()) {
			return;
		}
		if(currentEvent == TellalinEvents.VIDEO_EVENT_CLOSE){
			for(int i=0; i<currentTrackers.size(); i++){
				TrackingEvent e = currentTrackers.get(i);
				if(e == null || !GeneralUtils.isNotEmpty(e.getUrl())){
					continue;
				}
				String url = e.getUrl().trim();
				if(url.contains("[VIDEO_PLAYBACK_STATUS]")){
					e.setUrl(url.replace("[VIDEO_PLAYBACK_STATUS]", playbackLog));
					currentTrackers.set(i, e);
				}
			}
			sendTrackers(currentTrackers);
		} else {
			sendTrackers(currentTrackers);
		}
	}

	/**
	 * Must run before startPlayback. 360-degree campaigns get no rotation listener.
	 */
	public void bind(AdViewCallback controls, TellalinVideoView videoView) {
		this.controls = controls;
		this.videoView = videoView;
		loadSkipSettings();
		if (!campaign.is360()) {
			startOrientationListener();
		}
	}

	@Override
	public void onVideoError(String path) {
		videoView.suspend();
		stopTimer();
		if (!isVideoDownloaded) {
			Logger.d("Error. Hide Buffering Dialog.");
			controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.GONE);
		}
		if (campaign == null) {
			return;
		}
		GeneralUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				GeneralUtils.deleteVideoOffer(context.getApplicationContext(), campaign, campaign.getOfferId(), networkInfo);
			}
		});
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fireTrackers(TellalinEvents.VIDEO_EVENT_PLAY_ERROR);
				if( VideoType.NONE == getAdConfig().outStreamVideoType ) {
					closeVideo(false);
					if (CampaignCardUtils.hasCard(campaign, AdCard.END_CARD)) {
						AdManager.getInstance().adClosed(getAdConfig(), networkInfo);
					}
				}
				controls.onVideoFailed();
				campaign = null;
			}
		});
	}

	/**
	 * Submits feedback with the position converted to seconds, e.g. 12500 ms is sent as "12.5".
	 * Only a successful submission is treated as a skip that closes the ad and hides the popup.
	 */
	public void onInfoPopupAction(String name, String email, String comment, int currentPosition) {
		try {
			TellalinFeedbackWebView infoPopUpView = videoLayout.getTellalinInfoPopupView();
			if (infoPopUpView.submitFeedback(context, name, email, comment, campaign, String.valueOf((float) (currentPosition * 0.001)))) {
				fireTrackers(TellalinEvents.VIDEO_EVENT_SKIP);
				AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_SKIPPED, currentPosition);
				closeVideo(false);
				if (CampaignCardUtils.hasCard(campaign, AdCard.END_CARD)) {
					AdManager.getInstance().adClosed(getAdConfig(), networkInfo);
				}
				controls.dismissAd();
				controls.setViewVisibility("tellalin_tag_info_pop_up", View.GONE);
			}
		} catch (Throwable e) {
			Logger.printStackTrace(e);
		}
	}

	@Override
	public void onMuteChanged(boolean isChecked) {
		videoLayout.getScreenLayout().getTellalinAudioStateButton().setChecked(isChecked);
		HashMap<String, Object> props = new HashMap<>();
		if (!isChecked) {
			fireTrackers(TellalinEvents.VIDEO_EVENT_MUTE);
			props.put("volume", 0);
			OmManager.getInstance().reportVideoEvent("volumeChange", props);
			AnalyticsHub.getInstance().getTracker().setMuted(true);
		}
		else {
			fireTrackers(TellalinEvents.VIDEO_EVENT_UNMUTE);
			props.put("volume", 1);
			OmManager.getInstance().reportVideoEvent("volumeChange", props);
			AnalyticsHub.getInstance().getTracker().setMuted(false);
		}
	}

	@Override
	public boolean onViewTouched(final View view) {
		Logger.d( "tap detected during video play, checking for url to open..." );
		if(controls.isInfoPopupVisible()){
			return true;
		}
		Handler h = new Handler();
		h.postDelayed(new Runnable(){
			@Override
			public void run(){
				onClick(view);
			}
		}, 100);

		return true;
	}

	@Override
	public void onPause() {
		OmManager.getInstance().reportVideoEvent("pause", null);
		AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_PAUSED, videoView.getCurrentPosition());
		if (VideoType.NONE != getAdConfig().outStreamVideoType) {
			videoLayout.getScreenLayout().getOSPlayButton().setState(2);
		}
		stopTimer();
	}

	@Override
	public void onBufferingUpdate(int percentBuffered) {
		// Buffering Start -> Buffering End -> Start Timer Task
		if (percentBuffered < 100) {
			Logger.d("Buffering Started");
			OmManager.getInstance().reportVideoEvent("bufferStart", null);
			controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.VISIBLE);
			stopTimer();
		} else if (percentBuffered == 100) {
			Logger.d("Buffering End");
			OmManager.getInstance().reportVideoEvent("bufferFinish", null);
			controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.GONE);
			controls.setViewVisibility("tellalin_tag_video_progress_bar", View.VISIBLE);
			scheduleProgress(getRemainingDuration(), 3);
		}
	}


	/**
	 * Turns the view's String tag into a code and then acts on it: 0 click-through, 1 info popup
	 * toggle, 2 skip, 3 mute checkbox, 4 out-stream play image, 5 replay. Unknown tags do nothing.
	 */
	public void onClick(View v) {
		final String btnId = (String) v.getTag();
		int tagId = -1;
		switch (btnId) {
			case "tellalin_tag_clickthrough_button":
				tagId = 0;
				break;
			case "tellalin_tag_trigger_info_button":
				tagId = 1;
				break;

			case "tellalin_tag_skip_button":
				tagId = 2;
				break;
			case "tellalin_tag_mute_button":
				tagId = 3;
				break;
			case "tellalin_tag_os_play_image":
				tagId = 4;
				break;
			case "tellalin_tag_replay_img_view":
				tagId = 5;
				break;

			default:
				break;
		}

		switch (tagId) {
			default:
				break;
			// An interaction is always reported; 360-degree campaigns stop there. For a non-empty
			// click URL the delegate is notified. In-feed mode 1 first checks that some activity
			// can open the URL and sets the play image, and stops if none can. In-feed mode 3
			// stops without opening anything. Otherwise playback pauses, the URL opens and the
			// view-click tracker fires. A break inside the try leaves the switch, which also skips
			// the custom-click tracker.
			case 0:
				final HashMap<String, Object> props = new HashMap<>();
				props.put("adUserInteraction", "interaction_type_click");
				OmManager.getInstance().reportVideoEvent("adUserInteraction", props);
				if (campaign.is360()) break;
				try {
					final String url = campaign.getVideoClickUrl();
					if (GeneralUtils.isNotEmpty(url)) // action url is present
					{
						AdManager.getInstance().getDelegateHelper().notifyClick(getAdConfig(), getPlacementId());
						Logger.d("url found, opening it...");

						if( VideoType.IN_FEED == getAdConfig().outStreamVideoType
								&& controls.getPresentationMode() == 1 ) {
							if(StringUtils.isNotEmpty(url)) {
								try {
									Intent browserIntent = new Intent( Intent.ACTION_VIEW );
									browserIntent.setData( Uri.parse(url) );
									if (context.getPackageManager().resolveActivity(browserIntent, 0) != null) {
										setPlayImage( 2 );
									} else {
										Logger.i("No Activity Found to handle URL " + url);
										break;
									}
								}catch (Throwable t){
									Logger.i("No Activity Found to handle URL " + url);
									break;
								}
							}
						}

						if( VideoType.IN_FEED == getAdConfig().outStreamVideoType
								&& controls.getPresentationMode() == 3 ) {
							break;
						}
						pausePlayback();
						openUrl(url, AdType.AD_TYPE_TELLALIN);
						fireTrackers(TellalinEvents.VIDEO_EVENT_VIEW_CLICK);
					}
					fireTrackers(TellalinEvents.VIDEO_EVENT_CUSTOM_CLICK);
				} catch (Throwable t) {
					Logger.printStackTrace("Failed to open video click url", t);
				}
				break;
			case 1: {
				if(!controls.isInfoPopupVisible()) {
					controls.setViewVisibility( "tellalin_tag_info_pop_up", View.VISIBLE );
					controls.setViewVisibility( "tellalin_tag_extra_actions", View.GONE );
					pausePlayback();
				} else {
					controls.setViewVisibility( "tellalin_tag_info_pop_up", View.GONE );
					controls.setViewVisibility( "tellalin_tag_extra_actions", View.VISIBLE );
					resumePlayback();
				}
				break;
			}
			case 2:
				handleSkipRequest();
				break;
			case 3:
				// For this checkbox, checked means audio enabled, so it fires the unmute tracker
				// and volume 1.
				videoView.setAudioEnabled(((CheckBox) v).isChecked());
				HashMap<String,Object> vcprops = new HashMap<>();
				if (((CheckBox) v).isChecked()) {
					fireTrackers(TellalinEvents.VIDEO_EVENT_UNMUTE);
					vcprops.put("volume", 1);
				} else {
					fireTrackers(TellalinEvents.VIDEO_EVENT_MUTE);
					vcprops.put("volume", 0);
				}
				OmManager.getInstance().reportVideoEvent("volumeChange", vcprops);
				break;
			case 4:

				// The play image starts the video only in presentation mode 3.
				if( controls.getPresentationMode() == 3 ) {
					videoView.playVideo();
				}
				break;
			case 5:
				// Turns off measurement, marks the campaign as a replay and relaunches
				// TellalinAdActivity with the campaign, config and network info as extras.
				// CLEAR_TOP with SINGLE_TOP reuses a running instance, and NEW_TASK lets the start
				// work from a non-activity context. A launch failure is reported as
				// failed-to-show.
				OmManager.getInstance().setEnabled(false);
				resetAd();
				campaign.isReplay = true;
				try {
					Intent i = new Intent(context, TellalinAdActivity.class);
					i.putExtra("AD_CAMPAIGN", campaign);
					i.putExtra("AD_CONFIG", getAdConfig());
					i.putExtra("AD_NETWORK_INFO", networkInfo);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				} catch (Exception e) {
					AdManager.getInstance().adFailedToShow(getAdConfig(), "error showing ad: " + getAdConfig().toStringForLog() + ", message: " + e.getMessage(), getPlacementId());
					Logger.printStackTrace(e);
				}
				break;

		}

	}

	/**
	 * Ends the session. Analytics stop and flush run only for non-replays. The timer stops and the
	 * info popup and extra-action web views are disposed. With no campaign, the controls are told
	 * it closed and it returns. Otherwise other networks delete the cached file when the campaign
	 * cannot be handled, and the SDK's own network grants an early reward if enough was watched.
	 * The playback status is then stored, close trackers fire for full-screen ads, and the
	 * controls are notified. fastClose also dismisses the ad.
	 */
	public void closeVideo(boolean fastClose) {
		if(campaign != null && !campaign.isReplay){
			AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_STOPPED, videoView.getCurrentPosition());
			AnalyticsHub.getInstance().getTracker().flush();
		}
		stopTimer();
		if(videoLayout.getTellalinInfoPopupView() != null) {
			videoLayout.getTellalinInfoPopupView().dispose();
			videoLayout.getTellalinInfoPopupView().removeAllViews();
			videoLayout.reset();
		}
		if (campaign != null && campaign.getVideoExtraActions().size() > 0 ) {
			for (final AdAction extraAction : campaign.getVideoExtraActions()) {
				if (extraAction.getView() != null) {
					extraAction.getView().dispose();
					extraAction.setView( null );
				}
			}
		}
		if (campaign == null) {
			// campaign null close!
			// let's get out quickly
			controls.notifyClosed(fastClose);
			return;
		}

		if (!networkInfo.isTellalinNetwork()) {
			try{
			if (!GeneralUtils.canHandleCampaign(campaign, networkInfo)) {
				FileCache.deleteFile(campaign.getVideoUrl(context, networkInfo.getName()));
			}
			}catch (Throwable t){
				Logger.printStackTrace("Close Failed Non Tellalin", t);
			}
		}else if (!campaign.isGratified() && GeneralUtils.isNotEmpty(campaign.getGratificationMessage()) && campaign.getGratificationTime() > 0) {
			// Handle rewarded video
			if (videoView.getCurrentPosition() / 1000 >= campaign.getGratificationTime()) {
				Logger.d("Gratify user for watching only " + campaign.getGratificationTime());
				gratifyUser();
			} else {
				Logger.d("Not Gratifying. User watched " + videoView.getCurrentPosition() + " seconds out of " + campaign.getGratificationTime());
			}
		}

		/*
		 * video playback status
		 */
		if (playbackLog.length() > 0) {
			// Drops the trailing comma, e.g. "1,0," is stored as "1,0".
			String playbackStatus = playbackLog.toString().substring(0, playbackLog.length() - 1);
			campaign.setVideoPlaybackStatus(playbackStatus);
		}
		if( VideoType.NONE == getAdConfig().outStreamVideoType ) {
			fireTrackers(TellalinEvents.VIDEO_EVENT_CLOSE);
		}
		controls.notifyClosed(fastClose);
		if (fastClose) {
			controls.dismissAd();
		}

		Logger.d("Video Closed");
	}

	@Override
	public void onPlaybackResumed() {
		OmManager.getInstance().reportVideoEvent("resume", null);
		AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_PLAYING, videoView.getCurrentPosition());
		if (VideoType.NONE != getAdConfig().outStreamVideoType) {
			videoLayout.getScreenLayout().getOSPlayButton().setState(1);
		}
	}

	public void toggleVideo(boolean play){
		if(play){
			resumePlayback();
		} else {
			pausePlayback();
		}
	}

	@Override
	public void onInteractionPause() {
		if( OrientationDetector.instance != null ) {
			OrientationDetector.instance.pauseMonitoring();
		}
		videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PAUSE);
	}

	/**
	 * Passes the state number as text to the play image view through the controls.
	 */
	public void setPlayImage( int screenState )	{
		controls.setViewText("tellalin_tag_os_play_image", Integer.toString(screenState));
	}

	@Override
	public void onResumed() {
		if( OrientationDetector.instance != null ) {
			OrientationDetector.instance.resumeMonitoring();
		}
		resumePlayback();
	}

	@Override
	public void onSkip() {

	}

	@Override
	public void onBackPressed() {
		if (campaign.isReplay || videoLayout.getScreenLayout().getImgViewReplay().getVisibility() == View.VISIBLE) {
			campaign.isClosed = true;
			closeVideo(true);
		} else if (isSkippable() && campaign.getSkip() >= 0 && videoView.getCurrentPosition() > 0 && videoView.getDuration() > 0 && videoView.getCurrentPosition() >= campaign.getSkip() * 1000) {
			handleSkipRequest();
		}
	}

	@Override
	public void onVideoCompleted() {
		if(videoView.completed) {
			closeVideo(false);
			return;
		}
		AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_COMPLETE, videoView.getDuration());
		if( VideoType.NONE == getAdConfig().outStreamVideoType ) {
			gratifyUser();
			// Suspend video.
			videoView.suspend();
		}
		/*
		 * external trackers
		 */
		OmManager.getInstance().reportVideoEvent("complete", null);
		fireTrackers(TellalinEvents.VIDEO_EVENT_COMPLETE);
		controls.showCompletion();
		/*
		 * stop timer task
		 */
		stopTimer();
		if( VideoType.NONE == getAdConfig().outStreamVideoType ) {
			/*
			 * Show Replay Button
			 */
			if (campaign.getReplayMode() == AdCampaign.ReplayMode.REPLAY_MODE_VIDEO) {
				// show replay button
				videoLayout.getScreenLayout().getImgViewReplay().setVisibility(View.VISIBLE);

				// keep the skip button, hide the other controls
				videoLayout.getScreenLayout().getTellalinSkipButton().setVisibility(View.VISIBLE);
				videoLayout.getScreenLayout().getTellalinAudioStateButton().setVisibility(View.GONE);
				videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setVisibility(View.GONE);
				videoLayout.getScreenLayout().getTellalinSkipText().setVisibility(View.GONE);
				videoLayout.getScreenLayout().getTellalinClickThroughView().setVisibility(View.GONE);
				videoLayout.getScreenLayout().getTellalinIncentText().setVisibility(View.GONE);
				videoLayout.getScreenLayout().getTellalinVideoAction().setVisibility(View.GONE);
				videoLayout.getScreenLayout().getTellalinVideoProgressBar().setVisibility(View.GONE);
			}
			closeVideo(false);
		}
	}

	/**
	 * Must run before bind and startPlayback, because they use videoLayout; the layout's video
	 * view gets this presenter as both its listener and its presenter.
	 */
	public View createView() {
		videoLayout = new TellalinVideoLayout(context);
		((TellalinVideoView) videoLayout.getTellalinVideoView()).setListener(this);
		((TellalinVideoView) videoLayout.getTellalinVideoView()).setPresenter(this);
		return videoLayout;
	}

	/**
	 * The play-button-click tracker fires only before the first preparation. Button visibility,
	 * controls and any overlay are set up before the video source is set. A streamed video plays
	 * the campaign form URL. A cached video plays the local file, and if that file is missing a
	 * file-error tracker fires and the ad closes. The SDK's own network prefetches campaign
	 * content on a background thread. Any error fires a file-error tracker and closes the ad.
	 */
	public void startPlayback() {
		if(!prepared) {
			fireTrackers(TellalinEvents.VIDEO_EVENT_PLAY_BUTTON_CLICK);
		}
		try {
			if (campaign == null && VideoType.IN_FEED == getAdConfig().outStreamVideoType) {
				onVideoError("adCampaign is null or campaign is of OutStreamVideoType.IN_FEED");
				return;
			}
			setupButtonVisibility();
			setupVideoControls();
			if (GeneralUtils.isNotEmpty(campaign.getOverlayUrl()) && campaign.getOverlayDimensionRatio() > 0) {
				controls.showOverlay(campaign.getOverlayUrl(), campaign.getInterstitialBaseUrl());
			}
			if (!isVideoDownloaded) {
				Uri campaignUri = Uri.parse(campaign.getCampaignFormUrl());
				videoView.setVideoURI(campaignUri);
				videoView.start();
				AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_PLAYING, videoView.getCurrentPosition());
			} else {
				String videoUrl = campaign.getVideoUrl(context.getApplicationContext(), networkInfo.getName());
				Logger.d("videoUrl: " + videoUrl);
				// check if file exists
				File f = new File(videoUrl);
				if (!f.exists()) {
					Logger.d("Video File does not exist");
					fireTrackers(TellalinEvents.VIDEO_EVENT_FILE_ERROR);
					closeVideo(false);
					if (CampaignCardUtils.hasCard(campaign, AdCard.END_CARD)) {
						AdManager.getInstance().adClosed(getAdConfig(), networkInfo);
					}
				} else {
					Uri campaignUri = Uri.parse(videoUrl);
					videoView.setVideoURI(campaignUri);
					videoView.start();
					AnalyticsHub.getInstance().getTracker().track(context, AnalyticsEvent.AD_EVT_PLAYING, videoView.getCurrentPosition());
				}
			}
			if (networkInfo.isTellalinNetwork()) {
				GeneralUtils.runInBackground(new Runnable() {
					@Override
					public void run() {
						CampaignPrefetcher.prefetch(context, campaign);
					}
				});
			}
		} catch (Throwable e) {
			Logger.printStackTrace("getVideoURL Failed !", e);
			fireTrackers(TellalinEvents.VIDEO_EVENT_FILE_ERROR);
			if (VideoType.IN_FEED == getAdConfig().outStreamVideoType && isVideoDownloaded == false) {
				Logger.d("Error. Hide Buffering Dialog.");
				controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.GONE);
			}
			closeVideo(false);
			if (CampaignCardUtils.hasCard(campaign, AdCard.END_CARD)) {
				AdManager.getInstance().adClosed(getAdConfig(), networkInfo);
			}
		}
	}

	/**
	 * In-feed mode 3 leaves every control as it is. The buffering spinner shows only for streamed
	 * video. The stored mute setting -1 hides the mute button, 1 shows it and 0 defers to the SDK
	 * config; other values leave it unchanged. The play image shows for in-feed video and also
	 * whenever the host is a visible, focused TellalinAdActivity, overriding the earlier GONE.
	 */
	void setupButtonVisibility(){
		if( VideoType.IN_FEED == getAdConfig().outStreamVideoType
				 && controls.getPresentationMode() == 3) {
			return;
		}
		if (!isVideoDownloaded) {
			controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.VISIBLE);
		} else {
			controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.GONE);
		}
		// mute button
		switch (TellalinStorage.getStore(context.getApplicationContext()).getMuteSetting()) {
			case -1:
				controls.setViewVisibility("tellalin_tag_mute_button", View.GONE);
				break;
			case 1:
				controls.setViewVisibility("tellalin_tag_mute_button", View.VISIBLE);
				break;
			case 0:
				controls.setViewVisibility("tellalin_tag_mute_button", sdkConfig.getShouldAllowMute() ? View.VISIBLE : View.GONE);
				break;
		}

		// Info popup button
		if (hasTriggerInfo()) {
			controls.setViewVisibility("tellalin_tag_trigger_info_button", View.VISIBLE);
		} else {
			controls.setViewVisibility("tellalin_tag_trigger_info_button", View.GONE);
		}
		if( VideoType.IN_FEED == getAdConfig().outStreamVideoType ) {
			controls.setViewVisibility( "tellalin_tag_os_play_image", View.VISIBLE);
		}else{
			controls.setViewVisibility( "tellalin_tag_os_play_image", View.GONE);
		}
		if( ( context instanceof TellalinAdActivity )
					&& ( ( TellalinAdActivity ) context ).isVisibleOnScreen()
					&& ( ( TellalinAdActivity ) context ).isFocused() )
		{
			controls.setViewVisibility( "tellalin_tag_os_play_image", View.VISIBLE);
		}
	}

	/**
	 * Resumes only when no info popup is open, the event listener is not blocking, in-feed video
	 * is in presentation mode 1, no skip dialog is showing and the controls allow it. A streamed
	 * video that is already playing also gets its spinner hidden.
	 */
	public void resumePlayback() {
		if(controls.isInfoPopupVisible()){
			return;
		}
		if(eventListener != null && eventListener.isBlocking()){
			return;
		}

		if( VideoType.IN_FEED == getAdConfig().outStreamVideoType
				&& controls.getPresentationMode() != 1 ) {
			return;
		}

		if(  skipDialog != null && skipDialog.isShowing() )
		{
			return;
		}

		if ( !controls.canResume() ) {
			return;
		}
		videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PLAY);
		if (!isVideoDownloaded) {
			if (videoView.isPlaying()) {
				controls.setViewVisibility("tellalin_tag_buffer_progress_bar", View.GONE);
			}
		}
	}

	/**
	 * Does nothing only when the player is neither playing nor in the play state; otherwise it
	 * pauses and fires the pause tracker.
	 */
	public void pausePlayback() {
		if (!videoView.isPlaying() && videoView.getVideoPlayerState() != VideoPlayerState.VIDEO_PLAYER_PLAY) {
			return;
		}
		videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PAUSE);
		fireTrackers(TellalinEvents.VIDEO_EVENT_PAUSE);
	}


	public void onReset() {

	}


	@Override
	public void onWindowHidden() {
		controls.setWindowShown(false);
		videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PAUSE);
	}

	@Override
	public void onWindowShown() {
		controls.setWindowShown(true);
		videoView.setVideoPlayerState(VideoPlayerState.VIDEO_PLAYER_PLAY);
	}


	/**
	 * Resets the shared orientation detector, stops the rotation listener, suspends the player and
	 * ends the measurement session.
	 */
	public void release() {
		if( OrientationDetector.instance != null )
		{
			OrientationDetector.instance.reset();
		}
		if (orientationListener != null) {
			orientationListener.disable();
		}
		videoView.suspend();
		OmManager.getInstance().destroySession();
	}

	@Override
	public AdController.Status getStatus() {
		return null;
	}

	/**
	 * Forwards the display rotation to OrientationDetector only when it differs from the last
	 * value seen, so the detector gets one call per rotation rather than one per sensor reading.
	 * Starting from -1 means the first known reading is always forwarded, and unknown readings are
	 * skipped.
	 */
	private class RotationListener extends OrientationEventListener {
		int lastRotation = -1;

		public RotationListener(Context ctx) {
			super(ctx);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return;
			} // onOrientationChanged called with UNKNOWN event, return
			int currentRotation = ((WindowManager) VideoAdPresenter2.this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
			if (currentRotation != lastRotation) {
				lastRotation = currentRotation;
				if( OrientationDetector.instance != null ) {
					OrientationDetector.instance.setRotation(currentRotation);
				}

			}

		}
	}
}
