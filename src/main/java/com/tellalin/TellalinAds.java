package com.tellalin;

import android.app.Activity;
import android.content.Context;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.adnetworks.AdFormat;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.TellalinAdViewConfig;

/**
 * Public entry of the Tellalin video-ad SDK.
 */
public final class TellalinAds {

    public static final String SDK_VERSION = "7.5.1";

    private TellalinAds() {
    }

    public static void setTellalinConfig(String appId, String securityKey, Activity activity) {
        AdManager.getInstance().setTellalinConfig(appId, securityKey, activity);
    }

    public static void setThirdPartyUserId(String thirdPartyUserId) {
        AdManager.getInstance().setThirdPartyUserId(thirdPartyUserId);
    }

    public static void setDataAccessConsent(ConsentInfo consentInfo) {
        AdManager.getInstance().setDataAccessConsent(consentInfo);
    }

    public static ConsentInfo getDataAccessConsent() {
        return AdManager.getInstance().getDataAccessConsent();
    }

    public static void setAdPlayerViewConfig(TellalinAdViewConfig adPlayerViewConfig) {
        AdManager.getInstance().setAdPlayerViewConfig(adPlayerViewConfig);
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static final class Debugging {
        public static void shouldDebug(Context context, boolean shouldDebug) {
            Logger.setShouldLog(shouldDebug);
        }
    }

    public static class ConsentInfo {
        private boolean gdprApplicable = false;
        private boolean gdprConsentAvailable = false;

        public void setGDPRApplicable(boolean gdprApplicable) {
            this.gdprApplicable = gdprApplicable;
        }

        public void setGDPRConsentAvailable(boolean gdprConsentAvailable) {
            this.gdprConsentAvailable = gdprConsentAvailable;
        }

        public boolean isGDPRApplicable() {
            return gdprApplicable;
        }

        public boolean isGDPRConsentAvailable() {
            return gdprConsentAvailable;
        }

        /** Device and user data may not be sent: GDPR applies and the user gave no consent. */
        public boolean isGDPRRestricted() {
            return gdprApplicable && !gdprConsentAvailable;
        }
    }

    public static final class VideoAd {

        public interface VideoAdDelegate {
            void videoAdCachingCompleted(String screenName, boolean isRewarded, double reward);

            void videoAdCachingFailed(String screenName, boolean isRewarded, String errorMessage);

            void videoAdDisplayed(String screenName, boolean isRewarded);

            void videoAdFailedToShow(String screenName, boolean isRewarded, String errorMessage);

            void videoAdClosed(String screenName, boolean isRewarded);

            void videoAdSkipped(String screenName, boolean isRewarded);

            void videoAdCompleted(String screenName, boolean isRewarded);

            void videoAdGratified(String screenName, boolean isRewarded, double reward);

            default void videoAdClicked(String screenName, boolean isRewarded) {
            }
        }

        public static void setDelegate(VideoAdDelegate delegate) {
            AdManager.getInstance().getDelegateHelper().setVideoAdDelegate(delegate);
        }

        public static void cacheRewarded(String screenName) {
            AdManager.getInstance().cacheAd(AdConfig.createWith(screenName, true, AdFormat.VIDEO));
        }

        public static void showRewarded(String screenName) {
            AdManager.getInstance().showAd(AdConfig.createWith(screenName, true, AdFormat.VIDEO));
        }

        public static void cacheNonRewarded(String screenName) {
            AdManager.getInstance().cacheAd(AdConfig.createWith(screenName, false, AdFormat.VIDEO));
        }

        public static void showNonRewarded(String screenName) {
            AdManager.getInstance().showAd(AdConfig.createWith(screenName, false, AdFormat.VIDEO));
        }
    }

    public static final class Interstitial {

        public interface InterstitialDelegate {
            void interstitialCachingCompleted(String screenName, boolean isRewarded, double reward);

            void interstitialCachingFailed(String screenName, boolean isRewarded, String errorMessage);

            void interstitialDisplayed(String screenName, boolean isRewarded);

            void interstitialFailedToShow(String screenName, boolean isRewarded, String errorMessage);

            void interstitialClosed(String screenName, boolean isRewarded);

            void interstitialSkipped(String screenName, boolean isRewarded);

            void interstitialCompleted(String screenName, boolean isRewarded);

            void interstitialGratified(String screenName, boolean isRewarded, double reward);

            default void interstitialClicked(String screenName, boolean isRewarded) {
            }
        }

        public static void setDelegate(InterstitialDelegate delegate) {
            AdManager.getInstance().getDelegateHelper().setInterstitialDelegate(delegate);
        }

        public static void cacheNonRewarded(String screenName) {
            AdManager.getInstance().cacheAd(AdConfig.createWith(screenName, false, AdFormat.INTERSTITIAL));
        }

        public static void showNonRewarded(String screenName) {
            AdManager.getInstance().showAd(AdConfig.createWith(screenName, false, AdFormat.INTERSTITIAL));
        }
    }
}
