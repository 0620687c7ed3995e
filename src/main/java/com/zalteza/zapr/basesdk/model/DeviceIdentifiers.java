package com.zalteza.zapr.basesdk.model;

import android.text.TextUtils;

/**
 * The device's identifiers: the advertising id when there is one, else the ANDROID_ID.
 */
public class DeviceIdentifiers {

    private final String advertisingId;
    private final String androidId;

    public DeviceIdentifiers(String advertisingId, String androidId) {
        this.advertisingId = advertisingId;
        this.androidId = androidId;
    }

    public String getUniqueIdentifier() {
        return TextUtils.isEmpty(advertisingId) ? androidId : advertisingId;
    }
}
