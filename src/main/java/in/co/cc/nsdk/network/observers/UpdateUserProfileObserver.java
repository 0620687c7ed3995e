/*
 * Callback with success flag and response after updating a user profile.
 */
package in.co.cc.nsdk.network.observers;

public interface UpdateUserProfileObserver extends BaseObserver {
    void onUserUpdated(boolean sucess, String response);
}
