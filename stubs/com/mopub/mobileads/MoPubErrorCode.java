/*
 * Stand-in for the MoPub SDK's MoPubErrorCode (not served by any registry here): the codes the project's code names.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    WARMUP,
    INTERNAL_ERROR,
    ADAPTER_CONFIGURATION_ERROR,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    NETWORK_INVALID_STATE,
    VIDEO_PLAYBACK_ERROR
}
