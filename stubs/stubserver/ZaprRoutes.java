/*
 * Stand-in for Zapr's sync and settings server (the data SDK's back end): /zapr/sync registers a device (by its ANDROID_ID and advertising
 * id) from the details it posts; /zapr/settings.json serves the settings of this server's state to registered devices only, with
 * the endpoints pointing back at this server.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ZaprRoutes {

    /** Registered devices: device id -> the last details it synced. */
    public static final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** The settings this server hands out (besides the endpoints); tests may change them. */
    public static final Map<String, Object> settings = new ConcurrentHashMap<>();

    private ZaprRoutes() {
    }

    public static void register() {
        StubServer.route("/zapr/sync", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws Exception {
                JSONObject body = request.json();
                String deviceId = body.optString("device_id");
                String advertisingId = body.optString("advertising_id");
                if (!"POST".equals(request.method) || (deviceId.isEmpty() && advertisingId.isEmpty())
                        || body.optString("package_name").isEmpty()) {
                    return StubServer.Response.json(400, new JSONObject().put("error", "a device id and package_name needed"));
                }
                for (String id : new String[]{deviceId, advertisingId}) {
                    if (!id.isEmpty()) {
                        devices.put(id, body);
                    }
                }
                return StubServer.Response.json(200, new JSONObject().put("status", "ok"));
            }
        });
        StubServer.route("/zapr/settings.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String deviceId = request.headers.get("x-device-id");
                String advertisingId = request.headers.get("x-advertising-id");
                if (!(deviceId != null && devices.containsKey(deviceId)) && !(advertisingId != null && devices.containsKey(advertisingId))) {
                    return StubServer.Response.text(401, "device not registered");
                }
                try {
                    String base = "http://" + request.headers.get("host") + "/zapr";
                    JSONObject data = new JSONObject(settings);
                    data.put("endpoints", new JSONObject().put("sync", base + "/sync").put("settings_json", base + "/settings.json"));
                    return StubServer.Response.json(200, new JSONObject().put("data", new JSONArray().put(data)));
                } catch (Exception e) {
                    return StubServer.Response.text(500, String.valueOf(e));
                }
            }
        });
    }
}
