/*
 * Groups public static strings naming the SDK version and its new-feature descriptions.
 */
package com.nordedex.admobnsdk.utils;

public class NSDKConstants {


    public static final class NSDK_FEATURES {

       public static String NSDK_VERSION = "v1.0";


       public static String[] NEW_FEATURES = {"All 8 Ad Networks added"};
    }

}
