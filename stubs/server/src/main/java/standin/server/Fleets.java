// Stands in for the app's backend, which can't be had: fleets (create, list, edit, remove, share, exit, members'
// vehicles, drivers added by phone), a user's own vehicle (bind, check, unbind, track) and locations (uploads, the
// answer to a "locate now", the location mode, often-run cities).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A fleet has its creator and the dispatchers it was shared with, and vehicles; a vehicle's driver sees the fleet
 * among his joined fleets. Lists are answered from a "lastTime": what changed after it, removals marked isDeleted.
 */
class Fleets {

    static class Fleet {
        int fleetId;
        String name;
        String remark;
        int createdUserId;
        long createdDate;
        long updated;
        boolean deleted;
        final Set<Integer> dispatchers = new LinkedHashSet<>();
        final Set<Integer> sharedLocation = new LinkedHashSet<>();
        /** vehicle id -> time it was added or removed (negative when removed) */
        final Map<Integer, Long> vehicles = new LinkedHashMap<>();
    }

    static class Vehicle {
        int vehicleId;
        String plateNumber;
        int type;
        float length;
        float load;
        float volume;
        float width;
        float height;
        int createdUserId;
        int driverUserId;
        String cityCodes = "";
        String cityNames = "";
        String vehicleLicensePic = "";
        String pic = "";
        long updateDate;
    }

    private final StandInServer server;
    private final Map<Integer, Fleet> fleets = new LinkedHashMap<>();
    private final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    /** uid -> its locations, oldest first (JSON as the app sends them, plus "time") */
    private final Map<Integer, List<JSONObject>> tracks = new HashMap<>();
    private final Map<Integer, JSONObject> modes = new HashMap<>();
    private int nextFleetId = 1;
    private int nextVehicleId = 1;

    Fleets(StandInServer server) {
        this.server = server;
        String u = "/v1/users/{uid}";
        server.route("POST " + u + "/fleets", req -> {
            Fleet f = new Fleet();
            f.fleetId = nextFleetId++;
            f.name = req.required("name");
            f.remark = req.param("remark");
            f.createdUserId = req.user().uid;
            f.createdDate = f.updated = now();
            f.dispatchers.add(f.createdUserId);
            fleets.put(f.fleetId, f);
            server.log("fleet " + f.fleetId + " " + f.name + " by uid " + f.createdUserId);
            return fleet(f, req.user().uid);
        });
        server.route("GET " + u + "/fleets", req -> fleetList(req, true));
        server.route("GET " + u + "/inFleets", req -> fleetList(req, false));
        server.route("POST " + u + "/fleets/{fleetId}", req -> {
            Fleet f = managed(req);
            f.name = req.required("name");
            f.remark = req.param("remark");
            f.updated = now();
            return fleet(f, req.user().uid);
        });
        server.route("POST " + u + "/fleets/{fleetId}/remove", req -> {
            Fleet f = created(req);
            f.deleted = true;
            f.updated = now();
            return null;
        });
        server.route("POST " + u + "/fleets/{fleetId}/share_with", req -> {
            Fleet f = created(req);
            for (String to : req.required("to").split(",")) {
                if (server.user(Integer.parseInt(to.trim())) == null) {
                    throw new ApiError(404, 4041, "用户不存在");
                }
                f.dispatchers.add(Integer.parseInt(to.trim()));
            }
            f.updated = now();
            return null;
        });
        server.route("POST " + u + "/fleets/{fleetId}/share_cancel", req -> {
            Fleet f = managed(req);
            f.dispatchers.remove(req.intParam("to"));
            f.updated = now();
            return null;
        });
        server.route("GET " + u + "/fleets/{fleetId}/vehicles", req -> {
            Fleet f = fleet(req.intVar("fleetId"));
            Vehicle own = vehicleOf(req.user().uid);
            if (!f.dispatchers.contains(req.user().uid)
                    && (own == null || f.vehicles.getOrDefault(own.vehicleId, 0L) <= 0)) {
                throw new ApiError(403, 4031, "不是车队成员");
            }
            long last = longParam(req, "lastTime");
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, Long> e : f.vehicles.entrySet()) {
                Vehicle v = vehicles.get(e.getKey());
                if (Math.max(Math.abs(e.getValue()), v.updateDate) > last) {
                    JSONObject item = new JSONObject(true);
                    item.put("vehicle", vehicle(v));
                    JSONObject contact = driver(v, f);
                    // a removed or departed vehicle, which the app drops by its vehicleId
                    contact.put("isDeleted", e.getValue() < 0 ? 1 : 0);
                    item.put("contact", contact);
                    list.add(item);
                }
            }
            return list;
        });
        server.route("POST " + u + "/fleets/{fleetId}/vehicles/{vid}/remove", req -> {
            Fleet f = created(req);
            if (f.vehicles.get(req.intVar("vid")) == null) {
                throw new ApiError(404, 4041, "车辆不在车队中");
            }
            f.vehicles.put(req.intVar("vid"), -now());
            f.updated = now();
            return null;
        });
        server.route("POST " + u + "/fleets/vehicles/add", req -> {
            Vehicle v = vehicles.get(req.intParam("vid"));
            if (v == null) {
                throw new ApiError(404, 4041, "车辆不存在");
            }
            for (Fleet f : fleetsOf(req, "fleetIds")) {
                addVehicle(f, v);
            }
            return null;
        });
        server.route("POST " + u + "/fleets/driver/add", this::addDriver);
        // the names of the fleets that an invite names, for its receiver
        server.route("GET " + u + "/fleets/fleets_info", req -> {
            JSONArray list = new JSONArray();
            for (String id : req.required("fleetIds").split(",")) {
                Fleet f = fleets.get(Integer.parseInt(id.trim()));
                if (f != null && !f.deleted) {
                    list.add(fleet(f, req.user().uid));
                }
            }
            return list;
        });
        server.route("POST " + u + "/exit_fleet", req -> {
            Fleet f = fleet(req.intParam("fleetId"));
            Vehicle v = vehicleOf(req.user().uid);
            if (v == null || f.vehicles.get(v.vehicleId) == null || f.vehicles.get(v.vehicleId) < 0) {
                throw new ApiError(404, 4041, "不在车队中");
            }
            f.vehicles.put(v.vehicleId, -now());
            f.updated = now();
            return null;
        });
        server.route("POST " + u + "/share_location", req -> shareLocation(req, true));
        server.route("POST " + u + "/share_location_cancel", req -> shareLocation(req, false));

        server.route("GET " + u + "/vehicle", req -> {
            String other = req.param("userId");
            Vehicle v = vehicleOf(other == null ? req.user().uid : Integer.parseInt(other));
            return v == null ? new JSONObject() : vehicle(v);
        });
        server.route("GET " + u + "/vehicle/check", req -> {
            Vehicle v = byPlate(req.required("plateNumber"));
            if (v == null) {
                throw new ApiError(4041, 4041, "车辆不存在");
            }
            if (v.driverUserId != 0 && v.driverUserId != req.user().uid) {
                throw new ApiError(4091, 4091, "车辆已被绑定");
            }
            return vehicle(v);
        });
        server.route("POST " + u + "/vehicle/add", req -> {
            String plate = req.required("plateNumber");
            Vehicle v = byPlate(plate);
            if (v != null && v.driverUserId != 0 && v.driverUserId != req.user().uid) {
                throw new ApiError(4091, 4091, "车辆已被绑定");
            }
            Vehicle old = vehicleOf(req.user().uid);
            if (old != null && old != v) {
                old.driverUserId = 0;
                old.updateDate = now();
            }
            if (v == null) {
                v = newVehicle(plate, req.user().uid);
            }
            v.type = req.intParam("type");
            v.length = floatParam(req, "vlength");
            v.load = floatParam(req, "load");
            v.volume = floatParam(req, "volume");
            v.width = floatParam(req, "width");
            v.height = floatParam(req, "height");
            v.cityCodes = orEmpty(req.param("cityCodes"));
            v.cityNames = orEmpty(req.param("cityNames"));
            v.vehicleLicensePic = orEmpty(req.param("vehicleLicensePic"));
            v.driverUserId = req.user().uid;
            v.updateDate = now();
            server.log("vehicle " + v.vehicleId + " " + v.plateNumber + " bound to uid " + v.driverUserId);
            // the bound vehicle that the loads part checks a driver for
            req.user().vehicle = vehicle(v);
            return req.user().vehicle;
        });
        server.route("POST " + u + "/vehicle/unbind", req -> {
            Vehicle v = vehicleOf(req.user().uid);
            if (v == null) {
                throw new ApiError(404, 4041, "未绑定车辆");
            }
            v.driverUserId = 0;
            v.updateDate = now();
            req.user().vehicle = null;
            server.log("vehicle " + v.vehicleId + " unbound");
            return null;
        });
        server.route("GET " + u + "/vehicle/{vid}/history", req -> {
            Vehicle v = vehicles.get(req.intVar("vid"));
            if (v == null) {
                throw new ApiError(404, 4041, "车辆不存在");
            }
            String date = req.required("date");
            JSONArray list = new JSONArray();
            for (JSONObject loc : tracks.getOrDefault(v.driverUserId, new ArrayList<>())) {
                if (day(loc.getLongValue("time")).equals(date)) {
                    JSONObject t = new JSONObject(true);
                    t.put("latitude", loc.get("latitude"));
                    t.put("longitude", loc.get("longitude"));
                    t.put("address", loc.get("address"));
                    t.put("locationTime", loc.getLongValue("time"));
                    list.add(t);
                }
            }
            return list;
        });

        server.route("POST " + u + "/locations/dloop", req -> {
            JSONArray list = JSON.parseArray(req.required("location"));
            for (int i = 0; i < list.size(); i++) {
                addLocation(req.user().uid, list.getJSONObject(i));
            }
            server.log("locations from uid " + req.user().uid + ": " + list.size());
            return null;
        });
        server.route("POST " + u + "/locations/once", req -> {
            JSONObject loc = addLocation(req.user().uid, req.json("location"));
            int to = req.intParam("to");
            JSONObject body = new JSONObject(true);
            body.put("lat", loc.get("latitude"));
            body.put("lon", loc.get("longitude"));
            body.put("province", loc.get("province"));
            body.put("city", loc.get("city"));
            body.put("address", loc.get("address"));
            body.put("time", String.valueOf(loc.getLongValue("time")));
            body.put("username", req.user().name);
            Vehicle v = vehicleOf(req.user().uid);
            body.put("platernum", v == null ? "" : v.plateNumber);
            JSONObject notice = new JSONObject(true);
            notice.put("type", 1);
            notice.put("mtype", req.intParam("mtype") == 4 ? 101 : 102);
            notice.put("sender", String.valueOf(req.user().uid));
            notice.put("body", body.toJSONString());
            server.notifier().push(to, notice.toJSONString());
            return null;
        });
        server.route("GET " + u + "/{vid}/locations/getlocmode", req -> mode(req.user().uid));
        server.route("POST " + u + "/{vid}/locations/updatelocmode", req -> {
            JSONObject m = mode(req.user().uid);
            m.put("enabled", Boolean.parseBoolean(req.required("enabled")));
            m.put("trackingEnabled", Boolean.parseBoolean(req.required("trackingEnabled")));
            m.put("priority", req.intParam("priority"));
            m.put("interval", req.intParam("interval"));
            m.put("updatedTimestamp", now());
            return m;
        });
        server.route("GET " + u + "/locations/oftenCities", req -> {
            Vehicle v = vehicleOf(req.user().uid);
            JSONArray list = new JSONArray();
            if (v != null && !v.cityCodes.isEmpty()) {
                String[] codes = v.cityCodes.split(",");
                String[] names = v.cityNames.split(",");
                JSONArray cities = new JSONArray();
                for (int i = 0; i < codes.length; i++) {
                    JSONObject c = new JSONObject(true);
                    c.put("cityCode", codes[i]);
                    c.put("cityName", i < names.length ? names[i] : "");
                    c.put("check", true);
                    cities.add(c);
                }
                JSONObject group = new JSONObject(true);
                group.put("provinceName", "常跑城市");
                group.put("cities", cities);
                list.add(group);
            }
            return list;
        });
        server.route("POST " + u + "/locations/location_filter", req -> {
            mode(req.user().uid).put("ignore", req.intParam("ignore"));
            return null;
        });
    }

    private Object fleetList(Request req, boolean managed) throws ApiError {
        long last = longParam(req, "lastTime");
        int uid = req.user().uid;
        Vehicle own = vehicleOf(uid);
        JSONArray list = new JSONArray();
        for (Fleet f : fleets.values()) {
            boolean mine = managed ? f.dispatchers.contains(uid)
                    : own != null && f.vehicles.getOrDefault(own.vehicleId, 0L) > 0;
            if (mine && f.updated > last) {
                JSONObject item = new JSONObject(true);
                JSONObject fleet = fleet(f, uid);
                fleet.put("isDeleted", f.deleted ? 1 : 0);
                item.put("fleet", fleet);
                JSONArray contacts = new JSONArray();
                for (int d : f.dispatchers) {
                    contacts.add(contact(server.user(d), f));
                }
                item.put("contacts", contacts);
                list.add(item);
            }
        }
        return list;
    }

    private Object addDriver(Request req) throws ApiError {
        String phone = req.required("phone");
        String plate = req.required("plateNumber");
        User driver = server.userByPhone(phone);
        if (driver == null) {
            driver = server.addUser(phone, req.required("name"));
            server.log("driver uid " + driver.uid + " added for " + phone);
        }
        Vehicle v = vehicleOf(driver.uid);
        if (v == null) {
            v = byPlate(plate);
            if (v != null && v.driverUserId != 0) {
                throw new ApiError(4091, 4091, "车辆已被绑定");
            }
            if (v == null) {
                v = newVehicle(plate, req.user().uid);
            }
            v.driverUserId = driver.uid;
        }
        v.cityCodes = orEmpty(req.param("cityCodes"));
        v.cityNames = orEmpty(req.param("cityNames"));
        String pic = req.param("pic");
        if (pic != null && !pic.isEmpty()) {
            v.pic = server.files().saveBase64(pic);
        }
        v.updateDate = now();
        for (Fleet f : fleetsOf(req, "fleetIds")) {
            addVehicle(f, v);
        }
        return vehicle(v);
    }

    /**
     * An accepted fleet invite: the driver's vehicle goes into those of the fleets that still are, and the inviter
     * hears of it (type 1 mtype 30, body {fleetIds}) so that his app syncs their vehicles.
     */
    void join(int driverUid, String fleetIds, int inviter) {
        Vehicle v = vehicleOf(driverUid);
        for (String id : fleetIds.split(",")) {
            Fleet f = fleets.get(Integer.parseInt(id.trim()));
            if (v != null && f != null && !f.deleted && f.dispatchers.contains(inviter)) {
                addVehicle(f, v);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("fleetIds", fleetIds);
        JSONObject notice = new JSONObject(true);
        notice.put("type", 1);
        notice.put("mtype", 30);
        notice.put("body", body.toJSONString());
        server.notifier().push(inviter, notice.toJSONString());
    }

    private void addVehicle(Fleet f, Vehicle v) {
        f.vehicles.put(v.vehicleId, now());
        f.updated = now();
        server.log("vehicle " + v.vehicleId + " in fleet " + f.fleetId);
        JSONObject notice = new JSONObject(true);
        notice.put("type", 1);
        notice.put("mtype", 50);
        notice.put("body", String.valueOf(f.fleetId));
        server.notifier().push(v.driverUserId, notice.toJSONString());
    }

    private Object shareLocation(Request req, boolean on) throws ApiError {
        Fleet f = fleet(req.intParam("fleetId"));
        if (on) {
            f.sharedLocation.add(req.user().uid);
        } else {
            f.sharedLocation.remove(req.user().uid);
        }
        f.updated = now();
        return null;
    }

    private JSONObject addLocation(int uid, JSONObject loc) {
        loc.put("time", now());
        tracks.computeIfAbsent(uid, k -> new ArrayList<>()).add(loc);
        return loc;
    }

    private JSONObject mode(int uid) {
        return modes.computeIfAbsent(uid, k -> {
            JSONObject m = new JSONObject(true);
            m.put("enabled", true);
            m.put("trackingEnabled", true);
            m.put("priority", 2);
            m.put("interval", 300000);
            m.put("updatedTimestamp", now());
            return m;
        });
    }

    private List<Fleet> fleetsOf(Request req, String name) throws ApiError {
        List<Fleet> list = new ArrayList<>();
        for (String id : req.required(name).split(",")) {
            Fleet f = fleet(Integer.parseInt(id.trim()));
            if (!f.dispatchers.contains(req.user().uid)) {
                throw new ApiError(403, 4031, "不是车队管理员");
            }
            list.add(f);
        }
        return list;
    }

    private Fleet fleet(int fleetId) throws ApiError {
        Fleet f = fleets.get(fleetId);
        if (f == null || f.deleted) {
            throw new ApiError(404, 4041, "车队不存在");
        }
        return f;
    }

    private Fleet managed(Request req) throws ApiError {
        Fleet f = fleet(req.intVar("fleetId"));
        if (!f.dispatchers.contains(req.user().uid)) {
            throw new ApiError(403, 4031, "不是车队管理员");
        }
        return f;
    }

    private Fleet created(Request req) throws ApiError {
        Fleet f = fleet(req.intVar("fleetId"));
        if (f.createdUserId != req.user().uid) {
            throw new ApiError(403, 4031, "不是车队创建者");
        }
        return f;
    }

    private Vehicle newVehicle(String plate, int createdUserId) {
        Vehicle v = new Vehicle();
        v.vehicleId = nextVehicleId++;
        v.plateNumber = plate;
        v.createdUserId = createdUserId;
        vehicles.put(v.vehicleId, v);
        return v;
    }

    private Vehicle vehicleOf(int uid) {
        for (Vehicle v : vehicles.values()) {
            if (v.driverUserId == uid && uid != 0) {
                return v;
            }
        }
        return null;
    }

    private Vehicle byPlate(String plate) {
        for (Vehicle v : vehicles.values()) {
            if (v.plateNumber.equalsIgnoreCase(plate)) {
                return v;
            }
        }
        return null;
    }

    private JSONObject fleet(Fleet f, int uid) {
        JSONObject d = new JSONObject(true);
        d.put("fleetId", f.fleetId);
        d.put("name", f.name);
        d.put("logo", "");
        d.put("remark", f.remark);
        d.put("createdUserId", f.createdUserId);
        d.put("createdDate", f.createdDate);
        d.put("sharedLocation", f.sharedLocation.contains(uid) ? 1 : 0);
        return d;
    }

    private JSONObject vehicle(Vehicle v) {
        JSONObject d = new JSONObject(true);
        d.put("vehicleId", v.vehicleId);
        d.put("plateNumber", v.plateNumber);
        d.put("type", v.type);
        d.put("length", v.length);
        d.put("load", v.load);
        d.put("volume", v.volume);
        d.put("width", v.width);
        d.put("height", v.height);
        d.put("createdUserId", v.createdUserId);
        d.put("driverUserId", v.driverUserId);
        d.put("cityCodes", v.cityCodes);
        d.put("cityNames", v.cityNames);
        d.put("vehicleLicensePic", v.vehicleLicensePic);
        d.put("pic", v.pic);
        d.put("updateDate", v.updateDate);
        return d;
    }

    private JSONObject driver(Vehicle v, Fleet f) {
        JSONObject c = contact(server.user(v.driverUserId), f);
        c.put("plateNumber", v.plateNumber);
        // the app stores a member's plate from "des"
        c.put("des", v.plateNumber);
        c.put("vehicleId", v.vehicleId);
        c.put("type", 1);
        return c;
    }

    private JSONObject contact(User user, Fleet f) {
        JSONObject c = new JSONObject(true);
        if (user == null) {
            return c;
        }
        c.put("uid", user.uid);
        c.put("name", user.name);
        c.put("avatar", user.avatar);
        c.put("phone", user.phone);
        c.put("fleetId", f.fleetId);
        c.put("type", 0);
        c.put("isAppLogin", user.pwdMd5 != null || user.loginPhone != null ? 1 : 0);
        c.put("sharedLocation", f.sharedLocation.contains(user.uid) ? 1 : 0);
        List<JSONObject> track = tracks.get(user.uid);
        if (track != null && !track.isEmpty()) {
            JSONObject last = track.get(track.size() - 1);
            c.put("latitude", last.get("latitude"));
            c.put("longitude", last.get("longitude"));
            c.put("address", last.get("address"));
            c.put("locationDate", last.getLongValue("time"));
        }
        return c;
    }

    private static long longParam(Request req, String name) throws ApiError {
        String value = req.param(name);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 4002, "参数类型错误 " + name);
        }
    }

    private static float floatParam(Request req, String name) throws ApiError {
        String value = req.param(name);
        try {
            return value == null || value.isEmpty() ? 0 : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 4002, "参数类型错误 " + name);
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /** Strictly increasing, so a "lastTime" taken from one answer never hides a change made in the same ms. */
    private long last;

    private long now() {
        last = Math.max(last + 1, System.currentTimeMillis());
        return last;
    }
}
