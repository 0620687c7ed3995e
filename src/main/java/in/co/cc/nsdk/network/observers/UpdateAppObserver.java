/*
 * Callback with success flag and response after updating an app.
 */
package in.co.cc.nsdk.network.observers;

public interface UpdateAppObserver extends BaseObserver{
    void onAppUpdated(boolean sucess,String response);
}
