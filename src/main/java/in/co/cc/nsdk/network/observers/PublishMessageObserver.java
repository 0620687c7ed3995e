/*
 * Callback with success flag and response after publishing a message.
 */
package in.co.cc.nsdk.network.observers;

public interface PublishMessageObserver extends BaseObserver {
    void onMessagePublished(boolean success,String response);
}
