package in.co.cc.nsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

    // the handler's work before it ends the process: Crashlytics (enable_crashlytics is "true"), then the report screen
    @Test
    public void aCrashIsReportedAndTheReportScreenAsksThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        SdkProcess.start(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.init(game);
        assertTrue(Host.waitFor(() -> NAZARASDK.Analytics.isFirebaseAnalyticsEnable()));
        new ExceptionHandler(game);

        RuntimeException crash = new RuntimeException("striker stuck");
        ExceptionHandler.prepareLogs(crash);
        assertTrue(Crashlytics.getLoggedExceptions().contains(crash));

        Intent report = shadowOf(game).getNextStartedActivity();
        assertEquals(SendLogActivity.class.getName(), app.getPackageManager().resolveActivity(report, 0).activityInfo.name);
        assertTrue(report.getStringExtra("logs").contains("striker stuck"));

        SendLogActivity screen = Robolectric.buildActivity(SendLogActivity.class, report).setup().get();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        assertEquals("Show", analytics.getLastParams("crash_report").getString("Action"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Report", analytics.getLastParams("crash_report").getString("Action"));
        assertTrue(screen.isFinishing());
    }
}
