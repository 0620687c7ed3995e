/*
 * Callback with success flag and response after sending install referrer.
 */
package in.co.cc.nsdk.network.observers;

public interface InstallReferrerObserver extends BaseObserver {
    void onInstallReferrerSend(boolean sucess, String response);
}
