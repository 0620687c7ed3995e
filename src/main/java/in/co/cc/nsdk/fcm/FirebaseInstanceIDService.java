/*
 * Receives Firebase instance-ID token refreshes. When a token is returned, it passes the token to
 * PAgent, stores it through FirebaseNSDK, notifies the registered FCMTokenObserver, and subscribes
 * the device to the everyone-android topic, in that order.
 */
package in.co.cc.nsdk.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import com.talvonix.android.PAgent;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.utils.NLog;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        NLog.e(TAG + " :: Refreshed token: " + refreshedToken);

        NLog.e(TAG + " :: ******************************** Entering onTokenRefresh() *********************************");
        // A null token, for example before one has been issued, skips every step below.
        if(refreshedToken != null) {
            PAgent.onTokenRefresh(refreshedToken);
            try {
                NAZARASDK.FirebaseNSDK.setFCMTokenId(refreshedToken);
                // The topic subscription follows this call in the same try, so an exception while
                // storing the token or notifying the listener skips the subscription and is only
                // printed.
                NAZARASDK.FirebaseNSDK.getFCMTokenListener().onFCMTokenRefreshed(refreshedToken);
                NLog.e(TAG + " :: ************* Successfully subscribed to Topic *********************");

                FirebaseMessaging.getInstance().subscribeToTopic("everyone-android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Currently does nothing with the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        if (token != null)
            token.length();
    }
}
