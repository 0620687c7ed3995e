package in.co.cc.nsdk.ad.mediation;

import java.util.HashMap;

/**
 * Signatures match BannerCallback, so a class implementing both gets one shared method per event
 * for both ad types.
 */
public interface InterstitialCallback {

    void onAdRequestSend(HashMap<String, String> params);

    void onShowAd(HashMap<String, String> params);

    // When ad is loaded from an ad source.
    void onAdLoaded(HashMap<String, String> params);

    // When user clicks on the ad and the ad is open up within app.
    void onAdOpened(HashMap<String, String> params);

    // When ad is clicked.
    void onAdClicked(HashMap<String, String> params);

    // When Ad is closed.
    void onClosed(HashMap<String, String> params);

    // AdFunnel Error
    void onErrorReceived(HashMap<String, String> params);
}
