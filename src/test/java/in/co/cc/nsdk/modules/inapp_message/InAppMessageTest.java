package in.co.cc.nsdk.modules.inapp_message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.ModulesHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest {

    private static final String CONFIG = "{'inapp_message':{'enable':true,'excluded_versions':'%s','device_ids':'%s','title':'Tournament',"
            + "'message':'Play this weekend','image_url':'https://cdn.example/t.png','session_count':'3','message_version':'2'}}";

    @After
    public void endGame() {
        ModulesHost.end();
    }

    // The game reads the message from the config, except on an excluded version where no listed device is.
    @Test
    public void messageIsServedUnlessTheVersionIsExcluded() {
        ModulesHost.start(String.format(CONFIG, "", ""));
        assertTrue(NAZARASDK.InAppMessage.isEnable());
        assertEquals("Tournament|Play this weekend|3|2|https://cdn.example/t.png", NAZARASDK.InAppMessage.getTitle() + "|"
                + NAZARASDK.InAppMessage.getMessage() + "|" + NAZARASDK.InAppMessage.getSession() + "|"
                + NAZARASDK.InAppMessage.getMessageVersion() + "|" + NAZARASDK.InAppMessage.getImageUrl());

        ModulesHost.start(String.format(CONFIG, "1.0;1.1", ""));
        assertFalse(NAZARASDK.InAppMessage.isEnable());
        assertEquals("", NAZARASDK.InAppMessage.getTitle());

        ModulesHost.start(String.format(CONFIG, "1.1", "other;" + ModulesHost.DEVICE_ID));
        assertEquals("Tournament", NAZARASDK.InAppMessage.getTitle());
    }
}
