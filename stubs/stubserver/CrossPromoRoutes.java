/*
 * Stand-in for the cross-promotion campaign server: GET .../getcrosscampaign/{game_id} answers the campaigns stored
 * for that game ({"Success","Data"}); a game with none answers Success "false".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class CrossPromoRoutes {

    public static final String PREFIX = "/api/v1/playon/crosscampaign/getcrosscampaign/";
    private static final Map<String, JSONArray> campaigns = new HashMap<>();

    private CrossPromoRoutes() {
    }

    public static void register() {
        StubServer.route(PREFIX, new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws Exception {
                String gameId = request.path.substring(PREFIX.length());
                JSONArray data;
                synchronized (campaigns) {
                    data = campaigns.containsKey(gameId) ? new JSONArray(campaigns.get(gameId).toString()) : new JSONArray();
                }
                return StubServer.Response.json(200, new JSONObject()
                        .put("Success", data.length() > 0 ? "true" : "false").put("Data", data));
            }
        });
    }

    /** Stores a campaign of a game, as the campaign dashboard would. */
    public static void addCampaign(String gameId, JSONObject campaign) {
        synchronized (campaigns) {
            if (!campaigns.containsKey(gameId)) {
                campaigns.put(gameId, new JSONArray());
            }
            campaigns.get(gameId).put(campaign);
        }
    }
}
