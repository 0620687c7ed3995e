/*
 * Stand-in for the Google Mobile Ads SDK's CustomEvent (not served by any registry here): the life-cycle calls the SDK
 * makes on every custom event.
 */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
