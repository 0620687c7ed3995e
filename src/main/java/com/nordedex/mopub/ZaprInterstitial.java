package com.nordedex.mopub;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class ZaprInterstitial extends CustomEventInterstitial {

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

    }

    @Override
    protected void onInvalidate() {

    }

    @Override
    protected void setAutomaticImpressionAndClickTracking(boolean enabled) {
        super.setAutomaticImpressionAndClickTracking(enabled);
    }

    @Override
    protected void showInterstitial() {

    }
}
