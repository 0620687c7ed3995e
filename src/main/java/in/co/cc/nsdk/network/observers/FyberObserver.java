/*
 * Callbacks receiving either an error message or a coin count.
 */
package in.co.cc.nsdk.network.observers;

public interface FyberObserver {
    void onFyberError(String message);

    void onFyberCoinsReceived(int coins);
}
