/*
 * Fetches in-game ad assets in four formats (FU, BANNER, HOARDING, COLLECTIBLE) from one ad
 * network and reports them to AdManager as one JSON string. prepareAssets clears state and walks
 * the network list until one is initialised and supports the config. Each format then gets its own
 * campaign request with a cloned config carrying that format's size and type. Each campaign
 * downloads its image and optional icon, and the format counts as finished once. When all four
 * have finished, notifyAssetsReady builds the JSON, or reports failure if no image arrived.
 */
package com.tellalin.sdk.iga;

import android.content.Context;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.Callbacks;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.AdContentUtils;
import com.tellalin.sdk.net.FileDownloadTask;
import com.tellalin.sdk.net.TrackingRequest;
import com.tellalin.sdk.utils.FileCache;
import com.tellalin.sdk.utils.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IgaAssetManager {

    /**
     * Holds one mutable entry per format, keyed by format name. The campaign and download
     * callbacks write into these entries, and the same objects are reused across runs.
     */
    private Map<String, DebugLogger> assets = null;
    /**
     * Counts formats that have finished, whether or not they succeeded; it is compared against the
     * size of assets.
     */
    private int readyCount = 0;

    public IgaAssetManager() {
        assets = new HashMap<String, DebugLogger>();
        assets.put("FU", DebugLogger.create("FU", 1, 1, 1));
        assets.put("BANNER", DebugLogger.create("BANNER", 512, 256, 2));
        assets.put("HOARDING", DebugLogger.create("HOARDING", 512, 512, 2));
        assets.put("COLLECTIBLE", DebugLogger.create("COLLECTIBLE", 64, 64, 2));
    }

    private void reset() {
        // Strings are set to "" rather than null, so the isNotEmpty checks treat every format as
        // not yet downloaded.
        for (String key : assets.keySet()) {
            DebugLogger config = assets.get(key);
            if (config == null) continue;
            config.offerId = "";
            config.path = "";
            config.iconPath = "";
            config.clickUrl = "";
            config.clickTracker1 = "";
            config.clickTracker2 = "";
            config.errorMessage = "";
        }
        readyCount = 0;
    }

    /**
     * Downloads image for different formats (icon, banner, hoarding) from the ad campaign response
     *
     * @param logger a {@link DebugLogger} object
     * @param network an {@link AdNetwork} object
     * @param config a {@link AdConfig} object
     */
    private void downloadAssets(final Context context, final DebugLogger logger, final AdNetwork network, final AdConfig config) {
        fetchCampaignAndAssets(context, logger, network, config, new Callbacks.WithOnlySuccess<String>() {
            @Override
            public void onSuccess(String path) {
                /*
                * A single callback indicates that the asset has finished, whether its download
                * succeeded or failed.
                * */
                readyCount++;
                // Every call recounts, and the report goes out only on the call that brings
                // readyCount up to the number of formats.
                notifyAssetsReady(config);
            }
        });
    }

    private void fetchCampaignAndAssets(final Context context, final DebugLogger asset, AdNetwork network, final AdConfig adConfig, final Callbacks.WithOnlySuccess<String> callback) {
        new AdContentUtils(context, network, adConfig, new AdContentUtils.CampaignCallback<AdCampaign>() {
            @Override
            public void onCampaign(final AdCampaign campaign) {
                asset.offerId = campaign.getOfferId();
                asset.clickUrl = campaign.igaFUClickUrl;
                asset.clickTracker1 = campaign.igaFUClickTracker1;
                asset.clickTracker2 = campaign.igaFUClickTracker2;
                // The "icon" prefix keeps the icon file apart from the image file of the same size
                // in the IGA folder. Both names take their extension from imageUrl.
                final String iconFileName = "icon" + adConfig.sWidth + "x" + adConfig.sHeight + FileCache.getFileExtension(campaign.imageUrl);
                // A one-element array so the anonymous callbacks can share and change the flag.
                final boolean[] iconFailed = {false};
                // With an icon URL, the image and icon downloads race, and the callback must fire
                // once, when the later one is done. Example: image first sets path, but iconPath
                // is empty and iconFailed false, so it waits; the icon then succeeds, sees path
                // set and fires. If the icon finishes first it sees an empty path and leaves the
                // firing to the image.
                if (GeneralUtils.isNotEmpty(campaign.iconUrl)) {
                    IgaAssetManager.this.downloadAsset(context, campaign.iconUrl, iconFileName, FileCache.getIgaFolder(), new Callbacks.WithSuccessAndFailure<String, String>() {
                        @Override
                        public void onSuccess(String path) {
                            asset.iconPath = path;
                            if (GeneralUtils.isNotEmpty(asset.path)) {
                                callback.onSuccess(path);
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            iconFailed[0] = true;
                            if (GeneralUtils.isNotEmpty(asset.path)) {
                                callback.onSuccess(errorMessage);
                            }
                        }
                    });
                }
                final String imageFileName = adConfig.sWidth + "x" + adConfig.sHeight + FileCache.getFileExtension(campaign.imageUrl);
                IgaAssetManager.this.downloadAsset(context, campaign.imageUrl, imageFileName, FileCache.getIgaFolder(), new Callbacks.WithSuccessAndFailure<String, String>() {
                    @Override
                    public void onSuccess(String path) {
                        asset.path = path;
                        if (!GeneralUtils.isNotEmpty(campaign.iconUrl) || (GeneralUtils.isNotEmpty(campaign.iconUrl) && GeneralUtils.isNotEmpty(asset.iconPath)) || iconFailed[0]) {
                            callback.onSuccess(path);
                        }
                    }

                    // An image failure finishes the format at once. An icon that finishes later
                    // then sees an empty path and does not fire, so readyCount goes up only once.
                    @Override
                    public void onFailure(String errorMessage) {
                        asset.errorMessage = errorMessage;
                        callback.onSuccess(errorMessage);
                    }
                });
            }

            @Override
            public void onError(String error) {
                Logger.d("failed to receive campaign for " + adConfig.sWidth + "x" + adConfig.sHeight + ": " + error);
                // A missing campaign also counts as finished, so one format without an ad cannot
                // stall the whole set.
                callback.onSuccess(error);
            }
        }).execute();
    }

    private void downloadAsset(final Context context, final String url,
                               final String imageFileName, String folder, final Callbacks.WithSuccessAndFailure<String, String> callback) {
        final FileDownloadTask downloadTask = new FileDownloadTask(context, url, imageFileName, folder, new FileDownloadTask.DownloadCallback<String, String>() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String path) {
                Logger.d("successfully downloaded asset: " + path);
                callback.onSuccess(path);
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.d("failed to download asset " + url + ", error: " + errorMessage);
                if (callback == null) return;
                callback.onFailure(errorMessage);
            }
        });
        downloadTask.execute();
    }

    private void notifyAssetsReady(AdConfig adConfig) {
        // Example: with four formats, the third completion returns here. On the fourth, if only
        // BANNER has a path, successCount is 1 and the JSON is still sent, with empty paths and
        // error messages for the rest.
        int initCount = assets.size();
        int successCount = countReadyAssets();
        if (readyCount < initCount) return; //return if network response is still awaited

        Logger.d("all IGA assets are ready!");
        if (successCount < 1) {
            AdManager.getInstance().igaAssetsFailed(adConfig, "assets are not downloaded!");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        for (String type : assets.keySet()) {
            JSONObject json = new JSONObject();
            try {
                // Each format is written under its own key. A JSONException drops only that format
                // from the result.
                DebugLogger asset = assets.get(type);
                json.put("offerId", asset.offerId);
                json.put("path", asset.path);
                json.put("iconPath", asset.iconPath);
                json.put("width", asset.width);
                json.put("height", asset.height);
                json.put("igaType", asset.igaType);
                json.put("igaContainerType", asset.containerType);
                json.put("igaFUClickUrl", asset.clickUrl);
                json.put("errorMessage", asset.errorMessage);
                jsonObject.put(type, json);
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
        AdManager.getInstance().igaAssetsReady(adConfig, jsonObject.toString());
    }

    private void findNetworkAndDownload(AdConfig adConfig, ListIterator<AdNetwork> iterator, Context context) {
        AdNetwork network;
        // Walks the iterator recursively, skipping networks that are not initialised or do not
        // support the config. Only the first suitable network is used, and running out of networks
        // reports failure.
        if (iterator != null && iterator.hasNext()) {
            network = iterator.next();
            if (network.isInitialised() && network.supportsAdConfig(adConfig)) {
                /*
                * Since IGA consists of multiple asset formats, ie. FU, Banner, Hoarding, Collectible,
                * we need to request each of the asset format individually from the adNetwork.
                * */
                for (String key : assets.keySet()) {
                    DebugLogger asset = assets.get(key);
                    if (asset == null) continue;

                    // Each format gets its own clone, so setting its width, height and type does
                    // not change the shared base config or the other requests.
                    AdConfig tempConfig = adConfig.cloneConfig();
                    tempConfig.igaType = asset.igaType;
                    tempConfig.sWidth = asset.width;
                    tempConfig.sHeight = asset.height;
                    IgaAssetManager.this.downloadAssets(context, asset, network, tempConfig);
                }
                return;
            } else {
                findNetworkAndDownload(adConfig, iterator, context);
            }
        } else {
            AdManager.getInstance().igaAssetsFailed(adConfig, "invalid or no IGA supporting ad-networks!");
        }
    }

    /**
     * Counts the assets whose image has been downloaded.
     */
    private int countReadyAssets() {
        int count = 0;
        for (String key : assets.keySet()) {
            DebugLogger asset = assets.get(key);
            if (asset != null && GeneralUtils.isNotEmpty(asset.path)) {
                count += 1;
            }
        }
        return count;
    }

    public void fireTracker(final Context context, int trackerNo, String assetKey) {
        DebugLogger asset = assets.get(assetKey);
        if (asset == null) {
            return;
        }
        String url;
        // Any trackerNo other than 1 selects the second tracker. An unknown assetKey sends
        // nothing.
        if(trackerNo == 1) {
            url = asset.clickTracker1;
        } else {
            url = asset.clickTracker2;
        }
        new TrackingRequest(context, url, asset.offerId).send();
    }

    /**
     * Downloads the IGA assets and reports the result to the ad manager.
     * 1. Request and download FU image/icon (optional)
     * 2. Request and download Banner, Collectible and Hoarding
     */
    public void prepareAssets(final Context context, final List<AdNetwork> networks, final String adSpace) {
        // Clearing the counter and paths first keeps results from an earlier run from counting
        // toward this one.
        reset(); //reset the assets to move in clean state
        final AdConfig adConfig = AdConfig.createWith(adSpace, false, AdFormat.BRANDING);
        ListIterator<AdNetwork> iterator = networks.listIterator();
        findNetworkAndDownload(adConfig, iterator, context);
    }
}
