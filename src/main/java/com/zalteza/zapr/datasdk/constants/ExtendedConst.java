/*
 * Maps an algorithm name string to an integer code for the data SDK and groups its constants: the
 * upload address, the default algorithm name and default settings values.
 */
package com.zalteza.zapr.datasdk.constants;

import com.zalteza.zapr.basesdk.Log;

/**
 * Class containing constants for the data SDK
 */
public class ExtendedConst implements Const {
    public static String TAG = "ExtendedConstData";

    public interface Urls {
        String URL_PROGRESSIVE_UPLOAD = "https://submit.sample-sdk.example/submit_sample";
    }

    /**
     * A null name returns 0 and logs nothing. "SC1" gives 0, "SC2" 1 and "WL1" 2. Both
     * JniAlgoType.JNI and any other name give 3, so an unknown name gets the same code as the
     * default.
     */
    public static int getAlgo(String algo) {
        int JNI_ALGO = 0;

        if (algo != null) {

            switch (algo) {
                case "SC1":
                    break;
                case "SC2":
                    JNI_ALGO = 1;
                    break;
                case "WL1":
                    JNI_ALGO = 2;
                    break;
                case JniAlgoType.JNI:
                    JNI_ALGO = 3;
                    break;

                default:
                    JNI_ALGO = 3;
            }

            Log.i(TAG, "Using JNI: " + algo);
        }

        return JNI_ALGO;
    }

    public interface JniAlgoType {
        /**
         * Zapr algo used
         */
        String DEFAULT_JNI_ALGO = "WL2";
        String JNI = DEFAULT_JNI_ALGO;
    }

    public interface DefaultValues {
        int SETTINGS_SDK_TYPE = 3;
        boolean IS_MEDIA_SDK = false;

    }
}
