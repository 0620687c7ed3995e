/* Stand-in for Mintegral's constants: the debug switch. */
package com.mintegral.msdk;

public class MIntegralConstans {

    public static boolean DEBUG = false;
}
