package in.co.cc.nsdk.fcm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkProcess;
import in.co.cc.nsdk.fcm.payload.NotificationPayload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import stubserver.StubServer;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FcmTest {

    public static class GameActivity extends Activity {
    }

    private static final String DECORATION = "{\"title\":\"Free coins\",\"subtitle\":\"Collect 100 coins today\","
            + "\"smallIcon\":{\"type\":\"default\",\"value\":\"ic_launcher_push\"},\"largeIcon\":{\"type\":\"default\",\"value\":\"\"},"
            + "\"bigIcon\":{\"type\":\"default\",\"value\":\"\"},\"sound\":{\"type\":\"default\",\"value\":\"\"}}";

    private Application app;
    private NotificationManager notifications;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        SdkProcess.start(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the game's launcher activity, from its manifest
        ComponentName game = new ComponentName(app, GameActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
    }

    private void deliver(Bundle data) throws Exception {
        data.putString("from", "/topics/everyone-android");
        Host.startService(new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(data));
    }

    private Bundle push(String messageId, String advanced, String displayWhen) {
        Bundle data = new Bundle();
        data.putString("messageId", messageId);
        data.putString("campaignId", "cup-week");
        data.putString("advanced", advanced);
        data.putString("displayWhen", displayWhen);
        data.putString("type", "promotion");
        data.putString("decoration", DECORATION);
        return data;
    }

    private Notification shown() {
        assertTrue(Host.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void aBasicPushShowsANotificationThatOpensTheGame() throws Exception {
        deliver(push("m-1", "false", "NOW"));
        Notification notification = shown();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        assertEquals("m-1", analytics.getLastParams("nz_notification_receive").getString("nz_msg_id"));
        assertEquals("Free coins", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.deleteIntent);

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cup-week", analytics.getLastParams("nz_notification_open").getString("campaign_id"));
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBasicPushWithoutSoundOrBigIconStillShows() throws Exception {
        Bundle data = push("m-4", "false", "NOW");
        data.putString("decoration", "{\"title\":\"Free coins\",\"subtitle\":\"Collect 100 coins today\","
                + "\"smallIcon\":{\"type\":\"default\",\"value\":\"ic_launcher_push\"},\"largeIcon\":{\"type\":\"default\",\"value\":\"\"}}");
        deliver(data);
        assertEquals("Free coins", shown().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aCarouselPushCachesItsImagesAndADiscardDropsThem() throws Exception {
        String[] images = {image("board"), image("striker")};
        Bundle data = push("m-2", "true", "NOW");
        data.putString("advancedAttributes", "{\"layout\":\"carousel\",\"notificationType\":\"animation\",\"pushBackgroundColour\":\"#202020\","
                + "\"showcase\":[{\"image\":\"" + images[0] + "\",\"sequence\":\"1\",\"caption\":\"New board\",\"buttons\":[{\"bText\":\"Play\","
                + "\"bTextColour\":\"#FFFFFF\",\"bgColour\":\"#00AA00\",\"deepLink\":{\"type\":\"native\",\"value\":\"\"}}]},"
                + "{\"image\":\"" + images[1] + "\",\"sequence\":\"2\",\"caption\":\"New striker\",\"deepLink\":{\"type\":\"native\",\"value\":\"\"}}]}");
        deliver(data);
        Notification notification = shown();
        assertNotNull(notification.contentView);
        int id = shadowOf(notifications).getActiveNotifications()[0].getId();
        assertNotNull(NAZARASDK.FirebaseNSDK.getComplexPreference().getObject("" + id, NotificationPayload.class));
        File folder = app.getDir(id + "_noti", Context.MODE_PRIVATE);
        assertTrue(new File(folder, id + "_1").exists());

        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("m-2", FirebaseAnalytics.getInstance(app).getLastParams("nz_notification_discard").getString("nz_msg_id"));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertNull(NAZARASDK.FirebaseNSDK.getComplexPreference().getObject("" + id, NotificationPayload.class));
        assertFalse(new File(folder, id + "_1").exists());
    }

    @Test
    public void aLaterPushWaitsForItsAlarm() throws Exception {
        Bundle data = push("m-3", "false", "AT_DISPLAY_TIME");
        long inTwoMinutes = System.currentTimeMillis() + 2 * 60 * 1000;
        data.putString("displayTime", new SimpleDateFormat("hh:mm", Locale.getDefault()).format(inTwoMinutes));
        data.putString("displayMeridian", new SimpleDateFormat("a", Locale.getDefault()).format(inTwoMinutes));
        deliver(data);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SchedulePushService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(SchedulePushService.class, start).create().get().onHandleIntent(start);
        assertEquals("Free coins", shown().extras.getString(Notification.EXTRA_TITLE));
    }

    // the push's image, from an image host stood in by the stand-in server
    private String image(String name) {
        StubServer.route("/push-images/", request -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            return StubServer.Response.bytes(200, "application/octet-stream", png.toByteArray());
        });
        return StubServer.start() + "/push-images/" + name + ".png";
    }
}
