// Stands in for the app's backend, which can't be had: the order endpoints (book a vehicle for a load, the
// dispatcher's and the driver's order lists, details and counts), with the little of a load that an order needs.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads are kept by loadId as the app publishes them (its loadData form field); an order is booked by the load's
 * dispatcher for a driver who has an account. Order status: 0 no deposit, 1 collecting, 2 frozen, 3 refunded,
 * 4 detained (the deposit part sets it).
 */
class Orders {
    private static final long MONTH = 30L * 24 * 3600 * 1000;

    private final StandInServer server;
    private final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
    private int nextOrderId = 1;

    Orders(StandInServer server) {
        this.server = server;
        server.route("POST /v1/loads/{loadId}/orders", this::makeOrder);
        server.route("GET /v1/users/{uid}/orders/acceptedList", req -> list(req.user().uid, true));
        server.route("GET /v1/users/{uid}/orders/createdList", req -> list(req.user().uid, false));
        server.route("GET /v1/users/{uid}/orders/{orderId}/acceptedInfo", req -> view(mine(req, true), true));
        server.route("GET /v1/users/{uid}/orders/{orderId}/createdInfo", req -> view(mine(req, false), false));
        server.route("GET /v1/users/{uid}/orders/dispatcher", req -> count(req.user().uid, true));
        server.route("GET /v1/users/{uid}/orders/driver", req -> count(req.user().uid, false));
    }

    private Object makeOrder(Request req) throws ApiError {
        JSONObject load = server.loads.data(req.intVar("loadId"));
        if (load == null) {
            throw new ApiError(404, 4041, "货源不存在");
        }
        if (load.getIntValue("createdUserId") != req.user().uid) {
            throw new ApiError(403, 4031, "不是你发布的货源");
        }
        JSONObject sent = req.json("orderData");
        if (server.user(sent.getIntValue("driverId")) == null) {
            throw new ApiError(404, 4041, "司机不存在");
        }
        double cost = sent.getDoubleValue("transportationCost");
        if (cost <= 0) {
            throw new ApiError(400, 4002, "运费不正确");
        }
        JSONObject order = new JSONObject(true);
        int orderId = nextOrderId++;
        order.put("orderId", orderId);
        order.put("loadId", load.getIntValue("loadId"));
        order.put("createdUserId", req.user().uid);
        order.put("driverId", sent.getIntValue("driverId"));
        order.put("vehicle", vehicle(server.user(sent.getIntValue("driverId"))));
        order.put("transportationCost", cost);
        order.put("createdTime", System.currentTimeMillis());
        order.put("status", 0);
        order.put("serialNumber", String.format("%tY%<tm%<td%06d", new java.util.Date(), orderId));
        orders.put(orderId, order);
        server.log("order " + orderId + " for load " + order.get("loadId") + " by " + req.user().uid + " to driver "
                + order.get("driverId") + " at " + cost);
        JSONObject d = new JSONObject(true);
        d.put("orderId", orderId);
        return d;
    }

    JSONObject order(int orderId) {
        return orders.get(orderId);
    }

    void setStatus(int orderId, int status) {
        JSONObject order = orders.get(orderId);
        if (order != null) {
            order.put("status", status);
        }
    }

    private JSONObject mine(Request req, boolean dispatcher) throws ApiError {
        JSONObject order = orders.get(req.intVar("orderId"));
        if (order == null || order.getIntValue(dispatcher ? "createdUserId" : "driverId") != req.user().uid) {
            throw new ApiError(404, 4041, "运单不存在");
        }
        return order;
    }

    private JSONArray list(int uid, boolean dispatcher) {
        JSONArray list = new JSONArray();
        for (JSONObject order : orders.values()) {
            if (order.getIntValue(dispatcher ? "createdUserId" : "driverId") == uid) {
                list.add(0, view(order, dispatcher));
            }
        }
        return list;
    }

    /** The order as the app reads it: with its load, the other side as contact, and driver, dispatcher, vehicle. */
    JSONObject view(JSONObject order, boolean dispatcher) {
        JSONObject v = new JSONObject(true);
        v.putAll(order);
        User driver = server.user(order.getIntValue("driverId"));
        User owner = server.user(order.getIntValue("createdUserId"));
        v.put("load", server.loads.data(order.getIntValue("loadId")));
        v.put("driver", card(driver));
        v.put("dispatcher", card(owner));
        v.put("contact", card(dispatcher ? driver : owner));
        return v;
    }

    /** The vehicle bound to the user (Fleets), else one with his uid only and nothing filled in. */
    static JSONObject vehicle(User user) {
        JSONObject vehicle = new JSONObject(true);
        vehicle.put("driverUserId", user.uid);
        vehicle.put("plateNumber", "");
        vehicle.put("type", -1);
        vehicle.put("length", -1);
        if (user.vehicle != null) {
            vehicle.putAll(user.vehicle);
        }
        return vehicle;
    }

    private JSONObject count(int uid, boolean dispatcher) {
        long since = System.currentTimeMillis() - MONTH;
        double totalCost = 0;
        double lastCost = 0;
        int totalNum = 0;
        int lastNum = 0;
        for (JSONObject order : orders.values()) {
            if (order.getIntValue(dispatcher ? "createdUserId" : "driverId") != uid) {
                continue;
            }
            totalNum++;
            totalCost += order.getDoubleValue("transportationCost");
            if (order.getLongValue("createdTime") >= since) {
                lastNum++;
                lastCost += order.getDoubleValue("transportationCost");
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("lastCost", lastCost);
        d.put("lastNum", lastNum);
        d.put("totalCost", totalCost);
        d.put("totalNum", totalNum);
        return d;
    }

    /** A user as the app's ContactData. */
    static JSONObject card(User user) {
        JSONObject c = new JSONObject(true);
        c.put("uid", user.uid);
        c.put("name", user.name);
        c.put("avatar", user.avatar);
        c.put("phone", user.phone);
        c.put("driverVerified", user.driverVerified);
        c.put("dispatcherVerified", user.dispatcherVerified);
        return c;
    }
}
