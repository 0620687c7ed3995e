/*
 * Callback that FirebaseInstanceIDService invokes with each non-null refreshed token.
 */
package in.co.cc.nsdk.fcm;

public interface FCMTokenObserver {
    void onFCMTokenRefreshed(String token);
}
