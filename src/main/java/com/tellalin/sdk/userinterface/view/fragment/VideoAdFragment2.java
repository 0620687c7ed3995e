/*
 * Plays a video ad as a 360-degree view. A MediaPlayer decodes the video and renders it onto the
 * Surface that an MDVRLibrary creates on the layout's GLSurfaceView. onCreateView reads the
 * campaign, config and network info from the arguments, builds a VideoAdPresenter and takes its
 * layout. onViewCreated then readies the presenter and, for VideoType.NONE, sets up the player.
 * After that the presenter drives the fragment through the AdViewCallback methods (load, play,
 * pause, tag visibility and text), and the player and view listeners report events and clicks back
 * to it. The player reference, prepared, resumePosition, audioEnabled and completed are shared by
 * the listeners, the lifecycle callbacks and the presenter-facing methods. Finish, stop, release,
 * display and close are passed on to the hosting TellalinAdActivity when there is one.
 */
package com.tellalin.sdk.userinterface.view.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.analytics.tracking.AnalyticsEvent;
import com.tellalin.sdk.analytics.tracking.AnalyticsHub;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.enums.VideoType;
import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.models.AdEvent;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.userinterface.ads.AdViewCallback;
import com.tellalin.sdk.userinterface.ads.VideoAdPresenter;
import com.tellalin.sdk.userinterface.view.layout.TellalinVideoLayout;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinFeedbackWebView;
import com.tellalin.sdk.utils.DebugToast;
import com.tellalin.sdk360ext.md360director.vrlib.MD360Director;
import com.tellalin.sdk360ext.md360director.vrlib.MD360DirectorFactory;
import com.tellalin.sdk360ext.md360director.vrlib.MDVRLibrary;
import com.tellalin.sdk360ext.md360director.vrlib.model.MDHotspotBuilder;
import com.tellalin.sdk360ext.md360director.vrlib.model.MDPosition;
import com.tellalin.sdk360ext.md360director.vrlib.model.MDRay;
import com.tellalin.sdk360ext.md360director.vrlib.plugins.IMDHotspot;
import com.tellalin.sdk360ext.md360director.vrlib.plugins.MDHotspotPlugin;
import com.tellalin.sdk360ext.md360director.vrlib.texture.MD360BitmapTexture;

import java.io.IOException;

/**
 * Fragment for Video Ads.
 * <p>
 * Holds the views for all layouts and handles all UI interactions.
 */
public class VideoAdFragment2 extends Fragment implements AdViewCallback{

    /**
     * Created in onCreateView. The fragment and presenter call each other: clicks and player
     * events go to the presenter, and the presenter calls back through the AdViewCallback methods.
     */
    public VideoAdPresenter presenter;
    Animation showAnimation;
    Animation hideAnimation;
    /**
     * Taken from presenter.getAdLayout() in onCreateView. Nearly every view lookup in this class
     * goes through its screen layout, so methods that touch views assume onCreateView has run.
     */
    protected TellalinVideoLayout videoLayout;
    /**
     * Null until setupPlayer runs. It is set back to null when releasePlayer, stopAd, releaseAd or
     * the error listener releases it, and when playback completes for VideoType.NONE. Each user
     * checks for null first.
     */
    protected MediaPlayer mediaPlayer;
    protected AdConfig adConfig;
    protected AdCampaign adCampaign;
    protected AdNetworkInfo networkInfo;
    private Context context;
    /**
     * Set true by the prepared listener and false by releasePlayer. It gates getDuration,
     * resumePlayback and touch forwarding, so those do nothing useful before preparation finishes.
     */
    private boolean prepared = false;
    /**
     * Playback position in milliseconds. It is saved on pause and release, sought to on resume,
     * and used as a floor by getCurrentPosition. closeAd resets it to 0.
     */
    private int resumePosition;
    /**
     * Does not change volume. It is only read by resumePlayback, which refuses to start while it
     * is false. onPause and a visible info popup clear it.
     */
    private boolean audioEnabled = true;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnInfoListener infoListener;
    /**
     * Set by the completion listener and cleared when the player is prepared again.
     */
    private boolean completed = false;
    /**
     * Built by setupPlayer. It stays null if that never runs, which is why the lifecycle callbacks
     * check it.
     */
    private MDVRLibrary vrLibrary;

    /**
     * Must run before the presenter is built, because the presenter takes these three values.
     * Bundle.getSerializable returns null for a missing key, so the caller must store all three
     * under these exact keys.
     */
    private void loadArguments() {

        adCampaign = (AdCampaign) getArguments().getSerializable("AD_CAMPAIGN");
        adConfig = (AdConfig) getArguments().getSerializable("AD_CONFIG");
        networkInfo = (AdNetworkInfo) getArguments().getSerializable("AD_NETWORK_INFO");
    }

    /**
     * Binds a new VR library to the layout's video view, which must really be a GLSurfaceView or
     * the cast throws. Display mode 101 and interactive mode 3 are passed through unchanged. The
     * library hands its video Surface to the player, reports unsupported modes with a debug toast,
     * and uses a default director for every index.
     */
    private MDVRLibrary createVrLibrary(){

        MDVRLibrary library = MDVRLibrary.with(getActivity())
                .displayMode(101).interactiveMode(3)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {

                    @Override
                    public void onSurfaceReady(Surface surface) {

                        // The surface is attached only if a player exists when this callback runs.
                        // Nothing here keeps the surface to attach later.
                        if (mediaPlayer != null)
                            mediaPlayer.setSurface(surface);
                    }
                }).ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {

                        // Mode 1 is labelled MOTION; any other mode is shown by its number.
                        String tip = mode == 1
                                ? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);
                        DebugToast.show(getActivity(), tip);
                    }
                }).directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        return MD360Director.builder().build();
                    }
                }).build((GLSurfaceView) videoLayout.getTellalinVideoView());

        return library;
    }

    /**
     * Stops the player if it is playing, remembers where it was, releases it and clears prepared,
     * so a later setupPlayer starts from a fresh player.
     */
    private void releasePlayer() {

        if (mediaPlayer != null) {

            if(mediaPlayer.isPlaying()){

                mediaPlayer.stop();
            }

            // Must come before release(): getCurrentPosition queries the player, and a released
            // player can no longer be queried. Because getCurrentPosition returns the larger of
            // the saved and live positions, an earlier saved position is never lowered here.
            resumePosition = getCurrentPosition();
            mediaPlayer.release();
            prepared = false;
            mediaPlayer = null;
        }
    }

    /**
     * Setup for Surface View of Media Player.
     */
    public void setupPlayer() {

        // A new VR library is built on every call. The player is created only when none exists, so
        // calling this again keeps the current player but attaches the newest library's size
        // listener.
        vrLibrary = createVrLibrary();

        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            // Must follow the assignment above, because initListeners registers listeners on
            // mediaPlayer and dereferences it directly.
            initListeners();
            presenter.onPlayerCreated();

        }

        if(vrLibrary != null) {

            // Each change in frame size is passed to the library so its texture matches the
            // decoded video.
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    vrLibrary.onTextureResize(width, height);
                }
            });
        }
    }

    @Override
    public void setVolume(int left, int right) {

        // Calls before setupPlayer or after release are ignored.
        if(mediaPlayer == null)
            return;

        // The ints widen to MediaPlayer's float gains, whose range is 0.0 to 1.0. For example, (0,
        // 0) mutes and (1, 1) plays at full level.
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void addHotspot(AdEvent hotspotEvent){

        double pixelX = hotspotEvent.getPixelX();
        double pixelY = hotspotEvent.getPixelY();

        double lookAtX = hotspotEvent.getLookAtX();
        double lookAtY = hotspotEvent.getLookAtY();

        // Declared final so the anonymous provider and click listener below can capture them.
        final String text = hotspotEvent.getText();
        final Bitmap bitmap = hotspotEvent.getBitmap();

        MDPosition position = MDPosition.newInstance();
        position.setPixelX(pixelX).setPixelY(pixelY).calculateLookAt(lookAtX, lookAtY);

        MDHotspotBuilder hotspotBuilder = MDHotspotBuilder
                .create()
                .size(4, 4)
                .provider(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {

                        callback.texture(bitmap);
                    }
                })
                .position(position)
                .listenClick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot hitHotspot, MDRay ray) {

                        presenter.openUrl(text.trim());
                    }
                });

        final MDHotspotPlugin hotspotPlugin = new MDHotspotPlugin(hotspotBuilder);

        vrLibrary.addPlugin(hotspotPlugin);
    }

    /**
     * Runs from the prepared listener after prepared is set. It records analytics with the real
     * duration and installs one of the two listeners made in initListeners. Below API 17 that is
     * buffering percentages; from 17 on it is info codes. It then sizes the layout and tells the
     * presenter and the VR library.
     */
    public void onPlayerPrepared(final MediaPlayer mPlayer) {

        completed = false;

        AnalyticsHub.getInstance().getTracker().trackVideoPrepared(context,videoLayout,presenter.getTrackingData(),mPlayer.getDuration());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mPlayer.setOnBufferingUpdateListener(bufferingListener);
        } else {
            mPlayer.setOnInfoListener(infoListener);
        }

        // Keeps the field pointing at the instance that was actually prepared.
        mediaPlayer = mPlayer;

        // Float division gives width over height. For example, 1920 by 1080 gives about 1.778. A
        // zero height gives Infinity, or NaN when the width is also 0, rather than throwing. The
        // flag is true for any outStreamVideoType whose value is not 0.
        videoLayout.setAspectRatio((float)mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight(),
                adConfig.outStreamVideoType.getValue() != 0 ? true : false
        );

        presenter.onVideoPrepared();

        // Lets the VR library pick up the now-prepared player.
        if(vrLibrary != null)
            vrLibrary.notifyPlayerChanged();
    }

    @Override
    public void setVideoUri(Uri videoSource) throws IOException {

        if(mediaPlayer == null)
            return;

        presenter.onVideoLoading();
        mediaPlayer.setDataSource(context, videoSource);
        mediaPlayer.prepareAsync();

    }

    /**
     * Requires mediaPlayer and videoLayout to be non-null. The buffering and info listeners are
     * only stored here; onPlayerPrepared installs one of them. The prepared, completion and error
     * listeners are registered now. Every button and overlay click is forwarded to
     * presenter.handleClick.
     */
    protected void initListeners() {

        bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                presenter.onBufferingUpdate(percent);
            }
        };

        infoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                presenter.onInfo(what);
                // Returning true tells MediaPlayer the info event was handled.
                return true;
            }
        };

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mPlayer) {

                // Set before onPlayerPrepared, so getDuration and resumePlayback, which check this
                // flag, already work if the presenter reacts inside onVideoPrepared.
                prepared = true;
                onPlayerPrepared(mPlayer);
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mPlayer) {

                completed = true;

                // Runs before the release below, so getDuration still reads the real length,
                // because the player and prepared are both intact at this point.
                AnalyticsHub.getInstance()
                        .getTracker()
                        .trackEvent(context, AnalyticsEvent.AD_EVT_COMPLETE, getDuration());

                if (mPlayer == null) {
                    return;
                }

                // Detaches buffering updates whenever that listener was created, whichever of the
                // two listeners was actually installed.
                if (bufferingListener != null) {
                    mPlayer.setOnBufferingUpdateListener(null);
                }

                // In fullscreen mode (VideoType.NONE) the player is released at the end. Other
                // video types keep it open.
                if (VideoType.NONE == adConfig.outStreamVideoType) {

                    mPlayer.stop();
                    mPlayer.release();
                    mediaPlayer = null;
                }

                presenter.stopProgressUpdates();
                presenter.onVideoCompleted();
            }
        });

        videoLayout.getTellalinPlayerContainer().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View view, MotionEvent event) {

                // Touches before preparation are consumed and ignored.
                if(!prepared)
                    return true;

                // Every touch goes to the VR library before the popup check, so the view still
                // responds to dragging while the info popup is open.
                vrLibrary.forceTouchEvent(event);

                Logger.d("tap detected during video play, checking for url to open...");

                if (isInfoPopupVisible()) {
                    return true;
                }

                // Only the finger-up event triggers a click. It is handled 100 ms later on the
                // thread that received the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            presenter.handleClick(view);
                        }
                    }, 100);
                }

                // Returning true consumes every event, including ACTION_DOWN, which is what keeps
                // the later ACTION_UP coming to this listener.
                return true;
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mPlayer, int what, int extra) {

                Logger.e("Media Player Error. what : " + what + " extra : " + extra);
                Logger.e("error playing video media, try again later!");

                // Returning true below means MediaPlayer will not also call the completion
                // listener for this error.
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mediaPlayer = null;
                }
                presenter.stopProgressUpdates();
                presenter.onVideoError();
                return true;
            }
        });

        // The info trigger button and the info popup may be absent from a layout, so both are
        // wired only when present.
        if (videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp() != null) {

            videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    presenter.handleClick(v);
                }
            });
        }

        if(videoLayout.getTellalinInfoPopupView() != null) {

            videoLayout.getTellalinInfoPopupView().setOnReportSubmitListener(new TellalinFeedbackWebView.FeedbackSubmitListener() {
                @Override
                public void onSubmit(String message, final String url, String callBackUrl) {

                    presenter.submitFeedback(message, url, callBackUrl, getCurrentPosition());
                }

                @Override
                public void onClose() {

                    // Alpha 0x50 is 80 out of 255, about 31% opacity, which dims the trigger icon
                    // back to its idle look. Audio is re-enabled before the presenter sees the
                    // click, so a resume it starts is not blocked.
                    final int color50PWhite = Color.parseColor("#50ffffff");

                    videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setColorFilter(color50PWhite);
                    setAudioEnabled(true);
                    presenter.handleClick(videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp());
                    presenter.onInfoPopupClosed();
                }
            });
        }

        videoLayout.getScreenLayout().getTellalinSkipButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.d("video skip requested! confirming...");
                presenter.handleClick(v);
            }
        });

        videoLayout.getScreenLayout().getTellalinAudioStateButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                presenter.handleClick(view);
            }
        });

        // Clicks on the click-through overlay are ignored while the info popup is showing, so taps
        // on the popup do not open the ad's link.
        videoLayout.getScreenLayout().getTellalinClickThroughView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isInfoPopupVisible()) {

                    return;
                }
                else {

                    presenter.handleClick(view);
                }
            }
        });

        videoLayout.getScreenLayout().getImgViewReplay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                presenter.handleClick(view);
            }
        });

        // setOnClickListener replaces the listener set above with this one, which behaves the same
        // way.
        videoLayout.getScreenLayout().getTellalinClickThroughView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isInfoPopupVisible()) {

                    return;
                }
                else {

                    presenter.handleClick(view);
                }
            }
        });
    }

    @Override
    public boolean isInfoPopupVisible() {

        return videoLayout.getTellalinInfoPopupView() != null
                && videoLayout.getTellalinInfoPopupView().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isAutoPlayEnabled() {
        // Always false, so the presenter is told autoplay is off.
        return false;
    }

    @Override
    public void onTagUpdate(String tag, String text) {

    }

    /**
     * The mapping is inverted: checked true leaves the audio button unchecked, and false checks
     * it.
     */
    @Override
    public void setAudioChecked(boolean checked) {

        if (checked)
            videoLayout.getScreenLayout().getTellalinAudioStateButton().setChecked(false);
        else
            videoLayout.getScreenLayout().getTellalinAudioStateButton().setChecked(true);
    }

    @Override
    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * Triggers Delegate method for when Ad is finished.
     */
    @Override
    public void notifyAdFinished() {

        // For VideoType.IN_FEED the finish goes to the delegate helper and returns there, even
        // when no activity is attached. Other types finish only through a TellalinAdActivity host.
        if (adConfig != null && VideoType.IN_FEED == adConfig.outStreamVideoType) {

            AdManager.getInstance().getDelegateHelper().onAdFinished(adConfig, networkInfo);
            return;
        }

        if (getActivity() == null)
            return;

        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {

            ((TellalinAdActivity) getActivity()).finishAd(AdType.AD_TYPE_TELLALIN);
        }
    }

    /**
     * Stops and releases the player, then asks a TellalinAdActivity host to stop the ad.
     */
    @Override
    public void stopAd() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
            ((TellalinAdActivity) getActivity()).stopAd(AdType.AD_TYPE_TELLALIN);
        }
    }

    /**
     * Releases the player without stopping it first, then forwards the release to a
     * TellalinAdActivity host.
     */
    @Override
    public void releaseAd() {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
            ((TellalinAdActivity) getActivity()).releaseAd(AdType.AD_TYPE_TELLALIN);
        }
    }

    /**
     * Notifies the hosting activity that the Ad is displayed.
     */
    @Override
    public void notifyAdDisplayed() {

        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
            ((TellalinAdActivity) getActivity()).onAdDisplayed(AdType.AD_TYPE_TELLALIN);
        }
    }

    /**
     * Notifies the hosting activity that the Ad is closed.
     */
    @Override
    public void notifyAdClosed() {

        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
            ((TellalinAdActivity) getActivity()).onAdClosed(AdType.AD_TYPE_TELLALIN);
        }
    }

    /**
     * Frees the views and the player, then zeroes resumePosition, which releasePlayer had just
     * saved, so nothing resumes later.
     */
    @Override
    public void closeAd(boolean ignorePR) {

        videoLayout.releaseViews();
        releasePlayer();
        resumePosition = 0;

        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {

            // The activity is closed only when the campaign is not a replay and has no replay
            // mode, or when it is already marked closed. For example, isReplay true with isClosed
            // false leaves the activity open. adCampaign must be non-null here.
            if ((!adCampaign.isReplay && adCampaign.getReplayMode() == AdCampaign.ReplayMode.REPLAY_MODE_NONE)
                    || adCampaign.isClosed) {

                ((TellalinAdActivity) getActivity()).closeAd(AdType.AD_TYPE_TELLALIN, ignorePR);
            }
        }
    }

    @Override
    public void onViewClicked(View view, AdAction adAction) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onCreateView later replaces this with the activity.
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Lets the VR library adjust to the new orientation.
        if(vrLibrary != null)
            vrLibrary.onOrientationChanged(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters: arguments are loaded before the presenter that consumes them is
        // built, and the view is attached before the layout is requested.
        context = getActivity();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            getActivity().getTheme().applyStyle(android.R.style.Theme_DeviceDefault, true);

        loadArguments();

        AnalyticsHub.getInstance().setAdCampaign(adCampaign);

        presenter = new VideoAdPresenter(context,adCampaign, networkInfo, adConfig);

        presenter.attachView(this);

        videoLayout = (TellalinVideoLayout) presenter.getAdLayout();

        // Fullscreen mode makes the activity window fullscreen. Other types get 10 by 10 layout
        // params and 10 pixels of padding on each side.
        if (VideoType.NONE == adConfig.outStreamVideoType) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            videoLayout.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
            videoLayout.setPadding(10, 10, 10, 10);
        }

        return videoLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null)
            presenter.onDestroy();

        if(vrLibrary != null)
            vrLibrary.onDestroy();
    }

    /**
     * Pauses, then clears the audio flag so resumePlayback cannot restart playback until onResume
     * sets it again. All of this is skipped when no presenter exists.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(presenter != null) {

            pausePlayback();
            setAudioEnabled(false);
            presenter.onPause();
        }

        if(vrLibrary != null)
            vrLibrary.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set before presenter.onResume, so any resumePlayback it triggers passes the audio check.
        setAudioEnabled(true);
        videoLayout.getScreenLayout().getImgIcon360().setVisibility(View.VISIBLE);

        if (vrLibrary != null)
            vrLibrary.onResume(getActivity());
        if(presenter != null)
            presenter.onResume();


        videoLayout.getTellalinSurfaceholder().setFormat(PixelFormat.OPAQUE);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (presenter != null)
            presenter.onStop();

        Logger.d("MediaPlayer onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Moves from one full view height below into place over 300 ms. showAnimation below does
        // the reverse, from its place to one height below.
        hideAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        hideAnimation.setDuration(300);

        showAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

        showAnimation.setDuration(300);

        // The presenter is readied before the fullscreen player is set up.
        presenter.onViewReady();

        if (VideoType.NONE == adConfig.outStreamVideoType)
            setupPlayer();
    }

    @Override
    public int getDuration() {
        // Returns 0 until the player is prepared.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {

        // Returns the larger of the saved and live positions. For example, with 12000 saved and a
        // player that reports 0 before its seek finishes, it returns 12000, so a quick pause does
        // not lose progress.
        if(mediaPlayer != null)
            return resumePosition > mediaPlayer.getCurrentPosition()
                    ? resumePosition
                    : mediaPlayer.getCurrentPosition();

        else
            return 0;
    }

    @Override
    public void resumePlayback() {

        // All three must hold: a player exists, audio is enabled and preparation has finished.
        // Otherwise the call does nothing.
        if (mediaPlayer != null && isAudioEnabled() && prepared) {

            // Passes the time left. For example, a duration of 30000 and a position of 12000 give
            // 18000.
            presenter.startProgressUpdates(getDuration() - getCurrentPosition(), 3);
            presenter.setMediaPlayer(mediaPlayer);

            if (resumePosition > 0)
                mediaPlayer.seekTo(resumePosition);

            mediaPlayer.start();
            // Logs the saved position, not the player's live one.
            AnalyticsHub.getInstance()
                    .getTracker()
                    .trackEvent(context, AnalyticsEvent.AD_EVT_PLAYING, resumePosition);
        }
    }

    @Override
    public void pausePlayback() {

        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying()) {

                mediaPlayer.pause();
            }

            presenter.stopProgressUpdates();
            // Saved after pausing, so the value is where playback actually stopped.
            resumePosition = getCurrentPosition();

            AnalyticsHub.getInstance()
                    .getTracker()
                    .trackEvent(context, AnalyticsEvent.AD_EVT_PAUSED, resumePosition);
        }
    }

    @Override
    public boolean isPlayingVideo() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public int getViewMode() {
        // Always 0.
        return 0;
    }

    /**
     * Maps the tag string to an id and then the id to a view. An unknown tag stays -1, and the
     * player-container tag maps to 4; neither has a case below, so both are no-ops.
     */
    @Override
    public void setTagVisibility(String tag, int visibility) {

        int tagId = -1;

        switch (tag) {

            case "tellalin_tag_branding_button":
                tagId = 1;
                break;
            case "tellalin_tag_video_progress_bar":
                tagId = 6;
                break;
            case "tellalin_tag_buffer_progress_bar":
                tagId = 2;
                break;
            case "tellalin_tag_info_pop_up":
                tagId = 3;
                break;
            case "tellalin_tag_player_container_ad":
                tagId = 4;
                break;
            case "tellalin_tag_trigger_info_button":
                tagId = 5;
                break;
            case "tellalin_tag_skip_button":
                tagId = 7;
                break;
            case "tellalin_tag_skip_text":
                tagId = 8;
                break;
            case "tellalin_tag_incent_text":
                tagId = 9;
                break;
            case "tellalin_tag_mute_button":
                tagId = 10;
                break;
            case "tellalin_tag_clickthrough_button":
                tagId = 0;
                break;
        }

        switch (tagId) {

            case 0:
                videoLayout.getScreenLayout().getTellalinClickThroughView().setVisibility(visibility);
                break;
            case 1:
                videoLayout.getScreenLayout().getTellalinBrandingButton().setVisibility(visibility);
                break;
            case 2:
                videoLayout.getScreenLayout().getTellalinVideoBufferProgress().setVisibility(visibility);
                break;
            case 3:
                // The info popup handles only VISIBLE, which brightens the trigger and disables
                // audio, and GONE, which dims it and re-enables audio. INVISIBLE changes nothing.
                if (visibility == View.VISIBLE) {

                    final int colorWhite = Color.parseColor("#ffffff");

                    videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setColorFilter(colorWhite);
                    videoLayout.getTellalinInfoPopupView().setVisibility(visibility);
                    setAudioEnabled(false);
                }
                else if (visibility == View.GONE) {

                    final int color50PWhite = Color.parseColor("#50ffffff");

                    videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setColorFilter(color50PWhite);
                    videoLayout.getTellalinInfoPopupView().setVisibility(visibility);
                    setAudioEnabled(true);
                }

                break;
            case 5:
                videoLayout.getScreenLayout().getImgBtnTriggerInfoPopUp().setVisibility(visibility);
                break;
            case 6:
                // Always hides the bar, whatever visibility was passed. setTagText shows it again
                // when it sets a progress value.
                videoLayout.getScreenLayout().getTellalinVideoProgressBar().setVisibility(View.INVISIBLE);
                break;
            case 7:
                // IN_FEED always hides the skip button. Otherwise it changes only when the
                // visibility differs, and showing it goes through the layout's showWithDelay with
                // 1000.
                if (VideoType.IN_FEED == adConfig.outStreamVideoType) {

                    videoLayout.getScreenLayout().getTellalinSkipButton().setVisibility(View.GONE);
                }
                else if (visibility != videoLayout.getScreenLayout().getTellalinSkipButton().getVisibility()) {

                    videoLayout.getScreenLayout().getTellalinSkipButton().setVisibility(visibility);

                    if (visibility == View.VISIBLE)
                        videoLayout.showWithDelay(videoLayout.getScreenLayout().getTellalinSkipButton(), 1000);
                }
                break;
            case 8:
                // Same rule for the skip text: always hidden for IN_FEED, otherwise updated only
                // on a change and shown through showText.
                if (VideoType.IN_FEED == adConfig.outStreamVideoType) {

                    videoLayout.getScreenLayout().getTellalinSkipText().setVisibility(View.GONE);
                }
                else if (visibility != videoLayout.getScreenLayout().getTellalinSkipText().getVisibility()) {

                    videoLayout.getScreenLayout().getTellalinSkipText().setVisibility(visibility);

                    if (visibility == View.VISIBLE) {

                        videoLayout.showText(videoLayout.getScreenLayout().getTellalinSkipText());
                    }
                }
                break;
            case 9:
                if (VideoType.IN_FEED == adConfig.outStreamVideoType) {

                    videoLayout.getScreenLayout().getTellalinIncentText().setVisibility(View.GONE);
                }
                else if (visibility != videoLayout.getScreenLayout().getTellalinIncentText().getVisibility()) {

                    if (visibility == View.VISIBLE) {

                        // Showing the incentive text also passes the skip text view to the layout.
                        videoLayout.showIncentText(videoLayout.getScreenLayout().getTellalinSkipText(), videoLayout.getScreenLayout().getTellalinIncentText());
                    }
                    else {

                        videoLayout.hideText(videoLayout.getScreenLayout().getTellalinIncentText());
                    }
                }
                break;
            case 10:
                videoLayout.getScreenLayout().getTellalinAudioStateButton().setVisibility(visibility);
                break;
        }
    }

    /**
     * Sets the text of one of three views chosen by tag; other tags do nothing. For the progress
     * tag the text is parsed with Integer.valueOf, so "42" makes the bar visible at 42, and a
     * non-numeric string throws NumberFormatException.
     */
    @Override
    public void setTagText(String tag, String text) {

        int tagId = -1;

        switch (tag) {

            case "tellalin_tag_skip_text":
                tagId = 1;
                break;
            case "tellalin_tag_incent_text":
                tagId = 2;
                break;
            case "tellalin_tag_video_progress_bar":
                tagId = 0;
                break;
        }

        switch (tagId) {

            case 0:
                videoLayout.getScreenLayout().getTellalinVideoProgressBar().setVisibility(View.VISIBLE);
                videoLayout.getScreenLayout().getTellalinVideoProgressBar().setProgress(Integer.valueOf(text));
                break;
            case 1:
                videoLayout.getScreenLayout().getTellalinSkipText().setText(text);
                break;
            case 2:
                videoLayout.getScreenLayout().getTellalinIncentText().setText(text);
                break;
        }
    }

    @Override
    public void onUrlOpened(String text) {
        // do nothing
    }
}
