package in.co.cc.nsdk.fcm.inapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import in.co.cc.nsdk.SdkProcess;
import in.co.cc.nsdk.fcm.payload.InAppPayload;
import in.co.cc.nsdk.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppManagerTest {

    // a campaign is kept for its time to live, listed at launch, shown as a web page, and dropped by its alarm
    @Test
    public void aCampaignIsKeptShownAndDroppedWhenItsTimeIsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkProcess.start(app);
        Map<String, String> push = new HashMap<>();
        push.put("messageId", "inapp-7");
        push.put("advanced", "true");
        push.put("displayWhen", "NOW");
        push.put("type", "inapp");
        push.put("triggerOn", "ON_APP_LAUNCH");
        push.put("ttl", "3600");
        push.put("advancedAttributes", "{\"htm\":\"https://carrom.example/cup.html\"}");
        InAppManager.getInstance().showInAppCampaign(app, push);

        List<InAppPayload> due = InAppManager.getInstance().isOnLaunch(app);
        assertEquals(1, due.size());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        InAppManager.getInstance().showDialog(game, due.get(0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(ViewUtil.getResId(game, "inapp_webView", "id"));
        assertEquals("https://carrom.example/cup.html", shadowOf(page).getLastLoadedUrl());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InAppManager.getInstance().isOnLaunch(app).isEmpty());
    }
}
