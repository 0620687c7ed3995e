/*
 * Counts down to a banner's next automatic refresh. Each tick stores the remaining time on the
 * banner. On finish it posts a reload to the main thread, but only if the banner is still
 * reachable, is shown (or the load is forced) and the screen is on. The banner is held only
 * weakly, so every callback checks it again before using it.
 */
package com.zalteza.zapr.bannersdk;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.zalteza.zapr.basesdk.Log;

import java.lang.ref.WeakReference;

class AdRefreshTimer extends CountDownTimer {

    private static final String TAG = AdRefreshTimer.class.getSimpleName();
    /**
     * Weak so that a pending timer does not keep the banner alive. It stays null when the
     * constructor gets a null ad, and then every callback does nothing.
     */
    private WeakReference<ZaprBannerAd> zaprBannerAd;
    private boolean isFirstTick = true;
    private Handler mHandler;
    private Context applicationContext;
    private boolean forceLoad = false;

    public AdRefreshTimer(ZaprBannerAd ad, long millisInFuture,
            long countDownInterval, boolean forceLoad) {
        super(millisInFuture, countDownInterval);
        mHandler = new Handler(Looper.getMainLooper());
        if (ad != null) {
            this.zaprBannerAd = new WeakReference<>(ad);
        }
        if (zaprBannerAd != null && zaprBannerAd.get() != null) {
            applicationContext = zaprBannerAd.get().getContext().getApplicationContext();
        }
        this.forceLoad = forceLoad;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (zaprBannerAd != null && zaprBannerAd.get() != null) {
            zaprBannerAd.get().setAdRefreshRemainingTime(millisUntilFinished);
            // Logs only once per timer. The cast truncates, so 29,500 ms left prints as 29
            // seconds.
            if (isFirstTick) {
                isFirstTick = false;
                Log.v(TAG, "Ad auto refreshing in "
                        + (int) (millisUntilFinished / 1000)
                        + " seconds");
            }
        }
    }

    @Override
    public void onFinish() {
        if (zaprBannerAd != null && zaprBannerAd.get() != null) {
            // -1 marks on the banner that the countdown is over before the reload decision is
            // made.
            zaprBannerAd.get().setAdRefreshRemainingTime(-1);
            // Posting to the main looper makes the visibility check and the reload run on the UI
            // thread, whatever looper the timer's own callbacks use.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any failure while reloading is logged here instead of being thrown on the
                    // main thread.
                    try {
                        // Checked again because the banner may be collected between onFinish and
                        // the moment the posted task runs.
                        if (zaprBannerAd != null && zaprBannerAd.get() != null) {
                            // forceLoad skips only the isShown test. A screen that is off still
                            // cancels the refresh, and applicationContext was fixed when the timer
                            // was built.
                            if ((forceLoad || zaprBannerAd.get().isShown()) && ZaprBannerAd
                                    .isScreenOn(applicationContext)) {
                                Log.d(TAG, "Ad refresh timer complete. Auto refreshing ad");
                                zaprBannerAd.get().loadAdInternal();
                            } else {
                                Log.v(TAG, "Ad auto refresh cancelled as ad view is not visible.");
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error while auto refreshing ad");
                        Log.printStackTrace(e);
                    }
                }
            });
        }
    }
}
