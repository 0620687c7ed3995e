package in.co.cc.nsdk.fcm.payload;

import java.util.ArrayList;

/**
 * One image of a carousel push with its caption, description and buttons.
 */
public class NotificationImageGroup {
    private String title = "";
    private String text = "";
    private String imageUrl = "";
    private ArrayList<NotificationAction> actions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<NotificationAction> getActions() {
        return actions;
    }

    public void setActions(ArrayList<NotificationAction> actions) {
        this.actions = actions;
    }
}
