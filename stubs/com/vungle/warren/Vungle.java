/*
 * Stand-in for the Vungle SDK. Nothing is fetched or shown: init succeeds, loadAd makes a placement playable and playAd
 * plays it to the end, all on the main thread; an app id or placement id containing "fail" fails (init error, no fill).
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    private static boolean fails(String id) {
        return id == null || id.contains("fail");
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        post(() -> {
            initialized = !fails(appId);
            if (initialized) {
                callback.onSuccess();
            } else {
                callback.onError(new IllegalArgumentException("app id refused: " + appId));
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(() -> {
            if (!initialized || fails(placementId)) {
                callback.onError(placementId, new IllegalStateException("no fill for " + placementId));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new IllegalStateException("not loaded: " + placementId));
            return;
        }
        post(() -> {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }

    public static String getConsentMessageVersion() {
        return "";
    }
}
