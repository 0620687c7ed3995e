/* Stand-in for the IAB Open Measurement SDK (OMID, partner build "pokkt"): only the members Tellalin calls; it measures nothing. */
package com.iab.omid.library.pokkt.adsession;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdSession {
    private final AdSessionConfiguration configuration;
    private View adView;
    private final List<View> obstructions = new ArrayList<View>();
    private boolean started;
    private boolean finished;

    private AdSession(AdSessionConfiguration configuration) {
        this.configuration = configuration;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("configuration and context are required");
        }
        return new AdSession(configuration);
    }

    public void registerAdView(View view) {
        adView = view;
    }

    public void addFriendlyObstruction(View view) {
        obstructions.add(view);
    }

    public void start() {
        started = true;
    }

    public void finish() {
        finished = true;
        adView = null;
    }

    public boolean isStarted() {
        return started && !finished;
    }

    AdSessionConfiguration getConfiguration() {
        return configuration;
    }
}
