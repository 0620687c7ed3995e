/*
 * Stand-in for the MoPub SDK's LifecycleListener (not served by any registry here): what a custom event hears of the activity.
 */
package com.mopub.common;

import android.app.Activity;

public interface LifecycleListener {
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);
}
