package com.tellalin.sdk.utils;

import android.content.Context;
import android.database.Cursor;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.adcampaign.AdCard;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.FileDownloadTask;

/** The offers cached on the device, and the end-card image fetched while the video plays. */
public final class CampaignPrefetcher {

    private CampaignPrefetcher() {
    }

    /** The ids of the cached offers, comma separated (sent so the server does not send them again). */
    public static String getCachedOfferIds(Context context) {
        StringBuilder ids = new StringBuilder();
        OfferDatabase db = new OfferDatabase(context);
        Cursor cursor = null;
        try {
            db.open();
            cursor = db.query("tbl_offer", 1, null, "use_date");
            while (cursor.moveToNext()) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(cursor.getString(cursor.getColumnIndex("offer_id")));
            }
        } catch (Exception e) {
            Logger.printStackTrace("Could not read cached offers", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return ids.toString();
    }

    /** Downloads the end card's image into the image folder and records it with the offer. */
    public static void prefetch(final Context context, final AdCampaign campaign) {
        AdCard card = campaign.getCard(AdCard.END_CARD);
        if (card == null || !"image".equalsIgnoreCase(card.getResourceType()) || !StringUtils.isUrl(card.getCardUrl())) {
            return;
        }
        String url = card.getCardUrl();
        if (FileCache.isFileCached(context, url, "PI", FileCache.getPiFolder())) {
            return;
        }
        new FileDownloadTask(context, url, FileCache.buildCacheFileName(url, "PI"), FileCache.getStoragePath(context, FileCache.getPiFolder()),
                new FileDownloadTask.DownloadCallback<String, String>() {
                    @Override
                    public void onProgress(double progress) {
                    }

                    @Override
                    public void onSuccess(String path) {
                        recordImage(context, campaign, path);
                    }

                    @Override
                    public void onFailure(String error) {
                        Logger.e("end card prefetch failed: " + error);
                    }
                }).execute();
    }

    private static void recordImage(Context context, AdCampaign campaign, String imagePath) {
        OfferDatabase db = new OfferDatabase(context);
        try {
            db.open();
            db.saveImage(campaign.getOfferId(), imagePath);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            db.close();
        }
    }
}
