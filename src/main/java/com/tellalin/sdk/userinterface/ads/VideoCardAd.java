/*
 * Shows one card of a campaign in an MRAID view, a start card when its type is 1 and an end card
 * otherwise, and tracks its view, click and close events. The index constructor loads the card and
 * its trackers at once; the other leaves loading to loadHtml. createView builds the
 * MraidController and layout, loadHtml feeds it the card's URL or fetched markup, and onLoad from
 * the controller starts the display timer. Closing from onCloseEnabled, back press, JavaScript, a
 * controller error or a load failure goes through closeCard, which tracks close events, releases
 * sensors and tells the listener.
 */
package com.tellalin.sdk.userinterface.ads;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tellalin.nexagemraid.MraidViewCallback;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.models.adcampaign.AdCard;
import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;
import com.tellalin.sdk.utils.DeviceInfo;
import com.tellalin.sdk.utils.StringUtils;

/**
 * Card Ad
 */

public class VideoCardAd extends AdActivityController implements MraidViewCallback, CardViewCallback {

    /**
     * Receives onShown and onClosed; InterstitialAd also uses it for onRewarded.
     */
    MraidEventListener listener;
    private AdCard card;
    /**
     * Static, so every instance shares it and the last index passed to a constructor is the one
     * loadCard and createView use.
     */
    private static int cardIndex;
    private TellalinMRAIDViewLayout layout;
    /**
     * Created in createView; loadHtml, onMessage and closeCard all need it.
     */
    MraidController mraid;

    public VideoCardAd(Context context, int index, MraidEventListener listener, AdCampaign campaign, AdNetworkInfo networkInfo, AdConfig config) {
        super(context, campaign, networkInfo, config);
        this.listener = listener;
        cardIndex = index;
        loadCard();
    }

    public VideoCardAd(Context context, MraidEventListener listener, AdCampaign campaign, AdNetworkInfo networkInfo, AdConfig config) {
        super(context, campaign, networkInfo, config);
        this.listener = listener;
    }

    private void loadCard() {
        card = campaign.getCard(cardIndex);
        if (card != null) {
            // The card's trackers replace the current ones; a missing card leaves trackers as they
            // were.
            trackers = card.getTrackers();
        }
    }

    private void showCard() {
        TellalinEvents event;
        // Duration is in seconds, so 5 gives a durationMs of 5000; a zero or negative duration
        // starts no timer and the card stays until closed another way.
        if (card.getDuration() > 0) {
            durationMs = card.getDuration() * 1000L;
            startTimer(durationMs, 1);
        }
        if (1 == card.getType()) {
            event = TellalinEvents.VIDEO_EVENT_START_CARD_VIEW;
        } else {
            // End cards offer the replay button only in end-card replay mode.
            if (campaign.getReplayMode() == AdCampaign.ReplayMode.REPLAY_MODE_END_CARD) {
                layout.getImgViewReplay().setVisibility(View.VISIBLE);
            }
            event = TellalinEvents.VIDEO_EVENT_END_CARD_VIEW;
        }

        trackEvent(event);
        listener.onShown();
    }

    private void clickCard() {
        trackEvent(1 == card.getType() ?
                TellalinEvents.VIDEO_EVENT_START_CARD_CLICK
                :
                TellalinEvents.VIDEO_EVENT_END_CARD_CLICK);
    }

    @Override
    public void onLoad() {
        showCard();
    }

    @Override
    protected void onProgress(long elapsedTime) {

    }

    @Override
    public void onViewClick(View view) {
        String tag = (String) view.getTag();
        switch (tag) {
            case "tellalin_tag_replay_image_view":
                try {
                    // Marks the campaign as a replay and relaunches the ad activity with the
                    // campaign, config and network info; the flags reuse an existing instance of
                    // the activity and clear any activities above it.
                    prepareForReplay();
                    campaign.isReplay = true;
                    Intent intent = new Intent(context, TellalinAdActivity.class);
                    intent.putExtra("AD_CAMPAIGN", campaign);
                    intent.putExtra("AD_CONFIG", getConfig());
                    intent.putExtra("AD_NETWORK_INFO", networkInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    // Any failure while relaunching is reported as a failed show.
                    AdManager.getInstance().adFailedToShow(getConfig(), "error showing ad: " + getConfig().toStringForLog() + ", message: " + ex.getMessage(), getNetworkInfo());
                    Logger.printStackTrace(ex);
                }
                break;
        }
    }

    @Override
    public void onMessage(String message) {
        // Requires a loaded card, whose payload goes with the deep link.
        mraid.sendEvent(message, card.getPayload());
    }

    @Override
    protected void onCloseEnabled() {
        closeCard();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onFinish() {
        // Reached when the web view is tapped; records a start or end card click according to the
        // card type.
        clickCard();
    }

    @Override
    public void onError() {
        // Controller errors, such as a failed fetch or a close, end the card.
        closeCard();
    }

    @Override
    public void onPause() {
        // The timer stops on pause and is started again with durationMs on resume, but only once
        // the card is shown.
        if (cardShown) {
            stopTimer();
        }
    }

    @Override
    public void onResume() {
        if (cardShown) {
            startTimer(durationMs, 1);
        }
    }

    @Override
    public View createView() {
        if (context instanceof TellalinAdActivity && ((TellalinAdActivity) context).isInfoEnabled()) {
            // Tracking id combines the offer id with the shared card index; mode 1 leaves the info
            // trigger alone in onLoaded.
            String uid = campaign.getOfferId() + "_" + cardIndex;
            mraid = new MraidController(context, true, true, uid, 1);
        } else {
            mraid = new MraidController(context, true, 1);
        }

        mraid.setCallback(this);
        layout = (TellalinMRAIDViewLayout) mraid.getView();

        return layout;
    }

    @Override
    public void onBackPressed() {
        closeCard();
    }

    @Override
    public WebCreativePresenter.JsBridge createBridge() {
        return new JsCardBridge(context);
    }

    @Override
    public void loadHtml() {
        // Cards built without an index load here, using the shared cardIndex.
        if (card == null) loadCard();
        try {
            String url = card.getCardUrl();
            if (StringUtils.isNotEmpty(url)) {
                // A non-empty card URL is passed to initialize in the HTML argument, and the fetch
                // event is tracked.
                mraid.initialize(url, campaign.getInterstitialBaseUrl(), this);
                trackEvent(TellalinEvents.VIDEO_EVENT_END_CARD_FETCH);

            } else {
                if (context instanceof TellalinAdActivity && ((TellalinAdActivity) context).isInfoEnabled()) {
                    // With the info popup enabled and no network, the view is initialized with
                    // empty markup instead of fetching.
                    if (!DeviceInfo.isNetworkConnected(context)) {
                        mraid.initialize("", campaign.getInterstitialBaseUrl(), this);
                        return;
                    } else {
                        // Otherwise card.getHtml() is used as the address that fetchRemote
                        // downloads.
                        mraid.fetchRemote(card.getHtml(), campaign.getInterstitialBaseUrl(), this);
                    }
                } else {
                    mraid.fetchRemote(card.getHtml(), campaign.getInterstitialBaseUrl(), this);
                }
            }

        } catch (Throwable e) {
            // Any failure, including a null card, closes the card.
            Logger.printStackTrace("Show HTML card failed", e);
            closeCard();
        }
    }


    public void closeCard() {
        stopTimer();
        if (card != null) {
            TellalinEvents event;
            // Start cards track START_CARD_CLOSE; end cards track END_CARD_CLOSE then
            // CLOSE_LINEAR; a null card tracks nothing.
            if (1 == card.getType()) {
                event = TellalinEvents.VIDEO_EVENT_START_CARD_CLOSE;
            } else {
                trackEvent(TellalinEvents.VIDEO_EVENT_END_CARD_CLOSE);
                event = TellalinEvents.VIDEO_EVENT_CLOSE_LINEAR;
            }
            trackEvent(event);
        }
        mraid.pauseInfoPopup();
        mraid.releaseSensors();
        // A card always reports rewarded as false.
        listener.onClosed(false);
    }

    class JsCardBridge implements WebCreativePresenter.JsBridge {

        Context context;

        JsCardBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from the card's JavaScript to close the card through the normal close path.
         */
        @JavascriptInterface
        public void closeVideoActivity() {
            Logger.i("ImageCardViewer Closed");
            closeCard();
        }
    }
}
