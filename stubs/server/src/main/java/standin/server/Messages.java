// Stands in for the app's backend, which can't be had: the chat messages that go over HTTP (picture, voice,
// video, location, contact card, certificates). Each is sent on over IM as the sender's message.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The file is kept and served like a picture; the IM message goes to user "to", or to group "to" when isGroup
 * is 1 (type 9, else 1), with the mtype the app's processors route: 12 picture, 13 location, 14 card,
 * 15 voice, 17 certificates, 18 video. The answer is what the sender stores: the picture's URL, or the body.
 */
class Messages {
    private final StandInServer server;

    Messages(StandInServer server) {
        this.server = server;
        server.route("POST /v1/users/{uid}/msgs/img", req -> {
            String url = server.files().saveBase64(req.required("pic"));
            send(req, req.required("to"), 12, url);
            return url;
        });
        server.route("POST /v1/users/{uid}/msgs/record", req -> {
            JSONObject b = new JSONObject(true);
            b.put("recordLink", server.files().saveBase64(req.required("voice")));
            b.put("time", Long.parseLong(req.required("duration")));
            send(req, req.required("to"), 15, b.toJSONString());
            return b;
        });
        server.route("POST /v1/users/{uid}/msgs/video", req -> {
            JSONObject b = new JSONObject(true);
            b.put("videoLink", server.files().saveBase64(req.required("video")));
            b.put("suffix", req.required("suffix"));
            send(req, req.required("to"), 18, b.toJSONString());
            return b;
        });
        server.route("POST /v1/users/{uid}/msgs/location", req -> {
            JSONObject b = new JSONObject(true);
            for (String key : new String[] {"lat", "lon", "address", "province", "city", "street"}) {
                b.put(key, req.required(key));
            }
            send(req.user(), req.required("to"), "9".equals(req.param("type")) ? 9 : 1, 13, b.toJSONString());
            return b;
        });
        server.route("POST /v1/users/{uid}/msgs/contact", req -> {
            User card = server.user(req.intParam("uid"));
            if (card == null) {
                throw new ApiError(404, 4041, "用户不存在");
            }
            JSONObject b = Contacts.card(card);
            for (String to : req.required("tos").split(",")) {
                send(req, to.trim(), 14, b.toJSONString());
            }
            return b;
        });
        server.route("POST /v1/users/{uid}/msgs/certificate", req -> {
            String[] flags = {"identityCard", "drivingLicence", "vehicleLicence"};
            JSONArray list = new JSONArray();
            for (Object c : server.profile.certificates(req.user())) {
                if ("1".equals(req.param(flags[((JSONObject) c).getIntValue("cerType") - 1]))) {
                    list.add(c);
                }
            }
            send(req, req.required("to"), 17, list.toJSONString());
            return list;
        });
    }

    private void send(Request req, String to, int mtype, String body) throws ApiError {
        send(req.user(), to, "1".equals(req.param("isGroup")) ? 9 : 1, mtype, body);
    }

    private void send(User from, String to, int type, int mtype, String body) {
        JSONObject m = new JSONObject(true);
        m.put("type", type);
        m.put("mtype", mtype);
        m.put("to", to);
        m.put("body", body);
        server.im().send(from.uid, m.toJSONString());
    }
}
