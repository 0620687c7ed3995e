/*
 * Handles the broadcasts fired when a push notification is tapped or dismissed, or when one of its
 * carousel buttons is pressed. onReceive decodes the JSON payload from the intent's nested bundle
 * into fcmPushPayloadMap and loads the stored NotificationPayload for the notification id. It then
 * branches on push_type: image_deeplink pushes launch an activity and clear the notification,
 * buttons_click pushes redraw the carousel at a new image index, and all other pushes are routed
 * by intent action to pushOpenAction or pushDeleteAction. Those helpers open the target screen or
 * clear the notification, then call sendPushEvents to log an open or discard event to Firebase
 * Analytics. The instance fields pushType, receivedBundle and fcmPushPayloadMap are filled by
 * onReceive and read by the helpers, so the helpers depend on onReceive running first.
 */
package in.co.cc.nsdk.fcm;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.fcm.payload.CarouselNotification;
import in.co.cc.nsdk.fcm.payload.ComplexPreferences;
import in.co.cc.nsdk.fcm.payload.NotificationPayload;
import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.utils.NLog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FCMAnalyticsBroadcastReceiver extends BroadcastReceiver {
    /**
     * Both constants are tags passed to sendPushEvents, which uses them to choose between the
     * discard event and the open event.
     */
    public static final String DISCARD_PUSH = "discardPush";
    public static final String OPEN_PUSH = "openPush";
    private static final String TAG = "FCMAnalyticsBroadcast";
    /**
     * Set from the push_type extra in onReceive and read again by pushOpenAction and
     * pushDeleteAction; it is not passed to them as a parameter.
     */
    private String pushType;
    /**
     * A flat string map decoded from FCM_JSON_PAYLOAD; sendPushEvents rebuilds a JSONObject from
     * it to read the campaign fields.
     */
    private Map<String, String> fcmPushPayloadMap;
    private Bundle receivedBundle;
    /**
     * Both last-id fields are static, so they outlive the receiver instance. onReceive sets one of
     * them just before calling the matching helper, and sendPushEvents then prefers it over the
     * payload's messageId.
     */
    private static String lastOpenPushId;
    private static String lastDiscardPushId;

    // Actions for broadcast intents
    public static final String ACTION_PUSH_OPEN = "in.co.cc.nsdk.fcm.intent.OPEN";
    /**
     * onReceive checks these actions only for pushes whose type is neither image_deeplink nor
     * buttons_click; any other action matches no case and does nothing.
     */
    public static final String ACTION_PUSH_DELETE = "in.co.cc.nsdk.fcm.intent.DELETE";

    /**
     * The whole body is inside a catch of Throwable. A missing bundle, unparsable JSON, a null
     * push_type or a missing messageId ends handling with a printed stack trace, and the receiver
     * does not crash.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NLog.e("FCMAnalyticsBroadcast :: ******************************* Inside onReceive() ************************* ");
        try {
            ComplexPreferences complexPreferences = NAZARASDK.FirebaseNSDK.getComplexPreference();
            String action = intent.getAction();

            // Every extra the receiver reads is taken from this nested bundle under
            // INTENT_IDENTIFIER, not from the intent's top-level extras.
            receivedBundle = intent.getBundleExtra("INTENT_IDENTIFIER");
            String jsonPayload = receivedBundle.getString("FCM_JSON_PAYLOAD");
            NLog.e("FCMAnalyticsBroadcast :: $$$$$$$$$$$$$$ Notification payload :: " + jsonPayload);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type, so
            // Gson decodes the payload as a flat map of string keys to string values.
            Type typeOfHashMap = new TypeToken<HashMap<String, String>>() {
            }.getType();
            fcmPushPayloadMap = gson.fromJson(jsonPayload, typeOfHashMap);
            // getString throws JSONException when messageId is absent, and the outer catch then
            // abandons the broadcast, so every payload this receiver handles must carry messageId.
            NLog.e("FCMAnalyticsBroadcast :: ^^^^^^^^^^^^^^^^^^^^ onReceive()  ::  NotificationId :: " + new JSONObject(fcmPushPayloadMap).getString("messageId"));
            // Bundle.getInt returns 0 when the key is missing, so a bundle without a notification
            // id makes the lookup below use the key "0".
            int noti_id = receivedBundle.getInt(AppConstants.NOTIFICATION_ID);
            NLog.e("FCMAnalyticsBroadcast :: ^^^^^^^^^^^^^^^^^^^^ onReceive()  ::  noti_id :: " + noti_id);
            // Payloads are stored under the notification id written as a decimal string, for
            // example "42". This can return null once cancelNotification has removed that entry.
            NotificationPayload notification = complexPreferences.getObject("" + noti_id, NotificationPayload.class);

            pushType = receivedBundle.getString("push_type");
            NLog.e("PUSH TYPE :: " + pushType);
            if (pushType.equalsIgnoreCase("image_deeplink")) {
                NLog.e("^^^^^^^^^^^^^^^^^^^^^^  Inside push type - image_deeplink  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                String deepLink = receivedBundle.getString(AppConstants.DEEP_LINK);
                String openPushType = "default";
                if ("native".equalsIgnoreCase(openPushType)) {
                    try {
                        // openDefaultClass turns the deep link into an activity class. If no
                        // activity is found, only the exception is printed, and the notification
                        // is still cancelled afterwards.
                        Class<?> nextClass = NAZARASDK.FirebaseNSDK.openDefaultClass(context, deepLink);
                        Intent intent1 = new Intent(context, nextClass);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    cancelNotification(context, receivedBundle.getInt(AppConstants.NOTIFICATION_ID));
                } else if ("external".equalsIgnoreCase(openPushType)) {
                    if (deepLink != null) {
                        try {
                            // ACTION_VIEW on the parsed URI lets the system choose a handler; when
                            // none exists, the ActivityNotFoundException is caught and the
                            // notification is still cancelled.
                            Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                            deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(deeplinkIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        cancelNotification(context, receivedBundle.getInt(AppConstants.NOTIFICATION_ID));
                    }
                } else {
                    try {
                        // An empty deep link asks openDefaultClass for its default target class.
                        Class<?> nextClass = NAZARASDK.FirebaseNSDK.openDefaultClass(context, "");
                        Intent intent1 = new Intent(context, nextClass);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // A receiver's context is not an activity, and starting an activity from
                        // it requires FLAG_ACTIVITY_NEW_TASK.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    cancelNotification(context, receivedBundle.getInt(AppConstants.NOTIFICATION_ID));
                }
            } else if (pushType.equalsIgnoreCase("buttons_click")) {
                NLog.e("^^^^^^^^^^^^^^^^^^^^^^  Inside push type - buttons_click  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                // The button extra names the pressed control; the INDEX extra is the image index
                // that button asks to show.
                String btnName = receivedBundle.getString("button");
                int img_index = receivedBundle.getInt(AppConstants.INDEX);
                // The carousel is rebuilt from a second lookup of the same stored payload together
                // with the decoded push map.
                CarouselNotification mNotif = new CarouselNotification(context, complexPreferences.getObject("" + noti_id, NotificationPayload.class), fcmPushPayloadMap);
                if (btnName != null) {
                    NLog.e("FCMAnalyticsBroadcast :: 1111111111111111111111111111111111111111111 - Carousel intent");
                    // This dereferences the stored payload, so a notification whose entry was
                    // already removed throws here and stops in the outer catch.
                    int img_array_size = notification.getImages().size();
                    // Worked example with 3 images: a next index of 3 exceeds 2 and wraps to 0.
                    // For prev the absolute value is compared, so -3 resets to 0 while -1 is
                    // passed through unchanged.
                    if (btnName.equalsIgnoreCase("next")) {
                        if (img_index > (img_array_size - 1))
                            img_index = 0;
                    }
                    if (btnName.equalsIgnoreCase("prev")) {
                        if (Math.abs(img_index) > (img_array_size - 1))
                            img_index = 0;
                    }
                    // The same notification id is reused, so the existing notification is redrawn
                    // showing the chosen image.
                    mNotif.startDisplayNotification(context, noti_id, false, img_index, notification);
                    NLog.e("FCMAnalyticsBroadcast :: /////Image_Index :: " + img_index);
                }
            } else {
                // A switch on a null String throws NullPointerException, so a broadcast without an
                // action ends in the outer catch.
                switch (action) {
                    case ACTION_PUSH_OPEN:
                        NLog.e("###########################  ACTION_PUSH_OPEN  ###################################");
                        // The intent's message id is recorded before the helper runs because
                        // sendPushEvents reads this static field when it builds the event.
                        lastOpenPushId = getMessageId(intent);
                        pushOpenAction(context, notification);
                        break;
                    case ACTION_PUSH_DELETE:
                        NLog.e("^^^^^^^^^^^^^^^^^^^^^^  ACTION_PUSH_DELETE  ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        lastDiscardPushId = getMessageId(intent);
                        pushDeleteAction(context, notification);
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the app-private directory named "<id>_noti" (for id 7, "7_noti"), cancels the system
     * notification with that id, and removes the stored payload. The files are deleted first
     * because File.delete does not remove a non-empty directory.
     */
    private void cancelNotification(Context ctx, int notifyId) {
        String name = notifyId + "_noti";
        // Context.getDir creates the directory when it is missing, so this always returns a
        // directory handle.
        File dir = ctx.getDir(name, Context.MODE_PRIVATE);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
            dir.delete();
        }
        dir.delete();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        // The same integer id that was used to post the notification is needed here to cancel it.
        notificationManager.cancel(notifyId);
        // After this call, later broadcasts for the same id find no stored NotificationPayload.
        NAZARASDK.FirebaseNSDK.getComplexPreference().removeObject("" + notifyId);
    }

    /**
     * A text push logs the open event and launches the default activity without cancelling
     * anything. Any other push type needs an open_type extra: native and external open their
     * target and cancel the notification. Any other open_type logs the event but opens nothing,
     * and a null open_type logs nothing at all.
     */
    private void pushOpenAction(Context context, NotificationPayload notification) {
        NLog.e("FCMAnalyticsBroadcast :: Inside pushOpenAction() :: aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa - Open intent");
        if (pushType != null) {

            if (pushType.equalsIgnoreCase("text")) {
                NLog.e("FCMAnalyticsBroadcast :: bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb - Open intent");
                sendPushEvents(OPEN_PUSH);
                Class<?> nextClass = NAZARASDK.FirebaseNSDK.openDefaultClass(context, "");
                Intent intent = new Intent(context, nextClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // This local shadows the pushType field and holds the open_type extra, not
                // push_type.
                String pushType = receivedBundle.getString("open_type");
                String deeplinkValue = receivedBundle.getString("open_endpoint");
                if (pushType != null) {
                    sendPushEvents(OPEN_PUSH);
                    if (pushType.equalsIgnoreCase("native")) {
                        NLog.e("FCMAnalyticsBroadcast :: oooooooooooooooooooooooooooooooooooooooo - Open intent - pushType is NATIVE  ::  deeplinkValue:" + deeplinkValue);
                        try {
                            Class<?> nextClass = NAZARASDK.FirebaseNSDK.openDefaultClass(context, deeplinkValue);
                            Intent intent = new Intent(context, nextClass);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        cancelNotification(context, receivedBundle.getInt(AppConstants.NOTIFICATION_ID));
                    } else if (pushType.equalsIgnoreCase("external")) {
                        NLog.e("FCMAnalyticsBroadcast ::  ppppppppppppppppppppppppppppppppppppppppppppp - Open intent - pushType is EXTERNAL  ::  deeplinkValue:" + deeplinkValue);
                        try {
                            Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkValue));
                            deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(deeplinkIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        cancelNotification(context, receivedBundle.getInt(AppConstants.NOTIFICATION_ID));
                    }
                } else {
                    NLog.e("..............pushType is null........");
                }

            }

        } else {
            NLog.e("FCMAnalyticsBroadcast :: cccccccccccccccccccccccccccccccccccccccccccc - Open intent - pushType is null");
        }
    }

    /**
     * A text push only logs the discard event. Any other push type stops the animated banner's
     * pending work when the stored layout is animated_banner, then cancels the notification and
     * logs the discard event, in that order.
     */
    private void pushDeleteAction(Context context, NotificationPayload notification) {
        NLog.e("FCMAnalyticsBroadcast :: Inside pushDeleteAction() :: 0000000000000000000000000000000000 - Delete intent");
        if (pushType != null) {

            if (pushType.equalsIgnoreCase("text")) {
                NLog.e("FCMAnalyticsBroadcast :: dddddddddddddddddddddddddddddddddddd - Delete text push intent");
                sendPushEvents(DISCARD_PUSH);
            } else {
                // The null check skips the banner step when no payload is stored; a stored payload
                // with a null layout type would still throw here.
                if (notification != null && notification.getlayoutType().equalsIgnoreCase("animated_banner")) {
                    NLog.e("FCMAnalyticsBroadcast :: eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee - animated banner");
                    // The handler is reached through the class, so it is shared by all carousel
                    // notifications; only messages with what equal to 0 are removed.
                    CarouselNotification.handler.removeMessages(0);
                }
                cancelNotification(context, receivedBundle.getInt(AppConstants.NOTIFICATION_ID));
                sendPushEvents(DISCARD_PUSH);
            }

        } else {
            NLog.e("FCMAnalyticsBroadcast :: 222222222222222222222222222222222222222222222222222 - Delete intent - pushType is null");
        }
    }

    /**
     * Returns null when the nested bundle is absent, so the static last-id fields can hold null.
     */
    private String getMessageId(Intent intent) {
        final Bundle data = intent.getBundleExtra("INTENT_IDENTIFIER");
        if (data == null) {
            return null;
        }
        return data.getString("MESSAGE_ID");
    }

    /**
     * Rebuilds the payload as JSON. messageId is required, since getString throws and the catch
     * below then skips the event. The other campaign fields are optional and default to the empty
     * string. Any type other than the two tags logs nothing.
     */
    private void sendPushEvents(String type) {
        try {
            JSONObject jsonObject = new JSONObject(fcmPushPayloadMap);
            String tempMsgId = jsonObject.getString("messageId");
            String campaignId = "";
            String campaignName = "";
            String appId = "";
            String appName = "";
            String displayWhen = "";
            String topic = "";
            String Type = "";
            String variantId = "";
            String variantName = "";
            if (jsonObject.has("campaignId"))
                campaignId = jsonObject.getString("campaignId");
            if (jsonObject.has("campaignName"))
                campaignName = jsonObject.getString("campaignName");
            if (jsonObject.has("appId"))
                appId = jsonObject.getString("appId");

            if (jsonObject.has("appName"))
                appName = jsonObject.getString("appName");

            if (jsonObject.has("displayWhen"))
                displayWhen = jsonObject.getString("displayWhen");

            if (jsonObject.has("topic"))
                topic = jsonObject.getString("topic");

            if (jsonObject.has("type"))
                Type = jsonObject.getString("type");

            if (jsonObject.has("variantId"))
                variantId = jsonObject.getString("variantId");

            if (jsonObject.has("variantName"))
                variantName = jsonObject.getString("variantName");
            String event;

            NLog.e("tempMsgId :: " + tempMsgId + "  &&  campaignId:" + campaignId + "  &&  campaignName:" + campaignName + "  &&    &&  appId:" + appId + "  &&    &&  displayWhen:" + displayWhen + "  &&    &&  topic:" + topic + "  &&    &&  Type:" + Type);

            // When the payload's messageId differs from the intent's MESSAGE_ID, ignoring case,
            // the intent's id is logged. For example, a payload "A1" with MESSAGE_ID "b2" logs
            // nz_msg_id "b2". A null last id never matches, so nz_msg_id becomes null.
            if (type.equalsIgnoreCase(DISCARD_PUSH)) {
                if (!tempMsgId.equalsIgnoreCase(lastDiscardPushId)) {
                    tempMsgId = lastDiscardPushId;
                }
                NLog.e("After ---- tempMsgId :: " + tempMsgId + "  &&  lastOpenPushId :: " + lastOpenPushId + "  &&  lastDiscardPushId :: " + lastDiscardPushId);

                event = "nz_notification_discard";

                Bundle fireBaseParams = new Bundle();
                fireBaseParams.putString("nz_msg_id", tempMsgId);
                fireBaseParams.putString("date", NAZARASDK.Util.getCurrentDate());
                fireBaseParams.putString("campaign_id", campaignId);
                fireBaseParams.putString("campaign_name", campaignName);
                fireBaseParams.putString("variant_id", variantId);
                fireBaseParams.putString("variant_name", variantName);
                fireBaseParams.putString("app_id", appId);
                fireBaseParams.putString("app_name", appName);
                fireBaseParams.putString("topic", topic);
                fireBaseParams.putString("campaign_type", Type);
                fireBaseParams.putString("display_when", displayWhen);
                // The event time is wall-clock epoch milliseconds, stored as a string next to the
                // date string.
                fireBaseParams.putString("event_time", "" + System.currentTimeMillis());

                // The user id and the device_id property are set before every event. When the
                // analytics instance is null, initFirebaseAnalytics is expected to fill it. If it
                // stays null, setUserId throws and the event is not logged.
                if(FirebaseManager.mFirebaseAnalytics != null) {
                    NLog.e("---------- mFirebaseAnalytics is not  null -------- " + event);
                    String uniqueId = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                    FirebaseManager.mFirebaseAnalytics.setUserId(uniqueId);
                    FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
                    NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + uniqueId + " -------- device_id : "+NAZARASDK.Util.getUserId());
                } else {
                    NLog.e("---------- mFirebaseAnalytics is null -------- " + event);
                    NAZARASDK.FirebaseNSDK.initFirebaseAnalytics();
                    String uniqueId = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                    FirebaseManager.mFirebaseAnalytics.setUserId(uniqueId);
                    FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
                    NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + uniqueId + " -------- device_id : "+NAZARASDK.Util.getUserId());
                }

                NAZARASDK.FirebaseNSDK.logFirebaseEvent(event, fireBaseParams);

            }
            else if (type.equalsIgnoreCase(OPEN_PUSH)) {
                // The open event uses the same override rule as the discard event, but against
                // lastOpenPushId.
                if (!tempMsgId.equalsIgnoreCase(lastOpenPushId)) {
                    tempMsgId = lastOpenPushId;
                }
                NLog.e("After ---- tempMsgId :: " + tempMsgId + "  &&  lastOpenPushId :: " + lastOpenPushId + "  &&  lastDiscardPushId :: " + lastDiscardPushId);

                event = "nz_notification_open";

                Bundle fireBaseParams = new Bundle();
                fireBaseParams.putString("nz_msg_id", tempMsgId);
                fireBaseParams.putString("date", NAZARASDK.Util.getCurrentDate());
                fireBaseParams.putString("campaign_id", campaignId);
                fireBaseParams.putString("campaign_name", campaignName);
                fireBaseParams.putString("variant_id", variantId);
                fireBaseParams.putString("variant_name", variantName);
                fireBaseParams.putString("app_id", appId);
                fireBaseParams.putString("app_name", appName);
                fireBaseParams.putString("topic", topic);
                fireBaseParams.putString("campaign_type", Type);
                fireBaseParams.putString("display_when", displayWhen);
                fireBaseParams.putString("event_time", "" + System.currentTimeMillis());

                if(FirebaseManager.mFirebaseAnalytics != null) {
                    NLog.e("---------- mFirebaseAnalytics is not  null -------- " + event);
                    String uniqueId = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                    FirebaseManager.mFirebaseAnalytics.setUserId(uniqueId);
                    FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
                    NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + uniqueId + " -------- device_id : "+NAZARASDK.Util.getUserId());
                } else {
                    NLog.e("---------- mFirebaseAnalytics is null -------- " + event);
                    NAZARASDK.FirebaseNSDK.initFirebaseAnalytics();
                    String uniqueId = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                    FirebaseManager.mFirebaseAnalytics.setUserId(uniqueId);
                    FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
                    NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + uniqueId + " -------- device_id : "+NAZARASDK.Util.getUserId());
                }
                NAZARASDK.FirebaseNSDK.logFirebaseEvent(event, fireBaseParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
