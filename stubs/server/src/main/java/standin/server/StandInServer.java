// Stands in for the app's backend (its HTTP API and IM server), which can't be had: a small server on loopback that
// keeps its data in memory. This file is the core: ports, routes, the answer envelope, login, users and the log.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The server. Each area registers its routes on it ({@link #route} for requests that need a login, {@link #open}
 * for the rest); a route is "METHOD /path" where a segment "{name}" matches any one segment. A route with a
 * "{uid}" segment is only served to the user of that uid.
 */
public class StandInServer {

    /** Answers one request: what it returns is sent as the envelope's data, a {@link Reply} as it is. */
    public interface Handler {
        Object handle(Request req) throws ApiError;
    }

    /** An answer sent as it is, without the envelope. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8", toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final boolean login;
        final Handler handler;
        final int literals;

        Route(String spec, boolean login, Handler handler) {
            int space = spec.indexOf(' ');
            this.method = spec.substring(0, space);
            this.segments = spec.substring(space + 1).substring(1).split("/");
            this.login = login;
            this.handler = handler;
            int n = 0;
            for (String s : segments) {
                if (!s.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private static final Logger LOG = Logger.getLogger("standin");

    static {
        // One line per entry on System.out, "standin: " and the message
        LOG.setUseParentHandlers(false);
        LOG.addHandler(new java.util.logging.Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("standin: " + record.getMessage());
            }

            @Override
            public void flush() {
                System.out.flush();
            }

            @Override
            public void close() {
            }
        });
    }

    static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final ServerSocket imSocket;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private int nextUid = 1;
    private Notifier notifier = new Mailbox();
    private Files files;
    private ImServer im;
    private Wallet wallet;
    Payments payments;
    Loads loads;
    Profile profile;
    Fleets fleets;

    private StandInServer(int apiPort, int imPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        imSocket = new ServerSocket(imPort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, apiPort), 0);
        http.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1; a port of 0 takes a free one. */
    public static StandInServer start(int apiPort, int imPort) throws IOException {
        StandInServer server = new StandInServer(apiPort, imPort);
        server.files = new Files(server);
        new Accounts(server);
        new Juhe(server);
        server.profile = new Profile(server);
        server.loads = new Loads(server);
        new Payments(server, new Orders(server));
        server.wallet = new Wallet(server);
        new Main(server);
        new Contacts(server);
        new Groups(server);
        new Messages(server);
        server.fleets = new Fleets(server);
        server.im = new ImServer(server);
        server.notifier = server.im;
        server.im.start();
        server.http.start();
        server.log("API on 127.0.0.1:" + server.apiPort() + ", IM port " + server.imPort());
        return server;
    }

    public static void main(String[] args) throws Exception {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 5222;
        start(apiPort, imPort);
        Thread.currentThread().join();
    }

    public int apiPort() {
        return http.getAddress().getPort();
    }

    public int imPort() {
        return imSocket.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            imSocket.close();
        } catch (IOException e) {
            log("closing the IM port: " + e);
        }
        im.stop();
    }

    /** The log lines so far, oldest first (the same lines go to System.out with "standin: " before them). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void log(String line) {
        log.add(line);
        LOG.info(line);
    }

    /** Hands notices to logged-in users over IM. */
    public Notifier notifier() {
        return notifier;
    }

    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    /** The IM part: its seams for the API part and for tests (groups, connections, kept messages). */
    public ImServer im() {
        return im;
    }

    /** The wallets: the balance that the parts which pay a user credit. */
    public Wallet wallet() {
        return wallet;
    }

    /** The socket that holds the IM port, for the IM part. */
    ServerSocket imSocket() {
        return imSocket;
    }

    /** The IM server's address as the app stores it, "host:port". */
    String imServer() {
        return "127.0.0.1:" + imPort();
    }

    /** The deposit and wallet part, for tests (money that comes in from outside). */
    public Payments payments() {
        return payments;
    }

    Files files() {
        return files;
    }

    /** Registers a route that needs a login. */
    public void route(String spec, Handler handler) {
        routes.add(new Route(spec, true, handler));
    }

    /** Registers a route that needs no login. */
    public void open(String spec, Handler handler) {
        routes.add(new Route(spec, false, handler));
    }

    User user(int uid) {
        return users.get(uid);
    }

    User userByPhone(String phone) {
        return usersByPhone.get(phone);
    }

    User addUser(String phone, String name) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        User user = new User(nextUid++, phone, hex(salt));
        user.name = name;
        users.put(user.uid, user);
        usersByPhone.put(phone, user);
        return user;
    }

    void changePhone(User user, String phone) {
        usersByPhone.remove(user.phone);
        user.phone = phone;
        usersByPhone.put(phone, user);
    }

    /** Path as served: %2F decoded, "//" collapsed, no trailing "/". */
    static String normalise(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            // getPath() decodes the escapes, %2F included
            String path = normalise(ex.getRequestURI().getPath());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Request req = new Request(method, path, ex.getRequestURI().getRawQuery(),
                    new String(body, StandardCharsets.UTF_8));
            Reply reply;
            synchronized (this) {
                reply = dispatch(req, ex.getRequestHeaders().getFirst("Authorization"));
            }
            log(method + " " + path + " -> " + reply.status);
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Request req, String authorization) {
        String[] path = req.path.substring(1).split("/");
        Route best = null;
        Map<String, String> vars = null;
        for (Route route : routes) {
            Map<String, String> m = route.match(req.method, path);
            if (m != null && (best == null || route.literals > best.literals)) {
                best = route;
                vars = m;
            }
        }
        if (best == null) {
            return Reply.json(404, error(404, 404, "not found"));
        }
        req.vars = vars;
        if (best.login) {
            User user = authorise(authorization);
            if (user == null || (vars.containsKey("uid") && !vars.get("uid").equals(String.valueOf(user.uid)))) {
                return Reply.json(401, error(401, 401, "unauthorized"));
            }
            req.user = user;
        }
        try {
            Object data = best.handler.handle(req);
            if (data instanceof Reply) {
                return (Reply) data;
            }
            JSONObject ok = new JSONObject(true);
            ok.put("status", 200);
            ok.put("timestamp", System.currentTimeMillis());
            ok.put("data", data);
            return Reply.json(200, ok);
        } catch (ApiError e) {
            return Reply.json(e.status == 401 ? 401 : 200, error(e.status, e.errorCode, e.getMessage()));
        } catch (RuntimeException e) {
            log(req.method + " " + req.path + " failed: " + e);
            return Reply.json(200, error(500, 5001, String.valueOf(e)));
        }
    }

    /** The user whose token "Authorization: suso <token>" carries, if he is logged in. */
    private User authorise(String authorization) {
        if (authorization == null || !authorization.startsWith("suso ")) {
            return null;
        }
        String token = authorization.substring(5).trim();
        synchronized (this) {
            for (User user : users.values()) {
                if (tokenGood(user, token)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** Whether the user exists, is logged in and the token is his (the API's and the IM login's check). */
    boolean tokenGood(User user, String token) {
        return user != null && !user.loggedOut && token != null && user.acceptsToken(token);
    }

    static JSONObject error(int status, int errorCode, String msg) {
        JSONObject error = new JSONObject(true);
        error.put("status", status);
        error.put("timestamp", System.currentTimeMillis());
        error.put("error_code", errorCode);
        error.put("msg", msg);
        return error;
    }

    static String toJson(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** Lower-case hex md5 of the UTF-8 bytes. */
    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
