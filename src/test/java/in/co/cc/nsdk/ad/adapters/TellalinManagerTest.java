package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.os.Looper;

import com.tellalin.AdScreen;
import com.tellalin.sdk.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import in.co.cc.nsdk.ad.mediation.MediationManager;
import in.co.cc.nsdk.ad.mediation.VideoCallback;
import in.co.cc.nsdk.model.appconfig.Incentive;
import stubserver.StubServer;
import stubserver.TellalinRoutes;
import testsupport.Host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TellalinManagerTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(MediationManager.class, "sInstance", null);
        TellalinRoutes.register();
        TellalinRoutes.addApp("app-1", "key-1");
        Host.setMetaData(AdManager.CONFIG_URL_META_DATA, StubServer.start() + "/tellalin/config");
    }

    // The game config's "tellalin" entry: the waterfall starts Tellalin (key, key2 = app id, security key), caches and shows its video.
    @Test
    public void tellalinInTheWaterfallCachesAndShowsItsRewardedVideo() {
        TellalinRoutes.addOffer("offer-w", 1, 3, 5);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Incentive tellalin = new Incentive();
        tellalin.name = "tellalin";
        tellalin.TAG = "tellalin";
        tellalin.enable = true;
        tellalin.key = "app-1";
        tellalin.key2 = "key-1";
        tellalin.video_enable = true;
        tellalin.timeout_video = 30;
        MediationManager mediation = MediationManager.getInstance();
        mediation.setNetworkData(Collections.singletonList(tellalin));
        mediation.init(game, callback(), null, null);
        assertTrue(Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the waterfall's steps are delayed
            return events.contains("downloaded");
        }));
        assertTrue(mediation.isVideoAvailable());

        mediation.showVideo();
        AdScreen.watchVideo(AdScreen.open(game));
        assertTrue(Host.waitFor(() -> events.contains("finished")));
        assertTrue(events.toString(), events.contains("started"));
    }

    private VideoCallback callback() {
        return new VideoCallback() {
            public void onAdRequestSend(HashMap<String, String> params) { events.add("request"); }
            public void onShowVideo(HashMap<String, String> params) { events.add("show"); }
            public void onAdStarted(HashMap<String, String> params) { events.add("started"); }
            public void onAdCompleted(HashMap<String, String> params) { events.add("completed"); }
            public void onAdSkipped(HashMap<String, String> params) { events.add("skipped"); }
            public void onAdFinished(HashMap<String, String> params) { events.add("finished"); }
            public void onDownloadCompleted(HashMap<String, String> params) { events.add("downloaded"); }
            public void onClosed(HashMap<String, String> params) { events.add("closed"); }
            public void onErrorReceived(HashMap<String, String> params) { events.add("error " + params); }
        };
    }
}
