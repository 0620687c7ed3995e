/* Stand-in for Flurry's performance-metrics flags. */
package com.flurry.android;

public class FlurryPerformance {
    public static final int NONE = 0;
    public static final int COLD_START = 1;
    public static final int SCREEN_TIME = 2;
    public static final int ALL = COLD_START | SCREEN_TIME;
}
