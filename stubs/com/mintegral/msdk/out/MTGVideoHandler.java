/*
 * Stand-in for what Mintegral's rewarded and interstitial video handlers share. Nothing is fetched or shown: load
 * answers on the main thread, loaded, or load failed when the SDK was not started or the unit id contains "fail"
 * (no fill); show plays the shown and closed events.
 */
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;

public abstract class MTGVideoHandler {

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private boolean ready;

    protected MTGVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    protected abstract void loaded(String unitId);

    protected abstract void failed(String message);

    protected abstract void showFailed(String message);

    protected abstract void shown();

    public void load() {
        handler.post(() -> {
            if (!MIntegralSDKFactory.getMIntegralSDK().isInitialized() || unitId == null || unitId.contains("fail")) {
                failed("no fill for unit " + unitId);
            } else {
                ready = true;
                loaded(unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    protected void play() {
        if (!ready) {
            showFailed("not ready");
            return;
        }
        ready = false;
        handler.post(this::shown);
    }
}
