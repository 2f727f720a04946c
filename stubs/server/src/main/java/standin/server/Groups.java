// Stands in for the app's backend, which can't be had: the group chat endpoints (create, info, members, add,
// remove or quit, rename). The IM part is told each group's members, and members hear of changes over IM.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group has a name and its members in the order they joined, each with an order id that grows server-wide,
 * so "users?id=N" answers the members who joined after N. Changes reach the other members as type 9 notices
 * (mtype 1 created, 2 added, -1 renamed, 3 someone left, body {msg, target, groupName, gid}); a removed member
 * gets type 1 mtype 3.
 */
class Groups {
    private static class Group {
        final int gid;
        String name;
        final Map<Integer, Integer> members = new LinkedHashMap<>();

        Group(int gid) {
            this.gid = gid;
        }
    }

    private final StandInServer server;
    private final Map<Integer, Group> groups = new HashMap<>();
    private int nextGid = 1;
    private int nextOrder = 1;

    Groups(StandInServer server) {
        this.server = server;
        server.route("POST /v1/users/{uid}/groups", this::create);
        server.route("GET /v1/users/{uid}/groups/{gid}", req -> {
            Group g = member(req);
            JSONObject d = new JSONObject(true);
            d.put("gid", g.gid);
            d.put("groupName", g.name);
            d.put("uids", uids(g));
            return d;
        });
        server.route("GET /v1/users/{uid}/groups/{gid}/users", req -> {
            Group g = member(req);
            int after = req.param("id") == null ? 0 : req.intParam("id");
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, Integer> e : g.members.entrySet()) {
                if (e.getValue() > after) {
                    JSONObject d = Contacts.card(server.user(e.getKey()));
                    d.put("id", e.getValue());
                    list.add(d);
                }
            }
            return list;
        });
        server.route("POST /v1/users/{uid}/groups/{gid}/users", req -> {
            Group g = member(req);
            List<User> added = users(req.required("uids"));
            for (User u : added) {
                g.members.putIfAbsent(u.uid, nextOrder++);
            }
            server.im().setGroupMembers(g.gid, g.members.keySet());
            notice(g, req.user(), 2, req.user().name + "邀请了" + names(added) + "加入了群组", null);
            return null;
        });
        server.route("POST /v1/users/{uid}/groups/{gid}/info", req -> {
            Group g = member(req);
            g.name = req.required("groupName");
            notice(g, req.user(), -1, req.user().name + "修改群名为" + g.name, null);
            return null;
        });
        server.route("DELETE /v1/users/{uid}/groups/{gid}/users/{member}", req -> {
            Group g = member(req);
            int gone = req.intVar("member");
            if (g.members.remove(gone) == null) {
                throw new ApiError(404, 4041, "不是群成员");
            }
            server.im().setGroupMembers(g.gid, g.members.keySet());
            User left = server.user(gone);
            String msg = gone == req.user().uid ? left.name + "退出了群组" : req.user().name + "将" + left.name + "移出了群组";
            notice(g, req.user(), 3, msg, left);
            if (gone != req.user().uid) {
                JSONObject m = body(g, msg, left);
                JSONObject kicked = new JSONObject(true);
                kicked.put("type", 1);
                kicked.put("mtype", 3);
                kicked.put("sender", String.valueOf(req.user().uid));
                kicked.put("to", String.valueOf(gone));
                kicked.put("body", m.toJSONString());
                server.im().push(gone, kicked.toJSONString());
            }
            return null;
        });
    }

    private Object create(Request req) throws ApiError {
        List<User> invited = users(req.required("uids"));
        Group g = new Group(nextGid++);
        g.name = req.required("displayName");
        g.members.put(req.user().uid, nextOrder++);
        for (User u : invited) {
            g.members.putIfAbsent(u.uid, nextOrder++);
        }
        groups.put(g.gid, g);
        server.im().setGroupMembers(g.gid, g.members.keySet());
        notice(g, req.user(), 1, req.user().name + "邀请了" + names(invited) + "加入了群组", null);
        JSONObject d = new JSONObject(true);
        d.put("gid", g.gid);
        d.put("groupName", g.name);
        d.put("uids", uids(g));
        JSONArray items = new JSONArray();
        for (int uid : g.members.keySet()) {
            items.add(Contacts.card(server.user(uid)));
        }
        d.put("items", items);
        return d;
    }

    private Group member(Request req) throws ApiError {
        Group g = groups.get(req.intVar("gid"));
        if (g == null || !g.members.containsKey(req.user().uid)) {
            throw new ApiError(404, 4041, "群组不存在");
        }
        return g;
    }

    private List<User> users(String uids) throws ApiError {
        List<User> list = new ArrayList<>();
        for (String id : uids.split(",")) {
            User u = id.trim().isEmpty() ? null : server.user(Integer.parseInt(id.trim()));
            if (u == null) {
                throw new ApiError(404, 4041, "用户不存在 " + id);
            }
            list.add(u);
        }
        return list;
    }

    private static String uids(Group g) {
        StringBuilder sb = new StringBuilder();
        for (int uid : g.members.keySet()) {
            sb.append(sb.length() == 0 ? "" : ",").append(uid);
        }
        return sb.toString();
    }

    private static String names(List<User> users) {
        StringBuilder sb = new StringBuilder();
        for (User u : users) {
            sb.append(sb.length() == 0 ? "" : "、").append(u.name);
        }
        return sb.toString();
    }

    private JSONObject body(Group g, String msg, User target) {
        JSONObject b = new JSONObject(true);
        b.put("msg", msg);
        b.put("target", target == null ? uids(g) : String.valueOf(target.uid));
        b.put("groupName", g.name);
        b.put("gid", String.valueOf(g.gid));
        return b;
    }

    /** Tells the group's members but the one who made the change. */
    private void notice(Group g, User by, int mtype, String msg, User target) {
        JSONObject m = new JSONObject(true);
        m.put("type", 9);
        m.put("mtype", mtype);
        m.put("sender", String.valueOf(by.uid));
        m.put("to", String.valueOf(g.gid));
        m.put("body", body(g, msg, target).toJSONString());
        for (int uid : g.members.keySet()) {
            if (uid != by.uid) {
                server.im().push(uid, m.toJSONString());
            }
        }
    }
}
