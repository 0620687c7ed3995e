/*
 * Callback with enabled state, success flag and response after a notification toggle.
 */
package in.co.cc.nsdk.network.observers;

public interface NotificationToggleListener extends BaseObserver{
    void onNotificationToggle(boolean enabled,boolean success,String response);
}
