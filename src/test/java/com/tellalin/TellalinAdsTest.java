package com.tellalin;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellalin.nexagemraid.AdAssetLoader;
import com.tellalin.nexagemraid.intents.IntentHandler;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.userinterface.view.TellalinVideoView;
import com.tellalin.vast.VastParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import stubserver.TellalinRoutes;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TellalinAdsTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity game;

    @Before
    public void setUp() {
        String server = StubServer.start();
        TellalinRoutes.register();
        TellalinRoutes.addApp("app-1", "key-1");
        Host.setMetaData(AdManager.CONFIG_URL_META_DATA, server + "/tellalin/config");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TellalinAds.VideoAd.setDelegate(new TellalinAds.VideoAd.VideoAdDelegate() {
            public void videoAdCachingCompleted(String s, boolean r, double vc) {
                events.add("cached " + vc);
            }

            public void videoAdCachingFailed(String s, boolean r, String error) {
                events.add("cacheFailed");
            }

            public void videoAdDisplayed(String s, boolean r) {
                events.add("displayed");
            }

            public void videoAdFailedToShow(String s, boolean r, String error) {
                events.add("showFailed");
            }

            public void videoAdClosed(String s, boolean r) {
                events.add("closed");
            }

            public void videoAdSkipped(String s, boolean r) {
                events.add("skipped");
            }

            public void videoAdCompleted(String s, boolean r) {
                events.add("completed");
            }

            public void videoAdGratified(String s, boolean r, double vc) {
                events.add("gratified " + vc);
            }
        });
    }

    private boolean heard(final String event) {
        return Host.waitFor(() -> events.contains(event));
    }

    @Test
    public void rewardedVideoIsCachedShownWatchedAndRewarded() {
        TellalinRoutes.addOffer("offer-7", 1, 25, 5);
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.VideoAd.cacheRewarded("level");
        assertTrue(heard("cached 25.0"));

        TellalinAds.VideoAd.showRewarded("level");
        TellalinAdActivity screen = AdScreen.open(game);
        TellalinVideoView video = AdScreen.player(screen);
        MediaPlayer player = AdScreen.preparedPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(heard("displayed"));
        shadowOf(video).getOnCompletionListener().onCompletion(player);

        assertTrue(heard("closed"));
        assertEquals(Arrays.asList("cached 25.0", "displayed", "gratified 25.0", "completed", "closed"), events);
        assertTrue(screen.isFinishing());
        assertTrue(Host.waitFor(() -> StubServer.requests().stream().anyMatch(r -> "event=gratification&offer=offer-7".equals(r.query))));
    }

    @Test
    public void skippingTheVideoGivesNoReward() {
        TellalinRoutes.addOffer("offer-8", 1, 10, 0);
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.VideoAd.cacheNonRewarded("menu");
        assertTrue(heard("cached 0.0"));
        TellalinAds.VideoAd.showNonRewarded("menu");
        TellalinAdActivity screen = AdScreen.open(game);
        shadowOf(AdScreen.player(screen)).getOnPreparedListener().onPrepared(AdScreen.preparedPlayer());
        screen.getWindow().getDecorView().findViewWithTag("tellalin_tag_skip_button").performClick();

        assertTrue(heard("closed"));
        assertTrue(events.contains("skipped"));
        assertFalse(events.toString().contains("gratified"));
        assertFalse(events.contains("completed"));
    }

    @Test
    public void interstitialIsCachedShownAndClosed() {
        TellalinRoutes.addOffer("offer-i", 2, 0, -1);
        TellalinAds.Interstitial.setDelegate(new TellalinAds.Interstitial.InterstitialDelegate() {
            public void interstitialCachingCompleted(String s, boolean r, double vc) {
                events.add("i-cached");
            }

            public void interstitialCachingFailed(String s, boolean r, String error) {
                events.add("i-cacheFailed");
            }

            public void interstitialDisplayed(String s, boolean r) {
                events.add("i-displayed");
            }

            public void interstitialFailedToShow(String s, boolean r, String error) {
                events.add("i-showFailed");
            }

            public void interstitialClosed(String s, boolean r) {
                events.add("i-closed");
            }

            public void interstitialSkipped(String s, boolean r) {
            }

            public void interstitialCompleted(String s, boolean r) {
            }

            public void interstitialGratified(String s, boolean r, double vc) {
            }
        });
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.Interstitial.cacheNonRewarded("pause");
        assertTrue(heard("i-cached"));
        TellalinAds.Interstitial.showNonRewarded("pause");
        TellalinAdActivity screen = AdScreen.open(game);
        AdScreen.loadCreative(screen);
        assertTrue(heard("i-displayed"));
        screen.getWindow().getDecorView().findViewWithTag("tellalin_tag_close_button").performClick();
        assertTrue(heard("i-closed"));
    }

    @Test
    public void videoEndsOnItsEndCardThenCloses() {
        TellalinRoutes.addOfferWithEndCard("offer-e", 5, 5);
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.VideoAd.cacheRewarded("end");
        assertTrue(heard("cached 5.0"));
        TellalinAds.VideoAd.showRewarded("end");
        TellalinAdActivity screen = AdScreen.open(game);
        AdScreen.watchVideo(screen);

        AdScreen.loadCreative(screen);
        assertTrue(Host.waitFor(() -> StubServer.requests().stream().anyMatch(r -> "event=endCardView&offer=offer-e".equals(r.query))));
        assertFalse(events.contains("closed"));
        screen.getWindow().getDecorView().findViewWithTag("tellalin_tag_close_button").performClick();
        assertTrue(heard("closed"));
    }

    @Test
    public void imaVideoPlaysInTheImaWrapperAndRewards() {
        TellalinRoutes.addImaOffer("offer-ima", 7);
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.VideoAd.cacheRewarded("ima");
        assertTrue(heard("cached 7.0"));
        assertTrue(Host.waitFor(() -> AdAssetLoader.imaHtml.contains("pokktbridge")));
        TellalinAds.VideoAd.showRewarded("ima");
        TellalinAdActivity screen = AdScreen.open(game);
        ViewGroup container = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) container.getChildAt(0);
        WebViewClient wrapper = shadowOf(web).getWebViewClient();

        wrapper.shouldOverrideUrlLoading(web, "pokktbridge://wrapperPrepared");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("initIMAWithTag('<VAST version=\"3.0\"><Ad id=\"offer-ima\">"));
        wrapper.shouldOverrideUrlLoading(web, "pokktbridge://adEvent?params=start");
        assertTrue(heard("displayed"));
        wrapper.shouldOverrideUrlLoading(web, "pokktbridge://adEvent?params=allAdsCompleted");
        assertTrue(heard("closed") && heard("gratified 7.0"));
    }

    @Test
    public void adMobNetworkInTheMediationServesTheRewardedVideo() {
        TellalinRoutes.addAdMobNetwork("app-1", 2);
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.VideoAd.cacheRewarded("fail-screen");
        assertTrue(heard("cacheFailed"));
        TellalinAds.VideoAd.cacheRewarded("level");
        assertTrue(heard("cached 2.0"));
        TellalinAds.VideoAd.showRewarded("level");
        assertTrue(heard("closed"));
        assertEquals(Arrays.asList("cacheFailed", "cached 2.0", "displayed", "completed", "gratified 1.0", "closed"), events);
    }

    @Test
    public void noCampaignOrWrongKeyFailsTheCaching() {
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.VideoAd.cacheRewarded("level");
        assertTrue(heard("cacheFailed"));

        events.clear();
        TellalinRoutes.addOffer("offer-9", 1, 5, 5);
        TellalinAds.setTellalinConfig("app-1", "wrong-key", game);
        TellalinAds.VideoAd.cacheRewarded("level");
        assertTrue(heard("cacheFailed"));
    }

    @Test
    public void rightKeyAfterAFailedConfigCachesTheAd() {
        TellalinAds.setTellalinConfig("app-1", "wrong-key", game);
        assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(AdManager.getInstance(), "configError") != null));

        TellalinRoutes.addOffer("offer-k", 1, 3, 5);
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.VideoAd.cacheRewarded("level");
        Host.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("cached 3.0"), events);
    }

    @Test
    public void restrictedConsentBlanksTheDeviceFields() {
        TellalinAds.ConsentInfo consent = new TellalinAds.ConsentInfo();
        consent.setGDPRApplicable(true);
        TellalinAds.setDataAccessConsent(consent);
        TellalinAds.setTellalinConfig("app-1", "key-1", game);
        TellalinAds.VideoAd.cacheRewarded("level");
        assertTrue(heard("cacheFailed"));
        StubServer.Request config = last("/tellalin/config");
        assertEquals("", config.params().get("device_model"));
        assertEquals("", config.params().get("advertisingID"));

        consent.setGDPRConsentAvailable(true);
        TellalinAds.setTellalinConfig("app-1", "key-2", game);
        TellalinAds.VideoAd.cacheRewarded("level");
        Host.waitFor(() -> events.size() > 1);
        assertFalse(last("/tellalin/config").params().get("device_model").isEmpty());
    }

    @Test
    public void deepLinkWithNoAppOpensTheFallbackPage() {
        assertTrue(new IntentHandler(game).openDeepLink("someapp://offer/1", "https://example.com/offer"));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/offer"), started.getData());
    }

    @Test
    public void vastWithMp4AndXMp4KeepsBothAndPrefersMp4() {
        for (String version : new String[]{"3.0", "4.0"}) {
            VastParser vast = new VastParser();
            vast.load("<VAST version=\"" + version + "\"><Ad id=\"ad-1\"><InLine><AdSystem>Tellalin</AdSystem><AdTitle>Ad</AdTitle>"
                    + "<Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles>"
                    + "<MediaFile delivery=\"progressive\" type=\"video/mp4\">http://cdn.example/ad.mp4</MediaFile>"
                    + "<MediaFile delivery=\"progressive\" type=\"video/x-mp4\">http://cdn.example/ad-x.mp4</MediaFile>"
                    + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>", game);
            assertEquals(version, 0, vast.getErrorCode());
            assertEquals(version, 2, vast.getMediaFiles().size());
            assertEquals(version, "http://cdn.example/ad.mp4", vast.getPreferredMediaFile().getContent());
        }
    }

    private static StubServer.Request last(String path) {
        StubServer.Request found = null;
        for (StubServer.Request r : StubServer.requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }
}
