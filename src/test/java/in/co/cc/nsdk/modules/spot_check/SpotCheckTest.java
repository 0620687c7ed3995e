package in.co.cc.nsdk.modules.spot_check;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.co.cc.nsdk.modules.ModulesHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpotCheckTest {

    @After
    public void endGame() {
        ModulesHost.end();
    }

    // Spot check is on only for the listed devices; the spot index log is off on the disabled version.
    @Test
    public void spotCheckIsOnForListedDevices() {
        ModulesHost.start("{'spot_check':{'enable':true,'device_ids':'other;" + ModulesHost.DEVICE_ID + "','disable_spot_version':'1.0;1.1'}}");
        assertTrue(SpotCheckManager.getInstance().getEnable());
        assertFalse(SpotCheckManager.getInstance().isSpotIndexLog());

        ModulesHost.start("{'spot_check':{'enable':true,'device_ids':'other','disable_spot_version':'1.0'}}");
        assertFalse(SpotCheckManager.getInstance().getEnable());
        assertTrue(SpotCheckManager.getInstance().isSpotIndexLog());
    }
}
