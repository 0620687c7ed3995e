package com.tellalin.sdk.listeners;

import com.tellalin.sdk.orientation.OrientationCallback;

public interface AdEventListener {

    void onVideoStart();

    void onVideoEnd();

    void onClose();

    void onProgress(int pos);

    void onError(OrientationCallback orientationCallback);

}
