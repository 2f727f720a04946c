// Stands in for the app's backend, which can't be had: one request to the stand-in server, with its form fields.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields of the query string and of a form-encoded body, the "{name}" segments of the route and, for a route
 * that needs a login, the logged-in user.
 */
public class Request {
    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();
    Map<String, String> vars;
    User user;

    Request(String method, String path, String rawQuery, String body) {
        this.method = method;
        this.path = path;
        parse(rawQuery);
        parse(body);
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A field, or null when it is missing. */
    public String param(String name) {
        return params.get(name);
    }

    /** A field that must be there. */
    public String required(String name) throws ApiError {
        String value = params.get(name);
        if (value == null) {
            throw new ApiError(400, 4001, "缺少参数 " + name);
        }
        return value;
    }

    public int intParam(String name) throws ApiError {
        try {
            return Integer.parseInt(required(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 4002, "参数类型错误 " + name);
        }
    }

    /** A field that holds a whole JSON object. */
    public JSONObject json(String name) throws ApiError {
        try {
            return JSON.parseObject(required(name));
        } catch (RuntimeException e) {
            throw new ApiError(400, 4002, "参数类型错误 " + name);
        }
    }

    /** A "{name}" segment of the route. */
    public String var(String name) {
        return vars.get(name);
    }

    public int intVar(String name) throws ApiError {
        try {
            return Integer.parseInt(vars.get(name));
        } catch (NumberFormatException e) {
            throw new ApiError(400, 4002, "参数类型错误 " + name);
        }
    }

    /** The logged-in user (routes that need a login only). */
    User user() {
        return user;
    }
}
