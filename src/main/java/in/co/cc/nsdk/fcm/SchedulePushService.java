/*
 * Receives a scheduled push as a JSON string of key/value pairs, logs an impression analytics
 * event for it, and turns it into a system notification. When the "advanced" flag is true, the
 * decoration and advanced attributes are parsed into a NotificationPayload and the images are
 * fetched into a per-notification private directory and the memory cache. A main-thread runnable
 * then hands the payload to CarouselNotification for display. Otherwise only the decoration is
 * read, and BasicTextPushTask loads the icons off the main thread and then builds a plain
 * notification with a chosen sound. The instance fields carry state from the worker thread to
 * those later callbacks.
 */
package in.co.cc.nsdk.fcm;

import android.app.DownloadManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.google.gson.reflect.TypeToken;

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
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on its own worker thread, one intent at a time. The blocking
 * URL reads below depend on that, because network access is not allowed on the main thread.
 */
public class SchedulePushService extends IntentService {

    private static final String TAG="SchedulePushService";
    /**
     * Channel id used for every notification channel created in this class. Reusing the same id
     * means later createNotificationChannel calls update that one channel and do not add new ones.
     */
    public static String CHANNEL_ID="123";

    /**
     * Filled by schedulePush on the worker thread. It is read later by the main-thread runnable
     * and by BasicTextPushTask.onPostExecute, which takes the message id from it.
     */
    NotificationPayload payload=null;
    /**
     * Sound for the basic text notification. It is chosen in onPostExecute and reassigned by the
     * download-polling thread on each poll.
     */
    private Uri defaultSoundUri=null;
    /**
     * Raw payload string of the current intent. It is put unchanged into the open and delete
     * broadcast extras of the basic notification.
     */
    private String fcmPayLoadJson;

    public SchedulePushService() {
        super("SchedulePushService");
    }

    /**
     * Every failure, including a missing extras bundle or malformed JSON, is caught here and only
     * printed, so a bad payload produces no notification and no crash.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        NLog.e(TAG+" :: ********** Entered SchedulePushService ******");
        try {
            // An absent key yields "". Gson then returns null for that empty input, and
            // schedulePush fails on the null map inside its own catch.
            fcmPayLoadJson = intent.getExtras().getString("SCHEDULE_NOTIFICATION_PAYLOAD","");
            NLog.e("^^^^^^^^^^^^^^^ Notification payload :: " +fcmPayLoadJson);

            Gson gson = new Gson();
            // A TypeToken keeps the generic HashMap<String, String> type at runtime. Each
            // top-level value must therefore be a JSON string or primitive. Nested objects such as
            // "decoration" arrive as JSON text and are parsed again with JSONObject below.
            Type type = new TypeToken<HashMap<String, String>>(){}.getType();
            Map<String, String> fcmPayloadMap = gson.fromJson(fcmPayLoadJson, type);
            schedulePush(intent, fcmPayloadMap);

        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Dispatches on the "advanced" key. With "true", it builds the full payload, caches images on
     * this worker thread, and posts display to the main thread. With any other value, it sends
     * only the decoration to the basic text path. A missing "messageId" or "advanced" throws
     * JSONException, which the outer catch swallows before anything is shown.
     */
    private void schedulePush(final Intent intent, final Map<String, String> fcmPayloadMap) {

            try {
                payload = new NotificationPayload();

                // Sent before any parsing, so the impression is logged even when the notification
                // later fails to build.
                sendImpressionPushEvent(fcmPayloadMap);

                JSONObject fcmJsonObj = new JSONObject(fcmPayloadMap);

                // getString throws when "messageId" is absent, which ends this method without a
                // notification.
                String notificationId = fcmJsonObj.getString("messageId");
                NLog.e(TAG + " ::  ^^^^^^^^^^^^^^^^^^^^ Scheduled Push  ::  NotificationId :: " + notificationId);

                String advancedVal = fcmJsonObj.getString("advanced");

                payload.setNotificationMessageId(notificationId);

                // Only the exact text "true" in any letter case takes the rich path. "1" or "yes"
                // fall through to the basic text push.
                if(advancedVal.equalsIgnoreCase("true")) {
                    NLog.e(TAG + " ::  JSON_OBJECT response " + fcmPayloadMap.toString());

                    // Button actions for the single-showcase layouts. Only buttons that carry a
                    // deepLink are added.
                    final ArrayList<Action> arrayList = new ArrayList<>();

                    // Image URLs that the animation branch downloads. It is replaced with the
                    // sequence-sorted list when the display type is animation or animated_banner.
                    ArrayList<String> stringArrayList = new ArrayList<>();
                ArrayList<NotificationImageGroup> notificationImageGroupArrayList=null;

                // HashMap iteration order is unspecified. This is harmless here because
                // "decoration" and "advancedAttributes" write disjoint payload fields and all
                // other keys are ignored.
                for (Map.Entry<String, String> entry : fcmPayloadMap.entrySet()) {
                    switch (entry.getKey()) {
                        case "decoration":
                            try {
                                // "title" and "subtitle" are required, since a missing one throws,
                                // skips the rest of the decoration, and is only printed. The sound
                                // and icon objects are optional, but each needs both "type" and
                                // "value" when present.
                                JSONObject obj = new JSONObject(entry.getValue());
                                payload.setTitle(obj.getString("title"));
                                payload.setMessage(obj.getString("subtitle"));

                                if (obj.has("sound")) {
                                    JSONObject soundObj = obj.getJSONObject("sound");
                                    payload.setSoundType(soundObj.getString("type"));
                                    payload.setSoundValue(soundObj.getString("value"));
                                }

                                if (obj.has("smallIcon")) {
                                    JSONObject smallIconObj = obj.getJSONObject("smallIcon");
                                    payload.setSmallIconType(smallIconObj.getString("type"));
                                    payload.setSmallIconName(smallIconObj.getString("value"));
                                }

                                if (obj.has("bigIcon")) {
                                    JSONObject bigIconObj = obj.getJSONObject("bigIcon");
                                    payload.setBigIconType(bigIconObj.getString("type"));
                                    payload.setBigIconURL(bigIconObj.getString("value"));
                                }

                                if (obj.has("largeIcon")) {
                                    JSONObject largeIconObj = obj.getJSONObject("largeIcon");
                                    payload.setLargeIconType(largeIconObj.getString("type"));
                                    payload.setLargeIconURL(largeIconObj.getString("value"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case "advancedAttributes":
                            try {
                                // The whole advanced block sits in one try. A missing "showcase"
                                // array, or a required field inside it, abandons the rest of this
                                // key while fields already set on the payload stay set.
                                JSONObject obj = new JSONObject(entry.getValue());
                                if (obj.has("layout")) {
                                    payload.setLayoutType(obj.getString("layout"));
                                }

                                if (obj.has("notificationType")) {
                                    payload.setDisplayType(obj.getString("notificationType"));
                                }

                                if (obj.has("pushBackgroundColour")) {
                                    payload.setPushBgColor(obj.getString("pushBackgroundColour"));
                                }

                                if (obj.has("refreshInterval")) {
                                    payload.setRefreshInterval(obj.getString("refreshInterval"));
                                }
                                // The display type chooses how the showcase is read. "basic",
                                // "banner" and "text" use only its first entry, while "animation"
                                // and "animated_banner" walk every entry.
                                JSONArray arrayShowcase = obj.getJSONArray("showcase");
                                // getDisplayType() is read without a null check, so
                                // "notificationType" must be present for any of this to run.
                                if (payload.getDisplayType().equalsIgnoreCase("basic") || (payload.getDisplayType().equalsIgnoreCase("banner") || payload.getDisplayType().equalsIgnoreCase("text"))) {
                                    if (arrayShowcase.getJSONObject(0).has("image")) {
                                        if (payload.getDisplayType().equalsIgnoreCase("banner")) {
                                            // A banner image is kept only for the "banner" and
                                            // "animated_banner" layouts. It is stored both as the
                                            // single image URL and as a one-element image list.
                                            if (payload.getlayoutType().equalsIgnoreCase("animated_banner") || payload.getlayoutType().equalsIgnoreCase("banner")) {
                                                payload.setImageUrl(arrayShowcase.getJSONObject(0).getString("image"));

                                                ArrayList<String> imageUrl = new ArrayList<>();
                                                imageUrl.add(arrayShowcase.getJSONObject(0).getString("image"));
                                                payload.setArrayListImageBitmap(imageUrl);
                                            }
                                        } else {
                                            payload.setImageUrl(arrayShowcase.getJSONObject(0).getString("image"));
                                            NLog.e(TAG + " :: ImageURL " + payload.getImageUrl());
                                        }
                                    }


                                    // The notification-level deep link comes from the first
                                    // showcase entry only.
                                    if (arrayShowcase.getJSONObject(0).has("deepLink")) {
                                        JSONObject deepLinkObj = arrayShowcase.getJSONObject(0).getJSONObject("deepLink");

                                        payload.setDeepLinkType(deepLinkObj.getString("type"));
                                        payload.setDeepLinkValue(deepLinkObj.getString("value"));
                                    } else {
                                        NLog.e(TAG + " ::  Deeplink not available :: Showcase 11:: Not set from Dashboard ");
                                    }

                                    // Each button needs "bTextColour", "bText" and "bgColour". A
                                    // button without a deepLink is logged and left out of the
                                    // action list.
                                    if (arrayShowcase.getJSONObject(0).has("buttons")) {
                                        JSONArray jsonArray = arrayShowcase.getJSONObject(0).getJSONArray("buttons");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Action action = new Action();
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            action.setColor(object.getString("bTextColour"));
                                            action.setText(object.getString("bText"));
                                            action.setBg_color(object.getString("bgColour")); // Store button bg color

                                            if (object.has("deepLink")) {
                                                JSONObject deepLinkBtnObj = object.getJSONObject("deepLink");

                                                action.setDeepLinkType(deepLinkBtnObj.getString("type"));
                                                action.setDeepLinkValue(deepLinkBtnObj.getString("value"));


                                                arrayList.add(action);

                                            } else {
                                                NLog.e(TAG + " ::  Deeplink not available :: Buttons 11:: Not set from Dashboard ");
                                            }
                                        }
                                    }
                                } else if (payload.getDisplayType().equalsIgnoreCase("animation") || payload.getDisplayType().equalsIgnoreCase("animated_banner")) {
                                    // Each showcase entry becomes one NotificationImageGroup,
                                    // holding an optional caption and description, a required
                                    // image, and optional per-entry buttons.
                                    notificationImageGroupArrayList = new ArrayList<NotificationImageGroup>();
                                    ArrayList<String> sequenceArrayList = new ArrayList<String>();
                                    ArrayList<String> arrayListImageBitmap = new ArrayList<String>();
                                    for (int i = 0; i < arrayShowcase.length(); i++) {
                                        // Only entries with a "sequence" key enter the two
                                        // parallel lists that drive ordering and download. Entries
                                        // without one still become image groups.
                                        if (arrayShowcase.getJSONObject(i).has("sequence")) {
                                            sequenceArrayList.add(arrayShowcase.getJSONObject(i).getString("sequence"));
                                            payload.setSequenceArrayList(sequenceArrayList);
                                            arrayListImageBitmap.add(arrayShowcase.getJSONObject(i).getString("image"));
                                            payload.setArrayListImageBitmap(arrayListImageBitmap);
                                        }

                                        NotificationImageGroup notificationImageGroup = new NotificationImageGroup();
                                        JSONObject object = arrayShowcase.getJSONObject(i);

                                        if (object.has("caption")) {
                                            notificationImageGroup.setTitle(object.getString("caption"));
                                        }

                                        if (object.has("description")) {
                                            notificationImageGroup.setText(object.getString("description"));
                                        }

                                        // "image" is required for every entry. A missing one
                                        // throws and stops the loop, so no further groups are
                                        // built.
                                        notificationImageGroup.setImageUrl(object.getString("image"));

                                        if (object.has("deepLink")) {
                                            JSONObject deepLinkObj = object.getJSONObject("deepLink");

                                            // The payload-level deep link is overwritten by each
                                            // entry that has one, so the last such entry wins.
                                            payload.setDeepLinkType(deepLinkObj.getString("type"));
                                            payload.setDeepLinkValue(deepLinkObj.getString("value"));
                                        } else {
                                            NLog.e(TAG + " :: Deeplink not available :: Showcase 22:: Not set from Dashboard ");
                                        }

                                        if (object.has("buttons")) {
                                            // Reading the buttons with getString and re-parsing
                                            // accepts either a real JSON array or a string holding
                                            // one.
                                            JSONArray bArray = new JSONArray(object.getString("buttons"));
                                            ArrayList<NotificationAction> notificationActions = new ArrayList<NotificationAction>();
                                            for (int z = 0; z < bArray.length(); z++) {
                                                NotificationAction notificationAction = new NotificationAction();

                                                JSONObject jsonObject = bArray.getJSONObject(z);
                                                notificationAction.setColor(jsonObject.getString("bTextColour"));
                                                notificationAction.setText(jsonObject.getString("bText"));

                                                notificationAction.setBg_color(jsonObject.getString("bgColour")); // Store button bg color

                                                if (jsonObject.has("deepLink")) {
                                                    JSONObject deepLinkBtnObj = jsonObject.getJSONObject("deepLink");

                                                    notificationAction.setDeepLinkType(deepLinkBtnObj.getString("type"));
                                                    notificationAction.setDeepLinkValue(deepLinkBtnObj.getString("value"));
                                                } else {
                                                    NLog.e(TAG + " ::  Deeplink not available :: Buttons 22:: Not set from Dashboard ");
                                                }
                                                // Unlike the single-showcase branch, buttons without
                                                // a deepLink are still kept here.
                                                notificationActions.add(notificationAction);
                                            }
                                            notificationImageGroup.setActions(notificationActions);
                                        }

                                        notificationImageGroupArrayList.add(notificationImageGroup);
                                    }

                                    // Reorder the image urls by their sequence values
                                    HashMap<String, String> sequenceImageMap = new HashMap<String, String>();
                                    // Pairs each sequence value with its image, then rebuilds the
                                    // image list in the order doSort returns. For example,
                                    // sequences ["2","1"] with images [B,A] give the map {2:B,
                                    // 1:A}. If doSort returns ["1","2"], the list becomes [A,B].
                                    // Two entries with the same sequence keep only the later
                                    // image, and both slots then repeat it.
                                    for (int a = 0; a < arrayListImageBitmap.size(); a++) {
                                        sequenceImageMap.put(sequenceArrayList.get(a), arrayListImageBitmap.get(a));
                                    }
                                    ArrayList<String> sortedSequenceList = GeneralUtil.doSort(sequenceArrayList);
                                    arrayListImageBitmap.clear();
                                    for (int a = 0; a < sortedSequenceList.size(); a++) {
                                        NLog.i(TAG + " :: Sequence List: " + sortedSequenceList.get(a));
                                        arrayListImageBitmap.add(sequenceImageMap.get(sortedSequenceList.get(a)));
                                    }
                                    payload.setArrayListImageBitmap(arrayListImageBitmap);

                                    for (int a = 0; a < arrayListImageBitmap.size(); a++) {
                                        NLog.i(TAG + " :: ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ Map value :: " + arrayListImageBitmap.get(a));
                                    }

                                    // The sorted list becomes the download list, so file index i
                                    // matches the i-th image in display order.
                                    stringArrayList = arrayListImageBitmap;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            break;
                        }
                    }

                    // Local id that names both the cache directory and the image keys. The message
                    // id from the payload is kept separately.
                    int notificationIdA = NotificationId.getID();
                    payload.setNotificationId(notificationIdA);
                    payload.setActions(arrayList);
                    payload.setImages(notificationImageGroupArrayList);

                    // Each notification gets its own private app directory named from its local
                    // id, so images of different notifications do not overwrite each other.
                    File cacheDir = getApplicationContext().getDir(notificationIdA + "_noti", Context.MODE_PRIVATE);

                    if (!cacheDir.exists()) {
                        cacheDir.mkdir();
                    }

                    // Each call hands the whole payload and directory to storeBitmapInCache, which
                    // decides what to store. The large and big icon downloads are tried only when
                    // an image URL was parsed, and only for icons of type "url".
                    if (payload.getDisplayType().equalsIgnoreCase("banner") || payload.getDisplayType().equalsIgnoreCase("basic") || payload.getDisplayType().equalsIgnoreCase("text")) {
                        if (payload.getImageUrl() != null) {
                            if (!payload.getImageUrl().isEmpty())
                                NAZARASDK.FirebaseNSDK.storeBitmapInCache(cacheDir, payload);

                            if (!payload.getLargeIconURL().isEmpty() && payload.getLargeIconType().equalsIgnoreCase("url"))
                                NAZARASDK.FirebaseNSDK.storeBitmapInCache(cacheDir, payload);

                            if (!payload.getBigIconURL().isEmpty() && payload.getBigIconType().equalsIgnoreCase("url"))
                                NAZARASDK.FirebaseNSDK.storeBitmapInCache(cacheDir, payload);
                        }
                    } else if (payload.getDisplayType().equalsIgnoreCase("animation") || payload.getDisplayType().equalsIgnoreCase("animated_banner")) {
                        // Downloads each image synchronously on this worker thread. It writes a
                        // PNG named "<notificationId>_<index>" into the cache directory and puts
                        // the bitmap into the memory cache under that same key. A failure on one
                        // image is printed and the loop moves on to the next.
                        for (int i = 0; i < stringArrayList.size(); ++i) {
                            FileOutputStream fos = null;
                            try {
                                File file = new File(cacheDir, payload.getNotificationId() + "_" + i);
                                String noti_file_names = file + "";
                                fos = new FileOutputStream(file);
                                NLog.e(TAG + " :: File path ---- 1 :: " + noti_file_names);

                                // Only spaces are percent-encoded. A URL with other unsafe
                                // characters is passed to URL as it is.
                                String imageURL = stringArrayList.get(i).replaceAll(" ", "%20");
                                NLog.e(TAG + " :: Animated_bannner -- Url :: " + imageURL);
                                URL url = new URL(imageURL);
                                Bitmap bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());

                                if (bitmap != null) {
                                    NLog.e(TAG + " :: Animated_bannner -- Key :: " + payload.getNotificationId() + "_" + i);
                                    NAZARASDK.FirebaseNSDK.addBitmapToMemoryCache(payload.getNotificationId() + "_" + i, bitmap);

                                    // PNG is lossless, so the quality argument 100 has no effect.
                                    // A URL that does not decode to a bitmap leaves the file
                                    // created but empty.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Same download scheme for any other display type, driven by the image
                        // groups. The null check skips it when no groups were parsed.
                        for (int i = 0; notificationImageGroupArrayList != null && i < notificationImageGroupArrayList.size(); i++) {
                            FileOutputStream fos = null;
                            try {
                                File file = new File(cacheDir, payload.getNotificationId() + "_" + i);
                                String noti_file_names = file + "";
                                fos = new FileOutputStream(file);
                                NLog.e(TAG + " :: File path ---- 1 :: " + noti_file_names);

                                String imageURL = notificationImageGroupArrayList.get(i).getImageUrl().replaceAll(" ", "%20");
                                URL url = new URL(imageURL);
                                Bitmap bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());

                                if (bitmap != null) {
                                    NLog.e(TAG + " :: Key :: " + payload.getNotificationId() + "_" + i);
                                    NAZARASDK.FirebaseNSDK.addBitmapToMemoryCache(payload.getNotificationId() + "_" + i, bitmap);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // The notification is built and shown on the main thread, after all downloads
                    // above have finished on the worker thread. The runnable reads the payload
                    // field and the captured payload map.
                    if (payload != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                CarouselNotification carouselNotification = new CarouselNotification(getApplicationContext(), payload, fcmPayloadMap);
                                carouselNotification.customProgressAnimationNotification();
                                NLog.e(TAG + " :: ********** Closing SchedulePushService ******");
                                 stopService(intent);
                            }
                        });
                    }
                }
                else {
                    // Basic path: only the "decoration" value is used, and any other key is
                    // ignored.
                    for (Map.Entry<String, String> entry : fcmPayloadMap.entrySet()) {
                        switch (entry.getKey()) {
                            case "decoration":
                                try {
                                    sendBasicTextPush(new JSONObject(entry.getValue()));
                                }catch(JSONException e){e.printStackTrace();}
                                break;
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
    }

    /**
     * Starts the task from the worker thread. Any failure to start it is printed, and no
     * notification follows.
     */
    private void sendBasicTextPush(final JSONObject extracts) {
        try {
            new BasicTextPushTask().execute(extracts);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Loads the icons in doInBackground and builds the notification in onPostExecute, which
     * AsyncTask runs on the main thread. The two steps share a six-slot array: title, subtitle,
     * small icon resource id, large icon bitmap, big icon bitmap and the sound JSON object.
     */
    private class BasicTextPushTask extends AsyncTask<JSONObject, Void, Object[]> {

        @Override
        protected Object[] doInBackground(JSONObject... extracts) {
            // optString returns "" for a missing title or subtitle, and optJSONObject returns null
            // for a missing icon or sound object. How the GeneralUtil helpers treat a null
            // decoration is decided inside them.
            if(extracts!=null && extracts[0]!=null)
                try {
                    return new Object[]
                            {
                                    extracts[0].optString("title"),
                                    extracts[0].optString("subtitle"),
                                    GeneralUtil.getResourceIdFromDecoration(SchedulePushService.this, extracts[0].optJSONObject("smallIcon")),
                                    GeneralUtil.getBitmapFromDecoration(SchedulePushService.this, extracts[0].optJSONObject("largeIcon")),
                                    GeneralUtil.getBitmapFromDecoration(SchedulePushService.this, extracts[0].optJSONObject("bigIcon")),
                                    extracts[0].optJSONObject("sound")
                            };
                }catch(Throwable t){
                    t.printStackTrace();
                }
            // Fallback when the input is null or a helper throws. The notification is then still
            // posted, with a null title and text and the default sound.
            return new Object[]
                    {null,null,null,null,null,null};
        }

        /**
         * Builds open and delete broadcasts to FCMAnalyticsBroadcastReceiver, chooses a sound, and
         * posts the notification. For a custom sound that is not yet on disk, posting is deferred
         * until a background download completes.
         */
        @Override
        protected void onPostExecute(Object[] images) {
            try {
                super.onPostExecute(images);
                // This id goes only into the broadcast extras and request codes. The id passed to
                // notify later is taken from the clock.
                int notificationId = NotificationId.getID();

                // Tapping the notification fires this broadcast. It carries the id, the message id
                // and the raw payload, which lets the receiver attribute the open.
                Intent displayIntent = new Intent(getApplicationContext(), FCMAnalyticsBroadcastReceiver.class);
                Bundle extras = new Bundle();
                extras.putInt(AppConstants.NOTIFICATION_ID, notificationId);
                extras.putString("open", "open");
                extras.putString("push_type", "text");
                extras.putString("MESSAGE_ID", payload.getNotificationMessageId());
                extras.putString("FCM_JSON_PAYLOAD", fcmPayLoadJson);

                displayIntent.setAction("in.co.cc.nsdk.fcm.intent.OPEN");
                displayIntent.putExtra("INTENT_IDENTIFIER", extras);

                // Request codes are offset from the notification id (+11 open, +10 delete).
                // FLAG_UPDATE_CURRENT replaces the extras of any matching pending intent with
                // these.
                PendingIntent displayPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), (notificationId + 11), displayIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent deleteIntent = new Intent(getApplicationContext(), FCMAnalyticsBroadcastReceiver.class);
                Bundle extrasDelete = new Bundle();
                extrasDelete.putInt(AppConstants.NOTIFICATION_ID, notificationId);
                extrasDelete.putString("delete", "delete");
                extrasDelete.putString("push_type", "text");
                extrasDelete.putString("MESSAGE_ID", payload.getNotificationMessageId());
                extrasDelete.putString("FCM_JSON_PAYLOAD", fcmPayLoadJson);

                deleteIntent.setAction("in.co.cc.nsdk.fcm.intent.DELETE");
                deleteIntent.putExtra("INTENT_IDENTIFIER", extrasDelete);

                PendingIntent deletePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), (notificationId + 10), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Slot 5 is null when no sound was given. An empty object then makes both type and
                // value "", which falls to the default notification sound.
                JSONObject soundObject = images[5] instanceof JSONObject ? (JSONObject) images[5] : new JSONObject();

                final String soundType = soundObject.optString("type");
                String soundValue = soundObject.optString("value");

                NLog.e(TAG + " :: TEXT PUSH :: soundType :: " + soundType + "    &&&    soundValue :: " + soundValue);

                // Default large icon, from the "ic_launcher_icon" drawable. It is replaced later
                // only when slot 3 holds a bitmap.
                Bitmap large_icon = BitmapFactory.decodeResource(getApplicationContext().getResources(), ViewUtil.getResId(getApplicationContext(),"ic_launcher_icon", "drawable"));
                final NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setLargeIcon(large_icon)
                                .setContentTitle((String) images[0])
                                .setContentText((String)images[1])
                                .setAutoCancel(true)
                                .setContentIntent(displayPendingIntent)
                                .setDeleteIntent(deletePendingIntent);

                if(soundType.equalsIgnoreCase("default")) {
                    defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }else if(soundType.equalsIgnoreCase("unique")){
                    int soundResourceId = ViewUtil.getResId(SchedulePushService.this,soundValue,"raw");
                    defaultSoundUri = Uri.parse("android.resource://"+ getPackageName() + "/" + soundResourceId);
                }else{
                    defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                // Custom sounds are files named by the last path segment of the value URL.
                if (soundType.equalsIgnoreCase("custom")){
                    // For a value ending in "a/b/tone.mp3", the name becomes "tone.mp3" and the
                    // pieces ["tone","mp3"] give "tone" and ".mp3". The name must contain a dot,
                    // or the [1] index throws and the outer catch logs "Unable to display
                    // notification". Only the first two pieces are used.
                    String gameName = soundValue.substring(soundValue.lastIndexOf("/") + 1, soundValue.length());
                    String[] nameUrls = gameName.split("\\.");
                    NLog.e(TAG + " :: File name :: " +gameName+ "  &&  nameUrls.length :: "+nameUrls.length);
                    for(int i=0; i<nameUrls.length; i++ ){
                        NLog.e(TAG + " :: nameUrls["+i+"] :: "+ nameUrls[i]);
                    }

                    final String audioPlayFileName = nameUrls[0];
                    final String audioFormat = "." + nameUrls[1];

                    // When the file is already present, the notification is posted immediately
                    // with it. Otherwise the file is downloaded first and the notification is
                    // posted from the polling thread.
                    if (GeneralUtil.checkFileExist(audioPlayFileName,audioFormat)) {
                        if (Environment.getExternalStorageState() != null) {
                            defaultSoundUri = Uri
                                    .fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + audioPlayFileName + audioFormat));
                        } else {
                            defaultSoundUri = Uri.fromFile(new File(Environment.getDataDirectory() + "/download/" + audioPlayFileName + audioFormat));
                        }
                        NLog.e(TAG + " ::  .....File exists....File path :: " +String.valueOf(defaultSoundUri));
                        notificationBuilder.setSound(defaultSoundUri);
                        if(images[2]!=null && images[2] instanceof Integer) {
                            notificationBuilder.setSmallIcon((Integer) images[2]);
                        }
                        if(images[3]!=null && images[3] instanceof Bitmap)
                            notificationBuilder.setLargeIcon((Bitmap)images[3]);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // Truncating the current time gives a fresh id for each post, so a new
                        // notification does not replace an earlier one.
                        int notificationId1 = (int) System.currentTimeMillis();

                        // On Android 8.0 and later a notification must name a channel to be shown.
                        // The channel's name and description come from string resources looked up
                        // by name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CharSequence name = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_id", "string"));
                            String Description = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_des", "string"));

                            int importance = NotificationManager.IMPORTANCE_DEFAULT;

                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                            mChannel.setDescription(Description);

                            notificationManager = getSystemService(NotificationManager.class);
                            notificationBuilder.setChannelId(CHANNEL_ID);
                            notificationManager.createNotificationChannel(mChannel);
                        }
                        notificationManager.notify(notificationId1, notificationBuilder.build());
                    }else{
                        NLog.e(TAG + " :: GameName: " + audioPlayFileName + "  &&  Download url :: " + soundValue);
                        try {
                            String url = soundValue;

                            // The system DownloadManager saves the file under the public Downloads
                            // directory with a lower-cased name, and shows its own notification
                            // when the download completes.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.trim()));
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, audioPlayFileName.toLowerCase(Locale.ENGLISH)+audioFormat);
                            final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            final long downloadId = manager.enqueue(request);

                            // Polls the download status once a second on a separate thread, so
                            // onPostExecute returns at once. The loop ends on success, on failure,
                            // on interruption, or when the download record can no longer be found.
                            Thread thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    boolean downloading = true;

                                    while (downloading) {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);

                                        Cursor cursor = manager.query(q);
                                        // A missing record, for example a cancelled download, ends
                                        // polling without a notification.
                                        if (cursor == null || !cursor.moveToFirst()) {
                                            if (cursor != null) cursor.close();
                                            break;
                                        }
                                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                        } else if (status == DownloadManager.STATUS_FAILED) {
                                            cursor.close();
                                            break;
                                        }

                                        // Integer percentage, where 512 of 1024 bytes gives 50.
                                        // When the total size is unknown (0 or less) the value
                                        // stays 0, so no notification is posted even after
                                        // success.
                                        final double dl_progress = bytes_total > 0 ? (bytes_downloaded * 100 / bytes_total) : 0;
                                        // Posts only on the poll that reports success with the
                                        // full size. The builder captured from onPostExecute is
                                        // completed and shown from this thread.
                                        if (!downloading && dl_progress >= 100) {
                                            NLog.e(TAG + " :: -------------- Mp3 downloaded successfully ------------");
                                            notificationBuilder.setSound(defaultSoundUri);

                                            if (!soundType.equalsIgnoreCase("none")) {
                                                notificationBuilder.setSound(defaultSoundUri);
                                            }

                                            if(images[2]!=null && images[2] instanceof Integer) {
                                                notificationBuilder.setSmallIcon((Integer) images[2]);
                                            }

                                            if(images[3]!=null && images[3] instanceof Bitmap)
                                                notificationBuilder.setLargeIcon((Bitmap)images[3]);

                                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                            int notificationId1 = (int) System.currentTimeMillis();

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                CharSequence name = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_id", "string"));
                                                String Description = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_des", "string"));

                                                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                                                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                                                mChannel.setDescription(Description);

                                                notificationManager = getSystemService(NotificationManager.class);
                                                notificationBuilder.setChannelId(CHANNEL_ID);
                                                notificationManager.createNotificationChannel(mChannel);
                                            }
                                            notificationManager.notify(notificationId1, notificationBuilder.build());
                                        }

                                        // Runs after each poll and points the sound at the
                                        // expected file. A notification built on a later poll
                                        // therefore uses the downloaded file rather than the
                                        // default sound.
                                        if (Environment.getExternalStorageState() != null) {
                                            defaultSoundUri = Uri
                                                    .fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + audioPlayFileName + audioFormat));
                                        } else {
                                            defaultSoundUri = Uri.fromFile(new File(Environment.getDataDirectory() + "/download/" + audioPlayFileName + audioFormat));
                                        }
                                        cursor.close();
                                        // Sleeps only while the download is still running. The
                                        // successful poll leaves the loop at once through the
                                        // downloading flag.
                                        if (downloading) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            });

                            thread.start();
                        } catch (Exception e) {
                            System.out.println("Exception while downloading..." + e.getMessage());
                        }
                    }

                }else {
                    // Path for every sound type other than "custom". "none" leaves the builder
                    // without any sound set, while all other types use the URI chosen above.
                    if (!soundType.equalsIgnoreCase("none")) {
                        notificationBuilder.setSound(defaultSoundUri);
                    }

                    if(images[2]!=null && images[2] instanceof Integer) {
                        notificationBuilder.setSmallIcon((Integer) images[2]);
                    }

                    if(images[3]!=null && images[3] instanceof Bitmap)
                        notificationBuilder.setLargeIcon((Bitmap)images[3]);

                    NLog.e(TAG + " ::  .....Sound file path :: " + String.valueOf(defaultSoundUri));
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    int notificationId1 = (int) System.currentTimeMillis();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        CharSequence name = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_id", "string"));
                        String Description = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_des", "string"));

                        int importance = NotificationManager.IMPORTANCE_DEFAULT;

                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                        mChannel.setDescription(Description);

                        notificationManager = getSystemService(NotificationManager.class);
                        notificationBuilder.setChannelId(CHANNEL_ID);
                        notificationManager.createNotificationChannel(mChannel);
                    }
                    notificationManager.notify(notificationId1, notificationBuilder.build());
                }

            }catch(Throwable t) {
                t.printStackTrace();
                NLog.e("Unable to display notification");
            }
        }
    }

    /******** SEND GENERIC NOTIFICATION IMPRESSION EVENT *******/

    private void sendImpressionPushEvent(Map<String, String> fcmPayloadMap) {
        // Builds the "nz_notification_impression" analytics event from the payload keys.
        // "messageId" is required, since a missing one throws and the event is dropped. All other
        // keys are optional and default to "".
        try {
            String tempMsgId="", tempCampaignId="", tempCampaignName="", tempAppId="", tempAppName="", tempGameCtlTrigger="", tempTopic="";
            String tempVariantId="";
            String tempVariantName="", tempCampaignType="";

            // JSONObject copies the map entries, so every field here is read as the string the
            // payload carried.
            JSONObject dataObject = new JSONObject(fcmPayloadMap);

            tempMsgId = dataObject.getString("messageId");

            if(dataObject.has("campaignId"))
                tempCampaignId = dataObject.getString("campaignId");

            if(dataObject.has("campaignName"))
                tempCampaignName = dataObject.getString("campaignName");

            if(dataObject.has("appId"))
                tempAppId = dataObject.getString("appId");

            if(dataObject.has("appName"))
                tempAppName = dataObject.getString("appName");

            if(dataObject.has("displayWhen"))
                tempGameCtlTrigger = dataObject.getString("displayWhen");

            if(dataObject.has("topic"))
                tempTopic = dataObject.getString("topic");

            if(dataObject.has("type"))
                tempCampaignType = dataObject.getString("type");

            if(dataObject.has("variantId"))
                tempVariantId = dataObject.getString("variantId");

            if(dataObject.has("variantName"))
                tempVariantName = dataObject.getString("variantName");

            NLog.e("tempMsgId :: "+tempMsgId+"  &&  campaignId:" + tempCampaignId + "  &&  campaignName:"+tempCampaignName +"  &&    &&  appId:"+tempAppId +"  &&    &&  displayWhen:"+tempGameCtlTrigger +"  &&    &&  topic:"+tempTopic+"  &&    &&  Type:"+tempCampaignType);

            // Event parameter names differ from payload keys. For example, "displayWhen" is sent
            // as "display_when" and "type" as "campaign_type".
            Bundle bundle = new Bundle();
            bundle.putString("nz_msg_id", tempMsgId);
            bundle.putString("date", NAZARASDK.Util.getCurrentDate());
            bundle.putString("campaign_id", tempCampaignId);
            bundle.putString("campaign_name", tempCampaignName);
            bundle.putString("variant_id", tempVariantId);
            bundle.putString("variant_name", tempVariantName);
            bundle.putString("app_id", tempAppId);
            bundle.putString("app_name", tempAppName);
            bundle.putString("topic", tempTopic);
            bundle.putString("campaign_type", tempCampaignType);
            bundle.putString("display_when", tempGameCtlTrigger);
            // Event time in epoch milliseconds as text, alongside the formatted "date" value.
            bundle.putString("event_time", System.currentTimeMillis()+"");

            // The user id and the "device_id" property are set on the analytics instance before
            // the event is logged, so the event is tied to this user.
            if (FirebaseManager.mFirebaseAnalytics != null) {
                NLog.e("---------- mFirebaseAnalytics is not  null -------- nz_notification_impression");
                String userId = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                FirebaseManager.mFirebaseAnalytics.setUserId(userId);
                FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());

                NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " +userId + " -------- device_id : "+NAZARASDK.Util.getUserId());
            }else {
                NLog.e("---------- mFirebaseAnalytics is null -------- nz_notification_impression");
                // Initialises analytics when it is not ready yet. If the field is still null
                // afterwards, setUserId throws and the catch below drops the event.
                NAZARASDK.FirebaseNSDK.initFirebaseAnalytics();
                String userId = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                FirebaseManager.mFirebaseAnalytics.setUserId(userId);
                FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());

                NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " +userId + " -------- device_id : "+NAZARASDK.Util.getUserId());
            }

            // Logging goes through the SDK helper, which takes the event name and the bundle built
            // above.
            NAZARASDK.FirebaseNSDK.logFirebaseEvent("nz_notification_impression", bundle);
        }catch(Throwable t) {
            t.printStackTrace();
        }
    }
}
