/*
 * Plays an out-stream video ad inside a host app layout, building on AdVideoFragment's player and
 * turning its playback callbacks into ad lifecycle reports through AdManager's delegate helper.
 * onPlaybackStarted leads to onAdStarted, which strips the player controls and reports the start,
 * and onAdImpression reports the display. onError leads to onAdError, which releases the player
 * and reports a failure, and notifyActivityClose leads to onAdClosed, which releases the presenter
 * and removes the player container. startPlayback and pausePlayback let the host drive playback,
 * and isVisibleEnough measures how much of playerLayout is on screen. The onAd* handlers act only
 * for AD_TYPE_TELLALIN.
 */
package com.tellalin.sdk.userinterface.view.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.osvad.TellalinOutStreamAdPlayerLayout;
import com.tellalin.sdk.userinterface.ads.AdViewCallback;
import com.tellalin.sdk.userinterface.view.TellalinVideoView;

public class OutStreamAdFragment extends AdVideoFragment implements AdViewCallback
{
    public TellalinAds.OSAds.OSAdsDelegate delegate;
    public TellalinOutStreamAdPlayerLayout playerLayout;

    /**
     * Set by the first startPlayback that passes its checks; after that, startPlayback resumes the
     * presenter instead of starting the video view again.
     */
    public boolean hasStarted = false;

    public void setDelegate(TellalinAds.OSAds.OSAdsDelegate delegate) {
        this.delegate = delegate;
    }

    public void onAdStarted(AdType adType) {
        // Other ad types match no case and have no effect. For AD_TYPE_TELLALIN, every tagged
        // control is hidden (click-through, branding, both progress bars, mute, duration and info
        // views), the screen layout turns gray, and then the start is reported.
        switch (adType){
            case AD_TYPE_TELLALIN:
                adPresenter.setPlayerState(3);
                setViewVisibility("tellalin_tag_clickthrough_button", View.GONE);
                setViewVisibility("tellalin_tag_branding_button", View.GONE);
                setViewVisibility("tellalin_tag_buffer_progress_bar", View.GONE);
                setViewVisibility("tellalin_tag_video_progress_bar", View.GONE);
                setViewVisibility("tellalin_tag_mute_button", View.GONE);
                setViewVisibility("tellalin_tag_tv_total_duration", View.GONE);
                setViewVisibility("tellalin_tag_info_pop_up", View.GONE);
                setViewVisibility("tellalin_tag_trigger_info_button", View.GONE);
                if(videoLayout != null) {
                    videoLayout.getScreenLayout().setBackgroundColor(Color.GRAY);
                }
                AdManager.getInstance().getDelegateHelper().adStarted(adConfig, networkInfo);
                break;
        }
    }

    public void onAdClosed(AdType adType, boolean completed) {
        switch (adType) {
            case AD_TYPE_TELLALIN:
                Logger.d("########## CAMPAIGN LIFE CYCLE FINISHED ##########");
                adPresenter.pause();
                adPresenter.setPlayerState(3);
                adPresenter.release();
                // The close report and container removal are keyed on adConfig, so both are
                // skipped when it is null, while the presenter is still paused and released.
                if(adConfig != null) {
                    AdManager.getInstance().adClosed(adConfig, networkInfo);
                    AdManager.getInstance().removePlayerContainer(adConfig);
                }
                break;
        }
    }

    @Override
    public void notifyActivityClose(boolean completed) {
        super.notifyActivityClose(completed);

        // The close is always handled as AD_TYPE_TELLALIN, after the superclass has done its own
        // close handling.
        onAdClosed(AdType.AD_TYPE_TELLALIN, completed);
    }

    public void onAdError(AdType adType) {
        switch (adType){
            case AD_TYPE_TELLALIN:
                adPresenter.release();
                AdManager.getInstance().getDelegateHelper().adFailedToShow(adConfig, "Failed to play ad", networkInfo);
                // The failure ends with the player destroyed through playerLayout, after the
                // presenter release and the failure report.
                destroyPlayer();
                break;
        }
    }

    @Override
    public void onAdImpression() {
        // DerivedOutStreamAdFragment instances skip the displayed report, but the player state
        // update below applies to every instance.
        if(adConfig != null && !(this instanceof DerivedOutStreamAdFragment)) {
            AdManager.getInstance().getDelegateHelper().adDisplayed(adConfig, networkInfo);
        }
        adPresenter.setPlayerState(1);
    }

    @Override
    public void onError() {
        super.onError();
        onAdError(AdType.AD_TYPE_TELLALIN);
    }

    @Override
    public void onPlaybackStarted() {
        super.onPlaybackStarted();
        onAdStarted(AdType.AD_TYPE_TELLALIN);
    }

    @Override
    public void onGratifyCheck() {
        super.onGratifyCheck();
        Logger.e("Check outstream gratify should not be done");
    }

    /**
     * Reports the feedback, then tears down the player and switches playerLayout to its feedback
     * display.
     */
    @Override
    public void onReportFeedback() {
        AdManager.getInstance().getDelegateHelper().adFeedbackReported(adConfig,networkInfo);
        playerLayout.destroyPlayer();
        playerLayout.setFeedbackInfo();
        Logger.e("User reported feedback");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hidden after the superclass teardown so the player area no longer takes up layout space.
        if(videoLayout != null) {
            videoLayout.setVisibility(View.GONE);
        }
    }

    public void startPlayback() {
        // A play button in state 3 blocks both start and pause; otherwise startPlayback sets state
        // 1 and pausePlayback sets state 2.
        if(playerLayout != null && adPresenter != null
                && 3 != videoLayout.getScreenLayout().getOSPlayButton().getState()) {
            videoLayout.getScreenLayout().getOSPlayButton().setState(1);
            // The first call starts the TellalinVideoView directly; every later call resumes
            // through the presenter.
            if(hasStarted) {
                adPresenter.resume();
            } else {
                hasStarted = true;
                ((TellalinVideoView) videoLayout.getTellalinVideoView()).start();
            }
        }
    }

    public void pausePlayback() {
        if(playerLayout != null && adPresenter != null
                && 3 != videoLayout.getScreenLayout().getOSPlayButton().getState()) {
            videoLayout.getScreenLayout().getOSPlayButton().setState(2);
            adPresenter.pause();
        }
    }

    public boolean isVisibleEnough() {
        Rect visibleBounds = new Rect();
        if (playerLayout == null || !playerLayout.getGlobalVisibleRect(visibleBounds)) {
            return false;
        }
        // the full size may be at most 1.5 times the visible size in each direction
        int height = playerLayout.getHeight();
        float visibleHeight = visibleBounds.height();
        // Example: a 400-pixel-tall player with 300 pixels visible gives 1.33 and passes, while
        // 250 visible gives 1.6 and fails. The float divisor keeps the ratio from being truncated,
        // and the same test then runs on width.
        if (height / visibleHeight > 1.5) {
            return false;
        }
        int width = playerLayout.getWidth();
        float visibleWidth = visibleBounds.width();
        return width / visibleWidth <= 1.5;
    }

    public AdCampaign getCampaign() {
        return adCampaign;
    }

    public void destroyPlayer() {
        if(playerLayout != null) {
            playerLayout.destroyPlayer();
        }
    }
}
