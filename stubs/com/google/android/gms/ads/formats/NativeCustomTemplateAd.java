/*
 * Stand-in for the Google Mobile Ads SDK's NativeCustomTemplateAd (not served by any registry here): a custom-template
 * native ad's text and image assets, its impression and click.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public interface NativeCustomTemplateAd {
    List<String> getAvailableAssetNames();

    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    void recordImpression();

    void performClick(String assetName);

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
