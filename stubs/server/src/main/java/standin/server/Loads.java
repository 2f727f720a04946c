// Stands in for the app's backend, which can't be had: loads (publish, my loads, close and clean, find and apply,
// applicants and recommended vehicles, the load radar) kept in memory, with the notices the app's processors route
// (mtype 1002 an application to the dispatcher, 1003 a pushed load to a driver whose radar it matches).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Loads {
    static final int NO_BIND_VEHICLE = 10001;
    static final int NO_VERIFY = 10002;
    static final int PROCESSING_VERIFY = 10003;
    static final int LOAD_IS_CLOSED = 10004;

    /** One published load: what the dispatcher sent, its applications by driver and the drivers it was pushed to. */
    private static class Load {
        final JSONObject data;
        final Map<Integer, JSONObject> applies = new LinkedHashMap<>();
        final Set<Integer> pushedTo = new LinkedHashSet<>();
        int unread;
        boolean cleaned;

        Load(JSONObject data) {
            this.data = data;
        }

        int id() {
            return data.getIntValue("loadId");
        }

        int status() {
            return data.getIntValue("status");
        }
    }

    private final StandInServer server;
    private final Map<Integer, Load> loads = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> radars = new LinkedHashMap<>();
    private int nextLoadId = 1;

    Loads(StandInServer server) {
        this.server = server;
        server.route("POST /v1/users/{uid}/loads", this::publish);
        server.route("GET /v1/users/{uid}/loads", this::myLoads);
        server.route("GET /v1/loads", this::find);
        server.route("GET /v1/loads/unread", this::unread);
        server.route("GET /v1/loads/{id}/info", req -> view(load(req), req.user()));
        server.route("GET /v1/loads/{id}/info_with_dispatcher", req -> view(own(req), req.user()));
        server.route("GET /v1/loads/{id}/push_count", req -> count(own(req).pushedTo.size()));
        server.route("POST /v1/loads/{id}/close", this::close);
        server.route("POST /v1/loads/{id}/clean", this::clean);
        server.route("GET /v1/loads/{id}/drivers", this::drivers);
        server.route("GET /v1/loads/{id}/recommend_vehicles", req -> recommended(own(req)));
        server.route("POST /v1/loads/{id}/apply", this::apply);
        server.route("GET /v1/users/{uid}/limit", req -> {
            checkDriver(req.user());
            return null;
        });
        server.route("GET /v1/users/{uid}/getRadar", req -> radar(req.user()));
        server.route("POST /v1/users/{uid}/openRadar", this::openRadar);
        server.route("POST /v1/users/{uid}/closeRadar", req -> {
            radar(req.user()).put("radarStatus", 0);
            return null;
        });
        server.route("GET /v1/users/{uid}/radarLoads", this::radarLoads);
        server.route("GET /v1/users/{uid}/applies", this::applies);
    }

    private synchronized Object publish(Request req) throws ApiError {
        User user = req.user();
        JSONObject data = req.json("loadData");
        long now = System.currentTimeMillis();
        data.put("loadId", nextLoadId++);
        data.put("status", 1);
        data.put("createdUserId", user.uid);
        data.put("createdTime", now);
        data.put("updateTime", now);
        data.remove("contact");
        data.remove("apply");
        if (data.getString("vehicleLength") == null) {
            data.put("vehicleLength", "-1");
        }
        Load load = new Load(data);
        loads.put(load.id(), load);
        server.log("load " + load.id() + " published by " + user.uid + ": " + data.getString("origin") + " - "
                + data.getString("destination"));
        for (JSONObject radar : radars.values()) {
            int driver = radar.getIntValue("userId");
            if (driver != user.uid && radar.getIntValue("radarStatus") == 1 && matches(radar, data)) {
                load.pushedTo.add(driver);
                server.notifier().push(driver, notice(1003, user.uid, view(load, server.user(driver))));
            }
        }
        return load.id();
    }

    private synchronized Object myLoads(Request req) throws ApiError {
        int status = req.intParam("status");
        List<JSONObject> list = new ArrayList<>();
        for (Load load : newestFirst()) {
            if (load.data.getIntValue("createdUserId") == req.user().uid && load.status() == status && !load.cleaned) {
                list.add(view(load, req.user()));
            }
        }
        return list;
    }

    private synchronized Object find(Request req) throws ApiError {
        User user = req.user();
        List<JSONObject> list = new ArrayList<>();
        for (Load load : newestFirst()) {
            JSONObject d = load.data;
            if (load.status() != 1 || d.getIntValue("createdUserId") == user.uid
                    || !sameDistrict(req.param("originProvinceCode"), req.param("originCityCode"),
                            req.param("originTownCode"), d, "origin")
                    || !sameDistrict(req.param("destinationProvinceCode"), req.param("destinationCityCode"),
                            req.param("destinationTownCode"), d, "destination")
                    || !sameType(parseInt(req.param("vehicleType")), d.getIntValue("vehicleType"))
                    || !sameLength(req.param("vehicleLength"), d.getString("vehicleLength"))
                    || !overlaps(parseLong(req.param("pickUpBeginTime")), parseLong(req.param("pickUpEndTime")), d)) {
                continue;
            }
            list.add(view(load, user));
        }
        int offset = Math.min(Math.max(parseInt(req.param("offset")), 0), list.size());
        int size = parseInt(req.param("size"));
        return list.subList(offset, size > 0 ? Math.min(offset + size, list.size()) : list.size());
    }

    private synchronized Object unread(Request req) {
        int count = 0;
        for (Load load : loads.values()) {
            if (load.data.getIntValue("createdUserId") == req.user().uid && load.status() == 1) {
                count += load.unread;
            }
        }
        return count(count);
    }

    private synchronized Object close(Request req) throws ApiError {
        Load load = own(req);
        load.data.put("status", 2);
        load.data.put("updateTime", System.currentTimeMillis());
        return null;
    }

    private synchronized Object clean(Request req) throws ApiError {
        Load load = own(req);
        if (load.status() != 2) {
            throw new ApiError(400, 4003, "货源未关闭");
        }
        load.cleaned = true;
        return null;
    }

    private synchronized Object drivers(Request req) throws ApiError {
        Load load = own(req);
        load.unread = 0;
        List<JSONObject> list = new ArrayList<>(load.applies.values());
        list.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createdTime")).reversed());
        return list;
    }

    private synchronized Object recommended(Load load) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject radar : radars.values()) {
            User driver = server.user(radar.getIntValue("userId"));
            if (radar.getIntValue("radarStatus") != 1 || driver.vehicle == null || !matches(radar, load.data)) {
                continue;
            }
            JSONObject vehicle = new JSONObject(true);
            vehicle.putAll(driver.vehicle);
            vehicle.put("driver", contact(driver));
            vehicle.put("radar", radar);
            vehicle.put("apply", load.applies.get(driver.uid));
            vehicle.put("percent", percent(load.data, driver));
            list.add(vehicle);
        }
        return list;
    }

    private synchronized Object apply(Request req) throws ApiError {
        User driver = req.user();
        Load load = load(req);
        if (load.status() != 1) {
            throw new ApiError(400, LOAD_IS_CLOSED, "货源已关闭");
        }
        checkDriver(driver);
        if (!load.applies.containsKey(driver.uid)) {
            JSONObject apply = new JSONObject(true);
            apply.put("loadId", load.id());
            apply.put("loadStatus", 2);
            apply.put("createdUserId", driver.uid);
            apply.put("createdTime", System.currentTimeMillis());
            apply.put("contact", contact(driver));
            apply.put("vehicle", driver.vehicle);
            load.applies.put(driver.uid, apply);
            load.unread++;
            load.data.put("updateTime", System.currentTimeMillis());
            int dispatcher = load.data.getIntValue("createdUserId");
            server.notifier().push(dispatcher, notice(1002, driver.uid, view(load, server.user(dispatcher))));
        }
        return null;
    }

    private synchronized Object openRadar(Request req) throws ApiError {
        User user = req.user();
        checkDriver(user);
        JSONObject radar = radar(user);
        for (String key : Arrays.asList("radarOrigin", "radarDestination", "originProvinceName", "originCityName",
                "originTownName", "destinationProvinceName", "destinationCityName", "destinationTownName",
                "originProvinceCode", "originCityCode", "originTownCode", "destinationProvinceCode",
                "destinationCityCode", "destinationTownCode")) {
            radar.put(key, req.param(key) == null ? "" : req.param(key));
        }
        radar.put("radarVehicleType", parseInt(req.param("radarVehicleType")));
        radar.put("radarBeginTime", parseLong(req.param("radarBeginTime")));
        radar.put("radarEndTime", parseLong(req.param("radarEndTime")));
        radar.put("radarCreateTime", System.currentTimeMillis());
        radar.put("radarStatus", 1);
        return null;
    }

    private synchronized Object radarLoads(Request req) throws ApiError {
        User user = req.user();
        JSONObject radar = radar(user);
        List<JSONObject> list = new ArrayList<>();
        if (radar.getIntValue("radarStatus") == 1) {
            for (Load load : newestFirst()) {
                if (load.status() == 1 && load.data.getIntValue("createdUserId") != user.uid
                        && matches(radar, load.data)) {
                    list.add(view(load, user));
                }
            }
        }
        if (parseInt(req.param("sort")) == 2) {
            list.sort(Comparator.comparingInt((JSONObject l) -> l.getIntValue("percent")).reversed());
        }
        return list;
    }

    private synchronized Object applies(Request req) {
        User user = req.user();
        List<Load> applied = new ArrayList<>();
        for (Load load : loads.values()) {
            if (load.applies.containsKey(user.uid)) {
                applied.add(load);
            }
        }
        applied.sort(Comparator.comparingLong((Load l) -> l.applies.get(user.uid).getLongValue("createdTime"))
                .reversed());
        List<JSONObject> list = new ArrayList<>();
        for (Load load : applied) {
            list.add(view(load, user));
        }
        return list;
    }

    /** A driver may apply for loads and run the radar with a bound vehicle and a passed verification. */
    static void checkDriver(User user) throws ApiError {
        if (user.vehicle == null) {
            throw new ApiError(400, NO_BIND_VEHICLE, "请先绑定车辆");
        }
        if (user.driverVerified == 2) {
            throw new ApiError(400, PROCESSING_VERIFY, "认证审核中");
        }
        if (user.driverVerified != 1) {
            throw new ApiError(400, NO_VERIFY, "请先实名认证");
        }
    }

    /** The load's data as published, or null: for the orders made on it. */
    synchronized JSONObject data(int loadId) {
        Load load = loads.get(loadId);
        return load == null ? null : load.data;
    }

    private Load load(Request req) throws ApiError {
        Load load = loads.get(req.intVar("id"));
        if (load == null || load.cleaned) {
            throw new ApiError(404, 4004, "货源不存在");
        }
        return load;
    }

    /** A load of the logged-in dispatcher. */
    private Load own(Request req) throws ApiError {
        Load load = load(req);
        if (load.data.getIntValue("createdUserId") != req.user().uid) {
            throw new ApiError(403, 4030, "不是您发布的货源");
        }
        return load;
    }

    private List<Load> newestFirst() {
        List<Load> list = new ArrayList<>(loads.values());
        list.sort(Comparator.comparingLong((Load l) -> l.data.getLongValue("createdTime")).reversed()
                .thenComparing(Comparator.comparingInt(Load::id).reversed()));
        return list;
    }

    /** The load as the user sees it: counts, the dispatcher, the user's own application and the match. */
    private JSONObject view(Load load, User user) {
        JSONObject v = new JSONObject(true);
        v.putAll(load.data);
        int ordered = 0;
        for (JSONObject apply : load.applies.values()) {
            if (apply.getIntValue("loadStatus") >= 3) {
                ordered++;
            }
        }
        v.put("vieNum", load.applies.size());
        v.put("orderedCount", ordered);
        v.put("matchNum", ((List<?>) recommended(load)).size());
        v.put("unread", load.unread);
        v.put("contact", contact(server.user(load.data.getIntValue("createdUserId"))));
        JSONObject apply = load.applies.get(user.uid);
        if (apply == null) {
            apply = new JSONObject(true);
            apply.put("loadId", load.id());
            apply.put("loadStatus", 0);
            apply.put("createdUserId", user.uid);
        }
        v.put("apply", apply);
        v.put("percent", percent(load.data, user));
        return v;
    }

    private JSONObject radar(User user) {
        return radars.computeIfAbsent(user.uid, uid -> {
            JSONObject r = new JSONObject(true);
            r.put("userId", uid);
            r.put("radarStatus", 0);
            r.put("radarVehicleType", -1);
            return r;
        });
    }

    static JSONObject contact(User user) {
        JSONObject c = new JSONObject(true);
        c.put("uid", user.uid);
        c.put("name", user.name);
        c.put("avatar", user.avatar);
        c.put("phone", user.phone);
        c.put("driverVerified", user.driverVerified);
        c.put("dispatcherVerified", user.dispatcherVerified);
        if (user.vehicle != null) {
            c.put("vehicleId", user.vehicle.getIntValue("vehicleId"));
            c.put("plateNumber", user.vehicle.getString("plateNumber"));
        }
        return c;
    }

    private static String notice(int mtype, int sender, JSONObject load) {
        JSONObject m = new JSONObject(true);
        m.put("type", 1);
        m.put("mtype", mtype);
        m.put("sender", String.valueOf(sender));
        m.put("body", JSON.toJSONString(load));
        return m.toJSONString();
    }

    private static JSONObject count(int count) {
        JSONObject c = new JSONObject(true);
        c.put("count", count);
        return c;
    }

    /** A radar takes a load from its origin to its destination, for its vehicle type, within its days. */
    private static boolean matches(JSONObject radar, JSONObject load) {
        return sameDistrict(radar.getString("originProvinceCode"), radar.getString("originCityCode"),
                radar.getString("originTownCode"), load, "origin")
                && sameDistrict(radar.getString("destinationProvinceCode"), radar.getString("destinationCityCode"),
                radar.getString("destinationTownCode"), load, "destination")
                && sameType(radar.getIntValue("radarVehicleType"), load.getIntValue("vehicleType"))
                && overlaps(radar.getLongValue("radarBeginTime"), radar.getLongValue("radarEndTime"), load);
    }

    /** The most precise code asked for (town, else city, else province) is the load's; no code asks for any. */
    private static boolean sameDistrict(String province, String city, String town, JSONObject load, String side) {
        if (given(town)) {
            return town.equals(load.getString(side + "TownCode"));
        }
        if (given(city)) {
            return city.equals(load.getString(side + "CityCode"));
        }
        return !given(province) || province.equals(load.getString(side + "ProvinceCode"));
    }

    private static boolean sameType(int asked, int loadType) {
        return asked == -1 || loadType == -1 || asked == loadType;
    }

    private static boolean sameLength(String asked, String loadLengths) {
        if (!given(asked) || !given(loadLengths)) {
            return true;
        }
        List<String> lengths = lengths(loadLengths);
        for (String a : lengths(asked)) {
            if (lengths.contains(a)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> lengths(String s) {
        List<String> list = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(String.valueOf(Float.parseFloat(part.trim())));
            }
        }
        return list;
    }

    private static boolean overlaps(long begin, long end, JSONObject load) {
        long loadBegin = load.getLongValue("pickUpBeginTime");
        long loadEnd = load.getLongValue("pickUpEndTime");
        if (begin <= 0 || end <= 0 || loadBegin <= 0 || loadEnd <= 0) {
            return true;
        }
        return begin < loadEnd && loadBegin < end;
    }

    /** How well the user's vehicle fits the load: 100 less 20 for a type and 20 for a length it doesn't have. */
    private static int percent(JSONObject load, User user) {
        if (user == null || user.vehicle == null) {
            return 0;
        }
        int percent = 100;
        if (!sameType(user.vehicle.getIntValue("type"), load.getIntValue("vehicleType"))) {
            percent -= 20;
        }
        if (!sameLength(String.valueOf(user.vehicle.getFloatValue("length")), load.getString("vehicleLength"))) {
            percent -= 20;
        }
        return percent;
    }

    private static boolean given(String s) {
        return s != null && !s.trim().isEmpty() && !s.equals("0") && !s.equals("-1") && !s.equals("null");
    }

    private static int parseInt(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
