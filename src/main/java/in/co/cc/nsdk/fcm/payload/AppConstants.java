package in.co.cc.nsdk.fcm.payload;

public class AppConstants {
    public static final String APPTAG = "NSDK";
    // extras of the push intents
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String DEEP_LINK = "deep_link";
    public static final String INDEX = "index";
}
