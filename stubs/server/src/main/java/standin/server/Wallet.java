// Stands in for the app's backend, which can't be had: the wallet (balance, withdrawals and the balance records).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A balance per user and its records, newest last: type 0 a withdrawal (status 0 in process), type 1 money in.
 * Money comes in through {@link #credit}, which the parts that pay a user call.
 */
public class Wallet {
    private final StandInServer server;
    private final Map<Integer, List<JSONObject>> records = new HashMap<>();
    private int nextId = 1;

    Wallet(StandInServer server) {
        this.server = server;
        server.route("POST /v1/payments/{uid}/withdraw", req -> {
            double money;
            try {
                money = Double.parseDouble(req.required("money"));
            } catch (NumberFormatException e) {
                throw new ApiError(400, 4002, "参数类型错误 money");
            }
            if (money <= 0 || money > balance(req.user().uid)) {
                throw new ApiError(400, 4008, "余额不足");
            }
            JSONObject r = record(req.user().uid, 0, money);
            for (String key : new String[] {"bank", "bankId", "cardNumber", "province", "city"}) {
                r.put(key, req.required(key));
            }
            return null;
        });
        server.route("GET /v1/payments/{uid}/balances", req -> {
            int size = req.intParam("size");
            long lastTime = Long.parseLong(req.required("lastTime"));
            List<JSONObject> list = records.getOrDefault(req.user().uid, new ArrayList<>());
            JSONArray page = new JSONArray();
            for (int i = list.size() - 1; i >= 0 && page.size() < size; i--) {
                if (lastTime <= 0 || list.get(i).getLongValue("updateTime") < lastTime) {
                    page.add(list.get(i));
                }
            }
            return page;
        });
    }

    /** Puts money into a user's balance, with a record of type 1. */
    public synchronized void credit(int uid, double money) {
        record(uid, 1, -money);
    }

    /** The balance is kept by the deposit part's ledger, which the wallet's records move too. */
    public synchronized double balance(int uid) {
        return server.payments.balance(uid);
    }

    /** A record of money going out (money > 0) or coming in (money < 0, kept as its amount). */
    private synchronized JSONObject record(int uid, int type, double out) {
        double before = balance(uid);
        server.payments.credit(uid, -out, type == 0 ? "提现" : "入账");
        JSONObject r = new JSONObject(true);
        r.put("id", nextId++);
        r.put("type", type);
        r.put("status", 0);
        r.put("money", Math.abs(out));
        r.put("beforeMoney", before);
        r.put("updateTime", System.currentTimeMillis());
        records.computeIfAbsent(uid, k -> new ArrayList<>()).add(r);
        return r;
    }
}
