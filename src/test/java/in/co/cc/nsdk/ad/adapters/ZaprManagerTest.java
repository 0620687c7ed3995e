package in.co.cc.nsdk.ad.adapters;

import android.app.Activity;
import android.os.Looper;

import com.zalteza.zapr.ZaprTestHost;
import com.zalteza.zapr.basedatasdk.db.ConfigDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import in.co.cc.nsdk.ad.mediation.InterstitialCallback;
import in.co.cc.nsdk.ad.mediation.MediationManager;
import in.co.cc.nsdk.ad.mediation.VideoCallback;
import in.co.cc.nsdk.model.appconfig.Incentive;

import static com.zalteza.zapr.ZaprTestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZaprManagerTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ZaprTestHost.reset();
        ReflectionHelpers.setStaticField(MediationManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(HouseAdsManager.class, "sInstance", null);
    }

    // The game config's "zaprads" entry: the waterfall starts Zapr's data SDK, then caches and shows its video.
    @Test
    public void zaprInTheWaterfallStartsTheDataSdkAndShowsItsVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Incentive zapr = new Incentive();
        zapr.name = "zaprads";
        zapr.TAG = "zapr";
        zapr.enable = true;
        zapr.key = "zapr-interstitial";
        zapr.key2 = "zapr-video";
        zapr.video_enable = true;
        zapr.data_sdk_enable = true;
        zapr.timeout_video = 30;
        MediationManager mediation = MediationManager.getInstance();
        mediation.setNetworkData(Collections.singletonList(zapr));
        mediation.init(activity, videoCallback(), null, null);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertTrue(ConfigDbHelper.getInstance(app()).optBoolean("is_sdk_alive", false));
        assertTrue(mediation.isVideoAvailable());
        mediation.showVideo();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[request, downloaded, started, show, finished]", events.toString());
    }

    private VideoCallback videoCallback() {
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
