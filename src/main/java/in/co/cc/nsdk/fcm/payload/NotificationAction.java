package in.co.cc.nsdk.fcm.payload;

/**
 * A button of one image of a carousel push.
 */
public class NotificationAction extends Action {
}
