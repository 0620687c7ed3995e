package com.tellalin.sdk.userinterface.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.gesture.GestureManager;
import com.tellalin.sdk.listeners.PermissionResultListener;
import com.tellalin.sdk.models.TellalinAdPlayerViewConfig;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.models.adcampaign.AdCard;
import com.tellalin.sdk.net.TrackingRequest;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.sdk.utils.TellalinStorage;
import com.tellalin.vast.TrackingEvent;

import java.util.List;
import java.util.Map;

/**
 * Base of the ad presenters (video, card, interstitial): the campaign and its trackers, the player settings, and the
 * timers that drive the presenter's hooks.
 */
public abstract class AdActivityController {

    /** Gets the playback position as it advances; a blocking listener holds the playback. */
    public interface ProgressListener {
        void onProgress(int positionMs);

        boolean isBlocking();
    }

    private static final long TICK_MS = 250;

    protected final Context context;
    protected AdCampaign campaign;
    protected final AdNetworkInfo networkInfo;
    protected final AdConfig config;
    protected final TellalinAdPlayerViewConfig sdkConfig;
    protected Map<String, List<TrackingEvent>> trackers;
    protected long durationMs;
    protected boolean cardShown;
    protected long remainingDuration;
    protected ProgressListener eventListener;
    public GestureManager gestureManager;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timer;
    private boolean endCardFetched;
    private PermissionResultListener permissionResultListener;

    public AdActivityController(Context context, AdCampaign campaign, AdNetworkInfo networkInfo, AdConfig config) {
        this.context = context;
        this.campaign = campaign;
        this.networkInfo = networkInfo;
        this.config = config;
        this.sdkConfig = AdManager.getInstance().getAdPlayerViewConfig();
        this.trackers = campaign != null ? campaign.getTrackers() : null;
    }

    public abstract View createView();

    public AdConfig getConfig() {
        return config;
    }

    public AdConfig getAdConfig() {
        return config;
    }

    public AdNetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public AdNetworkInfo getPlacementId() {
        return networkInfo;
    }

    public AdCampaign getCampaign() {
        return campaign;
    }

    public AdCampaign getAdCampaign() {
        return campaign;
    }

    public String getAnalyticsId() {
        return campaign != null ? campaign.getOfferId() : "";
    }

    /** The feedback pop-up is offered: the config asks for feedback and names its page. */
    public boolean hasTriggerInfo() {
        TellalinStorage store = TellalinStorage.getStore(context.getApplicationContext());
        return store.getCollectFeedback() == 1 && StringUtils.isNotEmpty(store.getFeedbackUrl());
    }

    public boolean shouldShowInfoButton() {
        return hasTriggerInfo();
    }

    /** Counts down durationMs: onProgress(remaining) each second, then onCloseEnabled(). */
    protected void startTimer(final long durationMs, int timerId) {
        stopTimer();
        final long end = SystemClock.uptimeMillis() + durationMs;
        timer = new Runnable() {
            @Override
            public void run() {
                long remaining = end - SystemClock.uptimeMillis();
                if (remaining <= 0) {
                    timer = null;
                    onCloseEnabled();
                    return;
                }
                onProgress(remaining);
                handler.postDelayed(this, Math.min(1000, remaining));
            }
        };
        timer.run();
    }

    /** Calls onTimerTick every quarter second for the next remainingMs, then onIdle(). */
    protected void scheduleProgress(final long remainingMs, int timerId) {
        stopTimer();
        final long start = SystemClock.uptimeMillis();
        timer = new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                onTimerTick(elapsed);
                if (elapsed >= remainingMs) {
                    timer = null;
                    onIdle();
                    return;
                }
                handler.postDelayed(this, TICK_MS);
            }
        };
        handler.postDelayed(timer, TICK_MS);
    }

    protected void stopTimer() {
        if (timer != null) {
            handler.removeCallbacks(timer);
            timer = null;
        }
    }

    protected void sendTrackers(List<TrackingEvent> events) {
        if (events == null) {
            return;
        }
        for (TrackingEvent event : events) {
            if (event != null && StringUtils.isNotEmpty(event.getUrl())) {
                new TrackingRequest(context.getApplicationContext(), event.getUrl().trim(), getAnalyticsId()).send();
            }
        }
    }

    protected void fireTrackers(TellalinEvents event) {
        if (trackers != null) {
            sendTrackers(trackers.get(event.getDescription()));
        }
    }

    protected void trackEvent(TellalinEvents event) {
        fireTrackers(event);
    }

    /** Opens the ad's click-through address outside the ad. */
    protected void openUrl(String url, AdType adType) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("no activity to open " + url);
        }
    }

    /** The share of the video played, in percent; an end card is fetched once its prefetch threshold is reached. */
    protected void updateProgressPercent(Context context, int percent) {
        AdCard endCard = campaign != null ? campaign.getCard(AdCard.END_CARD) : null;
        if (endCard != null && !endCardFetched && percent >= endCard.getPrefetchThreshold()) {
            endCardFetched = true;
            com.tellalin.sdk.utils.CampaignPrefetcher.prefetch(context.getApplicationContext(), campaign);
        }
    }

    /** Readies the campaign to be played again. */
    protected void resetAd() {
        stopTimer();
        if (campaign != null) {
            campaign.isClosed = false;
        }
    }

    protected void prepareForReplay() {
        resetAd();
    }

    protected void applyPlayerSettings(MediaPlayer mediaPlayer) {
        float volume = sdkConfig.isAudioEnabled() ? 1f : 0f;
        try {
            mediaPlayer.setVolume(volume, volume);
        } catch (IllegalStateException e) {
            Logger.printStackTrace(e);
        }
    }

    protected void onTimerTick(long elapsedMs) {
    }

    protected void onIdle() {
    }

    protected void onProgress(long remainingMs) {
    }

    protected void onCloseEnabled() {
    }

    public void onInteractionPause() {
    }

    public void onResumed() {
    }

    public void onWindowHidden() {
    }

    public void onWindowShown() {
    }

    public void onBackPressed() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public AdController.Status getStatus() {
        return null;
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    /** The screen goes away without the presenter having closed itself. */
    public void dismiss() {
        stopTimer();
    }

    public boolean hasInfoButton() {
        return hasTriggerInfo();
    }

    /** Gets the answer of the permission prompt the creative's page asked for. */
    public void setPermissionResultListener(PermissionResultListener listener) {
        permissionResultListener = listener;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionResultListener != null) {
            permissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionResultListener = null;
        }
    }
}
