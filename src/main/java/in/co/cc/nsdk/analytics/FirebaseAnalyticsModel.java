/*
 * Firebase switch read from the app config; off by default.
 */
package in.co.cc.nsdk.analytics;

public class FirebaseAnalyticsModel {

    public boolean enable=false;
}
