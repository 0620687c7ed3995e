/*
 * Stand-in for the Google Mobile Ads SDK's AdLoader for custom-template native ads (not served by any registry here).
 * The cross-promotion campaign it serves is the first package of the request's "app_android_package" targeting:
 * Caption is that package, clicklink its Play Store page, MainImage a solid blue-grey image. An empty or "fail" ad unit or
 * template id, or a request with no targeted package, gets no fill. Answers come on the main thread: the template
 * listener, then AdListener.onAdLoaded. performClick goes to the click listener; recordImpression to onAdImpression.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.util.Arrays;
import java.util.List;

public class AdLoader {
    private final Builder b;

    private AdLoader(Builder b) {
        this.b = b;
    }

    public void loadAd(PublisherAdRequest request) {
        List<String> packages = request.getCustomTargeting().get("app_android_package");
        final String pkg = packages == null || packages.isEmpty() ? null : packages.get(0);
        MobileAds.post(new Runnable() {
            public void run() {
                if (pkg == null || !MobileAds.fills(b.adUnitId) || !MobileAds.fills(b.templateId)) {
                    if (b.adListener != null) b.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                if (b.loadedListener != null) b.loadedListener.onCustomTemplateAdLoaded(new CrossPromoAd(pkg));
                if (b.adListener != null) b.adListener.onAdLoaded();
            }
        });
    }

    private class CrossPromoAd implements NativeCustomTemplateAd {
        private final String pkg;

        CrossPromoAd(String pkg) {
            this.pkg = pkg;
        }

        public List<String> getAvailableAssetNames() {
            return Arrays.asList("Caption", "clicklink", "MainImage");
        }

        public CharSequence getText(String assetName) {
            if ("Caption".equals(assetName)) return pkg;
            if ("clicklink".equals(assetName)) return "https://play.google.com/store/apps/details?id=" + pkg;
            return null;
        }

        public NativeAd.Image getImage(String assetName) {
            return new NativeAd.Image() {
                public Drawable getDrawable() {
                    return new ColorDrawable(0xFF455A64);
                }
            };
        }

        public void recordImpression() {
            if (b.adListener != null) b.adListener.onAdImpression();
        }

        public void performClick(String assetName) {
            if (b.clickListener != null) b.clickListener.onCustomClick(this, assetName);
        }
    }

    public static class Builder {
        private final String adUnitId;
        private AdListener adListener;
        private String templateId;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loadedListener;
        private NativeCustomTemplateAd.OnCustomClickListener clickListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder forCustomTemplateAd(String templateId,
                                           NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loadedListener,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            this.templateId = templateId;
            this.loadedListener = loadedListener;
            this.clickListener = clickListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
