/*
 * Stand-in for the Tellalin ad server: the config (mediation) request, the campaign requests of its two S2S networks
 * (video and interstitial as JSON, video as VAST for Google IMA), the video files, end cards, the IMA wrapper page
 * and the trackers. It holds apps (id and security key) and an inventory of
 * offers; answers are built from the request and that state.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TellalinRoutes {

    /** An offer of the inventory: format 1 = video, 2 = interstitial. */
    public static final class Offer {
        final String id;
        final int format;
        final int vc;
        final int skip;
        final boolean endCard;
        boolean ima;

        Offer(String id, int format, int vc, int skip, boolean endCard) {
            this.id = id;
            this.format = format;
            this.vc = vc;
            this.skip = skip;
            this.endCard = endCard;
        }
    }

    /** The IMA wrapper page: it answers the SDK's calls through the pokktbridge:// protocol (no real IMA here). */
    private static final String IMA_WRAPPER = "<html><body><script>"
            + "function prepareIMA(debug){location.href='pokktbridge://wrapperPrepared';}"
            + "function initIMAWithTag(tag,isUrl){window.vastTag=tag;location.href='pokktbridge://adEvent?params=loaded';}"
            + "function playAd(){location.href='pokktbridge://adEvent?params=start';"
            + "setTimeout(function(){location.href='pokktbridge://adEvent?params=allAdsCompleted';},15000);}"
            + "</script></body></html>";

    private static final Map<String, String> apps = new HashMap<>();
    private static final List<Offer> offers = new ArrayList<>();

    private TellalinRoutes() {
    }

    public static synchronized void register() {
        apps.clear();
        offers.clear();
        StubServer.route("/tellalin/config", TellalinRoutes::config);
        StubServer.route("/tellalin/campaign", TellalinRoutes::campaign);
        StubServer.route("/tellalin/video/", TellalinRoutes::video);
        StubServer.route("/tellalin/endcard/", request -> StubServer.Response.text(200,
                "<html><body>" + request.path.substring(request.path.lastIndexOf('/') + 1) + " <a href=\"mraid://close\">Close</a></body></html>"));
        StubServer.route("/tellalin/track", request -> StubServer.Response.text(200, "ok"));
        StubServer.route("/tellalin/vast", TellalinRoutes::vast);
        StubServer.route("/tellalin/ima.html", request -> StubServer.Response.text(200, IMA_WRAPPER));
    }

    public static synchronized void addApp(String appId, String securityKey) {
        apps.put(appId, securityKey);
    }

    public static synchronized void addOffer(String offerId, int format, int vc, int skip) {
        offers.add(new Offer(offerId, format, vc, skip, false));
    }

    /** A video offer served as VAST, to be played by Google IMA. */
    public static synchronized void addImaOffer(String offerId, int vc) {
        Offer offer = new Offer(offerId, 1, vc, 0, false);
        offer.ima = true;
        offers.add(offer);
    }

    /** A video offer whose campaign ends with an HTML end card. */
    public static synchronized void addOfferWithEndCard(String offerId, int vc, int skip) {
        offers.add(new Offer(offerId, 1, vc, skip, true));
    }

    private static String base(StubServer.Request request) {
        return "http://" + request.headers.get("host") + "/tellalin";
    }

    private static synchronized StubServer.Response config(StubServer.Request request) throws Exception {
        Map<String, String> p = request.params();
        String key = apps.get(p.get("appId"));
        JSONObject answer = new JSONObject();
        if (key == null || !md5(p.get("udid") + p.get("timestamp") + key).equals(p.get("token"))) {
            answer.put("status", "0").put("message", "invalid app or token").put("others", "{}");
            return StubServer.Response.json(200, answer);
        }
        String base = base(request);
        JSONArray networks = new JSONArray();
        String[] names = {"TellalinVideo", "TellalinInterstitial"};
        for (int format = 1; format <= 2; format++) {
            JSONObject network = new JSONObject()
                    .put("className", "").put("integration_type", "S2S").put("id", String.valueOf(format))
                    .put("custom_data", "{}").put("adFormat", String.valueOf(format)).put("timeout", "30")
                    .put("network_type", 1).put("incent", format == 1 ? 1 : 0).put("non_incent", 1).put("responseFormat", 0)
                    .put("requestUrl", base + "/campaign?format=" + format + "&appId=[SDK_APP_ID]&screen=[SDK_SCREEN]"
                            + "&incent=[SDK_INCENT]&udid=[SDK_UD_ID]&gdpr_consent=[SDK_GDPR_CONSENT]");
            networks.put(new JSONObject().put(names[format - 1], network));
        }
        networks.put(new JSONObject().put("TellalinVast", new JSONObject()
                .put("className", "").put("integration_type", "S2S").put("id", "3").put("custom_data", "{}")
                .put("adFormat", "1").put("network_type", 1).put("incent", 1).put("non_incent", 1).put("responseFormat", 1)
                .put("requestUrl", base + "/vast?appId=[SDK_APP_ID]&incent=[SDK_INCENT]")));
        JSONObject trackers = new JSONObject()
                .put("network_event_tracker", new JSONObject().put("type", "POST").put("url", base + "/track").put("params", "events=[SDK_NETWORK_EVENT_COUNT]"));
        answer.put("status", "1").put("message", "ok")
                .put("others", new JSONObject().put("Networks", networks).toString())
                .put("trackers", trackers.toString())
                .put("max_cached_videos", "3").put("skip_confirm_show_dialog", 0)
                .put("html_wrapper_path", base + "/ima.html");
        return StubServer.Response.json(200, answer);
    }

    private static synchronized StubServer.Response campaign(StubServer.Request request) throws Exception {
        Map<String, String> p = request.params();
        int format = Integer.parseInt(p.get("format"));
        boolean incent = "1".equals(p.get("incent"));
        String base = base(request);
        for (Offer offer : offers) {
            if (offer.format != format || offer.ima || !apps.containsKey(p.get("appId"))) {
                continue;
            }
            JSONObject trackers = new JSONObject();
            for (String event : new String[]{"Impression", "start", "complete", "skip", "close", "gratification"}) {
                trackers.put(event, new JSONArray().put(base + "/track?event=" + event + "&offer=" + offer.id));
            }
            JSONObject campaign = new JSONObject()
                    .put("offer_id", offer.id).put("offer_title", "Offer " + offer.id)
                    .put("skip", String.valueOf(offer.skip)).put("vc", String.valueOf(incent ? offer.vc : 0))
                    .put("trackers", trackers.toString());
            if (format == 1) {
                campaign.put("campaign_form_type", "video").put("campaign_form_url", base + "/video/" + offer.id + ".mp4")
                        .put("video_time", "00:00:15");
                if (offer.endCard) {
                    campaign.put("cards", new JSONArray().put(new JSONObject().put("id", "endCard")
                            .put("url", base + "/endcard/" + offer.id).put("creativeType", "text/html").put("duration", "0")
                            .put("creativeView", new JSONArray().put(base + "/track?event=endCardView&offer=" + offer.id))).toString());
                }
            } else {
                campaign.put("campaign_form_type", "interstitial").put("campaign_form_url", base + "/video/" + offer.id + ".html")
                        .put("interstitial_creative", "<html><body><p>Offer " + offer.id + " for " + p.get("screen") + "</p>"
                                + "<a href=\"mraid://close\">Close</a></body></html>");
            }
            return StubServer.Response.json(200, new JSONObject().put("status", "1").put("message", "ok")
                    .put("others", new JSONArray().put(campaign)));
        }
        return StubServer.Response.json(200, new JSONObject().put("status", "0").put("message", "no campaign").put("others", new JSONArray()));
    }

    /** An IMA offer as VAST 3 with the Tellalin extension; an empty VAST when there is none. */
    private static synchronized StubServer.Response vast(StubServer.Request request) {
        Map<String, String> p = request.params();
        String base = base(request);
        for (Offer offer : offers) {
            if (!offer.ima || !apps.containsKey(p.get("appId"))) {
                continue;
            }
            String track = base + "/track?offer=" + offer.id + "&amp;event=";
            String xml = "<VAST version=\"3.0\"><Ad id=\"" + offer.id + "\"><InLine><AdSystem>Tellalin</AdSystem>"
                    + "<AdTitle>Offer " + offer.id + "</AdTitle><Impression>" + track + "Impression</Impression>"
                    + "<Creatives><Creative><Linear><Duration>00:00:15</Duration><TrackingEvents>"
                    + "<Tracking event=\"start\">" + track + "start</Tracking><Tracking event=\"skip\">" + track + "skip</Tracking>"
                    + "<Tracking event=\"close\">" + track + "close</Tracking></TrackingEvents>"
                    + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                    + base + "/video/" + offer.id + ".mp4</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                    + "<Extensions><Extension type=\"Tellalin\"><Tellalin><ImaTracking>true</ImaTracking>"
                    + "<vc>" + ("1".equals(p.get("incent")) ? offer.vc : 0) + "</vc></Tellalin></Extension></Extensions>"
                    + "</InLine></Ad></VAST>";
            return StubServer.Response.bytes(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
        return StubServer.Response.bytes(200, "application/xml", "<VAST version=\"3.0\"/>".getBytes(StandardCharsets.UTF_8));
    }

    /** The offer's video: bytes made from its id (the player here plays nothing real). */
    private static synchronized StubServer.Response video(StubServer.Request request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        String offerId = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        for (Offer offer : offers) {
            if (offer.id.equals(offerId)) {
                StringBuilder body = new StringBuilder();
                for (int i = 0; i < 2000; i++) {
                    body.append(offerId).append(':').append(i).append('\n');
                }
                return StubServer.Response.bytes(200, "video/mp4", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return StubServer.Response.text(404, "no such video");
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
