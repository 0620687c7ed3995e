package com.tellalin.sdk.userinterface.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.models.adcampaign.AdCard;
import com.tellalin.sdk.userinterface.view.layout.TellalinImageLayout;
import com.tellalin.sdk.utils.FileCache;
import com.tellalin.sdk.utils.GeneralUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows an image start or end card: loads the image (the prefetched file, else from its address), fires the card's
 * trackers, opens its click-through, and closes after its duration or on the close button.
 */
public class CardPresenter extends AdActivityController {

    private final Activity activity;
    private final boolean startCard;
    private final CardEventListener listener;
    private final AdCard card;
    private TellalinImageLayout layout;
    private boolean closed;

    public CardPresenter(Activity activity, boolean startCard, CardEventListener listener, AdCampaign campaign,
                         AdNetworkInfo networkInfo, AdConfig config) {
        super(activity, campaign, networkInfo, config);
        this.activity = activity;
        this.startCard = startCard;
        this.listener = listener;
        this.card = campaign.getCard(startCard ? AdCard.START_CARD : AdCard.END_CARD);
        this.trackers = card != null ? card.getTrackers() : null;
    }

    @Override
    public View createView() {
        layout = new TellalinImageLayout(context);
        return layout;
    }

    public void load() {
        if (card == null) {
            close(false);
            return;
        }
        listener.setLoading(true);
        final String url = card.getCardUrl();
        GeneralUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (closed) {
                            return;
                        }
                        if (bitmap == null) {
                            close(false);
                            return;
                        }
                        listener.onImageLoaded(bitmap);
                        listener.setLoading(false);
                        listener.onCardLoaded();
                        shown();
                    }
                });
            }
        });
    }

    private Bitmap decode(String url) {
        try {
            if (FileCache.isFileCached(context, url, "PI", FileCache.getPiFolder())) {
                return BitmapFactory.decodeFile(FileCache.getCachedFilePath(context, url, "PI", FileCache.getPiFolder()));
            }
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.printStackTrace("card image failed", e);
            return null;
        }
    }

    private void shown() {
        cardShown = true;
        trackEvent(startCard ? TellalinEvents.VIDEO_EVENT_START_CARD_VIEW : TellalinEvents.VIDEO_EVENT_END_CARD_VIEW);
        listener.onCardStarted();
        if (card.getDuration() > 0) {
            durationMs = card.getDuration() * 1000L;
            startTimer(durationMs, 1);
        }
    }

    public void handleClick(View view) {
        String tag = String.valueOf(view.getTag());
        if ("tellalin_tag_close_button".equals(tag)) {
            close(true);
        } else if ("tellalin_tag_card_image".equals(tag) && cardShown) {
            trackEvent(startCard ? TellalinEvents.VIDEO_EVENT_START_CARD_CLICK : TellalinEvents.VIDEO_EVENT_END_CARD_CLICK);
            openUrl(card.getClickThroughUrl(), startCard ? AdType.AD_TYPE_START_CARD : AdType.AD_TYPE_END_CARD);
        }
    }

    @Override
    protected void onCloseEnabled() {
        close(true);
    }

    private void close(boolean completed) {
        if (closed) {
            return;
        }
        closed = true;
        stopTimer();
        if (cardShown) {
            trackEvent(startCard ? TellalinEvents.VIDEO_EVENT_START_CARD_CLOSE : TellalinEvents.VIDEO_EVENT_END_CARD_CLOSE);
        }
        listener.onCardClosed(completed);
    }

    @Override
    public void onPause() {
        if (cardShown && !closed) {
            stopTimer();
            listener.onCardPaused();
        }
    }

    @Override
    public void onResume() {
        if (cardShown && !closed && durationMs > 0) {
            startTimer(durationMs, 1);
            listener.onCardResumed();
        }
    }

    @Override
    public void dismiss() {
        closed = true;
        super.dismiss();
        listener.onCardDismissed();
    }
}
