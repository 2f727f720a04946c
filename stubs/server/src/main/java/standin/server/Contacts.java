// Stands in for the app's backend, which can't be had: the contact endpoints (list and its changes, search,
// add and remove, contact requests and their answers, phone book upload, SMS invite).
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contacts are mutual: adding one or accepting a request puts each user into the other's list. Each entry keeps
 * the time it changed, so a list asked for "since lastUpdate" holds only the changes, a removed contact with
 * phone "0". A contact request reaches its user over IM as type 1 mtype 10 from the asker; its acceptance goes
 * back as mtype 11 from the accepter.
 */
class Contacts {
    private final StandInServer server;
    /** owner uid -> contact uid -> time of the change; a negative time marks a removed contact. */
    private final Map<Integer, Map<Integer, Long>> lists = new HashMap<>();
    /** invited uid -> asker uid -> request. */
    private final Map<Integer, Map<Integer, JSONObject>> invites = new HashMap<>();
    private final List<String> invitedPhones = new ArrayList<>();
    private long lastTime;

    Contacts(StandInServer server) {
        this.server = server;
        server.route("GET /v1/users/{uid}/contacts", req -> changes(req.user(), Long.parseLong(
                req.param("lastUpdate") == null ? "0" : req.param("lastUpdate"))));
        server.route("GET /v1/users/{uid}/contacts/search", req -> search(req.required("search")));
        server.route("GET /v1/users/{uid}/contacts/{cid}", req -> card(known(req.intVar("cid"))));
        server.route("POST /v1/users/{uid}/contacts/{cid}/add", req -> {
            link(req.user(), known(req.intVar("cid")));
            return null;
        });
        server.route("POST /v1/users/{uid}/contacts/{cid}/remove", req -> {
            User other = known(req.intVar("cid"));
            long now = now();
            list(req.user().uid).put(other.uid, -now);
            list(other.uid).put(req.user().uid, -now);
            return null;
        });
        server.route("POST /v1/users/{uid}/contacts/invite", this::invite);
        server.route("POST /v1/users/{uid}/contacts/invitePhone", req -> {
            invitedPhones.add(req.required("phone"));
            server.log("SMS invite to " + req.required("phone") + " from uid " + req.user().uid);
            return null;
        });
        server.route("GET /v1/users/{uid}/contacts/invites", req -> {
            long since = Long.parseLong(req.param("lastUpdate") == null ? "0" : req.param("lastUpdate"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject invite : invites(req.user().uid).values()) {
                if (invite.getLongValue("updateTime") >= since) {
                    list.add(invite);
                }
            }
            return list;
        });
        server.route("GET /v1/users/{uid}/contacts/invites/count", req -> {
            int n = 0;
            for (JSONObject invite : invites(req.user().uid).values()) {
                n += invite.getIntValue("status") == 0 ? 1 : 0;
            }
            return n;
        });
        // the app passes the asker's uid as the request's id
        server.route("POST /v1/users/{uid}/contacts/invites/{id}/accept", req -> {
            JSONObject invite = invites(req.user().uid).get(req.intVar("id"));
            if (invite == null) {
                throw new ApiError(404, 4041, "邀请不存在");
            }
            invite.put("status", 1);
            invite.put("updateTime", now());
            User asker = server.user(invite.getIntValue("uid"));
            link(req.user(), asker);
            if (!invite.getString("data").isEmpty()) {
                server.fleets.join(req.user().uid, invite.getString("data"), asker.uid);
            }
            JSONObject m = new JSONObject(true);
            m.put("type", 1);
            m.put("mtype", 11);
            m.put("to", String.valueOf(asker.uid));
            m.put("body", "我已通过你的联系人申请");
            server.im().send(req.user().uid, m.toJSONString());
            return null;
        });
        server.route("POST /v1/users/{uid}/contacts/invites/reject_all", req -> {
            invites(req.user().uid).clear();
            return null;
        });
        server.route("POST /v1/users/{uid}/contacts/upload", this::upload);
    }

    private synchronized long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private Map<Integer, Long> list(int uid) {
        return lists.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private Map<Integer, JSONObject> invites(int uid) {
        return invites.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private User known(int uid) throws ApiError {
        User user = server.user(uid);
        if (user == null) {
            throw new ApiError(404, 4041, "用户不存在");
        }
        return user;
    }

    private void link(User a, User b) {
        long now = now();
        list(a.uid).put(b.uid, now);
        list(b.uid).put(a.uid, now);
    }

    /** A user as the app's ContactData reads him. */
    static JSONObject card(User user) {
        JSONObject d = new JSONObject(true);
        d.put("uid", user.uid);
        d.put("name", user.name);
        d.put("avatar", user.avatar);
        d.put("phone", user.phone);
        d.put("isAppLogin", 1);
        d.put("driverVerified", user.driverVerified);
        d.put("dispatcherVerified", user.dispatcherVerified);
        if (user.vehicle != null) {
            d.put("vehicleId", user.vehicle.get("vehicleId"));
            d.put("plateNumber", user.vehicle.get("plateNumber"));
            // the app stores a contact's plate from "des"
            d.put("des", user.vehicle.get("plateNumber"));
        }
        return d;
    }

    private List<JSONObject> changes(User me, long since) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : list(me.uid).entrySet()) {
            if (Math.abs(e.getValue()) <= since) {
                continue;
            }
            JSONObject d = card(server.user(e.getKey()));
            if (e.getValue() < 0) {
                d.put("phone", "0");
            }
            d.put("updateDate", Math.abs(e.getValue()));
            list.add(d);
        }
        return list;
    }

    private JSONObject search(String search) throws ApiError {
        User user = server.userByPhone(search.replace(" ", ""));
        if (user == null) {
            throw new ApiError(404, 4041, "没有找到该用户");
        }
        return card(user);
    }

    private Object invite(Request req) throws ApiError {
        User asker = req.user();
        User other = req.intParam("uid") > 0 ? server.user(req.intParam("uid")) : server.userByPhone(req.required("phone"));
        if (other == null) {
            throw new ApiError(404, 4041, "用户不存在");
        }
        String fleetIds = req.param("fleetIds") == null ? "" : req.param("fleetIds");
        JSONObject invite = card(asker);
        invite.put("msg", req.param("msg"));
        invite.put("data", fleetIds);
        invite.put("type", fleetIds.isEmpty() ? 0 : 1);
        invite.put("status", 0);
        invite.put("updateTime", now());
        invites(other.uid).put(asker.uid, invite);
        JSONObject m = new JSONObject(true);
        m.put("type", 1);
        m.put("mtype", 10);
        m.put("to", String.valueOf(other.uid));
        m.put("body", req.param("msg"));
        // a request is read as received from someone else: it goes to the asked user alone
        server.im().send(asker.uid, m.toJSONString(), false);
        return null;
    }

    /** contacts = Base64 of "name:md5(phone);..."; answers the app users among them. */
    private Object upload(Request req) throws ApiError {
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(req.required("contacts")), "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            throw new ApiError(400, 4002, "参数类型错误 contacts");
        }
        Map<String, String> names = new HashMap<>();
        for (String entry : text.split(";")) {
            int colon = entry.lastIndexOf(':');
            if (colon > 0) {
                names.put(entry.substring(colon + 1), entry.substring(0, colon));
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (int uid = 1; server.user(uid) != null; uid++) {
            User user = server.user(uid);
            if (user != req.user() && names.containsKey(StandInServer.md5(user.phone))) {
                JSONObject d = card(user);
                d.put("name", names.get(StandInServer.md5(user.phone)));
                Long linked = list(req.user().uid).get(uid);
                d.put("inContact", linked != null && linked > 0);
                d.put("lastUpload", System.currentTimeMillis());
                found.add(d);
            }
        }
        return found;
    }
}
