/*
 * Keeps a reference to the most recently created, started or resumed activity and hands it out as
 * a context. register seeds the reference and, on API 14 and later, subscribes this object to the
 * application's lifecycle callbacks so later activities replace it; on older versions only
 * register updates it. Pause, stop, destroy and save-state callbacks leave the reference
 * unchanged.
 */
package com.tellalin.sdk.listeners;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * LifecycleCallbacks listener for getting recent activities
 */

public class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks {
    private Activity currentActivity;

    public Context getContext() {
        // Below API 14 the stored activity's application context is returned instead, or null when
        // nothing was registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return currentActivity != null ? currentActivity.getApplicationContext() : null;
        else // for Build.VERSION_CODES >= 14
            return currentActivity;
    }

    public void register(Activity activity) {
        this.currentActivity = activity;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) // for Build.VERSION_CODES >= 14
            activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

}
