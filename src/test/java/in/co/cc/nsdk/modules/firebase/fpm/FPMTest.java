package in.co.cc.nsdk.modules.firebase.fpm;

import com.google.firebase.perf.FirebasePerformance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.ModulesHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FPMTest {

    @After
    public void endGame() {
        ModulesHost.end();
    }

    // The game switches performance collection only when the config turns FPM on.
    @Test
    public void gameSwitchesCollectionWhenFpmIsOn() {
        ModulesHost.start("{'firebase_performance':{'enable':false}}");
        NAZARASDK.FirebasePerformance.enableFPM(false);
        assertTrue(FirebasePerformance.getInstance().isPerformanceCollectionEnabled());

        ModulesHost.start("{'firebase_performance':{'enable':true}}");
        assertTrue(NAZARASDK.FirebasePerformance.isEnabled());
        NAZARASDK.FirebasePerformance.enableFPM(false);
        assertFalse(FirebasePerformance.getInstance().isPerformanceCollectionEnabled());
        NAZARASDK.FirebasePerformance.enableFPM(true);
        assertTrue(FirebasePerformance.getInstance().isPerformanceCollectionEnabled());
    }
}
