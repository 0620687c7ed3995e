package in.co.cc.nsdk.ad.nordedex_adfunnel;

import java.util.HashMap;

/**
 * All ten methods are abstract, so every implementer must define each one, even for ad types it
 * never handles; details arrive as string pairs in params.
 */
public interface AdsFunnelCallback {

    // Any request has been sent.
    void requestSend(HashMap<String, String> params);

    // First ad request has been sent.
    void firstRequestSend(HashMap<String, String> params);

    // Interstitial
    void showInterstitialRequested(HashMap<String, String> params);

    // When ad is loaded from an ad source.
    void adsLoaded(HashMap<String, String> params);

    // Video
    void showVideoRequested(HashMap<String, String> params);

    // Ad starts.
    void adsStarted(HashMap<String, String> params);

    // When ad is clicked.
    void adsClicked(HashMap<String, String> params);

    // When user is to be rewarded for the ad.
    void adsGratify(HashMap<String, String> params);

    // When Ad is closed.
    void adsClosed(HashMap<String, String> params);

    // AdFunnel Error
    void adsError(HashMap<String, String> params);
}
