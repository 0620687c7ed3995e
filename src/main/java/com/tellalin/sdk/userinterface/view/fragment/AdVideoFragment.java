/*
 * Hosts a video ad in an Android Fragment and serves as the view side of a VideoAdPresenter2.
 * onCreateView reads the campaign, config and network info from the arguments, builds the
 * presenter, takes the layout the presenter creates, and binds this fragment and the video view
 * back to it. onViewCreated then wires gestures and click listeners and starts playback. While the
 * ad plays, the presenter drives the UI through string tags passed to setViewVisibility and
 * setViewText, and taps go back to the presenter's onClick. Lifecycle, close, skip, pause and
 * resume events go to the hosting TellalinAdActivity when the host is one, while in-feed videos
 * hide the skip UI and report closing through the AdManager delegate.
 */
package com.tellalin.sdk.userinterface.view.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.gesture.GestureManager;
import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.models.AdEvent;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.enums.VideoType;
import com.tellalin.sdk.userinterface.ads.AdViewCallback;
import com.tellalin.sdk.userinterface.ads.VideoAdPresenter2;
import com.tellalin.sdk.userinterface.view.TellalinVideoView;
import com.tellalin.sdk.userinterface.view.layout.TellalinCustomPlayButton;
import com.tellalin.sdk.userinterface.view.layout.TellalinVideoLayout;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinFeedbackWebView;
import com.tellalin.sdk.utils.TellalinStorage;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.sdk.measurement.OmManager;
import com.tellalin.sdk.analytics.core.AnalyticsHub;

/**
 * Implements both the gesture callbacks and AdViewCallback, so the GestureManager and the
 * presenter call straight back into it. Most members use videoLayout without a null check, so they
 * assume onCreateView has already run.
 */
public class AdVideoFragment extends Fragment implements GestureManager.GestureListener, AdViewCallback {

    /**
     * Built by adPresenter.createView() in onCreateView and null until then; every screen element
     * is reached through its getScreenLayout().
     */
    protected TellalinVideoLayout videoLayout;
    /**
     * Created in onCreateView; onViewCreated attaches the GestureManager to it before playback
     * starts.
     */
    public VideoAdPresenter2 adPresenter;

    protected AdCampaign adCampaign;
    protected AdConfig adConfig;
    protected AdNetworkInfo networkInfo;

    /**
     * Starts true and is changed only by setVisible; isAdVisible returns it.
     */
    private boolean isVisible = true;
    /**
     * Vertical slide translations created in onViewCreated, each lasting 300 ms.
     */
    Animation hideAnimation, showAnimation;

    /**
     * Fixed answers: this fragment reports video mode 0 and skip offset 0 whatever the campaign
     * holds.
     */
    @Override
    public int getVideoMode() {
        return 0;
    }

    @Override
    public int getSkipOffset() {
        return 0;
    }

    @Override
    public boolean isVideoPlaying() {
        // Throws if called before onCreateView, because videoLayout is still null.
        TellalinVideoView videoView = ((TellalinVideoView) videoLayout.getTellalinVideoView());
        return videoView.isPlaybackActive();
    }

    private void loadArguments() {
        // All three values are read by key from the argument Bundle, so the creator must supply
        // them; a missing key yields null, and later code dereferences adConfig and adCampaign
        // directly.
        adCampaign = (AdCampaign) getArguments().getSerializable("AD_CAMPAIGN");
        adConfig = (AdConfig) getArguments().getSerializable("AD_CONFIG");
        networkInfo = (AdNetworkInfo) getArguments().getSerializable("AD_NETWORK_INFO");
    }

    public void pausePresenter(){
        // Routes to the presenter's back-press handling; it does nothing before onCreateView has
        // created the presenter.
        if(adPresenter != null)
            adPresenter.onBackPressed();
    }


    @Override
    public void onPlaybackProgress(int displayTime, int totalDuration) {
    }

    @Override
    public void setVideoUri(Uri videoUri) {
    }

    @Override
    public void addAdView(View view, AdAction action) {
        // An action with neither placement nor alignment goes directly on the screen layout; any
        // action with either one set goes into the action container, which hasActionChildren
        // counts. For example, placement "" and alignment "top" go to the action container.
        if (StringUtils.isNullOrEmpty(action.getPlacement()) && StringUtils.isNullOrEmpty(action.getAlignment()))
            videoLayout.getScreenLayout().addView(view);
        else
            videoLayout.getScreenLayout().getTellalinVideoAction().addView(view);
    }

    @Override
    public void addHotspot(AdEvent adAction) {
    }

    @Override
    public void onUrlLoaded(String url) {
    }

    public TellalinVideoLayout getVideoLayout() {
        return videoLayout;
    }

    @Override
    public void setViewVisibility(String viewTag, int visibility) {
        // Cases that only need a plain visibility change store their view here and share the call
        // at the end, while the other cases act directly; a tag that matches no case changes
        // nothing.
        View view = null;
        switch (viewTag) {
            case "tellalin_tag_clickthrough_button":
                view = videoLayout.getScreenLayout().getTellalinClickThroughView();
                break;
            case "tellalin_tag_branding_button":
                ImageView imgViewBranding = videoLayout.getScreenLayout().getTellalinBrandingButton();
                imgViewBranding.setVisibility(visibility);
                break;
            case "tellalin_tag_buffer_progress_bar":
                View progressBar = videoLayout.getScreenLayout().getTellalinVideoBufferProgress();
                progressBar.setVisibility(visibility);
                break;
            case "tellalin_tag_device_idle":
                view = videoLayout.getScreenLayout().getTellalinIdleText();
                break;
            case "tellalin_tag_extra_actions":
                videoLayout.getScreenLayout().getTellalinVideoAction().setVisibility(visibility);
                break;
            case "tellalin_tag_info_pop_up":
                // VISIBLE tints the trigger button opaque white, and GONE tints it with the 0x50
                // alpha also used in the popup's onClose. INVISIBLE returns early and leaves the
                // popup as it is.
                if (visibility == View.VISIBLE)
                    videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setColorFilter(0xffffffff);
                else if (visibility == View.GONE)
                    videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setColorFilter(0x50ffffff);
                else
                    return;
                videoLayout.getTellalinInfoPopupView().setVisibility(visibility);
                break;
            case "tellalin_tag_trigger_info_button":
                ImageView imgBtnTriggerInfoPopUp = videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp();
                imgBtnTriggerInfoPopUp.setVisibility(visibility);
                break;
            case "tellalin_tag_video_progress_bar":
                videoLayout.getScreenLayout().getTellalinVideoProgressBar().setVisibility(visibility);
                break;
            case "tellalin_tag_skip_button":
                /**
                 * Skip Button, Skip Text and Incent Text visibility not required for Inline video
                 * */
                if (VideoType.IN_FEED == adConfig.outStreamVideoType) {
                    videoLayout.getScreenLayout().getTellalinSkipButton().setVisibility(View.GONE);
                    return;
                }
                // Returning when the state is unchanged keeps repeated VISIBLE requests from
                // restarting the entrance animation.
                if (visibility == videoLayout.getScreenLayout().getTellalinSkipButton().getVisibility())
                    return;
                videoLayout.getScreenLayout().getTellalinSkipButton().setVisibility(visibility);
                // The animation runs only on the transition to VISIBLE; hiding is immediate.
                if (visibility == View.VISIBLE)
                    videoLayout.animateView(videoLayout.getScreenLayout().getTellalinSkipButton(), 1000);

                break;

            case "tellalin_tag_skip_text":
                // Same rule as the skip button: in-feed forces GONE, and the skip text animates
                // only when it becomes visible.
                if (VideoType.IN_FEED == adConfig.outStreamVideoType) {
                    videoLayout.getScreenLayout().getTellalinSkipText().setVisibility(View.GONE);
                    return;
                }

                if (visibility == videoLayout.getScreenLayout().getTellalinSkipText().getVisibility())
                    return;
                videoLayout.getScreenLayout().getTellalinSkipText().setVisibility(visibility);
                if (visibility == View.VISIBLE)
                    videoLayout.showWithAnimation(videoLayout.getScreenLayout().getTellalinSkipText());

                break;


            case "tellalin_tag_incent_text":
                if (VideoType.IN_FEED == adConfig.outStreamVideoType) {
                    videoLayout.getScreenLayout().getTellalinIncentText().setVisibility(View.GONE);
                    return;
                }

                // The early return compares against the incent text's current visibility. Showing
                // hands both the skip text and the incent text to the layout, while hiding passes
                // only the incent text.
                if (visibility == videoLayout.getScreenLayout().getTellalinIncentText().getVisibility())
                    return;

                if (visibility == View.VISIBLE) {
                    videoLayout.showIncentText(videoLayout.getScreenLayout().getTellalinSkipText(), videoLayout.getScreenLayout().getTellalinIncentText());
                } else {
                    videoLayout.hideIncentText(videoLayout.getScreenLayout().getTellalinIncentText());
                }
                break;

            case "tellalin_tag_mute_button":
                videoLayout.getScreenLayout().getTellalinAudioStateButton().setVisibility(visibility);
                break;

            case "tellalin_tag_os_play_image":
                videoLayout.getScreenLayout().getOSPlayButton().setVisibility(visibility);
        }

        if (view != null) {
            view.setVisibility(visibility);
        }

    }

    @Override
    public void setViewText(String tag, String text) {
        // Maps the tag to an index first; an unknown tag returns before any view is touched.
        int index = -1;
        switch (tag) {
            case "tellalin_tag_video_progress_bar":
                index = 0;
                break;
            case "tellalin_tag_skip_text":
                index = 1;
                break;
            case "tellalin_tag_incent_text":
                index = 2;
                break;
            case "tellalin_tag_os_play_image":
                index = 3;
                break;
            default:
                return;
        }
        switch (index) {
            case 0:
                // Forces the progress bar visible, then parses the text as an integer. For
                // example, "42" sets progress 42, and non-numeric text throws
                // NumberFormatException, which is not caught here.
                videoLayout.getScreenLayout().getTellalinVideoProgressBar().setVisibility(View.VISIBLE);
                videoLayout.getScreenLayout().getTellalinVideoProgressBar().setProgress(Integer.valueOf(text));
                break;
            case 1:
                videoLayout.getScreenLayout().getTellalinSkipText().setText(text);
                break;
            case 2:
                videoLayout.getScreenLayout().getTellalinIncentText().setText(text);
                break;

            case 3:
                // Despite the variable name, the parsed number goes to setState as the play
                // button's state code. For example, "2" gives state 2, which onStateClick treats
                // as resume.
                int duration =  Integer.parseInt(text);
                videoLayout.getScreenLayout().getOSPlayButton().setState(duration);
                break;

            default:
                break;
        }

    }

    /**
     * Must run after videoLayout exists, which is why onViewCreated calls it. Most listeners pass
     * the tapped view to adPresenter.onClick, so the presenter tells the controls apart by view.
     */
    protected void setupClickListeners() {
        ImageView imgBtnInfoPopup = videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp();
        // Only the info trigger button and the info popup are null-checked; the skip, audio,
        // clickthrough, play and replay views are dereferenced directly.
        if (imgBtnInfoPopup != null)
            imgBtnInfoPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adPresenter.onClick(view);
                }
            });

        if (videoLayout.getTellalinInfoPopupView() != null)
            videoLayout.getTellalinInfoPopupView().setOnReportSubmitListener(new TellalinFeedbackWebView.FeedbackSubmitListener() {
                @Override
                public void onClose() {
                    // Dims the trigger button, resumes the video view, then tells the presenter
                    // through onClick and resumePlayback, in that order.
                    int color = Color.parseColor("#50ffffff");
                    videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setColorFilter(color);

                    //Resume video playback
                    ((TellalinVideoView) videoLayout.getTellalinVideoView()).resume();
                    adPresenter.onClick(videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp());
                    adPresenter.resumePlayback();
                }

                @Override
                public void onSubmit(String responseValue, String contextValue, String triggerValue) {
                    // The current playback position goes with the feedback values, so the
                    // presenter gets the moment of the submission.
                    adPresenter.onInfoPopupAction(responseValue, contextValue, triggerValue, ((TellalinVideoView) videoLayout.getTellalinVideoView()).getCurrentPosition());
                }
            });

        videoLayout.getScreenLayout().getTellalinSkipButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("video skip requested! confirming...");
                adPresenter.onClick(view);
            }
        });

        videoLayout.getScreenLayout().getTellalinAudioStateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adPresenter.onClick(view);
            }
        });

        videoLayout.getScreenLayout().getTellalinClickThroughView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the info popup is visible, taps on the clickthrough area are ignored.
                if (isInfoPopupVisible())
                    return;
                adPresenter.onClick(view);
            }
        });

        videoLayout.getScreenLayout().getOSPlayButton().setPlaybackControl(new TellalinCustomPlayButton.PlaybackControl() {
            @Override
            public void onStateClick(int viewState) {

                if (isInfoPopupVisible())
                    return;

                // State codes: 2 resumes and switches to 1; 1 pauses, switches to 2 and returns
                // before the presenter is notified; 3 restarts and rebuilds the overlay. Any other
                // code returns, so only 2 and 3 reach the onClick call at the end.
                switch (viewState) {
                    case 2:
                        ((TellalinVideoView) videoLayout.getTellalinVideoView()).resume();
                        videoLayout.getScreenLayout().getOSPlayButton().setState(1);
                        break;
                    case 1:
                        // pausing is not reported to the presenter
                        ((TellalinVideoView) videoLayout.getTellalinVideoView()).pause();
                        videoLayout.getScreenLayout().getOSPlayButton().setState(2);
                        return;
                    case 3:
                        ((TellalinVideoView) videoLayout.getTellalinVideoView()).restart();

                        // The clickthrough area comes back only when the campaign has a click URL.
                        if (StringUtils.isNotEmpty(adCampaign.getVideoClickUrl())) {
                            setViewVisibility("tellalin_tag_clickthrough_button", View.VISIBLE);
                        }

                        // restore mute button state
                        int muteState = TellalinStorage.getStore(getActivity().getApplicationContext()).getMuteSetting();
                        switch (muteState) {
                            case 1:
                                setViewVisibility("tellalin_tag_mute_button", View.VISIBLE);
                                break;
                            case 0:
                                if (AdManager.getInstance().getAdPlayerViewConfig().getShouldAllowMute()) {
                                    setViewVisibility("tellalin_tag_mute_button", View.VISIBLE);
                                } else {
                                    setViewVisibility("tellalin_tag_mute_button", View.GONE);
                                }
                                break;
                            case -1:
                                setViewVisibility("tellalin_tag_mute_button", View.GONE);
                                break;
                        }

                        // Branding shows only for the Tellalin network and only when no branding
                        // override is stored.
                        if (networkInfo.isTellalinNetwork() && StringUtils.isNullOrEmpty(TellalinStorage.getStore(getActivity().getApplicationContext()).getBrandingOverride())) {
                            setViewVisibility("tellalin_tag_branding_button", View.VISIBLE);
                        } else {
                            setViewVisibility("tellalin_tag_branding_button", View.GONE);
                        }
                        setViewVisibility("tellalin_tag_video_progress_bar", View.VISIBLE);
                        setViewVisibility("tellalin_tag_tv_total_duration", View.VISIBLE);
                        videoLayout.getScreenLayout().setBackgroundColor(Color.TRANSPARENT);
                        if (adPresenter.shouldShowInfoButton())
                            setViewVisibility("tellalin_tag_trigger_info_button", View.VISIBLE);
                        else
                            setViewVisibility("tellalin_tag_trigger_info_button", View.GONE);

                        // The button is set to state 1 before presenter.replay(), so
                        // getOSPlayState reports 1 while the replay starts.
                        videoLayout.getScreenLayout().getOSPlayButton().setState(1);
                        adPresenter.replay();
                        break;
                    default:
                        return;
                }
                adPresenter.onClick(videoLayout.getScreenLayout().getOSPlayButton());
            }
        });


        videoLayout.getScreenLayout().getImgViewReplay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adPresenter.onClick(view);
            }
        });

    }

    @Override
    public void notifyActivityClose(boolean isRewarded) {
        // Layout cleanup and video suspension happen before the host check, so they run even when
        // the host is not a TellalinAdActivity. For a replayable campaign (isReplay set or a
        // replay mode other than NONE), the activity hears of the close only once isClosed is
        // true; other campaigns report at once. Any Throwable is logged and not rethrown.
        try {
            if (videoLayout !=null){
                videoLayout.cleanUp();
                ((TellalinVideoView) videoLayout.getTellalinVideoView()).suspend();
            }

            if (getActivity() == null || !(getActivity() instanceof TellalinAdActivity))
                return;

            if (adCampaign.isReplay || adCampaign.getReplayMode() != AdCampaign.ReplayMode.REPLAY_MODE_NONE) {
                if (adCampaign.isClosed) {
                    ((TellalinAdActivity) getActivity()).onAdClosed(AdType.AD_TYPE_TELLALIN, isRewarded);
                }
            } else {
                ((TellalinAdActivity) getActivity()).onAdClosed(AdType.AD_TYPE_TELLALIN, isRewarded);
            }
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
    }

    @Override
    public void onGestureStarted() {
        // A gesture in progress pauses playback, and onGestureStopped resumes it.
        adPresenter.pausePlayback();

    }

    @Override
    public void onGestureStopped() {
        adPresenter.resumePlayback();
    }

    @Override
    public void onGestureSucceeded(String actionType) {
    }

    @Override
    public void onGestureFailed(String var) {

    }

    @Override
    public void onTagUpdated(String tabKey, String value) {
        // After each tag is applied, the overlay view is registered again with OmManager as a
        // friendly obstruction.
        videoLayout.applyTag(tabKey, value, adPresenter);
        OmManager.getInstance().addFriendlyObstruction(videoLayout.getOverlayView());
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onAudioStateChanged(boolean newMutedState) {
    }

    @Override
    public void onBufferingChanged() {
    }

    @Override
    public void onInitialised() {
    }

    @Override
    public void onInitFailed(String error) {
    }

    @Override
    public void setVisible(boolean visible) {
        isVisible = visible;
    }


    @Override
    public void closeAdFlow() {
        // Only this method null-checks adConfig. In-feed ads report closing through the AdManager
        // delegate and do not touch the activity; other types finish the ad flow when hosted by
        // TellalinAdActivity.
        if (adConfig != null && VideoType.IN_FEED == adConfig.outStreamVideoType) {
            AdManager.getInstance().getDelegateHelper().notifyAdClosed(adConfig, networkInfo);
            return;
        }

        if (getActivity() == null)
            return;
        // The getActivity() null case already returned above, so here only the type check matters.
        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
            ((TellalinAdActivity) getActivity()).finishAdFlow(AdType.AD_TYPE_TELLALIN);
        }
    }

    @Override
    public void setIdleText(String text) {
        videoLayout.getScreenLayout().getTellalinIdleText().setText(text);
    }

    @Override
    public void notifyAdPaused() {
        // Like notifyAdResumed and notifyAdDismissed, it reports only when the host is a
        // TellalinAdActivity and is silently dropped otherwise.
        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
            ((TellalinAdActivity) getActivity()).onAdPaused(AdType.AD_TYPE_TELLALIN);
        }
    }

    @Override
    public void notifyAdResumed() {
        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
            ((TellalinAdActivity) getActivity()).onAdResumed(AdType.AD_TYPE_TELLALIN);
        }
    }

    @Override
    public void skipAd() {
        try {

            // An in-feed video is rewound to 0 rather than suspended; other types suspend the
            // video view. Either way, the activity is then told of the skip if it is a
            // TellalinAdActivity.
            if (VideoType.IN_FEED == adConfig.outStreamVideoType) {
                if (videoLayout != null && videoLayout.getTellalinVideoView() != null) {
                    ((TellalinVideoView) videoLayout.getTellalinVideoView()).seekTo(0);
                }

            } else {
                if (videoLayout != null) {
                    ((TellalinVideoView) videoLayout.getTellalinVideoView()).suspend();
                }
            }

            if (getActivity() == null || !(getActivity() instanceof TellalinAdActivity))
                return;
            ((TellalinAdActivity) getActivity()).onAdSkipped(AdType.AD_TYPE_TELLALIN);
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
    }

    @Override
    public boolean isReplayAllowed() {
        // This fragment never allows replay, whatever the campaign's replay mode.
        return false;
    }

    @Override
    public void notifyAdDismissed() {

        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
            ((TellalinAdActivity) getActivity()).onAdDismissed(AdType.AD_TYPE_TELLALIN);
        }
    }

    @Override
    public boolean isAdVisible() {
        return isVisible;
    }

    @Override
    public boolean isInfoPopupVisible() {
        // A missing popup view counts as not visible.
        return videoLayout.getTellalinInfoPopupView() != null && videoLayout.getTellalinInfoPopupView().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean hasActionChildren() {
        return videoLayout.getScreenLayout().getTellalinVideoAction().getChildCount() > 0;
    }

    @Override
    public int getOSPlayState() {
        // Returns 0 before the layout exists; otherwise it returns the play button's state code
        // used by onStateClick.
        if (videoLayout!=null){
            return videoLayout.getScreenLayout().getOSPlayButton().getState();
        }
        return 0;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(videoLayout!= null)
            videoLayout.onOrientationChanged(newConfig.orientation, adConfig.outStreamVideoType.getValue() != 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Applies the device default theme on API 14 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            getActivity().getTheme().applyStyle(android.R.style.Theme_DeviceDefault, true);

        // Order matters: the arguments must be loaded before the campaign goes to analytics and
        // the presenter is built, and createView must run before bind, which needs the layout's
        // video view.
        loadArguments();
        AnalyticsHub.getInstance().setCurrentCampaign(adCampaign);

        adPresenter = new VideoAdPresenter2(getActivity(), adCampaign, networkInfo, adConfig);
        videoLayout = (TellalinVideoLayout) adPresenter.createView();
        adPresenter.bind(this, (TellalinVideoView) videoLayout.getTellalinVideoView());

        // Type NONE runs full screen by adding the window flag; any other type fills its parent
        // with no padding.
        if (VideoType.NONE == adConfig.outStreamVideoType) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            videoLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            videoLayout.setPadding(0, 0, 0, 0);
        }

        return videoLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adPresenter != null) {
            // Releases the presenter when the fragment is destroyed; the empty resetState and
            // releaseResources methods below do no cleanup.
            adPresenter.release();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (adPresenter != null) {
            // Lifecycle mapping to the presenter: onPause calls onInteractionPause, onResume calls
            // onResumed, and onStop calls onReset, each skipped while the presenter is null.
            adPresenter.onInteractionPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adPresenter != null) {
            adPresenter.onResumed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adPresenter != null) {
            adPresenter.onReset();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The show animation slides in from one own-height below to rest, and the hide animation
        // does the reverse; horizontal offsets stay at 0.
        showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(300);

        hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(300);

        // Animates the whole screen layout in, then asks the presenter for branding text.
        videoLayout.animateView(videoLayout.getScreenLayout(), 500);
        adPresenter.getBrandingText();

        // The gesture manager watches the screen layout, reports to this fragment, and is given
        // the campaign's gesture info and offer id before the presenter receives it.
        GestureManager gestureManager = new GestureManager();
        gestureManager.setParentView(videoLayout.getScreenLayout());
        gestureManager.setListener(this);
        gestureManager.initialize(getActivity(), adCampaign.getGestureInfo(), adCampaign.getOfferId());
        adPresenter.gestureManager = gestureManager;

        // Listeners are wired before startPlayback, so the controls respond once playback begins.
        setupClickListeners();
        adPresenter.startPlayback();
    }

    /**
     * Both resetState and releaseResources have empty bodies, so calling either has no effect.
     */
    public void resetState() {

    }

    public void releaseResources() {
    }
}
