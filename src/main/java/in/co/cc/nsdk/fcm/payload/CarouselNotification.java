package in.co.cc.nsdk.fcm.payload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.FCMAnalyticsBroadcastReceiver;
import in.co.cc.nsdk.fcm.FcmManager;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NSDKMainUtils;
import in.co.cc.nsdk.utils.ViewUtil;

import java.io.File;
import java.util.Map;

/**
 * Shows an advanced push (banner, text, animation) from the images the SDK cached for it: an animation steps through its
 * images every refreshInterval seconds until it is discarded; one with layout "carousel" has previous/next buttons.
 */
public class CarouselNotification {

    // message 0 of this handler shows the next frame of an animated push
    public static Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ((CarouselNotification) msg.obj).nextFrame();
            return true;
        }
    });

    private final Context mContext;
    private final NotificationPayload mPayload;
    private final String mPayloadJson;
    private int mFrame = 0;

    public CarouselNotification(Context context, NotificationPayload payload, Map<String, String> fcmPayloadMap) {
        mContext = context.getApplicationContext();
        mPayload = payload;
        mPayloadJson = new Gson().toJson(fcmPayloadMap);
    }

    public void customProgressAnimationNotification() {
        NAZARASDK.FirebaseNSDK.getComplexPreference().putObject("" + mPayload.getNotificationId(), mPayload);
        startDisplayNotification(mContext, mPayload.getNotificationId(), true, 0, mPayload);
        if (isAnimated(mPayload) && mPayload.getArrayListImageBitmap().size() > 1) {
            handler.sendMessageDelayed(handler.obtainMessage(0, this), refreshMillis());
        }
    }

    private void nextFrame() {
        mFrame = (mFrame + 1) % mPayload.getArrayListImageBitmap().size();
        startDisplayNotification(mContext, mPayload.getNotificationId(), false, mFrame, mPayload);
        handler.sendMessageDelayed(handler.obtainMessage(0, this), refreshMillis());
    }

    public void startDisplayNotification(Context context, int id, boolean isFirst, int index, NotificationPayload payload) {
        try {
            boolean carousel = isCarousel(payload);
            int count = carousel ? payload.getImages().size() : isAnimated(payload) ? Math.max(1, payload.getArrayListImageBitmap().size()) : 1;
            index = ((index % count) + count) % count;
            String title = payload.getTitle();
            String text = payload.getMessage();
            if (carousel) {
                NotificationImageGroup group = payload.getImages().get(index);
                title = group.getTitle().isEmpty() ? title : group.getTitle();
                text = group.getText().isEmpty() ? text : group.getText();
            }

            RemoteViews views = new RemoteViews(context.getPackageName(), ViewUtil.getResId(context, "nsdk_push_layout", "layout"));
            views.setTextViewText(ViewUtil.getResId(context, "push_title", "id"), title);
            views.setTextViewText(ViewUtil.getResId(context, "push_text", "id"), text);
            Bitmap image = cachedBitmap(context, id, "" + index);
            int imageId = ViewUtil.getResId(context, "push_image", "id");
            if (image != null) {
                views.setImageViewBitmap(imageId, image);
            }
            views.setViewVisibility(imageId, image != null ? View.VISIBLE : View.GONE);
            if (!payload.getPushBgColor().isEmpty()) {
                try {
                    views.setInt(ViewUtil.getResId(context, "push_root", "id"), "setBackgroundColor", Color.parseColor(payload.getPushBgColor()));
                } catch (IllegalArgumentException e) {
                    NLog.e("CarouselNotification :: bad colour " + payload.getPushBgColor());
                }
            }
            int prevId = ViewUtil.getResId(context, "push_prev", "id");
            int nextId = ViewUtil.getResId(context, "push_next", "id");
            views.setViewVisibility(prevId, carousel && count > 1 ? View.VISIBLE : View.GONE);
            views.setViewVisibility(nextId, carousel && count > 1 ? View.VISIBLE : View.GONE);

            Bundle image_click = extras(id, payload);
            image_click.putString("push_type", "image_deeplink");
            image_click.putString(AppConstants.DEEP_LINK, payload.getDeepLinkValue());
            views.setOnClickPendingIntent(imageId, broadcast(context, FCMAnalyticsBroadcastReceiver.ACTION_PUSH_OPEN, image_click, id * 10 + 1));
            Bundle prev = extras(id, payload);
            prev.putString("push_type", "buttons_click");
            prev.putString("button", "prev");
            prev.putInt(AppConstants.INDEX, index - 1);
            views.setOnClickPendingIntent(prevId, broadcast(context, FCMAnalyticsBroadcastReceiver.ACTION_PUSH_OPEN, prev, id * 10 + 2));
            Bundle next = extras(id, payload);
            next.putString("push_type", "buttons_click");
            next.putString("button", "next");
            next.putInt(AppConstants.INDEX, index + 1);
            views.setOnClickPendingIntent(nextId, broadcast(context, FCMAnalyticsBroadcastReceiver.ACTION_PUSH_OPEN, next, id * 10 + 3));

            Bundle open = extras(id, payload);
            open.putString("open_type", payload.getDeepLinkType());
            open.putString("open_endpoint", payload.getDeepLinkValue());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, FcmManager.CHANNEL_ID)
                    .setSmallIcon(smallIcon(context, payload))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setCustomContentView(views)
                    .setCustomBigContentView(views)
                    .setOnlyAlertOnce(!isFirst)
                    .setAutoCancel(true)
                    .setContentIntent(broadcast(context, FCMAnalyticsBroadcastReceiver.ACTION_PUSH_OPEN, open, id * 10 + 4))
                    .setDeleteIntent(broadcast(context, FCMAnalyticsBroadcastReceiver.ACTION_PUSH_DELETE, extras(id, payload), id * 10 + 5));
            Bitmap largeIcon = cachedBitmap(context, id, "large");
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
            int n = 6;
            for (Action action : payload.getActions()) {
                Bundle button = extras(id, payload);
                button.putString("open_type", action.getDeepLinkType());
                button.putString("open_endpoint", action.getDeepLinkValue());
                builder.addAction(0, action.getText(), broadcast(context, FCMAnalyticsBroadcastReceiver.ACTION_PUSH_OPEN, button, id * 10 + n++));
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(FcmManager.CHANNEL_ID,
                        NSDKMainUtils.getResourceValues(context, "default_notification_channel_id", "string"), NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(id, builder.build());
        } catch (Throwable t) {
            t.printStackTrace();
            NLog.e("CarouselNotification :: Unable to display notification");
        }
    }

    private Bundle extras(int id, NotificationPayload payload) {
        Bundle extras = new Bundle();
        extras.putInt(AppConstants.NOTIFICATION_ID, id);
        extras.putString("push_type", payload.getDisplayType());
        extras.putString("MESSAGE_ID", payload.getNotificationMessageId());
        extras.putString("FCM_JSON_PAYLOAD", mPayloadJson);
        return extras;
    }

    private static PendingIntent broadcast(Context context, String action, Bundle extras, int requestCode) {
        Intent intent = new Intent(context, FCMAnalyticsBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra("INTENT_IDENTIFIER", extras);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // the image the SDK cached for this push: in memory, else in its folder
    static Bitmap cachedBitmap(Context context, int id, String name) {
        Bitmap bitmap = NAZARASDK.FirebaseNSDK.getBitmapFromMemCache(id + "_" + name);
        if (bitmap == null) {
            File file = new File(context.getDir(id + "_noti", Context.MODE_PRIVATE), id + "_" + name);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
        }
        return bitmap;
    }

    private static int smallIcon(Context context, NotificationPayload payload) {
        int icon = ViewUtil.getResId(context, payload.getSmallIconName(), "drawable");
        if (icon == 0) {
            icon = ViewUtil.getResId(context, NSDKMainUtils.IconDefaultValues.IC_LAUNCHER_PUSH, "drawable");
        }
        return icon != 0 ? icon : context.getApplicationInfo().icon;
    }

    // the images of an animation push, with layout "carousel", are turned with previous/next; else they take turns
    private static boolean isCarousel(NotificationPayload payload) {
        return payload.getImages() != null && !payload.getImages().isEmpty() && payload.getlayoutType().equalsIgnoreCase("carousel");
    }

    private static boolean isAnimated(NotificationPayload payload) {
        return !isCarousel(payload) && (payload.getDisplayType().equalsIgnoreCase("animation")
                || payload.getDisplayType().equalsIgnoreCase("animated_banner") || payload.getlayoutType().equalsIgnoreCase("animated_banner"));
    }

    private long refreshMillis() {
        try {
            return Math.max(1, Long.parseLong(mPayload.getRefreshInterval().trim())) * 1000L;
        } catch (NumberFormatException e) {
            return 3000L;
        }
    }
}
