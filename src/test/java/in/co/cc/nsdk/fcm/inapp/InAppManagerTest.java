package in.co.cc.nsdk.fcm.inapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkProcess;
import in.co.cc.nsdk.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    private void deliver(String messageId, String displayWhen, String displayTime, String page) throws Exception {
        Bundle data = new Bundle();
        data.putString("messageId", messageId);
        data.putString("advanced", "true");
        data.putString("displayWhen", displayWhen);
        data.putString("displayTime", displayTime);
        data.putString("type", "inapp");
        data.putString("triggerOn", "ON_APP_LAUNCH");
        data.putString("ttl", "3600");
        data.putString("advancedAttributes", "{\"htm\":\"" + page + "\"}");
        Host.startService(new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(data));
    }

    private String shownPage(Activity game) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(ViewUtil.getResId(game, "inapp_webView", "id"));
        return shadowOf(page).getLastLoadedUrl();
    }

    // fires the campaigns' alarms of that action ("SetInApp": show, "deleteInApp": drop)
    private void fire(String action) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // in-app pushes are kept: the launch campaign shows when the game starts, the timed one at its alarm, both go when their time is up
    @Test
    public void campaignsShowAtLaunchAndAtTheirTimeThenGo() throws Exception {
        SdkProcess.start(app);
        deliver("inapp-7", "NOW", "", "https://carrom.example/cup.html");
        deliver("inapp-8", "AT_DISPLAY_TIME", "11:59", "https://carrom.example/night.html"); // 11:59 PM today

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.init(game);
        assertEquals("https://carrom.example/cup.html", shownPage(game));
        fire("SetInApp");
        assertEquals("https://carrom.example/night.html", shownPage(game));

        fire("deleteInApp");
        assertTrue(InAppManager.getInstance().isOnLaunch(app).isEmpty());
    }

    // a 12-hour display time with no meridian is that hour after noon today
    @Test
    public void aTimedCampaignIsSetForItsHourAfterNoon() throws Exception {
        SdkProcess.start(app);
        Calendar at = Calendar.getInstance();
        int hour = (at.get(Calendar.HOUR) + 1) % 12;
        Bundle data = new Bundle();
        data.putString("messageId", "inapp-9");
        data.putString("advanced", "true");
        data.putString("displayWhen", "AT_DISPLAY_TIME");
        data.putString("displayTime", String.format("%02d:30", hour));
        data.putString("type", "inapp");
        data.putString("triggerOn", "ON_APP_LAUNCH");
        data.putString("ttl", "86400");
        data.putString("advancedAttributes", "{\"htm\":\"https://carrom.example/evening.html\"}");
        Host.startService(new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(data));

        at.set(Calendar.HOUR_OF_DAY, hour + 12);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("SetInApp".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
                return;
            }
        }
        fail("no alarm set for the campaign");
    }
}
