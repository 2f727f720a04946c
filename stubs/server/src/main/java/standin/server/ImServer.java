// Stands in for the app's backend, which can't be had: the IM server that the app's IM client
// (co.landatec.apps.lib.im) talks to, and the Notifier through which the API part hands notices to users.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One JSON object per line (UTF-8) over TCP, each with an "op" (the client's side is described in
 * its Client class). A connection first sends login {user (the phone), token, device, os, ver,
 * osVer}; the token is checked as for the API's Basic auth, and the answer is login {result "ok",
 * uid} or login {result "denied"} (then the connection is closed). A login forces out the same
 * user's connections of the same device kind with force {os, ver, osVer} of the new one. Then:
 * <ul>
 * <li>msg {message} from a client: the message gets a server id, sender (the uid), receiver (= to)
 * and time; type 9 goes to every member of group "to" but the sender, any other type to user "to".
 * The sender's other connections get it as sync {message}, the sending connection a receipt: msg
 * with type 5, the same mtype and the client's id as body.</li>
 * <li>msg with type 11 from a client is a receipt for message id "body": the server forgets that
 * message for this user and passes the receipt on to user "to" if online.</li>
 * <li>ping is answered with pong; logout closes the connection.</li>
 * </ul>
 * A message for a user is kept until his receipt comes back: it is written to his connections now
 * and again at his next login. Group membership is what {@link #setGroupMembers} was last told.
 */
public class ImServer implements Notifier {

    private class Connection {
        final Socket socket;
        final Writer out;
        int uid;
        String device;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void write(JSONObject frame) {
            synchronized (out) {
                try {
                    out.write(StandInServer.toJson(frame) + "\n");
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private final StandInServer server;
    private final ServerSocket socket;
    private final Map<Integer, List<Connection>> connections = new HashMap<>();
    private final Map<Integer, Map<String, JSONObject>> pending = new HashMap<>();
    private final Map<Integer, List<JSONObject>> history = new HashMap<>();
    private final Map<Integer, Set<Integer>> groups = new HashMap<>();
    private long lastId;

    ImServer(StandInServer server) {
        this.server = server;
        this.socket = server.imSocket();
    }

    void start() {
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread reader = new Thread(() -> serve(s), "im-connection");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "im-accept");
        thread.setDaemon(true);
        thread.start();
    }

    synchronized void stop() {
        for (List<Connection> list : connections.values()) {
            for (Connection c : list) {
                c.close();
            }
        }
        connections.clear();
    }

    /** Hands a notice to a user: id, time, sender ("0"), to and receiver (his uid) are filled in when missing. */
    @Override
    public synchronized void push(int uid, String messageJson) {
        JSONObject m = JSON.parseObject(messageJson);
        if (m.getString("id") == null) {
            m.put("id", nextId());
        }
        if (m.getLongValue("time") == 0) {
            m.put("time", System.currentTimeMillis());
        }
        if (m.getString("sender") == null) {
            m.put("sender", "0");
        }
        if (m.getString("to") == null) {
            m.put("to", String.valueOf(uid));
        }
        if (m.getString("receiver") == null) {
            m.put("receiver", String.valueOf(uid));
        }
        server.log("IM push to " + uid + ": type " + m.getIntValue("type") + " mtype " + m.getIntValue("mtype"));
        deliver(uid, m);
    }

    /**
     * Sends a message as user uid would over IM (type, mtype, to, body): relayed like one from his
     * connection, and echoed to all his connections. For what the API sends on a user's behalf.
     */
    public synchronized void send(int uid, String messageJson) {
        send(uid, messageJson, true);
    }

    /** As {@link #send(int, String)}, echoed to the user's connections only when echo is true. */
    public synchronized void send(int uid, String messageJson, boolean echo) {
        relay(uid, JSON.parseObject(messageJson), null, echo);
    }

    /** The members of group gid, whom its type 9 messages go to; an empty list forgets the group. */
    public synchronized void setGroupMembers(int gid, Collection<Integer> uids) {
        if (uids.isEmpty()) {
            groups.remove(gid);
        } else {
            groups.put(gid, new LinkedHashSet<>(uids));
        }
    }

    public synchronized Set<Integer> groupMembers(int gid) {
        return new LinkedHashSet<>(groups.getOrDefault(gid, new LinkedHashSet<>()));
    }

    /** Whether the user has a logged-in connection. */
    public synchronized boolean isOnline(int uid) {
        return !connections.getOrDefault(uid, new ArrayList<>()).isEmpty();
    }

    /** Drops the user's connections without a word, as a lost network does. */
    public synchronized void disconnect(int uid) {
        List<Connection> list = connections.remove(uid);
        if (list != null) {
            for (Connection c : list) {
                c.close();
            }
        }
        server.log("IM dropped the connections of uid " + uid);
    }

    /** The messages for the user that his receipt has not come back for yet, oldest first. */
    public synchronized List<JSONObject> pending(int uid) {
        return new ArrayList<>(pending.getOrDefault(uid, new LinkedHashMap<>()).values());
    }

    /** The messages that the user sent or was sent (not notices or receipts), oldest first. */
    public synchronized List<JSONObject> history(int uid) {
        return new ArrayList<>(history.getOrDefault(uid, new ArrayList<>()));
    }

    private void serve(Socket s) {
        Connection c;
        try {
            c = new Connection(s);
        } catch (IOException e) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject frame = JSON.parseObject(line);
                String op = frame.getString("op");
                if ("login".equals(op)) {
                    if (!login(c, frame)) {
                        break;
                    }
                } else if (c.uid == 0) {
                    break;
                } else if ("msg".equals(op)) {
                    message(c, frame.getJSONObject("message"));
                } else if ("ping".equals(op)) {
                    c.write(frame("pong"));
                } else if ("logout".equals(op)) {
                    server.log("IM logout of uid " + c.uid);
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the connection is gone
        }
        c.close();
        synchronized (this) {
            List<Connection> list = connections.get(c.uid);
            if (list != null) {
                list.remove(c);
                if (list.isEmpty()) {
                    connections.remove(c.uid);
                }
            }
        }
    }

    private boolean login(Connection c, JSONObject frame) {
        String phone = frame.getString("user");
        User user;
        boolean good;
        synchronized (server) {
            user = server.userByPhone(phone);
            good = server.tokenGood(user, frame.getString("token"));
        }
        if (!good) {
            server.log("IM login of " + phone + " denied");
            JSONObject denied = frame("login");
            denied.put("result", "denied");
            c.write(denied);
            return false;
        }
        synchronized (this) {
            c.uid = user.uid;
            c.device = frame.getString("device");
            List<Connection> list = connections.computeIfAbsent(user.uid, k -> new ArrayList<>());
            for (Connection other : new ArrayList<>(list)) {
                if (String.valueOf(other.device).equals(String.valueOf(c.device))) {
                    JSONObject force = frame("force");
                    force.put("os", frame.getString("os"));
                    force.put("ver", frame.getString("ver"));
                    force.put("osVer", frame.getString("osVer"));
                    other.write(force);
                    other.close();
                    list.remove(other);
                    server.log("IM uid " + user.uid + " forced out by a login on " + frame.getString("os"));
                }
            }
            list.add(c);
            JSONObject ok = frame("login");
            ok.put("result", "ok");
            ok.put("uid", user.uid);
            c.write(ok);
            server.log("IM login of " + phone + " (uid " + user.uid + ") on " + frame.getString("os"));
            for (JSONObject m : pending(user.uid)) {
                c.write(msg("msg", m));
            }
        }
        return true;
    }

    private synchronized void message(Connection c, JSONObject m) {
        int type = m.getIntValue("type");
        if (type == 11) {
            Map<String, JSONObject> mine = pending.get(c.uid);
            if (mine != null) {
                mine.remove(m.getString("body"));
            }
            int to = toUid(m);
            if (to > 0) {
                m.put("id", nextId());
                m.put("sender", String.valueOf(c.uid));
                m.put("receiver", String.valueOf(to));
                m.put("time", System.currentTimeMillis());
                for (Connection other : connections.getOrDefault(to, new ArrayList<>())) {
                    other.write(msg("msg", m));
                }
            }
            return;
        }
        String clientId = m.getString("id");
        relay(c.uid, m, c, true);
        JSONObject receipt = new JSONObject(true);
        receipt.put("id", nextId());
        receipt.put("type", 5);
        receipt.put("mtype", m.getIntValue("mtype"));
        receipt.put("sender", "0");
        receipt.put("receiver", String.valueOf(c.uid));
        receipt.put("to", String.valueOf(c.uid));
        receipt.put("body", clientId);
        receipt.put("time", System.currentTimeMillis());
        c.write(msg("msg", receipt));
    }

    /** Stamps a message from uid and hands it to its receivers, and when echo is true to uid's connections but from. */
    private void relay(int uid, JSONObject m, Connection from, boolean echo) {
        m.put("id", nextId());
        m.put("sender", String.valueOf(uid));
        m.put("receiver", m.getString("to"));
        m.put("time", System.currentTimeMillis());
        List<Integer> receivers = new ArrayList<>();
        if (m.getIntValue("type") == 9) {
            receivers.addAll(groups.getOrDefault(toUid(m), new LinkedHashSet<>()));
            receivers.remove(Integer.valueOf(uid));
        } else if (toUid(m) > 0) {
            receivers.add(toUid(m));
        }
        server.log("IM " + uid + " -> " + m.getString("to") + " type " + m.getIntValue("type") + " mtype "
                + m.getIntValue("mtype") + " to " + receivers);
        history.computeIfAbsent(uid, k -> new ArrayList<>()).add(m);
        for (int receiver : receivers) {
            history.computeIfAbsent(receiver, k -> new ArrayList<>()).add(m);
            deliver(receiver, m);
        }
        for (Connection own : connections.getOrDefault(uid, new ArrayList<>())) {
            if (echo && own != from) {
                own.write(msg("sync", m));
            }
        }
    }

    /** Keeps the message for the user until his receipt and writes it to his connections. */
    private void deliver(int uid, JSONObject m) {
        pending.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(m.getString("id"), m);
        for (Connection c : connections.getOrDefault(uid, new ArrayList<>())) {
            c.write(msg("msg", m));
        }
    }

    private static int toUid(JSONObject m) {
        try {
            return Integer.parseInt(m.getString("to"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A server-wide message id: a counter of the server's own, never repeated, and never one that a device makes from
     * its clock (a device's time marker row would otherwise carry a received message's id and hide it).
     */
    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static JSONObject frame(String op) {
        JSONObject frame = new JSONObject(true);
        frame.put("op", op);
        return frame;
    }

    private static JSONObject msg(String op, JSONObject m) {
        JSONObject frame = frame(op);
        frame.put("message", m);
        return frame;
    }
}
