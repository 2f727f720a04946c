// Stands in for the app's backend, which can't be had: the deposit and wallet endpoints (payment requests, prepay,
// balance payment with the pay password, refund and detain requests and their agreement, trades, timeline).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Money moves only between wallets: a balance is the sum of a user's ledger entries. A deposit paid from the
 * balance leaves the payer's wallet and is held (frozen) until a refund or a detention is agreed, which hands the
 * agreed part to one side and the rest to the other. The outside payment providers never confirm a payment here,
 * so a trade prepaid for one of them stays unpaid. Money from outside (a bank transfer) comes in through
 * {@link #credit}. Request types: 0 collect, 1 refund, 2 detain; request status 2 = done. Trade status: 0 waiting
 * for payment, 2 paid, 4 settled; refundStatus / detainedStatus 0 none, 1 asked, 2 done.
 */
public class Payments {
    private static final long DAY = 24L * 3600 * 1000;
    private static final int NOT_EQUAL_PAY_PWD = 4010;
    private static final int REQUEST_HAD_SEND = 4014;

    private final StandInServer server;
    private final Orders orders;
    private final Map<Integer, List<JSONObject>> ledger = new HashMap<>();
    private final Map<Integer, String> payPwds = new HashMap<>();
    private final Map<Integer, JSONObject> requests = new LinkedHashMap<>();
    private final Map<String, JSONObject> trades = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> timelines = new HashMap<>();
    private int nextRequestId = 1;
    private int nextTrade = 1;

    Payments(StandInServer server, Orders orders) {
        this.server = server;
        this.orders = orders;
        server.payments = this;
        server.route("POST /v1/payments/{uid}/requests", this::requestPaid);
        server.route("GET /v1/payments/{uid}/requests", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject r : requests.values()) {
                if (r.getIntValue("receiverId") == req.user().uid || r.getIntValue("senderId") == req.user().uid) {
                    list.add(0, requestView(r));
                }
            }
            return list;
        });
        server.route("GET /v1/payments/{uid}/requests/{requestId}", req -> {
            JSONObject r = requests.get(req.intVar("requestId"));
            if (r == null || (r.getIntValue("receiverId") != req.user().uid && r.getIntValue("senderId") != req.user().uid)) {
                throw new ApiError(404, 4041, "请求不存在");
            }
            return requestView(r);
        });
        server.route("POST /v1/payments/prepay", this::prepay);
        server.route("POST /v1/payments/pay", this::pay);
        server.route("GET /v1/payments/{uid}/account", req -> account(req.user().uid));
        server.route("POST /v1/payments/{uid}/set_paid_pwd", req -> {
            payPwds.put(req.user().uid, req.required("payPwd"));
            return null;
        });
        server.route("GET /v1/payments/{uid}/trades", req -> {
            int status = req.intParam("status");
            JSONArray list = new JSONArray();
            for (JSONObject t : trades.values()) {
                boolean mine = t.getIntValue("payerId") == req.user().uid || t.getIntValue("collectorId") == req.user().uid;
                boolean settled = t.getIntValue("status") == 4;
                // a trade not paid yet is only the payer's business
                boolean shown = t.getIntValue("status") != 0 || t.getIntValue("payerId") == req.user().uid;
                if (mine && shown && (status == 4 ? settled : !settled)) {
                    list.add(0, tradeView(t));
                }
            }
            return list;
        });
        server.route("GET /v1/payments/{uid}/orders/{orderId}/trade", req -> {
            JSONObject found = null;
            for (JSONObject t : trades.values()) {
                JSONObject r = requests.get(t.getIntValue("requestId"));
                boolean mine = t.getIntValue("payerId") == req.user().uid || t.getIntValue("collectorId") == req.user().uid;
                if (mine && r.getIntValue("orderId") == req.intVar("orderId") && t.getIntValue("status") != 0) {
                    found = t;
                }
            }
            return found == null ? null : tradeView(found);
        });
        server.route("GET /v1/payments/timeline", req -> {
            JSONObject t = trade(req, req.required("tradeNo"));
            return timelines.get(t.getString("tradeNo"));
        });
        server.route("POST /v1/payments/{uid}/apply_refund", this::applyRefund);
        server.route("POST /v1/payments/{uid}/agree_refund", req -> agree(req, 1));
        server.route("POST /v1/payments/{uid}/apply_detained_fee", this::applyDetain);
        server.route("POST /v1/payments/{uid}/agree_detained_fee", req -> agree(req, 2));
    }

    /** One ledger entry: money that reaches a wallet from outside the app (a bank transfer), or leaves it (a withdrawal). */
    public synchronized void credit(int uid, double amount, String msg) {
        entry(uid, amount, msg);
    }

    private void entry(int uid, double amount, String msg) {
        JSONObject e = new JSONObject(true);
        e.put("money", amount);
        e.put("msg", msg);
        e.put("createdDate", System.currentTimeMillis());
        ledger.computeIfAbsent(uid, k -> new ArrayList<>()).add(e);
        server.log("wallet " + uid + " " + (amount >= 0 ? "+" : "") + amount + " " + msg);
    }

    synchronized double balance(int uid) {
        double sum = 0;
        for (JSONObject e : ledger.getOrDefault(uid, new ArrayList<>())) {
            sum += e.getDoubleValue("money");
        }
        return sum;
    }

    private JSONObject account(int uid) {
        double paid = 0;
        double collected = 0;
        for (JSONObject t : trades.values()) {
            if (t.getIntValue("status") == 2) {
                if (t.getIntValue("payerId") == uid) {
                    paid += t.getDoubleValue("totalFee");
                }
                if (t.getIntValue("collectorId") == uid) {
                    collected += t.getDoubleValue("totalFee");
                }
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("balance", balance(uid));
        d.put("paidFreeze", paid);
        d.put("collectedFreeze", collected);
        d.put("paidPwdEnabled", payPwds.containsKey(uid));
        return d;
    }

    private JSONObject newRequest(int type, int sender, int receiver, double fee, String msg) {
        JSONObject r = new JSONObject(true);
        int id = nextRequestId++;
        long now = System.currentTimeMillis();
        r.put("requestId", id);
        r.put("requestType", type);
        r.put("senderId", sender);
        r.put("receiverId", receiver);
        r.put("totalFee", fee);
        r.put("requestMsg", msg);
        r.put("createdDate", now);
        r.put("expiredTime", now + DAY);
        r.put("status", 0);
        requests.put(id, r);
        return r;
    }

    private Object requestPaid(Request req) throws ApiError {
        int uid = req.user().uid;
        int payerId = req.intParam("payerId");
        if (server.user(payerId) == null || payerId == uid) {
            throw new ApiError(400, 4002, "付款人不正确");
        }
        double fee = Double.parseDouble(req.required("totalFee"));
        if (fee <= 0) {
            throw new ApiError(400, 4002, "金额不正确");
        }
        long now = System.currentTimeMillis();
        for (JSONObject r : requests.values()) {
            if (r.getIntValue("requestType") == 0 && r.getIntValue("senderId") == uid
                    && r.getIntValue("receiverId") == payerId && r.getIntValue("status") != 2
                    && r.getLongValue("expiredTime") > now) {
                throw new ApiError(400, REQUEST_HAD_SEND, "对方还未支付上一笔保证金");
            }
        }
        int orderId = req.param("orderId") == null ? 0 : req.intParam("orderId");
        if (orderId > 0) {
            JSONObject order = orders.order(orderId);
            if (order == null || order.getIntValue("createdUserId") != uid || order.getIntValue("driverId") != payerId) {
                throw new ApiError(404, 4041, "运单不存在");
            }
            orders.setStatus(orderId, 1);
        }
        JSONObject r = newRequest(0, uid, payerId, fee, req.param("msg"));
        r.put("orderId", orderId);
        r.put("voice", req.param("voice") == null || req.param("voice").isEmpty() ? "" : server.files().saveBase64(req.param("voice")));
        r.put("duration", req.param("duration") == null ? 0 : req.intParam("duration"));
        notice(payerId, uid, 1100, r);
        return r.getIntValue("requestId");
    }

    private Object prepay(Request req) throws ApiError {
        int uid = req.user().uid;
        JSONObject r = requests.get(req.intParam("requestId"));
        if (r == null || r.getIntValue("requestType") != 0 || r.getIntValue("receiverId") != uid
                || r.getIntValue("senderId") != req.intParam("collectorId") || req.intParam("payerId") != uid) {
            throw new ApiError(404, 4041, "请求不存在");
        }
        if (r.getIntValue("status") == 2) {
            throw new ApiError(400, 4012, "已经支付");
        }
        if (r.getLongValue("expiredTime") < System.currentTimeMillis()) {
            throw new ApiError(400, 4013, "请求已经失效");
        }
        double fee = Double.parseDouble(req.required("totalFee"));
        if (fee != r.getDoubleValue("totalFee")) {
            throw new ApiError(400, 4002, "金额不正确");
        }
        // the sign the app makes: md5 of its fields in this order, each as key="value"
        String[] keys = {"appenv", "body", "collectorId", "expiredTime", "genTradeTime", "payerId", "paymentType",
                "requestId", "subject", "totalFee", "useCoupon"};
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() == 0 ? "" : "&").append(key).append("=\"")
                    .append("totalFee".equals(key) ? String.valueOf(fee) : req.param(key)).append("\"");
        }
        if (!StandInServer.md5(sb.toString()).equals(req.required("yun56sign"))) {
            throw new ApiError(400, 4015, "签名错误");
        }
        JSONObject t = new JSONObject(true);
        for (String key : keys) {
            t.put(key, req.param(key));
        }
        t.put("totalFee", fee);
        String tradeNo = String.format("T%tY%<tm%<td%06d", new java.util.Date(), nextTrade++);
        int type = req.intParam("paymentType");
        t.put("tradeNo", tradeNo);
        t.put("yun56sign", req.param("yun56sign"));
        t.put("yun56signType", req.param("yun56signType"));
        t.put("status", 0);
        t.put("refundStatus", 0);
        t.put("detainedStatus", 0);
        // what a provider's SDK is handed: an order string (2), a prepay JSON (1), a transaction number (3)
        if (type == 2) {
            t.put("paymentInfo", "out_trade_no=\"" + tradeNo + "\"&total_fee=\"" + fee + "\"&subject=\"" + req.param("subject") + "\"");
        } else if (type == 1) {
            JSONObject wx = new JSONObject(true);
            wx.put("prepayId", tradeNo);
            wx.put("nonceStr", StandInServer.md5(tradeNo));
            wx.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("packageValue", "Sign=WXPay");
            t.put("paymentInfo", wx.toJSONString());
        } else if (type == 3) {
            t.put("paymentInfo", tradeNo);
        } else {
            t.put("paymentInfo", "");
        }
        trades.put(tradeNo, t);
        log(tradeNo, "创建交易，等待支付￥" + fee);
        return t;
    }

    private Object pay(Request req) throws ApiError {
        int uid = req.user().uid;
        JSONObject t = trades.get(req.required("tradeNo"));
        if (t == null || t.getIntValue("payerId") != uid) {
            throw new ApiError(404, 4041, "交易不存在");
        }
        if (t.getIntValue("paymentType") != 0 || t.getIntValue("status") != 0) {
            throw new ApiError(400, 4012, "交易不可用余额支付");
        }
        checkPwd(uid, req.required("payPwd"));
        double fee = t.getDoubleValue("totalFee");
        if (balance(uid) < fee) {
            throw new ApiError(400, 4011, "余额不足");
        }
        entry(uid, -fee, "支付保证金 " + t.getString("tradeNo"));
        long now = System.currentTimeMillis();
        t.put("status", 2);
        t.put("paymentDate", now);
        JSONObject r = requests.get(t.getIntValue("requestId"));
        r.put("status", 2);
        r.put("tradeNo", t.getString("tradeNo"));
        if (r.getIntValue("orderId") > 0) {
            orders.setStatus(r.getIntValue("orderId"), 2);
        }
        log(t.getString("tradeNo"), server.user(uid).name + "用余额支付保证金￥" + fee + "，已冻结");
        notice(t.getIntValue("collectorId"), uid, 1101, r);
        return null;
    }

    private void checkPwd(int uid, String payPwd) throws ApiError {
        if (!payPwd.equals(payPwds.get(uid))) {
            throw new ApiError(400, NOT_EQUAL_PAY_PWD, "交易密码有误");
        }
    }

    private JSONObject trade(Request req, String tradeNo) throws ApiError {
        JSONObject t = trades.get(tradeNo);
        if (t == null || (t.getIntValue("payerId") != req.user().uid && t.getIntValue("collectorId") != req.user().uid)) {
            throw new ApiError(404, 4041, "交易不存在");
        }
        return t;
    }

    private Object applyRefund(Request req) throws ApiError {
        JSONObject t = trade(req, req.required("tradeNo"));
        int uid = req.user().uid;
        double fee = Double.parseDouble(req.required("refundFee"));
        if (t.getIntValue("payerId") != uid || t.getIntValue("status") != 2 || t.getIntValue("refundStatus") != 0
                || t.getIntValue("detainedStatus") == 1) {
            throw new ApiError(400, 4016, "不能申请退还");
        }
        if (fee <= 0 || fee > t.getDoubleValue("totalFee")) {
            throw new ApiError(400, 4002, "金额不正确");
        }
        JSONObject r = newRequest(1, uid, t.getIntValue("collectorId"), fee, "申请退还保证金");
        r.put("tradeNo", t.getString("tradeNo"));
        r.put("orderId", requests.get(t.getIntValue("requestId")).getIntValue("orderId"));
        r.put("address", req.param("address"));
        r.put("pic", req.param("pic") == null || req.param("pic").isEmpty() ? "" : server.files().saveBase64(req.param("pic")));
        t.put("refundStatus", 1);
        t.put("refundFee", fee);
        t.put("refundExpiredTime", r.getLongValue("expiredTime"));
        log(t.getString("tradeNo"), server.user(uid).name + "申请退还保证金￥" + fee);
        notice(t.getIntValue("collectorId"), uid, 1103, r);
        return r.getIntValue("requestId");
    }

    private Object applyDetain(Request req) throws ApiError {
        JSONObject t = trade(req, req.required("tradeNo"));
        int uid = req.user().uid;
        double fee = Double.parseDouble(req.required("detainedFee"));
        if (t.getIntValue("collectorId") != uid || t.getIntValue("status") != 2 || t.getIntValue("detainedStatus") != 0
                || t.getIntValue("refundStatus") == 1) {
            throw new ApiError(400, 4016, "不能申请扣留");
        }
        if (fee <= 0 || fee > t.getDoubleValue("totalFee")) {
            throw new ApiError(400, 4002, "金额不正确");
        }
        JSONObject r = newRequest(2, uid, t.getIntValue("payerId"), fee, req.param("msg"));
        r.put("tradeNo", t.getString("tradeNo"));
        r.put("orderId", requests.get(t.getIntValue("requestId")).getIntValue("orderId"));
        t.put("detainedStatus", 1);
        t.put("detainedFee", fee);
        t.put("detainedExpiredTime", r.getLongValue("expiredTime"));
        log(t.getString("tradeNo"), server.user(uid).name + "申请扣留保证金￥" + fee + "：" + req.param("msg"));
        notice(t.getIntValue("payerId"), uid, 1105, r);
        return r.getIntValue("requestId");
    }

    /** The receiver of a refund (type 1) or detain (type 2) request agrees with his pay password: the money moves. */
    private Object agree(Request req, int type) throws ApiError {
        int uid = req.user().uid;
        JSONObject t = trade(req, req.required("tradeNo"));
        JSONObject r = requests.get(req.intParam("requestId"));
        if (r == null || r.getIntValue("requestType") != type || r.getIntValue("receiverId") != uid
                || !t.getString("tradeNo").equals(r.getString("tradeNo"))) {
            throw new ApiError(404, 4041, "请求不存在");
        }
        if (r.getIntValue("status") == 2 || r.getLongValue("expiredTime") < System.currentTimeMillis()) {
            throw new ApiError(400, 4013, "请求已经失效");
        }
        checkPwd(uid, req.required("payPwd"));
        double total = t.getDoubleValue("totalFee");
        double fee = r.getDoubleValue("totalFee");
        int payer = t.getIntValue("payerId");
        int collector = t.getIntValue("collectorId");
        long now = System.currentTimeMillis();
        String tradeNo = t.getString("tradeNo");
        if (type == 1) {
            entry(payer, fee, "保证金退还 " + tradeNo);
            if (total > fee) {
                entry(collector, total - fee, "保证金余额 " + tradeNo);
            }
            t.put("refundStatus", 2);
            t.put("refundDate", now);
            log(tradeNo, server.user(uid).name + "同意退还保证金￥" + fee);
        } else {
            entry(collector, fee, "保证金扣留 " + tradeNo);
            if (total > fee) {
                entry(payer, total - fee, "保证金余额退还 " + tradeNo);
            }
            t.put("detainedStatus", 2);
            t.put("detainedDate", now);
            log(tradeNo, server.user(uid).name + "同意扣留保证金￥" + fee);
        }
        t.put("status", 4);
        r.put("status", 2);
        if (r.getIntValue("orderId") > 0) {
            orders.setStatus(r.getIntValue("orderId"), type == 1 ? 3 : 4);
        }
        notice(r.getIntValue("senderId"), uid, type == 1 ? 1104 : 1106, r);
        return null;
    }

    private void log(String tradeNo, String msg) {
        JSONObject e = new JSONObject(true);
        e.put("createdDate", System.currentTimeMillis());
        e.put("msg", msg);
        timelines.computeIfAbsent(tradeNo, k -> new ArrayList<>()).add(e);
    }

    private JSONObject requestView(JSONObject r) {
        JSONObject v = new JSONObject(true);
        v.putAll(r);
        v.put("sender", Orders.card(server.user(r.getIntValue("senderId"))));
        v.put("senderVehicle", Orders.vehicle(server.user(r.getIntValue("senderId"))));
        v.put("receiverVehicle", Orders.vehicle(server.user(r.getIntValue("receiverId"))));
        JSONObject order = orders.order(r.getIntValue("orderId"));
        if (order != null) {
            v.put("order", orders.view(order, true));
        }
        if (r.getString("tradeNo") != null) {
            JSONObject t = new JSONObject(true);
            t.putAll(trades.get(r.getString("tradeNo")));
            v.put("trade", t);
        }
        return v;
    }

    private JSONObject tradeView(JSONObject t) {
        JSONObject v = new JSONObject(true);
        v.putAll(t);
        JSONObject r = requests.get(t.getIntValue("requestId"));
        v.put("payer", Orders.card(server.user(t.getIntValue("payerId"))));
        v.put("collector", Orders.card(server.user(t.getIntValue("collectorId"))));
        v.put("payerVehicle", Orders.vehicle(server.user(t.getIntValue("payerId"))));
        v.put("collectorVehicle", Orders.vehicle(server.user(t.getIntValue("collectorId"))));
        JSONObject plain = new JSONObject(true);
        plain.putAll(r);
        v.put("requestData", plain);
        JSONObject order = orders.order(r.getIntValue("orderId"));
        if (order != null) {
            v.put("order", orders.view(order, true));
        }
        return v;
    }

    /** A notice over IM from user "from" to user "to", of the mtype the app's deposit processors route. */
    private void notice(int to, int from, int mtype, JSONObject request) {
        JSONObject m = new JSONObject(true);
        m.put("type", 1);
        m.put("mtype", mtype);
        m.put("id", "d" + request.getIntValue("requestId") + "-" + mtype);
        m.put("sender", String.valueOf(from));
        if (mtype == 1100 || mtype == 1103 || mtype == 1105) {
            // the request's own notice: the chat message that the receiver's app keeps for it
            request.put("msgId", m.getString("id"));
        }
        m.put("body", StandInServer.toJson(requestView(request)));
        server.notifier().push(to, m.toJSONString());
    }
}
