/*
 * Static helpers for the ad SDK: converting between dp, sp and pixels, parsing colours, choosing
 * how long ad data stays cached, storing the advertising id in TellalinStorage from a background
 * thread, sending tracking URLs and analytics events, and pruning cached video offers. Pruning
 * flows from deleteExtraCachedCampaigns to deleteVideoOffer for each surplus row, which asks
 * canHandleCampaign about the ad networks held by the AdManager singleton before deleteOfferFromDb
 * removes the media files and the database row. The class keeps no state of its own; shared state
 * lives in AdManager, TellalinStorage and the offer database.
 */
package com.tellalin.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.adnetworks.FormAdNetwork;
import com.tellalin.sdk.analytics.AnalyticsDetails;
import com.tellalin.sdk.analytics.AnalyticsProvider;
import com.tellalin.sdk.analytics.AnalyticsProviderFactory;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.AdAction;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.TrackingRequest;
import com.tellalin.vast.TrackingEvent;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class GeneralUtils {

    /**
     * Converts using the default display's metrics through applyDipToPx. Returns -1 when the
     * window manager service is unavailable, so callers must treat a negative result as a failure
     * and not as a size.
     */
    public static int dipToPx(Context context, int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        return applyDipToPx(metrics, dp);
    }

    private static int applyDipToPx(DisplayMetrics metrics, int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics);
        // Values below one pixel are raised to 1 and the rest are truncated. So 0 dp gives 1 px,
        // and 3 dp at density 0.75 (2.25 px) gives 2.
        px = px < 1 ? 1 : px;
        return (int) px;
    }

    /**
     * A non-zero timeout from the network info is returned unchanged. Zero means unset and falls
     * back to a value in milliseconds chosen by connection type: on "3G" the result is 180000.
     * Without an application context on AdManager, the 5-minute default stands.
     */
    public static long getCachingDuration(AdNetworkInfo info) {
        long duration = info.getCachingTimeOut();
        if (duration == 0) {
            duration = 5 * 60 * 1000; // 5 minutes
            if (AdManager.getInstance().getApplicationContext() != null) {
                String connectionType = DeviceInfo.getNetworkType(AdManager.getInstance().getApplicationContext());
                if ("2G".equalsIgnoreCase(connectionType)) {
                    duration = 5 * 60 * 1000; // 5 minutes
                } else if ("3G".equalsIgnoreCase(connectionType)) {
                    duration = 3 * 60 * 1000; // 3 minutes
                } else {
                    duration = 2 * 60 * 1000; // 2 minutes, 4G and any other connection type
                }
            }
        }
        return duration;
    }

    private static int applySpToPx(DisplayMetrics metrics, int sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, metrics);
        px = px < 1 ? 1 : px;
        return (int) px;
    }

    /**
     * Accepts an optional '#'. An eight-digit value is read as RRGGBBAA and reordered into the
     * AARRGGBB form Color.parseColor expects, so "#11223380" becomes "#80112233". Anything else
     * gets full opacity, so "abcdef" becomes "#ffabcdef". Other lengths or non-hex digits make
     * Color.parseColor throw IllegalArgumentException, and a null argument fails at replace.
     */
    public static int parseColor(String color) {
        color = color.replace("#", "");
        String strColor;
        if (GeneralUtils.isNotEmpty(color) && color.length() == 8) {
            final String hex = color.substring(0, 6);
            String alpha = color.substring(6);
            alpha = GeneralUtils.isNotEmpty(alpha) ? alpha : "ff";
            strColor = "#" + alpha + hex;
        } else {
            strColor = "#ff" + color;
        }
        return Color.parseColor(strColor);
    }


    /**
     * Only logs whether Google Play services is usable; it changes no state. A Throwable from the
     * availability check is caught and logged.
     */
    public static void initGooglePlayServices(Context context) {
        Logger.d("initialising Google Play services...");
        int result = 0;
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            result = googleAPI.isGooglePlayServicesAvailable(context);
        } catch (Throwable e) {
            Logger.printStackTrace("Google Play service Error 1 ", e);
            Logger.e("Google play services APIs not working!");
        }
        Logger.e("Google Play service result Code is " + result);
        if (result != ConnectionResult.SUCCESS) {
            Logger.e("Google play services APIs not working!");
        }
    }

    /**
     * Same flow as dipToPx, but the SP unit also applies the user's font scale. Returns -1 without
     * a window manager and at least 1 otherwise.
     */
    public static int spToPx(Context context, int sp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        return applySpToPx(metrics, sp);
    }

    /**
     * Returns null when the lookup fails for any reason, including a call on the main thread,
     * which the Play services client rejects. fetchAdvertisingId calls it from a background
     * thread.
     */
    private static Info getAdvertisingIdInfo(Context context) {
        Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
        final String msg = "getAdvertisingIdThread() :: got Info " + adInfo;
        Logger.e(msg);
        return adInfo;
    }


    /**
     * onComplete is called in the finally block, so it runs whether the id was stored, the info
     * was null or an error occurred, and it runs on the background thread. Callers should read the
     * stored id afterwards and not assume it was set.
     */
    public static void fetchAdvertisingId(final Context context, final AdManager.AdvertisingIdCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final String msg = "Inside run of Thread after gettng getAdvertisingIdThread 2 :: ";
                    Logger.d(msg);
                    final Info adInfo = getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        Logger.d("Inside run of Thread after getting adinfo");
                        // When the user limits ad tracking, an empty id is stored instead of the
                        // real one, and the limit flag itself is saved through setTracked.
                        if (adInfo.isLimitAdTrackingEnabled()) {
                            TellalinStorage.getStore(context).setAdId("");
                        } else {
                            TellalinStorage.getStore(context).setAdId(adInfo.getId());
                        }
                        TellalinStorage.getStore(context).setTracked(adInfo.isLimitAdTrackingEnabled());
                    }
                } catch (Throwable e) {
                    Logger.printStackTrace("Failed to fetch GoogleAdSetting", e);
                } finally {
                    callback.onComplete();
                }
            }
        });
    }

    public static void deleteExtraCachedCampaigns(Context context, AdCampaign campaign, AdNetworkInfo adNetwork) {
        Logger.i("deleteExtraCachedCampaigns if any");
        // The limit is parsed outside the try block, so a non-numeric stored value throws
        // NumberFormatException to the caller. A limit of zero or less disables pruning.
        final int videoCacheLimit = Integer.parseInt(TellalinStorage.getStore(context).getMaxCachedVideos());
        OfferDatabase db = new OfferDatabase(context);
        Logger.i("videoCacheLimit: " + videoCacheLimit);
        if (videoCacheLimit > 0) {
            Cursor cursor = null;
            try {
                db.open();
                cursor = db.query("tbl_offer", 1, null, "use_date");
                // Pruning starts once the row count reaches the limit, and the loop deletes until
                // the count equals it. With a limit of 3, five rows lose two, while exactly three
                // rows lose none.
                if (cursor != null && cursor.getCount() >= videoCacheLimit) {
                    int count = cursor.getCount();
                    Logger.e("Cached offers count: " + count);
                    cursor.moveToFirst();
                    while (count > videoCacheLimit) {
                        final String offerId = cursor.getString(cursor.getColumnIndex("offer_id"));
                        // The current campaign's row is passed over without lowering count, so the
                        // next row is taken in its place. count drops for each attempted deletion,
                        // whatever deleteVideoOffer returns.
                        if (campaign != null && offerId.equalsIgnoreCase(campaign.getOfferId())) {
                            Logger.e("Exceeding caching limit but not deleting current campaign. Moving to next");
                        } else {
                            Logger.e("Deleting offer : " + offerId);
                            deleteVideoOffer(context, campaign, offerId, adNetwork);
                            --count;
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Logger.printStackTrace("Inside deleteExtraCachedCampaigns() :: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
    }

    public static void trackExtraUrls(Context context, AdAction config) {
        // getTrackingEvents() must not return null, because its size is read here. Each event
        // whose URL is not blank or "null" gets one TrackingRequest, with the URL trimmed and
        // tagged with the campaign id.
        if(config.getTrackingEvents().size()>0){
            List<TrackingEvent> UrlList = config.getTrackingEvents();

            if (UrlList != null && !UrlList.isEmpty()) {
                for(TrackingEvent trackingEvent : UrlList)
                {
                    if (isNotEmpty(trackingEvent.getUrl())) {
                        TrackingRequest request = new TrackingRequest(context.getApplicationContext(),
                                trackingEvent.getUrl().trim(), config.getCampaignId());
                        request.send();
                    }
                }
            }
        }
        else{
            Logger.i("Extra Tracker URL is not present for"+config.getAdName());
        }
    }


    /**
     * Picks the provider for the selected analytics type, initialises it with the details on every
     * call, then sends the event. A type with no provider sends nothing, and any Throwable is
     * logged and not rethrown.
     */
    public static void sendAnalyticsEvent(Context context, String eventName, AnalyticsDetails trackingDetails, Map<String, String> eventData) {
        try {
            AnalyticsProvider analyticsProvider = AnalyticsProviderFactory.getProvider(trackingDetails.getSelectedAnalyticsType());
            if(analyticsProvider!=null) {
                analyticsProvider.init(context, trackingDetails);
                analyticsProvider.sendEvent(eventName, eventData);
            }
        } catch (Throwable t) {
            Logger.printStackTrace("Analytics Exception::", t);
        }
    }

    public static void runInBackground(Runnable runnable) {
        // Each call creates its own single-thread executor, so runnables from separate calls run
        // in parallel with no ordering between them. An exception thrown by a runnable stays in
        // the discarded Future and is never reported.
        Executors.newSingleThreadExecutor().submit(runnable);
    }

    /**
     * A blank offerId returns true because there is nothing to delete. With a campaign, the offer
     * is removed only when canHandleCampaign says no, and the result is true only if that removal
     * succeeded. Without a campaign, the offer is removed directly. Exceptions return false.
     */
    public static boolean deleteVideoOffer(Context context, AdCampaign campaign, String offerId, AdNetworkInfo adNetworkInfo) {
        try {
            if (isNotEmpty(offerId)) {
                if (campaign != null) {
                    boolean canHandle = canHandleCampaign(campaign, adNetworkInfo);
                    if (!canHandle && deleteOfferFromDb(context, offerId, campaign, adNetworkInfo)) {
                        return true;
                    }
                    return false;
                }
                return deleteOfferFromDb(context, offerId, null, adNetworkInfo);
            }
            return true;
        } catch (Exception e) {
            Logger.printStackTrace("Inside deleteVideoOffer() :: ", e);
            return false;
        }
    }

    /**
     * Deletes the video and image files whose paths the row stores, then the row, and returns the
     * row-deletion status; a file that cannot be deleted is ignored. With no row, it deletes the
     * campaign's video path for this network when both arguments are given, and returns true. The
     * finally block closes the cursor and the database on every path.
     */
    private static boolean deleteOfferFromDb(Context context, String offerId, AdCampaign campaign, AdNetworkInfo adNetworkInfo) {
        OfferDatabase db = new OfferDatabase(context);
        Cursor cursor = null;
        try {
            db.open();
            cursor = db.query("tbl_offer", 1, "offer_id=?", new String[]{offerId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                final String videoFileName = cursor.getString(cursor.getColumnIndex("video_file_name"));
                final String imageFileName = cursor.getString(cursor.getColumnIndex("image_file_name"));
                if (isNotEmpty(videoFileName)) {
                    final File file = new File(videoFileName);
                    if (file.delete()) {
                        Logger.d("Deleted file: " + videoFileName);
                    }
                }
                if (isNotEmpty(imageFileName)) {
                    final File file2 = new File(imageFileName);
                    if (file2.delete()) {
                        Logger.d("Deleted file: " + imageFileName);
                    }
                }
                boolean status = db.delete("tbl_offer", "offer_id=?", new String[]{offerId});
                Logger.d("Deleted offer with id:" + offerId + status);
                return status;
            }
            Logger.d("No Offers To Delete !");
            if (campaign != null && adNetworkInfo != null) {
                final String flashUrl = campaign.getVideoUrl(context, adNetworkInfo.getName());
                if (StringUtils.isNotEmpty(flashUrl)) {
                    File fileOne = new File(flashUrl);
                    if (fileOne.delete()) {
                        Logger.d("Deleted file: " + flashUrl);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger.printStackTrace("Inside deleteOfferFromDb() :: ", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * On false, logs a hint to declare the permission in the manifest and, if showToast is set,
     * shows a debug toast.
     */
    public static boolean checkPermission(Context context, String permission, boolean showToast) {
        if (DeviceInfo.hasPermission(context, permission)) {
            return true;
        } else {
            Logger.e("Undefined permission: " + permission + ", Please make sure you have added this permission in manifest");
            if (showToast) {
                DebugToast.show(context, "Undefined permission: " + permission);
            }
            return false;
        }
    }

    /**
     * The first FormAdNetwork whose info equals adNetworkInfo decides, by judging the campaign's
     * form URL; later matches are not consulted. No match or no network list gives false. campaign
     * must be non-null once a match is found.
     */
    public static boolean canHandleCampaign(AdCampaign campaign, AdNetworkInfo adNetworkInfo) {
        if (AdManager.getInstance().getAdNetworks() != null) {
            for (int i = 0; i < AdManager.getInstance().getAdNetworks().size(); ++i) {
                AdNetwork mAdNetwork = AdManager.getInstance().getAdNetworks().get(i);
                if (mAdNetwork instanceof FormAdNetwork) {
                    if (mAdNetwork.getAdNetworkInfo().equals(adNetworkInfo)) {
                        return ((FormAdNetwork) mAdNetwork).canHandle(campaign.getCampaignFormUrl());
                    }
                }
            }
        }
        return false;
    }

    public static boolean isNotEmpty(String val) {
        // Trims first, then treats null, empty and the text "null" in any case as empty. So "
        // NULL " counts as empty and " a " does not.
        return (val != null && !"".equalsIgnoreCase(val.trim()) && !"null".equalsIgnoreCase(val.trim()));
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Divides by screen density and truncates, so 45 px at density 2.0 gives 22 dp. Unlike the
        // dp and sp conversions, there is no minimum of 1.
        int dp = (int) (px / displayMetrics.density);
        return dp;
    }
}
