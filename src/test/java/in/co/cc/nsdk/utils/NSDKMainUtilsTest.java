package in.co.cc.nsdk.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NSDKMainUtilsTest {

    // The modules look their resources up by name in the game's package.
    @Test
    public void resourcesAreFoundByNameInTheGamePackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Carrom", NSDKMainUtils.getResourceValues(context, "app_name", NSDKMainUtils.ResourceType.STRING));
        assertEquals("", NSDKMainUtils.getResourceValues(context, "no_such_string", NSDKMainUtils.ResourceType.STRING));
    }
}
