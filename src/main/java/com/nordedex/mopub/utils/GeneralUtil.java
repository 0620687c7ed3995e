package com.nordedex.mopub.utils;

import in.co.cc.nsdk.utils.NSDKMainUtils;

/**
 * The MoPub front's resource look-ups: those of the SDK (getResId, ...).
 */
public class GeneralUtil extends NSDKMainUtils {
}
