/*
 * Callback with success flag and response after fetching notifications.
 */
package in.co.cc.nsdk.network.observers;

public interface GetNotificaitonObserver extends BaseObserver {
    void onNotificationFetched(boolean sucess, String response);
}
