package com.nordedex.mopub.utils;

/**
 * The MoPub front's utilities: those of the AdMob front (log, showLog, network, ...).
 */
public class NSDKUtils extends com.nordedex.admobnsdk.utils.NSDKUtils {
}
