/*
 * Callback with success flag and response after subscribing to a topic.
 */
package in.co.cc.nsdk.network.observers;

public interface NotificationSubscribeObserver extends BaseObserver {
    void onTopicSubscribed(boolean success,String response);
}
