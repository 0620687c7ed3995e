/*
 * Callback declared to signal that Firebase initialization has happened.
 */
package in.co.cc.nsdk.acquisition;

public interface InstallReferrerAnalytics {

    void onFirebaseinit();
}
