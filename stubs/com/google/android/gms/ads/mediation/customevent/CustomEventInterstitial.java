/*
 * Stand-in for the Google Mobile Ads SDK's CustomEventInterstitial (not served by any registry here): an interstitial
 * custom event that the SDK creates by class name, asks for an ad, then shows.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial extends CustomEvent {
    void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
                               MediationAdRequest mediationAdRequest, Bundle customEventExtras);

    void showInterstitial();
}
