// Stands in for the app's backend, which can't be had: identity documents (ID card, driving licence, business
// licence), the verification request and its review, the ID number lookup, the traffic penalties the app keeps
// and the web login by QR code and its logout.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures arrive as base64 (or as the URL this server gave before, when the app resends one unchanged). A
 * verification request is reviewed a moment later: it passes when the documents of the role are on file, and the
 * result goes to the user over IM (type 1, mtype 21).
 */
class Profile {
    /** Province names by the first two digits of an ID number (GB/T 2260). */
    private static final Map<String, String> PROVINCES = new HashMap<>();

    static {
        String[] codes = {"11北京市", "12天津市", "13河北省", "14山西省", "15内蒙古自治区", "21辽宁省", "22吉林省", "23黑龙江省",
                "31上海市", "32江苏省", "33浙江省", "34安徽省", "35福建省", "36江西省", "37山东省", "41河南省", "42湖北省",
                "43湖南省", "44广东省", "45广西壮族自治区", "46海南省", "50重庆市", "51四川省", "52贵州省", "53云南省",
                "54西藏自治区", "61陕西省", "62甘肃省", "63青海省", "64宁夏回族自治区", "65新疆维吾尔自治区", "71台湾省",
                "81香港特别行政区", "82澳门特别行政区"};
        for (String c : codes) {
            PROVINCES.put(c.substring(0, 2), c.substring(2));
        }
    }

    private final StandInServer server;
    private final Map<Integer, JSONObject> idcards = new HashMap<>();
    private final Map<Integer, JSONObject> licences = new HashMap<>();
    private final Map<Integer, String> businessLicences = new HashMap<>();
    /** Penalty lists the app uploaded, by plate and city code. */
    private final Map<String, JSONArray> penalties = new HashMap<>();
    /** Web sessions waiting for a scan (value 0) or logged in as a uid. */
    private final Map<String, Integer> webSessions = new HashMap<>();

    Profile(StandInServer server) {
        this.server = server;
        server.route("POST /v1/users/{uid}/idcard", req -> {
            JSONObject card = idcards.computeIfAbsent(req.user().uid, k -> new JSONObject(true));
            card.put("name", req.param("name"));
            card.put("idcard_num", req.param("number"));
            card.put("idcard_face_pic", picture(req.required("pic")));
            req.user().idcardFacePic = card.getString("idcard_face_pic");
            JSONObject d = new JSONObject(true);
            d.put("idcard", card.getString("idcard_face_pic"));
            return d;
        });
        server.route("DELETE /v1/users/{uid}/idcard", req -> {
            idcards.remove(req.user().uid);
            req.user().idcardFacePic = "";
            return null;
        });
        server.route("GET /v1/users/{uid}/res/idcard", req -> document(idcards, req));
        server.route("POST /v1/users/{uid}/drivingLicence", req -> {
            JSONObject licence = licences.computeIfAbsent(req.user().uid, k -> new JSONObject(true));
            licence.put("name", req.param("name"));
            licence.put("drivingLicence", req.param("drivingLicence"));
            licence.put("drivingLicenceType", req.param("drivingLicencetype"));
            licence.put("drivingLicencePic", picture(req.required("pic")));
            req.user().drivingLicencePic = licence.getString("drivingLicencePic");
            JSONObject d = new JSONObject(true);
            d.put("drivingLicencePic", licence.getString("drivingLicencePic"));
            return d;
        });
        server.route("DELETE /v1/users/{uid}/drivingLicence", req -> {
            licences.remove(req.user().uid);
            req.user().drivingLicencePic = "";
            return null;
        });
        server.route("GET /v1/users/{uid}/res/drivingLicence", req -> document(licences, req));
        server.route("GET /v1/users/{uid}/licences", req -> certificates(req.user()));
        server.route("POST /v1/users/{uid}/businessLicence", req -> {
            businessLicences.put(req.user().uid, picture(req.required("pic")));
            JSONObject d = new JSONObject(true);
            d.put("pic", businessLicences.get(req.user().uid));
            return d;
        });
        server.route("POST /v1/users/{uid}/verify_apply", this::verifyApply);
        server.route("GET /v1/idcard/{cardno}", req -> lookUp(req.var("cardno")));
        server.route("GET /v1/wz", req -> {
            JSONArray list = penalties.get(req.required("plateNumber") + "/" + req.required("cityCode"));
            return list == null ? new JSONArray() : list;
        });
        server.route("POST /v1/wz", req -> {
            penalties.put(req.required("plateNumber") + "/" + req.required("cityCode"), JSON.parseArray(req.required("data")));
            return null;
        });
        // the web page asks for a session and shows it as a QR code: host/v1/qr/{key}/scan/
        server.open("POST /v1/qr", req -> {
            byte[] key = new byte[8];
            StandInServer.RANDOM.nextBytes(key);
            webSessions.put(StandInServer.hex(key), 0);
            return "127.0.0.1:" + server.apiPort() + "/v1/qr/" + StandInServer.hex(key) + "/scan/";
        });
        server.route("POST /v1/qr/{key}/{uid}/scan", req -> {
            if (!webSessions.containsKey(req.var("key"))) {
                throw new ApiError(404, 4041, "二维码已失效");
            }
            webSessions.put(req.var("key"), req.user().uid);
            server.log("web login " + req.var("key") + " as uid " + req.user().uid);
            return null;
        });
        // the app's logoutWeb ("登出浏览器"): ends the user's web sessions, not the app's login
        server.route("POST /v1/users/{uid}/logout", req -> {
            for (String key : new ArrayList<>(webSessions.keySet())) {
                if (webSessions.get(key) == req.user().uid) {
                    webSessions.remove(key);
                    server.log("web logout " + key + " of uid " + req.user().uid);
                }
            }
            return null;
        });
    }

    /**
     * The user's documents as the app's certificates: cer type 1 ID card and 2 driving licence, their des the name
     * and number joined by ";", and 3 the licence of the bound vehicle, its des the plate.
     */
    JSONArray certificates(User user) {
        JSONArray list = new JSONArray();
        JSONObject card = idcards.get(user.uid);
        if (card != null) {
            list.add(certificate(1, card.getString("idcard_face_pic"), card.getString("name") + ";" + card.getString("idcard_num")));
        }
        JSONObject licence = licences.get(user.uid);
        if (licence != null) {
            list.add(certificate(2, licence.getString("drivingLicencePic"),
                    licence.getString("name") + ";" + licence.getString("drivingLicence")));
        }
        if (user.vehicle != null && !user.vehicle.getString("vehicleLicensePic").isEmpty()) {
            list.add(certificate(3, user.vehicle.getString("vehicleLicensePic"), user.vehicle.getString("plateNumber")));
        }
        return list;
    }

    private static JSONObject certificate(int cerType, String imgLink, String des) {
        JSONObject c = new JSONObject(true);
        c.put("cerType", cerType);
        c.put("imgLink", imgLink);
        c.put("des", des);
        return c;
    }

    /** A picture field: base64 is stored, a URL that this server gave is kept as it is. */
    private String picture(String pic) throws ApiError {
        if (pic.startsWith("http://127.0.0.1:" + server.apiPort() + "/files/")) {
            return pic;
        }
        return server.files().saveBase64(pic);
    }

    private Object document(Map<Integer, JSONObject> documents, Request req) throws ApiError {
        JSONObject document = documents.get(Integer.parseInt(req.required("uid")));
        if (document == null) {
            throw new ApiError(404, 4041, "未上传");
        }
        return document;
    }

    private Object verifyApply(Request req) throws ApiError {
        User user = req.user();
        int userType = req.intParam("userType");
        String missing = null;
        if (user.avatar.isEmpty()) {
            missing = "本人照片";
        } else if (!idcards.containsKey(user.uid)) {
            missing = "身份证照片";
        } else if (userType == 2 && !licences.containsKey(user.uid)) {
            missing = "驾驶证照片";
        }
        setVerified(user, userType, 2);
        server.log("verify apply uid " + user.uid + " as role " + userType);
        String lacking = missing;
        Thread review = new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            int verified = lacking == null ? 1 : 0;
            synchronized (server) {
                setVerified(user, userType, verified);
            }
            JSONObject body = new JSONObject(true);
            body.put("verified", verified);
            body.put("msg", lacking == null ? "实名认证已通过" : "实名认证未通过：缺少" + lacking);
            body.put("userType", userType);
            JSONObject m = new JSONObject(true);
            m.put("type", 1);
            m.put("mtype", 21);
            m.put("body", body.toJSONString());
            server.notifier().push(user.uid, m.toJSONString());
        }, "verify-review");
        review.setDaemon(true);
        review.start();
        return null;
    }

    private static void setVerified(User user, int userType, int verified) {
        if (userType == 2) {
            user.driverVerified = verified;
        } else {
            user.dispatcherVerified = verified;
        }
    }

    /** Area, sex and birthday of an 18-digit ID number whose check digit is right. */
    private static Object lookUp(String number) throws ApiError {
        String n = number.toUpperCase();
        if (!n.matches("\\d{17}[\\dX]") || !PROVINCES.containsKey(n.substring(0, 2))) {
            throw new ApiError(400, 4001, "身份证号码不正确");
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (n.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != n.charAt(17)) {
            throw new ApiError(400, 4001, "身份证号码不正确");
        }
        JSONObject d = new JSONObject(true);
        d.put("area", PROVINCES.get(n.substring(0, 2)));
        d.put("sex", (n.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        d.put("birthday", n.substring(6, 10) + "-" + n.substring(10, 12) + "-" + n.substring(12, 14));
        return d;
    }
}
