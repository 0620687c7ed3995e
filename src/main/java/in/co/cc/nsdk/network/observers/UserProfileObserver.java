/*
 * Callback with success flag and response after fetching a user profile.
 */
package in.co.cc.nsdk.network.observers;

public interface UserProfileObserver extends BaseObserver {
    void onUserFetched(boolean sucess, String response);
}
