/*
 * Stand-in for the talvonix analytics servers (log server: register, log, fcmtoken; hit server: the web-attribution hit),
 * under /talvonix/intf/a/1 and /talvonix/NewSDKHit.php. It keeps the users it registered, the records they uploaded,
 * their push tokens and the hits. A log answer sets the blocked events of the app (block()) and, once moveLogTo() was
 * called, a new upload address.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TalvonixRoutes {

    /** User id to the register request that made it. */
    public static final Map<String, JSONObject> users = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    /** The log requests taken, oldest first. */
    public static final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** User id to its push token. */
    public static final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
    /** The hits' query parameters. */
    public static final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final Set<String> blocked = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static String logUploadUrl;

    private TalvonixRoutes() {
    }

    /** Blocks an event of an app: the next log answers tell the agent to stop sending it. */
    public static void block(String appKey, String eventId) {
        blocked.add(appKey + "-" + eventId);
    }

    /** The next log answers move the agent's uploads to this address. */
    public static void moveLogTo(String url) {
        logUploadUrl = url;
    }

    public static void register() {
        StubServer.route("/talvonix/intf/a/1/new", request -> {
            JSONObject body = request.json();
            if (body.optJSONObject("application") == null || body.getJSONObject("application").optString("key").isEmpty()) {
                return StubServer.Response.json(200, new JSONObject().put("success", false));
            }
            String userId = "tu" + (users.size() + 1);
            users.put(userId, body);
            return StubServer.Response.json(200, new JSONObject().put("success", true).put("userId", userId));
        });
        StubServer.route("/talvonix/intf/a/1/log", request -> {
            JSONObject body = request.json();
            if (!users.containsKey(body.getJSONObject("user").optString("id"))) {
                return StubServer.Response.json(200, new JSONObject().put("success", false));
            }
            logs.add(body);
            JSONArray set = new JSONArray();
            String appKey = body.getJSONObject("application").optString("key");
            StringBuilder block = new StringBuilder();
            synchronized (blocked) {
                for (String event : blocked) {
                    if (event.startsWith(appKey + "-")) {
                        block.append(block.length() == 0 ? "" : ",").append(event);
                    }
                }
            }
            if (block.length() > 0) {
                set.put("blockEvent=" + block);
            }
            if (logUploadUrl != null) {
                set.put("log_upload_url=" + logUploadUrl);
            }
            return StubServer.Response.json(200, new JSONObject().put("success", true).put("set", set));
        });
        StubServer.route("/talvonix/intf/a/1/fcmtoken", request -> {
            JSONObject body = request.json();
            String userId = body.optString("user");
            if (!users.containsKey(userId) || body.optString("token").isEmpty()) {
                return StubServer.Response.json(200, new JSONObject().put("success", false));
            }
            tokens.put(userId, body.getString("token"));
            return StubServer.Response.json(200, new JSONObject().put("success", true));
        });
        StubServer.route("/talvonix/NewSDKHit.php", request -> {
            hits.add(request.params());
            return StubServer.Response.text(200, "ok");
        });
    }
}
