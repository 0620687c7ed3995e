/*
 * Stand-in for the MoPub SDK's MoPub (not served by any registry here): the activity lifecycle hooks the game forwards.
 * They reach the lifecycle listeners of the rewarded-video custom events that gave one.
 */
package com.mopub.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MoPub {

    private static final List<LifecycleListener> sListeners = new ArrayList<>();

    /** Called by the rewarded-video stand-in when a custom event gives a lifecycle listener. */
    public static void addLifecycleListener(LifecycleListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void onStart(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(sListeners)) l.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(sListeners)) l.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(sListeners)) l.onResume(activity);
    }

    public static void onPause(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(sListeners)) l.onPause(activity);
    }

    public static void onStop(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(sListeners)) l.onStop(activity);
    }

    public static void onBackPressed(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(sListeners)) l.onBackPressed(activity);
    }

    public static void onDestroy(Activity activity) {
        for (LifecycleListener l : new ArrayList<>(sListeners)) l.onDestroy(activity);
    }
}
