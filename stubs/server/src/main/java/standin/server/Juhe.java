// Stands in for the outside Juhe service, which the app's thinkland stand-in sends here: traffic penalties by plate
// and city (/juhe/wz/query) and petrol stations near a point (/juhe/oil/local), answered from juhe-data.json.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Answers in Juhe's own shape {"resultcode":"200","reason":..,"result":{..},"error_code":0}. */
class Juhe {
    static final int PAGE_SIZE = 5;

    private final JSONObject data;

    Juhe(StandInServer server) {
        try (InputStream in = Juhe.class.getResourceAsStream("juhe-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.open("GET /juhe/wz/query", this::penalties);
        server.open("GET /juhe/oil/local", this::stations);
    }

    private static StandInServer.Reply answer(String resultcode, String reason, Object result, int errorCode) {
        JSONObject body = new JSONObject(true);
        body.put("resultcode", resultcode);
        body.put("reason", reason);
        body.put("result", result);
        body.put("error_code", errorCode);
        return StandInServer.Reply.json(200, body);
    }

    /** The penalties of plate hphm in city (a city code); none is an empty list. */
    private Object penalties(Request req) {
        String city = req.param("city");
        String hphm = req.param("hphm");
        if (city == null || city.isEmpty() || hphm == null || hphm.isEmpty()) {
            return answer("201", "车牌号或城市代码为空", null, 201);
        }
        JSONArray lists = new JSONArray();
        for (Object o : data.getJSONArray("penalties")) {
            JSONObject row = (JSONObject) o;
            if (city.equals(row.getString("city")) && hphm.equals(row.getString("hphm"))) {
                lists = row.getJSONArray("lists");
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("city", city);
        result.put("hphm", hphm);
        result.put("lists", lists);
        return answer("200", "查询成功", result, 0);
    }

    /** The stations within r metres (default 3000) of lon/lat, nearest first, PAGE_SIZE a page (page from 1). */
    private Object stations(Request req) {
        double lon;
        double lat;
        int r;
        int page;
        try {
            lon = Double.parseDouble(req.param("lon"));
            lat = Double.parseDouble(req.param("lat"));
            r = req.param("r") == null ? 3000 : Integer.parseInt(req.param("r"));
            page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        } catch (NumberFormatException | NullPointerException e) {
            return answer("201", "经纬度或参数错误", null, 201);
        }
        List<JSONObject> near = new ArrayList<>();
        for (Object o : data.getJSONArray("stations")) {
            JSONObject station = (JSONObject) o;
            double d = distance(lon, lat, station.getDoubleValue("lon"), station.getDoubleValue("lat"));
            if (d <= r) {
                JSONObject row = new JSONObject(true);
                row.putAll(station);
                row.put("distance", Math.round(d));
                row.put("strKilometer", String.format("%.1fkm", d / 1000));
                near.add(row);
            }
        }
        near.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < near.size() && i < page * PAGE_SIZE; i++) {
            rows.add(near.get(i));
        }
        JSONObject result = new JSONObject(true);
        result.put("data", rows);
        return answer("200", "查询成功", result, 0);
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
