// Stands in for the app's backend, which can't be had: what the main screen's start-up asks for (the user's
// message history) and the apk registry that
// answers the app's update check (apkManager/v1), which knows the versions in apks.json and any version given to it.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per package: its versions and the apks of the versions
 * given to it (those of apks.json have none to download).
 */
class Main {
    private final StandInServer server;
    private final Map<String, List<JSONObject>> versions = new HashMap<>();
    private final Map<String, byte[]> apks = new HashMap<>();

    Main(StandInServer server) {
        this.server = server;
        try (InputStream in = Main.class.getResourceAsStream("apks.json")) {
            for (Object o : JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8))) {
                addVersion((JSONObject) o);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.route("GET /v1/users/{uid}/conversation/history", this::history);
        server.open("GET /apkManager/v1/checkUpdates", req -> newest(req.required("packageName")));
        server.open("POST /apkManager/v1/apks", this::upload);
        server.open("DELETE /apkManager/v1/apks/{name}", this::withdraw);
        server.open("GET /apkManager/v1/apks/{name}", req -> {
            byte[] apk = apks.get(req.var("name"));
            if (apk == null) {
                return StandInServer.Reply.json(404, StandInServer.error(404, 404, "not found"));
            }
            return new StandInServer.Reply(200, "application/vnd.android.package-archive", apk);
        });
    }

    /** The newest size messages the user sent or was sent after stime, of one sender ("" all), of one type (0 all). */
    private Object history(Request req) throws ApiError {
        String sender = req.param("sender") == null ? "" : req.param("sender");
        long stime = Long.parseLong(req.required("stime"));
        int size = req.intParam("size");
        int type = req.intParam("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : server.im().history(req.user().uid)) {
            if (m.getLongValue("time") > stime && (sender.isEmpty() || sender.equals(m.getString("sender")))
                    && (type == 0 || type == m.getIntValue("type"))) {
                list.add(m);
            }
        }
        return list.subList(Math.max(0, list.size() - size), list.size());
    }

    /** The package's version with the highest version code, or null when the registry has none. */
    private JSONObject newest(String packageName) {
        JSONObject newest = null;
        for (JSONObject v : versions.getOrDefault(packageName, new ArrayList<>())) {
            if (newest == null || v.getIntValue("versionCode") > newest.getIntValue("versionCode")) {
                newest = v;
            }
        }
        return newest;
    }

    private void addVersion(JSONObject v) {
        String name = v.getString("packageName") + "-" + v.getIntValue("versionCode") + ".apk";
        v.put("url", "http://127.0.0.1:" + server.apiPort() + "/apkManager/v1/apks/" + name);
        versions.computeIfAbsent(v.getString("packageName"), k -> new ArrayList<>()).add(v);
    }

    /** Takes a version given earlier back out of the registry, by its apk's name. */
    private Object withdraw(Request req) throws ApiError {
        if (apks.remove(req.var("name")) == null) {
            throw new ApiError(404, 4041, "没有这个 apk");
        }
        for (List<JSONObject> list : versions.values()) {
            list.removeIf(v -> v.getString("url").endsWith("/" + req.var("name")));
        }
        server.log("apk " + req.var("name") + " withdrawn");
        return null;
    }

    /** Gives the registry a new version of a package with its apk (base64). */
    private Object upload(Request req) throws ApiError {
        JSONObject v = new JSONObject(true);
        v.put("packageName", req.required("packageName"));
        v.put("versionCode", req.intParam("versionCode"));
        v.put("versionName", req.required("versionName"));
        v.put("description", req.param("description") == null ? "" : req.param("description"));
        JSONObject newest = newest(v.getString("packageName"));
        if (newest != null && newest.getIntValue("versionCode") >= v.getIntValue("versionCode")) {
            throw new ApiError(400, 4003, "版本号须高于已有版本");
        }
        byte[] apk;
        try {
            apk = Base64.getMimeDecoder().decode(req.required("apk"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, 4002, "apk 格式错误");
        }
        addVersion(v);
        apks.put(v.getString("packageName") + "-" + v.getIntValue("versionCode") + ".apk", apk);
        server.log("apk " + v.getString("packageName") + " " + v.getString("versionName") + " (" + v.getIntValue("versionCode") + ")");
        return v;
    }
}
