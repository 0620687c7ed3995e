/*
 * Stand-in for the referral server: /NZReferral/save records that a device was referred by a code, /NZReferral/
 * lists the pending referrals of a referrer's code, /NZReferral/update marks one as rewarded.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ReferralRoutes {

    private static final List<JSONObject> referrals = new ArrayList<>();

    private ReferralRoutes() {
    }

    public static void register() {
        StubServer.route("/NZReferral/save", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws Exception {
                Map<String, String> p = request.params();
                synchronized (referrals) {
                    for (JSONObject r : referrals) {
                        if (r.getString("device_id").equals(p.get("device_id")) && r.getString("package_id").equals(p.get("package_id"))) {
                            return status("409", "Already referred");
                        }
                    }
                    referrals.add(new JSONObject().put("id", String.valueOf(referrals.size() + 1))
                            .put("referral_code", p.get("referral_code")).put("package_id", p.get("package_id"))
                            .put("isreferral", false).put("points", p.get("points")).put("device_id", p.get("device_id")));
                }
                return status("200", "Done");
            }
        });
        StubServer.route("/NZReferral/update", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws Exception {
                Map<String, String> p = request.params();
                synchronized (referrals) {
                    for (JSONObject r : referrals) {
                        if (r.getString("id").equals(p.get("id")) && r.getString("referral_code").equals(p.get("referral_code"))
                                && !r.getBoolean("isreferral")) {
                            r.put("isreferral", true);
                            return status("200", "Updated");
                        }
                    }
                }
                return status("409", "Record already exists");
            }
        });
        StubServer.route("/NZReferral/", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws Exception {
                String code = request.params().get("referral_code");
                JSONArray pending = new JSONArray();
                synchronized (referrals) {
                    for (JSONObject r : referrals) {
                        if (r.getString("referral_code").equals(code) && !r.getBoolean("isreferral")) {
                            pending.put(new JSONObject(r.toString()));
                        }
                    }
                }
                return pending.length() > 0 ? StubServer.Response.json(200, pending) : status("404", "No referral found");
            }
        });
    }

    private static StubServer.Response status(String code, String status) throws Exception {
        return StubServer.Response.json(200, new JSONObject().put("code", code).put("status", status));
    }
}
