package example;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.CustomFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import testsupport.Host;

import static org.robolectric.Shadows.shadowOf;

/** The host game's part: the app starts, the game's Activity opens and calls the SDK, and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NAZARASDK.init(this);
        }
    }

    @Test
    public void game() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        Robolectric.buildActivity(GameActivity.class).setup();
        Host.waitFor(() -> NAZARASDK.Analytics.isFirebaseAnalyticsEnable());
        System.out.println("Remote config applied: firebase " + NAZARASDK.Analytics.isFirebaseAnalyticsEnable()
                + ", flurry " + NAZARASDK.Analytics.isFlurryAnalyticsEnable()
                + ", in-app message " + NAZARASDK.InAppMessage.isEnable() + " \"" + NAZARASDK.InAppMessage.getTitle() + "\"");

        NAZARASDK.Util.setLifeTimeSessionNumber();
        System.out.println("Util: user " + NAZARASDK.Util.getUserId() + ", package " + NAZARASDK.Util.getGamePackage()
                + ", online " + NAZARASDK.Util.isOnline() + ", session " + NAZARASDK.Util.getLifeTimeSessionNumber()
                + ", " + NAZARASDK.Util.getCurrentDate() + " " + NAZARASDK.Util.getCurrentTime());

        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        NAZARASDK.Analytics.TDLogEvent("level_up", params);
        System.out.println("Event sent to Firebase: level_up " + FirebaseAnalytics.getInstance(app).getLastParams("level_up"));
        System.out.println("Event sent to Flurry: level_up " + FlurryAgent.getLastParams("level_up"));
        NAZARASDK.FBSDK.logEvent("match_won", params);
        System.out.println("Event sent to Facebook: match_won " + AppEventsLogger.getLastParams("match_won"));

        // a push, as the system hands it to the manifest's messaging service
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("messageId", "m-1").putExtra("advanced", "false")
                .putExtra("displayWhen", "NOW").putExtra("type", "promotion").putExtra("decoration", "{\"title\":\"Free coins\","
                        + "\"subtitle\":\"Collect 100 coins today\",\"smallIcon\":{\"type\":\"default\",\"value\":\"ic_launcher_push\"},"
                        + "\"largeIcon\":{\"type\":\"default\",\"value\":\"\"},\"bigIcon\":{\"type\":\"default\",\"value\":\"\"},"
                        + "\"sound\":{\"type\":\"default\",\"value\":\"\"}}");
        Robolectric.buildService(CustomFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.waitFor(() -> shadowOf(notifications).size() > 0);
        System.out.println("Push shown: " + shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
