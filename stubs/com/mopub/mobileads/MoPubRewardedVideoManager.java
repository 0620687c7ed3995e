/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideoManager (not served by any registry here). It loads each ad unit from the
 * stand-in ad server (AdUnitLineUp): a custom event is created by class name, initialized, loaded and shown as MoPub drives
 * one, and its reports (the static on* calls, by custom event class and network id) reach the game's listener under the ad
 * unit id. Without a custom event MoPub's own blank video loads, and plays to its end at once (started, completed, closed);
 * an empty ad unit id gets NO_FILL.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MoPubRewardedVideoManager {

    private static Activity sActivity;
    private static MoPubRewardedVideoListener sListener;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /** Ad unit id to its custom event (null for MoPub's own video) while it is loading or loaded. */
    private static final Map<String, CustomEventRewardedVideo> sUnits = new LinkedHashMap<>();
    private static final Set<String> sOwnLoaded = new HashSet<>();
    private static String sShowing;

    static void init(Activity activity) {
        sActivity = activity;
    }

    static void setListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    static void loadVideo(final String adUnitId) {
        CustomEventRewardedVideo old = sUnits.remove(adUnitId);
        if (old != null) {
            old.onInvalidate();
        }
        sOwnLoaded.remove(adUnitId);
        if (sActivity == null || AdUnitLineUp.isMissing(adUnitId)) {
            post(adUnitId, sActivity == null ? MoPubErrorCode.INTERNAL_ERROR : MoPubErrorCode.NO_FILL);
            return;
        }
        try {
            AdUnitLineUp lineUp = AdUnitLineUp.of(sActivity, adUnitId);
            if (lineUp == null) {
                sUnits.put(adUnitId, null);
                post(adUnitId, null);
                return;
            }
            CustomEventRewardedVideo customEvent = (CustomEventRewardedVideo) Class.forName(lineUp.customEventClass).newInstance();
            sUnits.put(adUnitId, customEvent);
            Map<String, Object> localExtras = new HashMap<>();
            if (customEvent.checkAndInitializeSdk(sActivity, localExtras, lineUp.serverExtras)) {
                MoPub.addLifecycleListener(customEvent.getLifecycleListener());
            }
            customEvent.loadWithSdkInitialized(sActivity, localExtras, lineUp.serverExtras);
        } catch (Exception e) {
            sUnits.remove(adUnitId);
            post(adUnitId, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    static boolean hasVideo(String adUnitId) {
        CustomEventRewardedVideo customEvent = sUnits.get(adUnitId);
        return customEvent != null ? customEvent.hasVideoAvailable() : sOwnLoaded.contains(adUnitId);
    }

    static void showVideo(final String adUnitId) {
        if (!hasVideo(adUnitId)) {
            if (sListener != null) sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        sShowing = adUnitId;
        CustomEventRewardedVideo customEvent = sUnits.get(adUnitId);
        if (customEvent != null) {
            customEvent.showVideo();
            return;
        }
        sOwnLoaded.remove(adUnitId);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sListener == null) return;
                sListener.onRewardedVideoStarted(adUnitId);
                sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), MoPubReward.success("", 0));
                sListener.onRewardedVideoClosed(adUnitId);
            }
        });
    }

    /** MoPub's own video: the load answer, failed with the code or loaded. */
    private static void post(final String adUnitId, final MoPubErrorCode error) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    sOwnLoaded.add(adUnitId);
                }
                if (sListener == null) return;
                if (error == null) {
                    sListener.onRewardedVideoLoadSuccess(adUnitId);
                } else {
                    sListener.onRewardedVideoLoadFailure(adUnitId, error);
                }
            }
        });
    }

    /** The ad units whose custom event is of the class and network id; with no network id, the one showing if it fits. */
    private static Set<String> unitsOf(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId) {
        Set<String> units = new HashSet<>();
        for (Map.Entry<String, CustomEventRewardedVideo> e : sUnits.entrySet()) {
            CustomEventRewardedVideo customEvent = e.getValue();
            if (customEvent != null && customEventClass.isInstance(customEvent)
                    && (adNetworkId == null || adNetworkId.equals(customEvent.getAdNetworkId()))) {
                units.add(e.getKey());
            }
        }
        if (adNetworkId == null && units.contains(sShowing)) {
            return Collections.singleton(sShowing);
        }
        return units;
    }

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId) {
        for (String unit : unitsOf(customEventClass, adNetworkId)) {
            if (sListener != null) sListener.onRewardedVideoLoadSuccess(unit);
        }
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId,
                                                  MoPubErrorCode errorCode) {
        for (String unit : unitsOf(customEventClass, adNetworkId)) {
            if (sListener != null) sListener.onRewardedVideoLoadFailure(unit, errorCode);
        }
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId) {
        for (String unit : unitsOf(customEventClass, adNetworkId)) {
            if (sListener != null) sListener.onRewardedVideoStarted(unit);
        }
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId,
                                                    MoPubErrorCode errorCode) {
        for (String unit : unitsOf(customEventClass, adNetworkId)) {
            if (sListener != null) sListener.onRewardedVideoPlaybackError(unit, errorCode);
        }
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId) {
        for (String unit : unitsOf(customEventClass, adNetworkId)) {
            if (sListener != null) sListener.onRewardedVideoClicked(unit);
        }
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId) {
        for (String unit : unitsOf(customEventClass, adNetworkId)) {
            if (sListener != null) sListener.onRewardedVideoClosed(unit);
        }
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> customEventClass, String adNetworkId,
                                                MoPubReward reward) {
        Set<String> units = unitsOf(customEventClass, adNetworkId);
        if (!units.isEmpty() && sListener != null) {
            sListener.onRewardedVideoCompleted(units, reward);
        }
    }
}
