/*
 * Stand-in for the rewards (Reward & Merchandise) server: campaigns of each game (active or upcoming, with their dates and their
 * leaderboard and level-based rewards; the remaining period, in seconds, runs to the campaign's end),
 * the devices that won them and their prize claims, posted scores and player profiles. Routes under /rewards/; answers
 * are {Success, Message, Data} (upcoming campaigns: {Status, Data}), as the client reads them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RewardsRoutes {

    private static final List<JSONObject> campaigns = new ArrayList<>();
    private static final Set<String> winners = new HashSet<>();  // campaign id + "/" + device id
    private static final Set<String> claims = new HashSet<>();   // campaign id + "/" + device id
    private static final List<Map<String, String>> scores = new ArrayList<>();
    private static final Map<String, JSONObject> profiles = new HashMap<>(); // game id + "/" + device id

    private RewardsRoutes() {
    }

    public static void register() {
        StubServer.route("/rewards/", RewardsRoutes::handle);
    }

    /** A campaign of a game; frequency "Daily" or "Weekly"; dates "yyyy-MM-dd HH:mm:ss"; an upcoming one is not active yet. */
    public static synchronized void addCampaign(String gameId, String campaignId, String frequency, String validFrom, String validTo,
                                                boolean upcoming) throws Exception {
        campaigns.add(new JSONObject().put("gameid", gameId).put("campaignid", campaignId).put("frequency", frequency)
                .put("validfrom", validFrom).put("validto", validTo).put("upcoming", upcoming)
                .put("leaderboard", new JSONArray()).put("levelbase", new JSONArray()));
    }

    /** A reward of a campaign: the prize for a leaderboard rank (kind "leaderboard"), or for reaching a level (kind "levelbase"). */
    public static synchronized void addReward(String campaignId, String kind, String giftId, String prize, int rankOrLevel) throws Exception {
        campaign(campaignId).getJSONArray(kind).put(new JSONObject().put("gift_id", giftId).put("prize", prize).put("level", rankOrLevel));
    }

    /** Marks a device as a winner of a campaign. */
    public static synchronized void addWinner(String campaignId, String deviceId) {
        winners.add(campaignId + "/" + deviceId);
    }

    /** The scores posted so far, each with its fields. */
    public static synchronized List<Map<String, String>> scores() {
        return new ArrayList<>(scores);
    }

    private static JSONObject campaign(String campaignId) throws Exception {
        for (JSONObject c : campaigns) {
            if (c.getString("campaignid").equals(campaignId)) {
                return c;
            }
        }
        return null;
    }

    private static synchronized StubServer.Response handle(StubServer.Request request) throws Exception {
        String[] path = request.path.substring("/rewards/".length()).split("/");
        Map<String, String> params = request.params();
        switch (path[0]) {
            case "activecampaign":
            case "upcomingcampaign": {
                boolean upcoming = path[0].equals("upcomingcampaign");
                JSONArray data = new JSONArray();
                for (JSONObject c : campaigns) {
                    if (c.getString("gameid").equals(path[1]) && c.getBoolean("upcoming") == upcoming) {
                        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.getString("validto")).getTime();
                        data.put(new JSONObject(c.toString()).put("remainingPeriod", String.valueOf((end - System.currentTimeMillis()) / 1000)));
                    }
                }
                if (upcoming) {
                    return StubServer.Response.json(200, new JSONObject().put("Status", data.length() > 0 ? "200" : "400").put("Data", data));
                }
                return answer(true, data.length() + " active campaigns", data);
            }
            case "iscampaignwinner": {
                // the id is a campaign's, or a game's (any of its campaigns)
                JSONArray won = new JSONArray();
                for (JSONObject c : campaigns) {
                    boolean named = c.getString("campaignid").equals(path[1]) || c.getString("gameid").equals(path[1]);
                    if (named && winners.contains(c.getString("campaignid") + "/" + path[2])) {
                        won.put(new JSONObject().put("campaignid", c.getString("campaignid")));
                    }
                }
                return answer(won.length() > 0, won.length() > 0 ? "Winner" : "Not a winner", won);
            }
            case "claimprize": {
                String key = params.get("CampaignId") + "/" + params.get("DeviceId");
                if (!winners.contains(key) || !claims.add(key)) {
                    return answer(false, "Nothing to claim", null);
                }
                return answer(true, "Prize claimed", null);
            }
            case "levelbase-winner": {
                JSONObject c = campaign(params.get("campaign_id"));
                JSONArray rewards = c == null ? new JSONArray() : c.getJSONArray("levelbase");
                for (int i = 0; i < rewards.length(); i++) {
                    JSONObject r = rewards.getJSONObject(i);
                    if (r.getString("gift_id").equals(params.get("gift_id")) && Integer.parseInt(params.get("level")) >= r.getInt("level")
                            && winners.add(c.getString("campaignid") + "/" + params.get("device_id"))) {
                        return answer(true, "Winner", new JSONArray().put(r));
                    }
                }
                return answer(false, "Not a winner", null);
            }
            case "leaderboard-reward":
            case "levelbase-reward": {
                JSONObject c = campaign(params.get("c"));
                if (c == null || !c.getString("gameid").equals(params.get("g"))) {
                    return answer(false, "No such campaign", null);
                }
                return answer(true, "Rewards", c.getJSONArray(path[0].substring(0, path[0].indexOf('-'))));
            }
            case "postscore":
                if (!params.containsKey("score") || !params.get("score").matches("-?[0-9]+")) {
                    return answer(false, "Invalid score", null);
                }
                scores.add(params);
                return answer(true, "Score posted", null);
            case "playerprofile": {
                if (request.method.equals("GET")) {
                    JSONObject profile = profiles.get(params.get("game_id") + "/" + params.get("device_id"));
                    return StubServer.Response.json(200, new JSONObject().put("Success", String.valueOf(profile != null)).put("data", profile == null ? JSONObject.NULL : profile));
                }
                if (params.get("mobile_number") == null || params.get("mobile_number").isEmpty()) {
                    return answer(false, "Mobile number is required", null);
                }
                profiles.put(params.get("game_id") + "/" + params.get("device_id"), new JSONObject().put("name", params.get("name"))
                        .put("mobilenumber", params.get("mobile_number")).put("emailid", params.get("email_id")));
                return answer(true, "Profile saved", null);
            }
            default:
                return StubServer.Response.text(404, "no rewards route " + request.path);
        }
    }

    private static StubServer.Response answer(boolean success, String message, Object data) throws Exception {
        return StubServer.Response.json(200, new JSONObject().put("Success", String.valueOf(success)).put("Message", message)
                .put("Data", data == null ? new JSONArray() : data));
    }
}
