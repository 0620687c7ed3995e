package in.co.cc.nsdk.ad.mediation;

import java.util.HashMap;

/**
 * A class also implementing BannerCallback or InterstitialCallback shares onAdRequestSend,
 * onClosed and onErrorReceived with them, while the show event here is onShowVideo.
 */
public interface VideoCallback {
    // Request has been sent.
    void onAdRequestSend(HashMap<String, String> params);

    // Show video has been requested.
    void onShowVideo(HashMap<String, String> params);

    // When the video ad starts playing.
    void onAdStarted(HashMap<String, String> params);

    // When video ad has been completed.
    void onAdCompleted(HashMap<String, String> params);

    // When user has skipped the video ad.
    void onAdSkipped(HashMap<String, String> params);

    // When video ad is finished.
    void onAdFinished(HashMap<String, String> params);

    // When video ad is downloaded from the ad provider.
    void onDownloadCompleted(HashMap<String, String> params);

    // After video ad is closed.
    void onClosed(HashMap<String, String> params);

    // Failure
    void onErrorReceived(HashMap<String, String> params);
}
