package com.tellalin.sdk.notification;

/** An in-app notification's ids and the event to report for it. */
public class NotificationDetail {
    private String notificationId;
    private String trackId;
    private TellalinNotificationEvents event = TellalinNotificationEvents.NOTIFICATION_NONE;

    public String getNotificationId() {
        return notificationId;
    }

    public String getTrackId() {
        return trackId;
    }

    public TellalinNotificationEvents getEvent() {
        return event;
    }
}
