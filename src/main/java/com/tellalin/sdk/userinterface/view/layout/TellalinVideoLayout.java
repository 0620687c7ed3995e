package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellalin.sdk.userinterface.ads.VideoAdPresenter2;
import com.tellalin.sdk.userinterface.view.TellalinVideoView;
import com.tellalin.sdk.userinterface.view.icons.IconCache;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinFeedbackWebView;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinWebView;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.sdk.utils.TellalinStorage;

import java.util.ArrayList;

/**
 * The video screen: the player, the controls over it (skip, mute, click-through, progress, info, replay) found by their
 * tellalin_tag_* tags, the feedback pop-up and an overlay.
 */
public class TellalinVideoLayout extends FrameLayout {

    private final TellalinVideoView videoView;
    private final ScreenLayout screenLayout;
    private final TellalinWebView overlayView;
    private TellalinFeedbackWebView infoPopupView;

    public TellalinVideoLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new TellalinVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        overlayView = new TellalinWebView(context);
        overlayView.setVisibility(GONE);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        screenLayout = new ScreenLayout(context);
        addView(screenLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (StringUtils.isNotEmpty(TellalinStorage.getStore(context.getApplicationContext()).getFeedbackUrl())) {
            infoPopupView = new TellalinFeedbackWebView(context);
            infoPopupView.setTag("tellalin_tag_info_pop_up");
            infoPopupView.setVisibility(GONE);
            infoPopupView.configure(context, null);
            addView(infoPopupView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getTellalinVideoView() {
        return videoView;
    }

    public ScreenLayout getScreenLayout() {
        return screenLayout;
    }

    public TellalinFeedbackWebView getTellalinInfoPopupView() {
        return infoPopupView;
    }

    public View getOverlayView() {
        return overlayView;
    }

    public void showOverlay(String url, String baseUrl) {
        overlayView.configure(getContext(), null);
        overlayView.setBackgroundColor(Color.TRANSPARENT);
        overlayView.loadUrl(url);
        overlayView.setVisibility(VISIBLE);
    }

    /** The controls shown over the video, for measurement as friendly obstructions. */
    public ArrayList<View> getSubViews() {
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < screenLayout.getChildCount(); i++) {
            views.add(screenLayout.getChildAt(i));
        }
        views.add(overlayView);
        return views;
    }

    /** Sizes the player to the video's aspect ratio inside the screen. */
    public void setAspectRatio(float ratio, boolean inline) {
        if (ratio <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = getWidth();
        int height = (int) (width / ratio);
        if (height > getHeight()) {
            height = getHeight();
            width = (int) (height * ratio);
        }
        videoView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    public void animateView(View view, int durationMs) {
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(durationMs);
        view.startAnimation(fadeIn);
    }

    public void showWithAnimation(View view) {
        animateView(view, 300);
    }

    public void showIncentText(View skipText, View incentText) {
        skipText.setVisibility(GONE);
        incentText.setVisibility(VISIBLE);
        showWithAnimation(incentText);
    }

    public void hideIncentText(View incentText) {
        incentText.setVisibility(GONE);
    }

    /** A value the creative asked to show under a tag (e.g. a caption on a control). */
    public void applyTag(String tagKey, String value, VideoAdPresenter2 presenter) {
        View view = findViewWithTag(tagKey);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
            view.setVisibility(VISIBLE);
        }
    }

    public void onOrientationChanged(int orientation, boolean inline) {
        if (!inline) {
            videoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        screenLayout.requestLayout();
    }

    /** Hides the feedback pop-up. */
    public void reset() {
        if (infoPopupView != null) {
            infoPopupView.setVisibility(GONE);
        }
    }

    public void cleanUp() {
        overlayView.setVisibility(GONE);
        screenLayout.getTellalinVideoAction().removeAllViews();
    }

    /** The controls over the video. */
    public static class ScreenLayout extends RelativeLayout {
        private final Button skipButton;
        private final TextView skipText;
        private final TextView incentText;
        private final TextView idleText;
        private final CheckBox audioStateButton;
        private final ImageView brandingButton;
        private final View clickThroughView;
        private final ProgressBar bufferProgress;
        private final ProgressBar videoProgressBar;
        private final ImageView triggerInfoButton;
        private final ImageView replayView;
        private final TellalinCustomPlayButton playButton;
        private final LinearLayout videoAction;

        public ScreenLayout(Context context) {
            super(context);
            clickThroughView = add(new Button(context), "tellalin_tag_clickthrough_button", ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT);
            ((Button) clickThroughView).setText("Learn more");
            skipButton = add(new Button(context), "tellalin_tag_skip_button", ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT);
            skipButton.setText("Skip");
            skipText = add(new TextView(context), "tellalin_tag_skip_text", ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT);
            incentText = add(new TextView(context), "tellalin_tag_incent_text", ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT);
            idleText = add(new TextView(context), "tellalin_tag_device_idle", CENTER_IN_PARENT, CENTER_IN_PARENT);
            audioStateButton = add(new CheckBox(context), "tellalin_tag_mute_button", ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT);
            bufferProgress = add(new ProgressBar(context), "tellalin_tag_buffer_progress_bar", CENTER_IN_PARENT, CENTER_IN_PARENT);
            videoProgressBar = add(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal),
                    "tellalin_tag_video_progress_bar", ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT);
            videoProgressBar.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            // over the progress bar, which is as wide as the screen
            brandingButton = add(new ImageView(context), "tellalin_tag_branding_button", ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT);
            brandingButton.setImageBitmap(IconCache.getBrandingIcon());
            triggerInfoButton = add(new ImageView(context), "tellalin_tag_trigger_info_button", ALIGN_PARENT_TOP, CENTER_HORIZONTAL);
            triggerInfoButton.setImageBitmap(IconCache.getInfoIcon());
            replayView = add(new ImageView(context), "tellalin_tag_replay_img_view", CENTER_IN_PARENT, CENTER_IN_PARENT);
            replayView.setImageBitmap(IconCache.getReplayIcon());
            playButton = add(new TellalinCustomPlayButton(context), "tellalin_tag_os_play_image", CENTER_IN_PARENT, CENTER_IN_PARENT);
            // its icon fills it: as big as the icon, not the screen
            playButton.getLayoutParams().width = playButton.getLayoutParams().height = IconCache.getPlayIcon().getWidth();
            videoAction = add(new LinearLayout(context), "tellalin_tag_extra_actions", ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL);
            for (View view : new View[]{skipButton, skipText, incentText, idleText, bufferProgress, videoProgressBar, triggerInfoButton, replayView, playButton}) {
                view.setVisibility(GONE);
            }
        }

        private <T extends View> T add(T view, String tag, int verb1, int verb2) {
            view.setTag(tag);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(verb1);
            params.addRule(verb2);
            addView(view, params);
            return view;
        }

        public Button getTellalinSkipButton() {
            return skipButton;
        }

        public TextView getTellalinSkipText() {
            return skipText;
        }

        public TextView getTellalinIncentText() {
            return incentText;
        }

        public TextView getTellalinIdleText() {
            return idleText;
        }

        public CheckBox getTellalinAudioStateButton() {
            return audioStateButton;
        }

        public ImageView getTellalinBrandingButton() {
            return brandingButton;
        }

        public View getTellalinClickThroughView() {
            return clickThroughView;
        }

        public ProgressBar getTellalinVideoBufferProgress() {
            return bufferProgress;
        }

        public ProgressBar getTellalinVideoProgressBar() {
            return videoProgressBar;
        }

        public ImageView getImgBtnTriggerInfoPopUp() {
            return triggerInfoButton;
        }

        public ImageView getImgViewReplay() {
            return replayView;
        }

        public TellalinCustomPlayButton getOSPlayButton() {
            return playButton;
        }

        public LinearLayout getTellalinVideoAction() {
            return videoAction;
        }
    }
}
