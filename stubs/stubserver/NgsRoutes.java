/*
 * Stand-in for the NGS (games services) server: apps known by their key (x-naz-app-key), their loyalty events, players with
 * their access tokens and wallets, OTPs sent by "SMS" (kept here for the test to deliver), invite codes and referral goals.
 * Routes under /ngs/; every answer is {success, statusCode, message, data} with HTTP 200, as the client reads it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public final class NgsRoutes {

    private static final Map<String, JSONObject> apps = new HashMap<>();          // app key -> app (with "events")
    private static final Map<String, JSONObject> players = new LinkedHashMap<>(); // mobile -> player
    private static final Map<String, String> smsByMobile = new HashMap<>();
    private static final Map<String, String> otpByMobile = new HashMap<>();
    private static final Map<String, Map<String, String>> loginByMobile = new HashMap<>(); // what otpLogin sent, for the player at verify
    private static final Map<String, JSONObject> referralGoals = new LinkedHashMap<>(); // goal code -> goal
    private static final Random random = new Random();
    private static int nextId = 1;

    private NgsRoutes() {
    }

    public static void register() {
        StubServer.route("/ngs/", NgsRoutes::handle);
    }

    /** An app the server knows by its key. */
    public static synchronized void addApp(String appId, String appName, String appKey) throws Exception {
        apps.put(appKey, new JSONObject().put("app_id", appId).put("app_name", appName).put("app_key", appKey)
                .put("app_icon", "").put("status", "active").put("is_registration", true).put("events", new JSONArray()));
    }

    /** A loyalty event of an app: type "credit" adds the points to the wallet when claimed, "debit" takes them. */
    public static synchronized void addEvent(String appKey, String eventCode, String eventType, int points) throws Exception {
        JSONObject app = apps.get(appKey);
        app.getJSONArray("events").put(new JSONObject().put("event_id", nextId++).put("event_name", eventCode)
                .put("app_id", Integer.parseInt(app.getString("app_id"))).put("event_code", eventCode).put("display_name", eventCode)
                .put("event_type", eventType).put("points", points).put("status", "active")
                .put("created_at", "2019-04-01T10:00:00.000Z").put("created_by", "admin")
                .put("updated_at", "2019-04-02T10:00:00.000Z").put("updated_by", "admin"));
    }

    /** A referral goal: reaching it pays the reward to the player's wallet. */
    public static synchronized void addReferralGoal(String goalCode, int reward) throws Exception {
        referralGoals.put(goalCode, new JSONObject().put("goal_code", goalCode).put("reward_amount", String.valueOf(reward)));
    }

    /** The last OTP SMS sent to the mobile number, or null. */
    public static synchronized String sms(String mobile) {
        return smsByMobile.get(mobile);
    }

    private static synchronized StubServer.Response handle(StubServer.Request request) throws Exception {
        String path = request.path.substring("/ngs/".length());
        Map<String, String> params = request.params();
        String appKey = request.headers.get("x-naz-app-key");
        JSONObject app = apps.get(appKey);
        if (app == null) {
            return answer(401, "Invalid app key", null);
        }
        if (path.equals("app/getDetails")) {
            return answer(200, "App details", app);
        }
        if (path.equals("app/player-register")) {
            String mobile = params.get("mobile_number");
            if (!checksum(mobile, appKey).equals(request.headers.get("checksum"))) {
                return answer(400, "Checksum mismatch", null);
            }
            JSONObject player = players.get(mobile);
            boolean known = player != null;
            if (!known) {
                player = newPlayer(app, mobile, params);
            }
            JSONObject data = new JSONObject().put("playerId", player.getString("player_id")).put("accessToken", player.getString("nz_access_token"));
            return known ? answer(401, "Player already registered", data) : answer(200, "Player registered", data);
        }
        if (path.equals("app/otpLogin")) {
            String mobile = params.get("mobile_number");
            if (mobile == null || !mobile.matches("[0-9]{12}")) {
                return answer(400, "Invalid mobile number", null);
            }
            String otp = String.format("%04d", random.nextInt(10000));
            otpByMobile.put(mobile, otp);
            Map<String, String> login = new HashMap<>(params);
            login.put("user_name", params.get("full_name"));
            login.put("fcm_id", params.get("fcm_token"));
            login.put("app_fb_id", params.get("facebook_id"));
            login.put("app_google_id", params.get("google_id"));
            loginByMobile.put(mobile, login);
            smsByMobile.put(mobile, "<#> " + otp + "! is your NGS verification code. " + params.get("app_hash"));
            return answer(200, "OTP sent", new JSONObject().put("p_out_otp_id", String.valueOf(nextId++)));
        }
        if (path.equals("app/otpVerify")) {
            String mobile = params.get("mobile_number");
            String otp = otpByMobile.get(mobile);
            if (otp == null || !otp.equals(params.get("otp_pin"))) {
                return answer(400, "Invalid OTP", null);
            }
            otpByMobile.remove(mobile);
            JSONObject player = players.get(mobile);
            boolean isNew = player == null;
            if (isNew) {
                player = newPlayer(app, mobile, loginByMobile.get(mobile));
            }
            player.put("nz_access_token", "tok-" + random.nextLong());
            return answer(200, "OTP verified", new JSONObject(player.toString()).put("IsNewUser", isNew).put("is_verified", true));
        }
        if (path.equals("app/claimEventByMobile")) {
            String mobile = params.get("mobile_number");
            String eventCode = params.get("event_code");
            if (!checksum(mobile + "$" + eventCode, appKey).equals(request.headers.get("checksum"))) {
                return answer(400, "Checksum mismatch", null);
            }
            JSONObject player = players.containsKey(mobile) ? players.get(mobile) : newPlayer(app, mobile, params);
            return claim(app, player, eventCode);
        }
        JSONObject player = null;
        for (JSONObject p : players.values()) {
            if (p.getString("nz_access_token").equals(request.headers.get("access-token"))) {
                player = p;
            }
        }
        if (player == null) {
            return answer(401, "Invalid access token", null);
        }
        switch (path) {
            case "player/details":
                return answer(200, "Player details", new JSONArray().put(player));
            case "player/walletBalance":
                return answer(200, "Wallet balance", new JSONObject().put("np_balance", player.getInt("np_balance")));
            case "event/getAll":
                return answer(200, "Events", app.getJSONArray("events"));
            case "event/claimEvent":
            case "event/debitClaim":
                if (!checksum(params.get("event_code"), appKey).equals(request.headers.get("checksum"))) {
                    return answer(400, "Checksum mismatch", null);
                }
                return claim(app, player, params.get("event_code"));
            case "checkReferral/getInviteCode":
                return answer(200, "Invite code", new JSONObject().put("inviteCode", player.getString("refcode")).put("refcode", player.getString("refcode")));
            case "checkReferral/claimEventList":
                return answer(200, "Referral events", referralRows(app, player, false));
            case "checkReferral/claimEvent":
                JSONObject goal = referralGoals.get(params.get("goal_code"));
                JSONObject achieved = player.getJSONObject("goals");
                if (goal == null || achieved.has(goal.getString("goal_code"))) {
                    return answer(400, "Referral event not claimable", null);
                }
                achieved.put(goal.getString("goal_code"), true);
                player.put("np_balance", player.getInt("np_balance") + goal.getInt("reward_amount"));
                return answer(200, "Referral event claimed", null);
            case "checkReferral/getReferralDetail":
                int total = 0;
                JSONArray rows = referralRows(app, player, true);
                for (int i = 0; i < rows.length(); i++) {
                    total += rows.getJSONObject(i).getInt("reward_amount");
                }
                return answer(200, "Referral details", new JSONObject().put("total_amount_earned_by_referral", String.valueOf(total)).put("referralDetail", rows));
            case "loyalty":
                return StubServer.Response.text(200, "<html><body><h1>" + app.getString("app_name") + " loyalty</h1><p>"
                        + player.getString("mobile_number") + ": " + player.getInt("np_balance") + " points</p></body></html>");
            default:
                return answer(404, "No such route", null);
        }
    }

    private static JSONObject newPlayer(JSONObject app, String mobile, Map<String, String> params) throws Exception {
        String id = String.valueOf(nextId++);
        String referredBy = "";
        for (JSONObject p : players.values()) {
            if (p.getString("refcode").equals(params.get("inviteCode"))) {
                referredBy = p.getString("player_id");
            }
        }
        JSONObject player = new JSONObject().put("player_id", id).put("mobile_number", mobile)
                .put("user_name", value(params, "user_name")).put("email_id", value(params, "email_id")).put("status", "active")
                .put("source", value(params, "source")).put("add_date", "2019-05-01T09:30:00.000Z").put("refcode", "REF" + id)
                .put("nz_access_token", "tok-" + random.nextLong()).put("device_id", value(params, "device_id"))
                .put("fcm_id", value(params, "fcm_id")).put("app_fb_id", value(params, "app_fb_id"))
                .put("app_google_id", value(params, "app_google_id")).put("app_player_id", value(params, "app_player_id"))
                .put("player_app_id", id).put("app_id", app.getString("app_id")).put("app_user_name", value(params, "user_name"))
                .put("app_email_id", value(params, "email_id")).put("referred_by", referredBy)
                .put("np_balance", 0).put("goals", new JSONObject());
        players.put(mobile, player);
        return player;
    }

    // Claims a loyalty event for the player: a credit event adds its points, a debit event takes them if the wallet holds them
    private static StubServer.Response claim(JSONObject app, JSONObject player, String eventCode) throws Exception {
        JSONArray events = app.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (event.getString("event_code").equals(eventCode)) {
                int points = event.getInt("points") * (event.getString("event_type").equals("debit") ? -1 : 1);
                if (player.getInt("np_balance") + points < 0) {
                    return answer(400, "Insufficient balance", null);
                }
                player.put("np_balance", player.getInt("np_balance") + points);
                return answer(200, "Event claimed", new JSONArray().put(new JSONObject().put("event_id", event.getInt("event_id"))
                        .put("event_code", eventCode).put("points", event.getInt("points")).put("event_name", event.getString("event_name"))));
            }
        }
        return answer(404, "No such event", null);
    }

    private static JSONArray referralRows(JSONObject app, JSONObject player, boolean achievedOnly) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject goal : referralGoals.values()) {
            boolean achieved = player.getJSONObject("goals").has(goal.getString("goal_code"));
            if (achieved || !achievedOnly) {
                rows.put(new JSONObject(goal.toString()).put("player_id", player.getString("player_id")).put("rpt_id", String.valueOf(rows.length() + 1))
                        .put("app_id", app.getString("app_id")).put("referred_by", player.getString("referred_by")).put("is_goal_achieved", achieved)
                        .put("goal_achieved_from", "2019-05-01").put("goal_achieved_to", "2019-06-01").put("expiry_date", "2019-06-01")
                        .put("minimum_amount", "0").put("is_percentage", false).put("app_user_name", player.getString("user_name")));
            }
        }
        return rows;
    }

    private static String value(Map<String, String> params, String name) {
        return params.get(name) != null ? params.get(name) : "";
    }

    // sha512(md5(data) + "|" + md5(app key)), as the client signs its requests
    private static String checksum(String data, String appKey) {
        return hex("SHA-512", hex("MD5", data) + "|" + hex("MD5", appKey));
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(String.valueOf(text).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer.Response answer(int statusCode, String message, Object data) throws Exception {
        return StubServer.Response.json(200, new JSONObject().put("success", statusCode == 200 ? 1 : 0).put("statusCode", statusCode)
                .put("message", message).put("data", data == null ? JSONObject.NULL : data));
    }
}
