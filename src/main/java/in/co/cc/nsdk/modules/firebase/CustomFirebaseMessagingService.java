package in.co.cc.nsdk.modules.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.co.cc.nsdk.utils.NSDKMainUtils;

/**
 * Firebase cloud messaging service that receives new tokens and messages.
 */

public class CustomFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when a new FCM token is generated; the token is only logged.
     */

    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);
        NSDKMainUtils.printLog("e", "CustomFirebaseMessagingService :: ******************************** Entering onTokenRefresh() *********************************");


        NSDKMainUtils.printLog("e", "CustomFirebaseMessagingService :: ************* Successfully subscribed to Topic & Sending FCM token to Singular *********************");

        // The token reaches this class only through this callback; it is logged and not stored.
        NSDKMainUtils.printLog("e", "CustomFirebaseMessagingService :: NEW_TOKEN :: " + token);


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only delegates to the base class, so incoming messages get no handling of their own
        // here.
        super.onMessageReceived(remoteMessage);
    }
}
