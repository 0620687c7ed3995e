/*
 * Callback with success flag and response after deleting an app.
 */
package in.co.cc.nsdk.network.observers;

public interface DeleteAppObserver extends BaseObserver{
    void onAppDeleted(boolean sucess,String response);
}
