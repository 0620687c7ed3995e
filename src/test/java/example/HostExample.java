package example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.co.cc.nsdk.NAZARASDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import testsupport.Host;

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
    }
}
