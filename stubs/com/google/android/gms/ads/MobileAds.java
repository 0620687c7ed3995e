/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (not served by any registry here). No ad is fetched or shown: every ad
 * stand-in of this package answers on the main thread. An ad unit id that is empty, or contains "fail", gets no fill
 * (onAdFailedToLoad with ERROR_CODE_NO_FILL); any other id loads. Showing opens the ad and the user closes it at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String sAppId;
    private static RewardedVideoAd sRewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
        sAppId = applicationCode;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new StandInRewardedVideoAd();
        }
        return sRewardedVideoAd;
    }

    static boolean fills(String adUnitId) {
        return adUnitId != null && adUnitId.trim().length() > 0 && !adUnitId.contains("fail");
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    private static class StandInRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public void loadAd(final String adUnitId, AdRequest request) {
            loaded = false;
            post(new Runnable() {
                public void run() {
                    if (listener == null) return;
                    if (fills(adUnitId)) {
                        loaded = true;
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            });
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void show() {
            if (!loaded) return;
            loaded = false;
            post(new Runnable() {
                public void run() {
                    if (listener == null) return;
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                        public String getType() {
                            return "reward";
                        }

                        public int getAmount() {
                            return 1;
                        }
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        public void pause(Context context) {
        }

        public void resume(Context context) {
        }

        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }
    }
}
