/*
 * Callback with success flag and response after unsubscribing from a topic.
 */
package in.co.cc.nsdk.network.observers;

public interface NotificationUnSubscribeObserver extends BaseObserver {
    void onTopicUnSubscribed(boolean success,String response);
}
