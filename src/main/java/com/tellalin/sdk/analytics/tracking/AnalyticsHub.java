package com.tellalin.sdk.analytics.tracking;

import android.content.Context;
import android.view.View;

import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

/** The player's playback events, sent as analytics events of the campaign on screen (analytics.core.AnalyticsHub). */
public final class AnalyticsHub {

    private static AnalyticsHub instance;
    private final Tracker tracker = new Tracker();

    public static synchronized AnalyticsHub getInstance() {
        if (instance == null) {
            instance = new AnalyticsHub();
        }
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public static final class Tracker {
        private boolean muted;
        private String adId = "";

        public void trackStart(Context context, View playerView, String adId, int durationMs) {
            this.adId = adId;
            Map<String, String> data = new HashMap<String, String>();
            data.put("duration", String.valueOf(durationMs));
            send(context, "ad_loaded", data);
        }

        public void track(Context context, AnalyticsEvent event, int positionMs) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("position", String.valueOf(positionMs));
            data.put("muted", String.valueOf(muted));
            send(context, event.name(), data);
        }

        /** An interstitial's session ended (closed or answered). */
        public void track() {
            Context context = AdManager.getInstance().getApplicationContext();
            if (context != null) {
                send(context, AnalyticsEvent.AD_EVT_STOPPED.name(), new HashMap<String, String>());
            }
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        /** The session of the ad on screen ends. */
        public void flush() {
            adId = "";
        }

        private void send(Context context, String name, Map<String, String> data) {
            AdCampaign campaign = com.tellalin.sdk.analytics.core.AnalyticsHub.getInstance().getCurrentCampaign();
            data.put("ad_id", campaign != null ? campaign.getOfferId() : adId);
            GeneralUtils.sendAnalyticsEvent(context, name, AdManager.getInstance().getAnalyticsDetails(), data);
        }
    }
}
