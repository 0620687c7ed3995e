/*
 * Stand-in for the Google Mobile Ads SDK's AdMobAdapter (not served by any registry here): only the class, the key under
 * which a request carries AdMob's own extras (such as "npa").
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
