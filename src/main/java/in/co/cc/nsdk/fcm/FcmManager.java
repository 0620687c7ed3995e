/*
 * Turns an incoming push payload, a map of string keys to string values, into an Android
 * notification shown now or scheduled for later. sendPush reads displayWhen and advanced to pick a
 * path. sendPushNow parses decoration and advancedAttributes into a NotificationPayload, caches
 * images, and hands display to CarouselNotification on the main thread. sendBasicTextPush builds a
 * plain notification in an AsyncTask and can first fetch a custom sound with DownloadManager.
 * sendPushLater sets an AlarmManager alarm that carries the payload JSON. Before an immediate
 * display an impression event is logged, and each sendPush call replaces the payload, JSON,
 * context and sound state the previous call left.
 */
package in.co.cc.nsdk.fcm;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.payload.Action;
import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.fcm.payload.CarouselNotification;
import in.co.cc.nsdk.fcm.payload.NotificationAction;
import in.co.cc.nsdk.fcm.payload.NotificationId;
import in.co.cc.nsdk.fcm.payload.NotificationImageGroup;
import in.co.cc.nsdk.fcm.payload.NotificationPayload;
import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through getInstance, but its push state lives in fields that every sendPush call
 * overwrites, so one push's data must be consumed before the next call replaces it.
 */
public class FcmManager {

    private static FcmManager fcmInstance;
    private static final String TAG = "FcmManager";
    /**
     * Shared by all three channel registrations below; the same id goes to setChannelId, so each
     * notification lands in the channel that was just created or refreshed.
     */
    public static String CHANNEL_ID = "123";
    /**
     * Current push, replaced at the start of every sendPush; sendPushNow fills it, and the
     * text-push task reads its message id from this field when onPostExecute runs, not from a
     * captured copy.
     */
    private NotificationPayload payload = null;
    /**
     * Chosen in onPostExecute from the sound type; for a downloaded custom sound the polling
     * thread reassigns it on each pass.
     */
    private Uri defaultSoundUri = null;
    /**
     * Gson JSON of the last map given to sendPush; it is attached to the open and dismiss intents
     * and to the scheduled alarm intent.
     */
    private String fcmPayLoadJson;
    /**
     * Class-wide context set by init and replaced by every sendPush; directory, resource, alarm,
     * download and notification calls all go through it.
     */
    private static Context mContext;

    public static ArrayList<Map<String, String>> allPushSavedArrayList = new ArrayList<Map<String, String>>();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FcmManager getInstance() {
        if(fcmInstance == null) {
            fcmInstance = new FcmManager();
        }
        return fcmInstance;
    }

    /**
     * Stores the context for later use; every path that uses mContext starts from sendPush, which
     * overwrites it with its own argument.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Entry point for one push. displayWhen, advanced, type and messageId are required: a missing
     * one makes getString throw, and the outer catch drops the push without showing anything.
     * advanced is compared case-insensitively with true and displayWhen with NOW; any other
     * displayWhen value goes to sendPushLater.
     */
    public void sendPush(Context context, final Map<String, String> fcmPayloadMap) {
        try {
            NLog.e(TAG+" :: "+"%%%%%%%%%%%%%%%%%%%%%% Entering sendPush() %%%%%%%%%%%%%%%%% ");
            mContext = context;
            // Serialised before parsing, so fcmPayLoadJson holds this push even if a later step
            // throws.
            fcmPayLoadJson = new Gson().toJson(fcmPayloadMap);
            payload = new NotificationPayload();
            JSONObject object = null;

            NLog.e(TAG+" :: "+"JSON_OBJECT response :: " + fcmPayloadMap.toString());
            // Values stay strings inside this object, so nested parts such as decoration and
            // advancedAttributes are parsed again from their text further on.
            object = new JSONObject(fcmPayloadMap);

            String strDisplayWhen = object.getString("displayWhen");
            String strIsAdvanced = object.getString("advanced");
            // Only logged in this method, yet still required, since getString throws when the key
            // is absent.
            String strType = object.getString("type");
            payload.setNotificationMessageId(object.getString("messageId"));
            NLog.e(TAG+" :: "+"strDisplayWhen: " + strDisplayWhen);
            NLog.e(TAG+" :: "+"strIsAdvanced: " + strIsAdvanced);
            NLog.e(TAG+" :: "+"strType: " + strType);

            // Advanced pushes go through sendPushNow and the CarouselNotification layouts; the
            // others use the plain text builder in BasicTextPushTask.
            if (strIsAdvanced.equalsIgnoreCase("true")) {

                if (strDisplayWhen.equalsIgnoreCase("NOW")) {
                    /**
                     * To send Push event when payload is received for designed push
                     */
                    sendImpressionPushEvent(fcmPayloadMap);
                    // Runs after the impression event; sendImpressionPushEvent catches its own
                    // errors, so a failed event does not stop the display.
                    sendPushNow(fcmPayloadMap);

                }
                else {
                    NLog.e(TAG+" :: "+"******* Schedule Timer ********* Advanced variable is True");

                    /**
                     * Schedule Notification to be displayed later after X minutes
                     */
                    String strDisplayTime = object.getString("displayTime");
                    String strDisplayMeridian = object.getString("displayMeridian");
                    NLog.e(TAG+" :: "+"strDisplayTime: " + strDisplayTime);
                    NLog.e(TAG+" :: "+"strDisplayMeridian: " + strDisplayMeridian);

                    // displayTime and displayMeridian are parsed there as 12-hour time, for
                    // example 07:30 with PM.
                    sendPushLater(strDisplayTime, strDisplayMeridian, fcmPayloadMap);

                }
            } else {
                if (strDisplayWhen.equalsIgnoreCase("NOW")) {
                    // Only the decoration entry acts here and other keys are skipped; if
                    // decoration is absent, no impression is logged and nothing is shown.
                    for (Map.Entry<String, String> entry : fcmPayloadMap.entrySet()) {
                        String key = entry.getKey();
                        switch (key) {
                            case "decoration":
                                try {
                                    /**
                                     * To send Push event when payload is received for designed push
                                     */
                                    sendImpressionPushEvent(fcmPayloadMap);

                                    // decoration arrives as JSON text inside the map value and is
                                    // parsed into an object for the background task.
                                    JSONObject decorationObject = new JSONObject(entry.getValue());
                                    sendBasicTextPush(decorationObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
                else {
                    /**
                     * Schedule Notification to be displayed after X minutes
                     */
                    NLog.e(TAG+" :: "+"******* Schedule Timer ********* Advanced variable is False");

                    // Scheduling path for plain pushes; the alarm later carries the whole payload
                    // JSON, not just the decoration.
                    String strDisplayTime = object.getString("displayTime");
                    String strDisplayMeridian = object.getString("displayMeridian");
                    NLog.e(TAG+" :: "+"strDisplayTime: " + strDisplayTime);
                    NLog.e(TAG+" :: "+"strDisplayMeridian: " + strDisplayMeridian);

                    sendPushLater(strDisplayTime, strDisplayMeridian, fcmPayloadMap);
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Fills the shared payload from the decoration and advancedAttributes entries, saves the
     * needed images to a per-notification directory and memory cache, then posts the display to
     * the main thread. Map entry order does not matter, because all display and caching work
     * happens after the loop, once both entries have been read.
     */
    private void sendPushNow(final Map<String, String> fcmPayloadMap) {
        try {
            ArrayList<Action> actions = new ArrayList<>();
            ArrayList<String> sortedImageUrls = new ArrayList<>();
            // Stays null unless the display type is animation or animated_banner.
            ArrayList<NotificationImageGroup> notificationImageGroupArrayList = null;

            for (Map.Entry<String, String> entry : fcmPayloadMap.entrySet()) {
                String key = entry.getKey();
                switch (key) {
                    case "decoration":
                        try {
                            JSONObject mainDecoration = new JSONObject(entry.getValue());
                            // title and subtitle are required: if either is missing, the
                            // JSONException skips the remaining decoration fields such as sound
                            // and icons.
                            payload.setTitle(mainDecoration.getString("title")); //Push Notification TITLE
                            payload.setMessage(mainDecoration.getString("subtitle")); // Push Notification MESSAGE
                            // sound, smallIcon, bigIcon and largeIcon are each optional, but a
                            // present one needs both type and value.
                            if (mainDecoration.has("sound")) {
                                JSONObject soundObject = mainDecoration.getJSONObject("sound");
                                payload.setSoundType(soundObject.getString("type")); // Push Notification TYPE-Sound
                                payload.setSoundValue(soundObject.getString("value")); // Push Notification VALUE-Sound
                            }

                            if (mainDecoration.has("smallIcon")) {
                                JSONObject smallIcon = mainDecoration.getJSONObject("smallIcon");
                                payload.setSmallIconType(smallIcon.getString("type")); // Push Notification SmallIcon-TYPE
                                payload.setSmallIconName(smallIcon.getString("value")); // Push Notification SmallIcon-VALUE
                            }

                            if (mainDecoration.has("bigIcon")) {
                                JSONObject bigIcon = mainDecoration.getJSONObject("bigIcon");
                                payload.setBigIconType(bigIcon.getString("type")); //Push Notification BigIcon-TYPE
                                payload.setBigIconURL(bigIcon.getString("value")); //Push Notification BigIcon-VALUE
                            }

                            if (mainDecoration.has("largeIcon")) {
                                JSONObject largeIcon = mainDecoration.getJSONObject("largeIcon");
                                payload.setLargeIconType(largeIcon.getString("type")); // Push Notification LargeIcon-TYPE
                                payload.setLargeIconURL(largeIcon.getString("value")); // Push Notification LargeIcon-VALUE
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "advancedAttributes":
                        try {

                            JSONObject advancedObject = new JSONObject(entry.getValue());
                            JSONArray showcaseArray = null;

                            // layout, notificationType, pushBackgroundColour and refreshInterval
                            // are optional; an absent one leaves the payload's initial value in
                            // place.
                            if (advancedObject.has("layout")) {
                                payload.setLayoutType(advancedObject.getString("layout"));
                            }

                            if (advancedObject.has("notificationType")) {
                                payload.setDisplayType(advancedObject.getString("notificationType"));
                            }

                            if (advancedObject.has("pushBackgroundColour")) {
                                payload.setPushBgColor(advancedObject.getString("pushBackgroundColour"));
                            }

                            if (advancedObject.has("refreshInterval")) {
                                payload.setRefreshInterval(advancedObject.getString("refreshInterval"));
                            }

                            // showcase is required; without it the catch below ends
                            // advancedAttributes parsing, after the four optional settings have
                            // been stored.
                            showcaseArray = advancedObject.getJSONArray("showcase");

                            // Single-image types read only the first showcase entry, and any
                            // further entries are ignored; image, deepLink and buttons are each
                            // checked with has.
                            if (payload.getDisplayType().equalsIgnoreCase("basic")
                                    || payload.getDisplayType().equalsIgnoreCase("banner")
                                    || payload.getDisplayType().equalsIgnoreCase("text")) {
                                if (showcaseArray.getJSONObject(0).has("image")) {
                                    // For banner the image is kept only when layout is
                                    // animated_banner or banner, and then also as a one-item image
                                    // list; basic and text keep only imageUrl.
                                    if (payload.getDisplayType().equalsIgnoreCase("banner")) {

                                        if (payload.getlayoutType().equalsIgnoreCase("animated_banner")
                                                || payload.getlayoutType().equalsIgnoreCase("banner")) {
                                            payload.setImageUrl(showcaseArray.getJSONObject(0).getString("image"));
                                            ArrayList<String> imageURL = new ArrayList<>();
                                            imageURL.add(showcaseArray.getJSONObject(0).getString("image"));
                                            payload.setArrayListImageBitmap(imageURL);
                                        }
                                    } else {
                                        payload.setImageUrl(showcaseArray.getJSONObject(0).getString("image"));
                                        NLog.e(TAG+" :: " + "ImageURL :: " + payload.getImageUrl());
                                    }
                                }

                                // The first showcase entry's deep link becomes the payload-level
                                // tap target.
                                if (showcaseArray.getJSONObject(0).has("deepLink")) {
                                    JSONObject deepLinkObj = showcaseArray.getJSONObject(0).getJSONObject("deepLink");
                                    payload.setDeepLinkType(deepLinkObj.getString("type"));
                                    payload.setDeepLinkValue(deepLinkObj.getString("value"));
                                } else {
                                    NLog.e(TAG+" :: " + "Deeplink not available :: Showcase 11:: Not set from Dashboard ");
                                }

                                // Each button needs bTextColour, bText and bgColour, or the throw
                                // abandons the rest; a button without deepLink is logged and left
                                // out of actions.
                                if (showcaseArray.getJSONObject(0).has("buttons")) {
                                    JSONArray temp_button_array = showcaseArray.getJSONObject(0).getJSONArray("buttons");
                                    for (int i = 0; i < temp_button_array.length(); i++) {
                                        Action action = new Action();
                                        JSONObject action_JSONObject = temp_button_array.getJSONObject(i);
                                        action.setColor(action_JSONObject.getString("bTextColour"));
                                        action.setText(action_JSONObject.getString("bText"));
                                        action.setBg_color(action_JSONObject.getString("bgColour"));

                                        if (action_JSONObject.has("deepLink")) {
                                            JSONObject JSONObject1 = action_JSONObject.getJSONObject("deepLink");
                                            action.setDeepLinkType(JSONObject1.getString("type"));
                                            action.setDeepLinkValue(JSONObject1.getString("value"));
                                            actions.add(action);
                                        } else {
                                            NLog.e(TAG+" :: " + "Deeplink not available :: Buttons 11:: Not set from Dashboard ");
                                        }
                                    }
                                }
                            }
                            else if (payload.getDisplayType().equalsIgnoreCase("animation")
                                    || payload.getDisplayType().equalsIgnoreCase("animated_banner")) {
                                // Animated types use every showcase entry: each builds one image
                                // group and, when it has a sequence, contributes a sequence/image
                                // pair for ordering.
                                notificationImageGroupArrayList = new ArrayList<>();
                                ArrayList<String> imageURL = new ArrayList<String>();
                                ArrayList<String> sequenceList = new ArrayList<String>();

                                // Collect the image urls with their sequence numbers and build an image group per showcase entry.
                                for (int j = 0; j < showcaseArray.length(); j++) {

                                    // sequenceList and imageURL grow together, so index i of one
                                    // matches index i of the other; an entry without sequence is
                                    // left out of both but still gets an image group.
                                    if (showcaseArray.getJSONObject(j).has("sequence")) {

                                        sequenceList.add(showcaseArray.getJSONObject(j).getString("sequence"));
                                        payload.setSequenceArrayList(sequenceList);
                                        imageURL.add(showcaseArray.getJSONObject(j).getString("image"));
                                        payload.setArrayListImageBitmap(imageURL);
                                    }

                                    NotificationImageGroup notificationImageGroup = new NotificationImageGroup();
                                    JSONObject temp_object = showcaseArray.getJSONObject(j);
                                    if (temp_object.has("caption")) {
                                        notificationImageGroup.setTitle(temp_object.getString("caption"));
                                    }
                                    if (temp_object.has("description")) {
                                        notificationImageGroup.setText(temp_object.getString("description"));
                                    }
                                    // image is required for every entry here; a missing one throws
                                    // and abandons all remaining entries.
                                    notificationImageGroup.setImageUrl(temp_object.getString("image"));

                                    // Each entry's deepLink overwrites the payload-level one, so
                                    // the last entry that has one decides the tap target.
                                    if (temp_object.has("deepLink")) {
                                        JSONObject deepLinkObj = temp_object.getJSONObject("deepLink");
                                        payload.setDeepLinkType(deepLinkObj.getString("type"));
                                        payload.setDeepLinkValue(deepLinkObj.getString("value"));
                                    } else {
                                        NLog.e(TAG+" :: " + "Deeplink not available :: Showcase 22:: Not set from Dashboard ");
                                    }

                                    if (temp_object.has("buttons")) {
                                        // Read with getString and parsed again; for an array value
                                        // getString returns its JSON text, so both an array and a
                                        // string holding one are accepted.
                                        JSONArray temp_button_array = new JSONArray(temp_object.getString("buttons"));
                                        ArrayList<NotificationAction> notificationActionArrayList2 = new ArrayList<>();
                                        for (int i = 0; i < temp_button_array.length(); i++) {
                                            NotificationAction notificationAction = new NotificationAction();
                                            JSONObject action_JSONObject = temp_button_array.getJSONObject(i);
                                            notificationAction.setColor(action_JSONObject.getString("bTextColour"));
                                            notificationAction.setText(action_JSONObject.getString("bText"));
                                            notificationAction.setBg_color(action_JSONObject.getString("bgColour"));

                                            // Unlike the single-image branch, a button without
                                            // deepLink is still added here.
                                            if (action_JSONObject.has("deepLink")) {
                                                JSONObject deepLinkObj = action_JSONObject.getJSONObject("deepLink");
                                                notificationAction.setDeepLinkType(deepLinkObj.getString("type"));
                                                notificationAction.setDeepLinkValue(deepLinkObj.getString("value"));
                                            } else {
                                                NLog.e(TAG+" :: " + "Deeplink not available :: Buttons 22:: Not set from Dashboard ");
                                            }
                                            notificationActionArrayList2.add(notificationAction);
                                        }
                                        notificationImageGroup.setActions(notificationActionArrayList2);
                                    }
                                    notificationImageGroupArrayList.add(notificationImageGroup);
                                }
                                // Maps each sequence to its url; a repeated sequence keeps only
                                // the later url, so both copies of that sequence then resolve to
                                // the same image.
                                HashMap<String, String> stringStringHashMap = new HashMap<>();
                                for (int i = 0; i < imageURL.size(); i++) {
                                    stringStringHashMap.put(sequenceList.get(i), imageURL.get(i));
                                }

                                // Reorder the image urls by their sequence numbers
                                ArrayList<String> finalList = GeneralUtil.doSort(sequenceList);
                                // Emptied and refilled in the order doSort returns: sequences 2,1
                                // with urls b,a give the map {2:b,1:a}, and a returned order of
                                // 1,2 makes the list a,b.
                                imageURL.clear();
                                for (int i = 0; i < finalList.size(); i++) {
                                    NLog.e(TAG+" :: " + "Sequence List: " + finalList.get(i));
                                    imageURL.add(stringStringHashMap.get(finalList.get(i)));
                                }

                                payload.setArrayListImageBitmap(imageURL);
                                for (int i = 0; i < imageURL.size(); i++) {
                                    NLog.e(TAG+" :: " + "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ Map value :: " + imageURL.get(i));
                                }
                                // Kept for the download loop below, where index i becomes the _i
                                // suffix in file names and cache keys.
                                sortedImageUrls = imageURL;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }


            // Fresh id for this push; it also prefixes every image file name and memory-cache key
            // written below.
            int id = NotificationId.getID();
            payload.setNotificationId(id);
            payload.setActions(actions);
            payload.setImages(notificationImageGroupArrayList);

            // getDir opens a private directory named after the id, which Android prefixes with
            // app_, so id 42 gives app_42_noti.
            File temp = mContext.getDir(id+"_noti", mContext.MODE_PRIVATE);
            // Only a fallback: getDir normally creates the directory itself.
            if (!temp.exists()) {
                temp.mkdir();
            }

            // Single-image types leave caching to storeBitmapInCache. It is called once for each
            // case that holds: a non-empty image url, a url-type large icon and a url-type big
            // icon, each time with the same directory and payload. The icon checks run only when
            // an image url is present.
            if (payload.getDisplayType().equalsIgnoreCase("banner")
                    || payload.getDisplayType().equalsIgnoreCase("basic")
                    || payload.getDisplayType().equalsIgnoreCase("text")) {
                if (payload.getImageUrl() != null) {
                    if (!payload.getImageUrl().isEmpty())
                        NAZARASDK.FirebaseNSDK.storeBitmapInCache(temp,payload);
                    if (!payload.getLargeIconURL().isEmpty()) {
                        if (payload.getLargeIconType().equalsIgnoreCase("url")) {
                            NAZARASDK.FirebaseNSDK.storeBitmapInCache(temp,payload);
                        }
                    }
                    if (!payload.getBigIconURL().isEmpty()) {
                        if (payload.getBigIconType().equalsIgnoreCase("url")) {
                            NAZARASDK.FirebaseNSDK.storeBitmapInCache(temp,payload);
                        }
                    }
                }
            } else if (payload.getDisplayType().equalsIgnoreCase("animation")
                    || payload.getDisplayType().equalsIgnoreCase("animated_banner")) {
                // Each ordered url is fetched in turn, then saved as file <id>_<i> and in the
                // memory cache under the same key, for example 42_0 and 42_1.
                for (int i = 0; i < sortedImageUrls.size(); i++) {
                    Bitmap temp_final_bitmap = null;
                    FileOutputStream bitmap_fos = null;
                    try {
                        File f = new File(temp, payload.getNotificationId() + "_" + i);
                        // The file is opened before the fetch, so a failed fetch or an undecodable
                        // image leaves an empty file; per-image errors are caught so the rest
                        // still load.
                        bitmap_fos = new FileOutputStream(f);

                        NLog.e(TAG+" :: " + "File path ---- 1 :: " + f);
                        // Only spaces are percent-encoded; every other character passes through
                        // unchanged.
                        final String stringURL = sortedImageUrls.get(i).replaceAll(" ", "%20");
                        NLog.e(TAG+" :: " + "Animated_bannner -- Url :: " + stringURL);
                        temp_final_bitmap = BitmapFactory.decodeStream((InputStream) new URL(stringURL).getContent());
                        if (temp_final_bitmap != null) {
                            NLog.e(TAG+" :: " + "Animated_bannner -- Key :: " + payload.getNotificationId() + "_" + i);
                            NAZARASDK.FirebaseNSDK.addBitmapToMemoryCache(String.valueOf(payload.getNotificationId() + "_" + i), temp_final_bitmap);
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            temp_final_bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmap_fos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            bitmap_fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                //Displaying Carousal and Animation
                for (int i = 0; notificationImageGroupArrayList != null && i < notificationImageGroupArrayList.size(); i++) {
                    if (notificationImageGroupArrayList != null) {
                        Bitmap final_bitmap = null;
                        FileOutputStream carousalPush_bitmap_fos = null;
                        try {
                            File f = new File(temp, payload.getNotificationId() + "_" + i);
                            carousalPush_bitmap_fos = new FileOutputStream(f);
                            NLog.e(TAG+" :: " + "File path ---- 1 :: " + f);
                            final String stringURL = notificationImageGroupArrayList.get(i).getImageUrl().replaceAll(" ", "%20");
                            final_bitmap = BitmapFactory.decodeStream((InputStream) new URL(stringURL).getContent());
                            if (final_bitmap != null) {
                                NLog.e(TAG+" :: " + "Key :: " + payload.getNotificationId() + "_" + i);
                                NAZARASDK.FirebaseNSDK.addBitmapToMemoryCache(String.valueOf(payload.getNotificationId() + "_" + i), final_bitmap);
                                final_bitmap.compress(Bitmap.CompressFormat.PNG, 100, carousalPush_bitmap_fos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                carousalPush_bitmap_fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            if (payload != null) {
                // The runnable reads the payload field when it runs on the main thread, not when
                // it is posted.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CarouselNotification obj = new CarouselNotification(mContext, payload, fcmPayloadMap);
                        obj.customProgressAnimationNotification();
                    }
                });
            }
        } catch (Throwable t) {
            // Rethrows so that the catch in sendPush handles every failure in one place.
            throw t;
        }
    }

    /**
     * Hands the decoration object to a background task, whose doInBackground resolves the icons
     * before onPostExecute builds the notification.
     */
    private void sendBasicTextPush(JSONObject basicPushObject) {
        try {
            new BasicTextPushTask().execute(basicPushObject);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Resolves text, icons and sound settings in doInBackground, then builds and shows the
     * notification in onPostExecute. The six-slot result array is positional: title, subtitle,
     * small-icon resource id, large icon, big icon and sound object.
     */
    class BasicTextPushTask extends AsyncTask<JSONObject, Void, Object[]> {

        @Override
        protected Object[] doInBackground(JSONObject... params) {

            // Missing input or a thrown error gives an all-null array of the same length, so
            // onPostExecute can still index all six slots. optString returns an empty string for
            // an absent title or subtitle.
            if (params != null) {
                if (params[0] != null) {
                    try {
                        return new Object[]{
                                params[0].optString("title"),
                                params[0].optString("subtitle"),
                                GeneralUtil.getResourceIdFromDecoration(mContext, params[0].optJSONObject("smallIcon")),
                                GeneralUtil.getBitmapFromDecoration(mContext, params[0].optJSONObject("largeIcon")),
                                GeneralUtil.getBitmapFromDecoration(mContext, params[0].optJSONObject("bigIcon")),
                                params[0].optJSONObject("sound")
                        };
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return new Object[]{null, null, null, null, null, null};
                    }
                }
            }
            return new Object[]{null, null, null, null, null, null};
        }

        @Override
        protected void onPostExecute(Object[] result) {
            try {
                super.onPostExecute(result);

                // A new id, separate from the one sendPushNow uses; it keys this notification and
                // both PendingIntents.
                int id = NotificationId.getID();
                Intent open_i = new Intent(mContext, FCMAnalyticsBroadcastReceiver.class);
                Bundle extras_open = new Bundle();

                // The open and dismiss bundles carry the same id, message id, push type and
                // payload JSON and differ only in their open or delete marker; each is nested
                // under INTENT_IDENTIFIER.
                extras_open.putInt(AppConstants.NOTIFICATION_ID, id);
                extras_open.putString("open", "open");
                extras_open.putString("push_type","text");
                extras_open.putString("MESSAGE_ID",payload.getNotificationMessageId());
                extras_open.putString("FCM_JSON_PAYLOAD",fcmPayLoadJson);

                // Defining intent filter for opening the notification
                open_i.setAction("in.co.cc.nsdk.fcm.intent.OPEN");
                open_i.putExtra("INTENT_IDENTIFIER", extras_open);
                // Request codes id+11 and id+10 keep the open and dismiss PendingIntents apart;
                // for id 5 they are 16 and 15.
                PendingIntent pending_open = PendingIntent.getBroadcast(mContext,
                        id + 11, open_i, PendingIntent.FLAG_UPDATE_CURRENT);


                //The intent to receive when the user dismisses the notification.
                Intent delete_i = new Intent(mContext, FCMAnalyticsBroadcastReceiver.class);
                Bundle extras_delete = new Bundle();
                extras_delete.putInt(AppConstants.NOTIFICATION_ID, id);
                extras_delete.putString("delete", "delete");
                extras_delete.putString("push_type","text");
                extras_delete.putString("MESSAGE_ID",payload.getNotificationMessageId());
                extras_delete.putString("FCM_JSON_PAYLOAD",fcmPayLoadJson);
                //Defining intent filter for handling what happens when notification dismissed.
                delete_i.setAction("in.co.cc.nsdk.fcm.intent.DELETE");
                delete_i.putExtra("INTENT_IDENTIFIER", extras_delete);
                PendingIntent pending_delete = PendingIntent.getBroadcast(mContext,
                        id + 10, delete_i, PendingIntent.FLAG_UPDATE_CURRENT);

                // A missing sound object gives type none and an empty value; a present one must
                // hold both type and value, or getString throws and no notification is shown.
                JSONObject soundObject = (JSONObject) result[5];
                String soundType = soundObject != null ? soundObject.getString("type") : "none";
                String soundValue = soundObject != null ? soundObject.getString("value") : "";

                NLog.e(TAG+" :: " + "TEXT PUSH :: soundType :: " + soundType + "    &&&    soundValue :: " + soundValue);

                // The launcher drawable is the default large icon; it is replaced below when the
                // decoration supplied a large-icon bitmap.
                Bitmap bmpLargeIcon = BitmapFactory.decodeResource(mContext.getResources(),
                        ViewUtil.getResId(mContext, "ic_launcher_icon", "drawable"));

                android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(mContext)
                        .setLargeIcon(bmpLargeIcon)
                        .setContentTitle((String) result[0])
                        .setContentText((String) result[1])
                        .setAutoCancel(true)
                        .setContentIntent(pending_open)
                        .setDeleteIntent(pending_delete)
                        ;

                // default and unknown types get the system notification sound; unique looks up a
                // raw resource by name and builds an android.resource URI from its id. custom
                // falls into the last case here, so the default sound stays set until a file path
                // replaces it.
                if (soundType.equalsIgnoreCase("default")) {
                    defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else if (soundType.equalsIgnoreCase("unique")) {
                    int resId = ViewUtil.getResId(mContext, soundValue, "raw");
                    defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + resId);
                } else {
                    defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                if (soundType.equalsIgnoreCase("custom")) {
                    // Takes the last path segment and splits it on dots, so a value ending in
                    // bell.mp3 gives name bell and type .mp3. With more dots only the first two
                    // parts are used; with none, reading index 1 throws and the outer catch drops
                    // the notification.
                    String fileNameWithoutExtn = soundValue.substring(soundValue.lastIndexOf("/") + 1, soundValue.length());
                    String fileNameUrls[] = fileNameWithoutExtn.split("\\.");
                    NLog.e(TAG+" :: " + "File name :: " + fileNameWithoutExtn + "  &&  nameUrls.length :: " + fileNameUrls.length);

                    for (int i = 0; i < fileNameUrls.length; i++) {
                        NLog.e(TAG+" :: " + "nameUrls[" + i + "] :: " + fileNameUrls[i]);
                    }
                    String gameName = fileNameUrls[0];
                    String fileType = "." + fileNameUrls[1];

                    // A file already on disk is used at once; otherwise it is downloaded first and
                    // the notification waits for the download.
                    boolean isFileExist = GeneralUtil.checkFileExist(gameName, fileType);

                    if (isFileExist) {
                        // The sound is read from a download folder under external storage, or
                        // under the data directory when the storage state is null.
                        if (Environment.getExternalStorageState() == null) {
                            defaultSoundUri = Uri.fromFile(new File(Environment.getDataDirectory()
                                    + "/download/" + gameName + fileType));
                        } else {
                            defaultSoundUri = Uri.fromFile(new File(
                                    Environment.getExternalStorageDirectory()
                                            + "/download/" + gameName + fileType));
                        }

                        NLog.e(TAG+" :: " + ".....File exists....File path :: " + defaultSoundUri);

                        builder.setSound(defaultSoundUri);
                        if (result[2] != null) {
                            if (result[2] instanceof Integer) {
                                builder.setSmallIcon((Integer) result[2]);
                            }
                        }

                        if (result[3] != null) {
                            if (result[3] instanceof Bitmap) {
                                builder.setLargeIcon((Bitmap) result[3]);
                            }
                        }

                        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);

                        // Channels exist only from Android O, so older versions skip this block
                        // and show the notification without a channel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CharSequence channelName = mContext.getResources().getString(
                                    ViewUtil.getResId(mContext, "default_notification_channel_id", "string"));
                            String description = mContext.getResources().getString(
                                    ViewUtil.getResId(mContext, "default_notification_channel_des", "string"));
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);

                            mChannel.setDescription(description);
                            // Register the channel with the system; you can't change the importance
                            // or other notification behaviors after this

                            notificationManager = mContext.getSystemService(NotificationManager.class);
                            builder.setChannelId(CHANNEL_ID);
                            notificationManager.createNotificationChannel(mChannel);
                        }
                        // Shown straight away, because the sound file is already present.
                        notificationManager.notify(id, builder.build());
                    } else {
                        final String finalGameName = gameName;
                        final String finalFileType = fileType;
                        NLog.e(TAG+" :: " + "GameName: " + gameName + "  &&  Download url :: " + soundValue);

                        try {
                            // Saves to the public Downloads folder with the name lower-cased in
                            // the English locale; a bad url or a failed enqueue falls into the
                            // catch, and nothing is shown.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(soundValue.trim()));
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalGameName.toLowerCase(Locale.ENGLISH) + finalFileType);
                            //getting the DownloadManager and enqueues our asked task
                            DownloadManager manager = (DownloadManager) mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
                            // The enqueue id is the only handle the polling thread uses to find
                            // this download.
                            final long downloadId = manager.enqueue(request);

                            // A plain thread polls once a second until the row is gone, the
                            // download fails, the thread is interrupted or the download succeeds;
                            // only success shows the notification.
                            new Thread(new Runnable() {
                                public void run() {
                                    boolean downloading = true;
                                    while (downloading) {

                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);
                                        Cursor cursor = manager.query(q);
                                        // No row for the id means the download is no longer
                                        // listed, so the loop ends without notifying.
                                        if (!cursor.moveToFirst()) {
                                            cursor.close();
                                            break;
                                        }

                                        int bytes_downloaded = cursor.getInt(cursor
                                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        int bytes_total = cursor.getInt(cursor
                                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                        } else if (status == DownloadManager.STATUS_FAILED) {
                                            cursor.close();
                                            break;
                                        }

                                        // Whole-number percent, 0 when the total is unknown or
                                        // zero: 512 of 1024 bytes gives 50.
                                        final double dl_progress = bytes_total > 0 ? (bytes_downloaded * 100 / bytes_total) : 0;

                                        // The sound applied here is whatever defaultSoundUri held
                                        // at this pass, because the file path is stored after this
                                        // block. Success seen on the first pass therefore uses the
                                        // default sound, and success on a later pass uses the path
                                        // stored by the previous pass.
                                        if (!downloading && dl_progress >= 100) {
                                            NLog.e(TAG+" :: " + "-------------- Mp3 downloaded successfully ------------");
                                            builder.setSound(defaultSoundUri);

                                            if (!soundType.equalsIgnoreCase("none")) {
                                                builder.setSound(defaultSoundUri);
                                            }

                                            if (result[2] != null) {
                                                if (result[2] instanceof Integer) {
                                                    builder.setSmallIcon((Integer) result[2]);
                                                }
                                            }

                                            if (result[3] != null) {
                                                if (result[3] instanceof Bitmap) {
                                                    builder.setLargeIcon((Bitmap) result[3]);
                                                }
                                            }

                                            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);

                                            // This notification id comes from the clock cast to
                                            // int, not from the id that keys the open and dismiss
                                            // intents.
                                            int id = (int) System.currentTimeMillis();

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                CharSequence channelName = mContext.getResources().getString(
                                                        ViewUtil.getResId(mContext, "default_notification_channel_id", "string"));
                                                String description = mContext.getResources().getString(
                                                        ViewUtil.getResId(mContext, "default_notification_channel_des", "string"));
                                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);

                                                mChannel.setDescription(description);
                                                // Register the channel with the system; you can't change the importance
                                                // or other notification behaviors after this

                                                notificationManager = mContext.getSystemService(NotificationManager.class);
                                                builder.setChannelId(CHANNEL_ID);
                                                notificationManager.createNotificationChannel(mChannel);
                                            }
                                            notificationManager.notify(id, builder.build());
                                        }

                                        // Records the expected file path for later passes and for
                                        // the sound applied on success.
                                        if (Environment.getExternalStorageState() == null) {
                                            defaultSoundUri = Uri.fromFile(new File(Environment.getDataDirectory()
                                                    + "/download/" + finalGameName + finalFileType));
                                        } else {
                                            defaultSoundUri = Uri.fromFile(new File(
                                                    Environment.getExternalStorageDirectory()
                                                            + "/download/" + finalGameName + finalFileType));
                                        }
                                        cursor.close();
                                        // Sleeps only while the download is still running; an
                                        // interrupt ends the loop.
                                        if (downloading) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                downloading = false;
                                            }
                                        }
                                    } // end of while loop
                                }
                            }).start();
                        } catch (Exception e) {
                            System.out.println("Exception while downloading..." + e.getMessage());
                        }
                    }
                } else {
                    // With none, setSound is not called; any other type applies the URI chosen
                    // above.
                    if (!soundType.equalsIgnoreCase("none")) {
                        builder.setSound(defaultSoundUri);
                    }

                    if (result[2] != null) {
                        if (result[2] instanceof Integer) {
                            builder.setSmallIcon((Integer) result[2]);
                        }
                    }

                    if (result[3] != null) {
                        if (result[3] instanceof Bitmap) {
                            builder.setLargeIcon((Bitmap) result[3]);
                        }
                    }

                    NLog.e(TAG+" :: " + ".....Sound file path :: " + defaultSoundUri);

                    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        CharSequence channelName = mContext.getResources().getString(
                                ViewUtil.getResId(mContext, "default_notification_channel_id", "string"));
                        String description = mContext.getResources().getString(
                                ViewUtil.getResId(mContext, "default_notification_channel_des", "string"));
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);

                        mChannel.setDescription(description);
                        // Register the channel with the system; you can't change the importance
                        // or other notification behaviors after this

                        notificationManager = mContext.getSystemService(NotificationManager.class);
                        builder.setChannelId(CHANNEL_ID);
                        notificationManager.createNotificationChannel(mChannel);
                    }
                    // Posted under the same id that keys the open and dismiss intents.
                    notificationManager.notify(id, builder.build());
                }
            } catch (Throwable t) {
                // Any failure, such as a sound object missing a field, is only logged, and no
                // notification appears.
                t.printStackTrace();
                NLog.e("Unable to display notification");
            }
        }
    }

    /**
     * Schedules the push for a clock time later on the same day. displayTime and displayMeridian
     * are parsed as 12-hour time, so 07:30 with PM gives 19:30. calculateDiff measures the gap
     * from the current minute, and an alarm then delivers the payload JSON to
     * AlarmManagerBroadcastReceiver. Times at or before the current minute are not scheduled, and
     * parse errors are caught and only logged.
     */
    private void sendPushLater(String strDisplayTime, String strDisplayMeridian, Map<String, String> fcmPayloadMap) {

        try {
            String inputPattern = "HH:mm";
            String inputPattern2 = "hh:mm a";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat inputFormat2 = new SimpleDateFormat(inputPattern2, Locale.ENGLISH);

            Date date = inputFormat2.parse(strDisplayTime + " " + strDisplayMeridian);

            System.out.println(inputFormat2.format(date) + " = " + inputFormat.format(date));

            // get mCalendar object with current time
            String scheduled_time = inputFormat.format(date);
            // The current time is cut to the minute, so the alarm fires as far past the target
            // minute as now is past its own minute: at 18:45:40 with target 19:30 the gap is 45
            // minutes, and the alarm fires at 19:30:40.
            long millis = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String current_time = sdf.format(c.getTime());
            System.out.println("currentTime = " + current_time + "  &&  scheduledTime = " + scheduled_time);

            long diff = calculateDiff(scheduled_time, current_time);
            System.out.println("Remaining time in Milliseconds = " + diff);


            // Zero or negative means the time has passed today or calculateDiff failed; the alarm
            // is not moved to the next day.
            if (diff > 0) {
                long timeToSetAlarm = diff;
                System.out.println("timeToSetAlarm in milliseconds = [" + timeToSetAlarm + "]");
                System.out.println("time left in minutes = [" + (timeToSetAlarm / (60 * 1000)) + "]");
                Intent _intent = new Intent(mContext, AlarmManagerBroadcastReceiver.class);
                //put In your string and to get it back.
                _intent.putExtra("SCHEDULE_NOTIFICATION_PAYLOAD", fcmPayLoadJson);
                // The request code comes from GeneralUtil.randomNumber, so pushes with different
                // codes get separate PendingIntents rather than FLAG_UPDATE_CURRENT updating one.
                PendingIntent _pendingIntent = PendingIntent.getBroadcast(mContext, GeneralUtil.randomNumber(), _intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager _alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                long alarmRunTime = System.currentTimeMillis() + timeToSetAlarm;

                // RTC_WAKEUP counts wall-clock time and wakes the device; from M,
                // setExactAndAllowWhileIdle also fires during idle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // if in Doze mode
                    _alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmRunTime, _pendingIntent);
                } else {
                    // From KitKat plain set is inexact, so setExact keeps the chosen time; older
                    // versions use set, which was exact there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        _alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmRunTime, _pendingIntent);
                    } else {
                        _alarmManager.set(AlarmManager.RTC_WAKEUP, alarmRunTime, _pendingIntent);
                    }
                }
            } else {
                NLog.e(TAG+" :: " + "******** PUSH already Scheduled and sent********** ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses both HH:mm strings onto the same base date and returns scheduled minus current in
     * milliseconds; 19:30 minus 18:45 gives 2,700,000. The hours, minutes and seconds are only
     * logged. A parse failure returns 0, which sendPushLater treats as nothing to schedule.
     */
    private long calculateDiff(String scheduledTime, String currentTime) {
        long timeRemaining = 0;
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date date1 = dateFormat.parse(currentTime);
            Date date2 = dateFormat.parse(scheduledTime);

            long difference = date2.getTime() - date1.getTime();
            timeRemaining = difference;
            long seconds = (difference / 1000) % 60;
            long minutes = (difference / (1000 * 60)) % 60;
            long hours = (difference / (1000 * 60 * 60)) % 24;
            NLog.e(TAG+" :: " + "Hours: " + hours + "  &&&&      Mins: " + minutes + "  &&&&&     Seconds: " + seconds);
        } catch (Exception e) {
            e.printStackTrace();
            timeRemaining = 0;
        }
        return timeRemaining;
    }

    /**
     * Logs an nz_notification_impression analytics event built from the payload. messageId is
     * required, while campaign, variant, app, topic, type and displayWhen fall back to empty
     * strings. The Firebase user id and the device_id user property are set first. Every error is
     * caught here, so the display that follows still runs.
     */
    private void sendImpressionPushEvent(Map<String, String> fcmPayloadMap) {
        try {
            String tempMsgId = "";
            String campaignId = "";
            String campaignName = "";
            String appId = "";
            String appName = "";
            String displayWhen = "";
            String topic = "";
            String strType = "";
            // Defaults for payloads without variant fields.
            final String VARIANTID = "";
            final String VARIANTNAME = "";

            JSONObject jsonObject = new JSONObject(fcmPayloadMap);
            tempMsgId = jsonObject.getString("messageId");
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
                strType = jsonObject.getString("type");

            String variantId = VARIANTID;
            if (jsonObject.has("variantId"))
                variantId = jsonObject.getString("variantId");

            String variantName = VARIANTNAME;
            if (jsonObject.has("variantName"))
                variantName = jsonObject.getString("variantName");

            NLog.e("tempMsgId :: " + tempMsgId + "  &&  campaignId:" + campaignId + "  &&  campaignName:" + campaignName + "  &&" +
                    "  &&  appId:" + appId + "  &&" +
                    "  &&  displayWhen:" + displayWhen +
                    "  &&" + "  &&  topic:" + topic +
                    "  &&" + "  &&  Type:" + strType);


            Bundle bundle = new Bundle();
            bundle.putString("nz_msg_id", tempMsgId);
            bundle.putString("date", NAZARASDK.Util.getCurrentDate());
            bundle.putString("campaign_id", campaignId);
            bundle.putString("campaign_name", campaignName);
            bundle.putString("variant_id", variantId);
            bundle.putString("variant_name", variantName);
            bundle.putString("app_id", appId);
            bundle.putString("app_name", appName);
            bundle.putString("topic", topic);
            bundle.putString("campaign_type", strType);
            bundle.putString("display_when", displayWhen);
            long currentTime = System.currentTimeMillis();
            // event_time is epoch milliseconds stored as a string.
            bundle.putString("event_time", "" + currentTime);
            if (FirebaseManager.mFirebaseAnalytics != null) {

                NLog.e("---------- mFirebaseAnalytics is not  null -------- " + "nz_notification_impression");
                String his_userId = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                FirebaseManager.mFirebaseAnalytics.setUserId(his_userId);


                FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
                NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + his_userId + " -------- device_id : " + NAZARASDK.Util.getUserId());
            } else {

                NLog.e("---------- mFirebaseAnalytics is null -------- " + "nz_notification_impression");
                // The lines that follow read mFirebaseAnalytics right after this call, relying on
                // it being set here.
                NAZARASDK.FirebaseNSDK.initFirebaseAnalytics();

                String his_userId = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                FirebaseManager.mFirebaseAnalytics.setUserId(his_userId);

                FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
                NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + his_userId + " -------- device_id : " + NAZARASDK.Util.getUserId());
            }
            // Logged whichever branch ran, after the user id and device_id have been set.
            NAZARASDK.FirebaseNSDK.logFirebaseEvent("nz_notification_impression", bundle);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Public string constants naming kinds of notification asset source.
     */
    public static final class NotificationType {
        public static final String DEFAULT = "DEFAULT";
        public static final String URI = "URI";
        public static final String FILE = "FILE";
        public static final String URL = "URL";
        public static final String DRAWABLE = "DRAWABLE";
    }
}
