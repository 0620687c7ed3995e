/*
 * Callback with success flag and response after fetching app attributes.
 */
package in.co.cc.nsdk.network.observers;

public interface AppAttributeObserver extends BaseObserver {
    void onAppAttributeFetched(boolean sucess, String response);
}
