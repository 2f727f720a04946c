// Stands in for the app's backend, which can't be had: the account endpoints (phone check, SMS code, sign-up,
// login, role, device and activity reports, password, name, avatar and phone).
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Users are found by phone; an SMS code is made per phone, written to the server's log instead of being texted and
 * good for one check. A phone whose code was checked while it had no account may then sign up.
 */
class Accounts {
    private final StandInServer server;
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();

    Accounts(StandInServer server) {
        this.server = server;
        server.open("GET /v1/users/checkPhone", this::checkPhone);
        server.open("POST /v1/users/sms", this::sms);
        server.open("POST /v1/users/validateCode", this::validateCode);
        server.open("POST /v1/users/reg", this::reg);
        server.open("POST /v1/users/login", this::login);
        server.open("GET /v1/users/serverList", req -> server.imServer());
        server.route("POST /v1/users/{uid}/setRole", req -> {
            req.user().userType = req.intParam("userType");
            return data(req.user());
        });
        server.route("POST /v1/users/{uid}/version", req -> {
            for (String key : new String[] {"os", "deviceToken", "appVersion", "osVersion", "model"}) {
                req.user().device.put(key, req.param(key));
            }
            return null;
        });
        server.route("POST /v1/users/{uid}/active", req -> {
            for (String key : new String[] {"type", "city", "version"}) {
                req.user().activity.put(key, req.param(key));
            }
            req.user().activity.put("time", System.currentTimeMillis());
            return null;
        });
        server.route("POST /v1/users/{uid}/checkPwd", req -> {
            if (!req.required("oldPassword").equals(req.user().pwdMd5)) {
                throw new ApiError(400, 1008, "密码不正确");
            }
            return null;
        });
        server.route("POST /v1/users/{uid}/setPwd", req -> {
            req.user().pwdMd5 = req.required("password");
            return data(req.user());
        });
        server.route("POST /v1/users/{uid}/name", req -> {
            req.user().name = req.required("name");
            return data(req.user());
        });
        server.route("POST /v1/users/{uid}/avatar", req -> {
            req.user().avatar = server.files().saveBase64(req.required("avatar"));
            return data(req.user());
        });
        // the contact card of another user, as the IM processors look up an unknown sender
        server.route("GET /v1/users/{uid}/userInfo", req -> {
            User other = server.user(Integer.parseInt(req.required("uid")));
            if (other == null) {
                throw new ApiError(404, 4041, "用户不存在");
            }
            JSONObject d = new JSONObject(true);
            d.put("uid", other.uid);
            d.put("name", other.name);
            d.put("avatar", other.avatar);
            d.put("phone", other.phone);
            d.put("driverVerified", other.driverVerified);
            d.put("dispatcherVerified", other.dispatcherVerified);
            return d;
        });
        server.route("POST /v1/users/{uid}/phone", req -> {
            String phone = phone(req);
            checkCode(phone, req.required("code"));
            User other = server.userByPhone(phone);
            if (other != null && other != req.user()) {
                throw new ApiError(400, 1001, "手机号已注册");
            }
            server.changePhone(req.user(), phone);
            return data(req.user());
        });
    }

    /** The phone field without the spaces the app shows in it ("138 0013 8000"). */
    private static String phone(Request req) throws ApiError {
        return req.required("phone").replace(" ", "");
    }

    private JSONObject data(User user) {
        return user.data(server.imServer());
    }

    private Object checkPhone(Request req) throws ApiError {
        String phone = phone(req);
        if (!phone.matches("\\d{11}")) {
            throw new ApiError(400, 4001, "手机号不正确");
        }
        User user = server.userByPhone(phone);
        JSONObject d = new JSONObject(true);
        d.put("imServer", server.imServer());
        d.put("uid", user == null ? 0 : user.uid);
        d.put("isPwdSet", user != null && user.pwdMd5 != null);
        d.put("passwordSet", user != null && user.pwdMd5 != null);
        d.put("name", user == null ? "" : user.name);
        d.put("phone", phone);
        d.put("avatar", user == null ? "" : user.avatar);
        return d;
    }

    private Object sms(Request req) throws ApiError {
        String phone = phone(req);
        String code = String.format("%06d", StandInServer.RANDOM.nextInt(1000000));
        codes.put(phone, code);
        server.log("SMS to " + phone + ": code " + code + " (from " + req.param("from") + ")");
        return null;
    }

    private void checkCode(String phone, String code) throws ApiError {
        if (!code.equals(codes.get(phone))) {
            throw new ApiError(400, 4001, "验证码错误");
        }
        codes.remove(phone);
    }

    private Object validateCode(Request req) throws ApiError {
        String phone = phone(req);
        checkCode(phone, req.required("code"));
        User user = server.userByPhone(phone);
        if (user == null) {
            verified.add(phone);
            JSONObject d = new JSONObject(true);
            d.put("uid", 0);
            d.put("registered", false);
            d.put("imServer", server.imServer());
            return d;
        }
        user.loggedIn(phone);
        return data(user);
    }

    private Object reg(Request req) throws ApiError {
        String phone = phone(req);
        String name = req.required("name");
        if (server.userByPhone(phone) != null) {
            throw new ApiError(400, 1001, "手机号已注册");
        }
        if (!verified.contains(phone)) {
            throw new ApiError(400, 4001, "手机号未验证");
        }
        String avatar = req.param("avatar");
        String url = avatar == null || avatar.isEmpty() ? "" : server.files().saveBase64(avatar);
        verified.remove(phone);
        User user = server.addUser(phone, name);
        user.avatar = url;
        user.loggedIn(phone);
        server.log("registered uid " + user.uid + " for " + phone);
        return data(user);
    }

    private Object login(Request req) throws ApiError {
        String phone = phone(req);
        User user = server.userByPhone(phone);
        if (user == null || user.pwdMd5 == null || !user.pwdMd5.equals(req.required("password"))) {
            throw new ApiError(400, 1001, "登录失败，手机号或密码错误");
        }
        user.loggedIn(phone);
        return data(user);
    }
}
