/*
 * Fetches ad support assets in the background. Three methods download text from URLs held in Store
 * into public static strings: an IMA HTML wrapper, OM JavaScript and a VPAID HTML wrapper.
 * fetchGestures passes a gesture zip URL to GestureManager once its fetch interval has passed, and
 * downloadInterstitialFrames caches the border image and close button files. Each download starts
 * a ContentDownloader or FileDownloader and returns at once, and its result arrives later through
 * listener callbacks. The static strings therefore stay empty until a download succeeds, and a
 * failed download leaves them unchanged.
 */
package com.tellalin.nexagemraid;

import android.content.Context;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.gesture.GestureManager;
import com.tellalin.sdk.measurement.OmManager;
import com.tellalin.sdk.models.Store;
import com.tellalin.sdk.net.ContentDownloader;
import com.tellalin.sdk.net.FileDownloader;
import com.tellalin.sdk.utils.FileCache;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.TellalinStorage;
import com.tellalin.sdk.utils.ValidationUtils;

public class AdAssetLoader {
    /**
     * These fields are public and mutable, so any code may read or replace them; only the success
     * callbacks in this class assign them.
     */
    public static String imaSource = "";
    public static String imaHtml = "";
    public static String omJs = "";
    public static String vpaidHtml = "";

    public static void downloadImaHtml(Context context) {
        // Store supplies the wrapper URL; when ValidationUtils rejects it, nothing is started and
        // imaHtml keeps its current value.
        String url=Store.getInstance(context).getHtmlWrapperPath();

        if(ValidationUtils.isValid(url)) {

            ContentDownloader noticeDownload = new ContentDownloader(context, url, new ContentDownloader.ContentListener() {

                // The Object callbacks required by ContentListener cast their argument to String
                // and forward it to the String overloads below, so the downloader is expected to
                // deliver text for both success and failure.
                @Override
                public void onFailure(Object arg) {
                    onFailure((String)arg);
                }

                @Override
                public void onSuccess(Object arg) {
                    onSuccess((String)arg);
                }

                public void onSuccess(String data) {
                    // This runs when the download completes, which is after downloadImaHtml has
                    // already returned.
                    imaHtml = data;
                    Logger.i("Successfully downloaded IMA HTML");
                }

                public void onFailure(String data) {
                    Logger.i("Failed to  download IMA HTML : " + data);
                }
            });
            // The download only begins with start(), and the method returns before any content
            // arrives.
            noticeDownload.start();

        }
    }

    public static void downloadOmJs(Context context) {
        // OM JavaScript is fetched only when OmManager reports measurement as available; otherwise
        // omJs is left as it is.
        if(!OmManager.isOmAvailable())
            return;

        String url=Store.getInstance(context).getOmJsServicePath();

        if(ValidationUtils.isValid(url)) {

            ContentDownloader noticeDownload = new ContentDownloader(context, url, new ContentDownloader.ContentListener() {

                @Override
                public void onFailure(Object arg) {
                    onFailure((String)arg);
                }

                @Override
                public void onSuccess(Object arg) {
                    onSuccess((String)arg);
                }

                public void onSuccess(String data) {
                    omJs = data;
                    Logger.i("Successfully downloaded OM JS");
                }

                public void onFailure(String data) {
                    Logger.i("Failed to  download OM JS : " + data);
                }
            });
            noticeDownload.start();

        }



    }

    public static void downloadVpaidHtml(Context context) {
        // This follows the same flow as downloadImaHtml, but uses the VPAID wrapper path and fills
        // vpaidHtml.
        String url=Store.getInstance(context).getVpaidHtmlWrapperPath();

        if(ValidationUtils.isValid(url)) {

            ContentDownloader noticeDownload = new ContentDownloader(context, url, new ContentDownloader.ContentListener() {

                @Override
                public void onFailure(Object arg) {
                    onFailure((String)arg);
                }

                @Override
                public void onSuccess(Object arg) {
                    onSuccess((String)arg);
                }

                public void onSuccess(String data) {
                    vpaidHtml = data;
                    Logger.i("Successfully downloaded VPAID HTML");
                }

                public void onFailure(String data) {
                    Logger.i("Failed to  download VPAID HTML : " + data);
                }
            });
            noticeDownload.start();

        }
    }

    public static void fetchGestures(Context context) {
        String errorMessage;

        try{
            // A fetch interval of zero or less disables fetching, and only a log message is
            // written.
            if(TellalinStorage.getStore(context).getGestureFetchInterval()>0) {
                // Elapsed time since the stored last fetch, converted from milliseconds to seconds
                // before it is compared with the interval. For example, an interval of 3600 and a
                // last fetch 7,200,000 ms ago give 7200, which exceeds 3600 and triggers a fetch.
                long lastGestureFetch = (System.currentTimeMillis()
                        - TellalinStorage.getStore(context).getLastGestureFetched()) / 1000;
                if(lastGestureFetch>TellalinStorage.getStore(context).getGestureFetchInterval()) {

                    String url = Store.getInstance(context).getGestureDataZipUrl();
                    if (GeneralUtils.isNotEmpty(url)) {
                        // The method returns right after handing the URL to GestureManager, so it
                        // skips the error log that every other branch reaches.
                        new GestureManager().loadGestureData(context, url);
                        return;
                    }else {
                        errorMessage = "Gesture path not found";
                    }
                }else {
                    errorMessage = "gesture last fetched at :" + lastGestureFetch;
                }
            }else {
                errorMessage = "gesture fetch not enabled";
            }
            // Each branch that does not fetch assigns errorMessage, so it is always set when this
            // line runs.
            Logger.e(errorMessage);

        }catch (Throwable e){
            // Any Throwable from storage or GestureManager is logged and swallowed, so no failure
            // reaches the caller.
            Logger.printStackTrace("Gesture fetch failed ",e);
        }

    }

    public static void downloadInterstitialFrames(Context context){
        try{
            // The border frame is handled first. An invalid border URL returns before the close
            // button URL is read, so neither file is fetched in that case.
            String borderFrameUrl = TellalinStorage.getStore(context).getBorderImageUrl();

            if(!ValidationUtils.isValid(borderFrameUrl)){
                return;
            }

            // The cache file name is built from the URL with the TELLALIN key. The same URL, key
            // and folder are passed to isFileCached, so a file already in the cache is not
            // downloaded again.
            String destinationFileName = FileCache.buildCacheFileName(borderFrameUrl, "TELLALIN");

            if (!FileCache.isFileCached(context, borderFrameUrl, "TELLALIN", FileCache.getPiFolder())) {

                FileDownloader httpFileDownloader = new FileDownloader(context, borderFrameUrl, destinationFileName, FileCache.getPiFolder(),
                        new FileDownloader.DownloadListener() {
                            @Override
                            public void onFailure(Object arg) {
                                onFailure((String)arg);
                            }
                            @Override
                            public void onSuccess(Object arg) {
                                onSuccess((String)arg);
                            }
                            public void onSuccess(String data) {
                                Logger.i("downloadInterstitialFrameData file downloaded at: "
                                        + data);
                            }

                            public void onFailure(String data) {
                                Logger.i("downloadInterstitialFrameData:  file failed to download! error: "
                                        + data);
                            }

                            @Override
                            public void onProgress(double progress) {
                                // Progress arrives as a fraction and is turned into a truncated
                                // percentage; for example, 0.457 becomes 45.
                                int p = (int) (progress * 100);
                                Logger.i("downloadInterstitialFrameData:  file download progress: " + p + "%");
                            }
                        });

                httpFileDownloader.start();
            }
            // borderFrameUrl is reused to hold the close button URL, and the steps below repeat
            // the border frame caching for that URL.
            borderFrameUrl = TellalinStorage.getStore(context).getCloseButtonUrl();

            if(!ValidationUtils.isValid(borderFrameUrl)){
                return;
            }

            destinationFileName = FileCache.buildCacheFileName(borderFrameUrl, "TELLALIN");

            if (!FileCache.isFileCached(context, borderFrameUrl, "TELLALIN", FileCache.getPiFolder())) {

                FileDownloader httpFileDownloader = new FileDownloader(context, borderFrameUrl, destinationFileName, FileCache.getPiFolder(),
                        new FileDownloader.DownloadListener() {
                            @Override
                            public void onFailure(Object arg) {
                                onFailure((String)arg);
                            }
                            @Override
                            public void onSuccess(Object arg) {
                                onSuccess((String)arg);
                            }
                            public void onSuccess(String data) {
                                Logger.i("downloadInterstitialFrameData file downloaded at: "
                                        + data);
                            }

                            public void onFailure(String data) {
                                Logger.i("downloadInterstitialFrameData:  file failed to download! error: "
                                        + data);
                            }

                            @Override
                            public void onProgress(double progress) {
                                int p = (int) (progress * 100);
                                Logger.i("downloadInterstitialFrameData:  file download progress: " + p + "%");
                            }
                        });

                httpFileDownloader.start();
            }



        }catch(Exception e){
            // This logs exceptions from storage, cache checks or starting a downloader; the
            // download results themselves arrive later through the listeners.
            Logger.printStackTrace("failed to start download: ", e);
        }

    }
}
