package in.co.cc.nsdk.model.notification;

/**
 * How the SDK's notifications look: title, text and small icon.
 */
public class NotificationDecoration {
    private String title;
    private String text;
    private int iconRes;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }
}
