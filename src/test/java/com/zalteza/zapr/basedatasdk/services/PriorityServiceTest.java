package com.zalteza.zapr.basedatasdk.services;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.zalteza.zapr.ZaprTestHost;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;
import com.zalteza.zapr.basedatasdk.handlers.ServiceHandler;
import com.zalteza.zapr.basedatasdk.receivers.PriorityReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static com.zalteza.zapr.ZaprTestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PriorityServiceTest {

    private static final String PRIORITY_ACTION = "com.redbricklane.zaprSdkBase.PRIORITY_ACTION";

    @Before
    public void setUp() {
        ZaprTestHost.reset();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConfigDbHelper db = ConfigDbHelper.getInstance(app());
        db.put("is_sdk_alive", true);
        db.put("registered", true);
        db.put("sdk_priority", 500);
    }

    // The SDK's start runs the priority check: alone, this app announces its priority and starts its engine.
    @Test
    public void aloneTheAppStartsItsEngine() {
        new ServiceHandler(app(), null).initialStart();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(PriorityService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PriorityService.class, started).create();

        assertEquals(500, lastBroadcast(PRIORITY_ACTION).getIntExtra("Priority", 0));
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals("z.broadcast.action.START", lastBroadcast("z.broadcast.action.").getAction());
    }

    // An app of higher priority heard during the check wins: this app's engine is stopped, not started.
    @Test
    public void aHigherPriorityAppStopsTheEngine() {
        Robolectric.buildService(PriorityService.class).create();
        app().sendBroadcast(new Intent(PRIORITY_ACTION).putExtra("Priority", 900).putExtra("PackageName", "com.other.game"));
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);

        assertEquals("z.broadcast.action.STOP", lastBroadcast("z.broadcast.action.").getAction());
    }

    @Test
    public void theHigherPriorityWinsAndTiesGoToTheLowerPackageName() {
        assertTrue(PriorityReceiver.comparePriority("b.game", 600, "a.game", 500));
        assertFalse(PriorityReceiver.comparePriority("a.game", 500, "b.game", 600));
        assertTrue(PriorityReceiver.comparePriority("a.game", 500, "b.game", 500));
        assertFalse(PriorityReceiver.comparePriority("b.game", 500, "a.game", 500));
    }

    private static Intent lastBroadcast(String actionPrefix) {
        Intent last = null;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith(actionPrefix)) {
                last = intent;
            }
        }
        if (last == null) {
            throw new AssertionError("no broadcast " + actionPrefix);
        }
        return last;
    }
}
