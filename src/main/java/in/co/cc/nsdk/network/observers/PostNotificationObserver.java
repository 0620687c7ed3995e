/*
 * Callback with success flag and response after pushing a notification.
 */
package in.co.cc.nsdk.network.observers;

public interface PostNotificationObserver extends BaseObserver {
    void onNotificationPushed(boolean sucess,String response);
}
