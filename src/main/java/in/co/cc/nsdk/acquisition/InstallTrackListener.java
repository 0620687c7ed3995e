/*
 * Callback the install tracker signals when an install is received.
 */
package in.co.cc.nsdk.acquisition;

public interface InstallTrackListener {
    void onInstallReceive();
}
