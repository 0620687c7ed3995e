/*
 * Presents an interstitial creative in an MRAID view, reusing the card plumbing of VideoCardAd but
 * with its own layout, skip countdown and close logic. createView builds the MraidController and
 * layout, loadHtml feeds it the campaign's interstitial markup, and the controller then calls back
 * onLoad, onFinish and onError. For rewarded ads with a skip delay, onLoad hides the close region
 * and starts a timer whose progress updates a countdown; when it ends, onCloseEnabled marks the ad
 * as earned. The incentivised flag, which JavaScript can also set, decides in closeCard whether a
 * gratification is tracked and reported before closeAd shuts the ad down.
 */
package com.tellalin.sdk.userinterface.ads;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.measurement.OmManager;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;
import com.tellalin.sdk.utils.TellalinStorage;
import com.tellalin.sdk.utils.StringUtils;

/**
 * Show interstitial ad
 */

public class InterstitialAd extends VideoCardAd {

    /**
     * Layout taken from the controller and set by createView; onLoad, onProgress and
     * onCloseEnabled all read it, so createView must run first.
     */
    private TellalinMRAIDViewLayout layout2;
    /**
     * Set when onCloseEnabled runs or when the creative calls gratifyInterstitial on a rewarded
     * config; closeCard reads it to decide on the reward.
     */
    private boolean incentivised = false;

    public InterstitialAd(Context context, MraidEventListener listener, AdCampaign campaign, AdNetworkInfo networkInfo, AdConfig config) {
        super(context, listener, campaign, networkInfo, config);
        // Interstitials use the campaign-level trackers, since this constructor never loads a
        // card.
        this.trackers = this.campaign.getTrackers();
    }

    @Override
    public void onLoad() {
        AdManager.getInstance().getDelegateHelper().notifyShown(getConfig(), networkInfo);
        // The countdown applies only to rewarded ads with a positive skip delay; otherwise the
        // close region keeps whatever visibility the layout gave it.
        if (config.isRewarded && campaign.getSkip() > 0) {
            layout2.getCloseRegion().setVisibility(View.GONE);
            String message = getSkipText();
            if (message.contains("##")) {
                // Fills the ## placeholder with the full delay in seconds; with the default
                // template, a skip of 15 gives "You can skip ad in 15 seconds".
                message = message.replace(
                        "##",
                        Long.toString(campaign.getSkip()));
            }
            layout2.getTellalinSkipText().setText(message);
            layout2.getTellalinSkipText().setVisibility(View.VISIBLE);
            // Skip is in seconds and the timer takes milliseconds, so 15 becomes 15000.
            startTimer(getCampaign().getSkip() * 1000, 2);

        }
        // Campaigns with measurement providers register as native ads with those providers; all
        // others register just the web view and its sub-views.
        if (campaign.getMeasurementProviderModelList() != null && campaign.getMeasurementProviderModelList().size() > 0) {
            OmManager.getInstance().registerNativeAd(layout2.getWebView(), campaign.getMeasurementProviderModelList(), layout2.getSubViews());
        } else {
            OmManager.getInstance().registerWebView(layout2.getWebView(), layout2.getSubViews());
        }

        trackEvent(TellalinEvents.VIDEO_EVENT_CREATIVE_VIEW);
    }

    @Override
    protected void onProgress(long elapsedTime) {
        String message = getSkipText();
        if (message.contains("##")) {
            // Integer division truncates, so an elapsedTime of 4500 ms shows as 4.
            message = message.replace("##", Long.toString(elapsedTime / 1000));
        }
        layout2.getTellalinSkipText().setText(message);
        layout2.getTellalinSkipText().setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessage(String message) {
        // Unlike a card, the interstitial sends its deep link with no payload.
        mraid.sendEvent(message, null);
    }

    public void closeAd(final boolean rewarded) {
        // The measurement session ends on the calling thread, while the close callbacks are posted
        // to the UI thread; the cast requires context to be a TellalinAdActivity.
        OmManager.getInstance().destroySession();
        ((TellalinAdActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().adClosed(getConfig(), networkInfo);
                trackEvent(TellalinEvents.VIDEO_EVENT_CLOSE);
                listener.onClosed(rewarded);
                mraid.pauseInfoPopup();
            }
        });
        // Runs right after posting, so sensors and the connectivity receiver may be released
        // before the posted callbacks execute.
        mraid.releaseSensors();

    }

    @Override
    protected void onCloseEnabled() {
        incentivised = true;
        layout2.getTellalinSkipText().setVisibility(View.GONE);
        layout2.getCloseRegion().setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Reached through MraidController.onViewClicked when the web view itself is tapped, so it
     * records a click rather than finishing the ad.
     */
    @Override
    public void onFinish() {
        trackEvent(TellalinEvents.VIDEO_EVENT_VIEW_CLICK);
        AdManager.getInstance().getDelegateHelper().notifyClicked(getConfig(), networkInfo);
    }

    @Override
    public View createView() {
        if (context instanceof TellalinAdActivity && ((TellalinAdActivity) context).isInfoEnabled()) {
            // The info popup tracking id uses a fixed suffix of 1, whereas cards append their card
            // index.
            String uid = campaign.getOfferId() + "_1";
            mraid = new MraidController(context, true, true, uid, 2);
        } else {
            mraid = new MraidController(context, true, 2);
        }
        mraid.setCallback(this);
        layout2 = (TellalinMRAIDViewLayout) mraid.getView();

        return layout2;

    }

    @Override
    public void onBackPressed() {
        // Back press closes with rewarded set to true and bypasses closeCard, so no gratification
        // tracker fires on this path.
        closeAd(true);
    }

    @Override
    public WebCreativePresenter.JsBridge createBridge() {
        return new JsInterstitialBridge(context);
    }

    @Override
    public void loadHtml() {
        // Depends on mraid from createView; initialize also stores this ad on the controller for
        // the info button and feedback.
        String html = campaign.getInterstitialCreative(context);
        mraid.initialize(html, campaign.getInterstitialBaseUrl(), this);
    }

    @Override
    public void closeCard() {
        // A reward is reported only when the ad was earned and the campaign has a gratification
        // tracker; either way the ad then closes with rewarded false.
        if (incentivised) {
            if (StringUtils.hasTracker(TellalinEvents.VIDEO_EVENT_GRATIFICATION, campaign)) {
                Logger.i("finally, Interstitial vc is " + campaign.getVc() + "! notify user...");
                trackEvent(TellalinEvents.VIDEO_EVENT_GRATIFICATION);
                listener.onRewarded();
            } else {
                Logger.i("Not gratifying to user as there is no tracker. vc is " + campaign.getVc());
            }

        }
        closeAd(false);
    }

    public String getSkipText() {
        Context appContext = context.getApplicationContext();
        TellalinStorage settingStorage = TellalinStorage.getStore(appContext);
        String message = settingStorage.getSkipMessage();
        // Falls back to the built-in template whenever the stored message fails isNotEmpty.
        if (!StringUtils.isNotEmpty(message)) {
            message = "You can skip ad in ## seconds";
        }
        return message;
    }

    public class JsInterstitialBridge implements WebCreativePresenter.JsBridge {

        Context context;

        JsInterstitialBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from the creative's JavaScript; it only hides the info popup and does not close
         * the ad.
         */
        @JavascriptInterface
        public void closeInterstitial() {
            Logger.i(" TellalinInterstitialActivity Closed");
            mraid.pauseInfoPopup();
        }

        @JavascriptInterface
        public void gratifyInterstitial() {
            Logger.i(" TellalinInterstitialActivity gratify");
            // On a rewarded config the flag lets closeCard grant the reward even if the skip timer
            // has not finished.
            if (getConfig().isRewarded) {
                Logger.i("Interstitial is incentivised!");
                incentivised = true;
            } else {
                Logger.i("Interstitial is not incentivised!");
            }
            mraid.pauseInfoPopup();
        }
    }

}
