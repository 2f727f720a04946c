package co.landatec.apps.lib.im.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import co.landatec.apps.lib.im.client.test.TestLogger;
import co.landatec.apps.lib.im.event.EventReceiver;
import co.landatec.apps.lib.im.tool.UniqueIdGen;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * IM客户端
 *
 * One user's connection to the IM server: a TCP socket that carries one JSON object per line
 * (UTF-8). Every frame has an "op":
 * <ul>
 * <li>to the server: login {user, token, device, os, ver, osVer}, msg {message}, ping, logout;</li>
 * <li>from the server: login {result "ok" with uid, or "denied"}, msg {message} (also the receipts,
 * type 5 for a sent message with the sent id as body, type 11 from a receiver), sync {message} (this
 * user's message from another connection), pong, force {os} (the same user logged in on another
 * device; the server closes this connection).</li>
 * </ul>
 * Connecting, logging in and every write run on one background thread of the client, reading on
 * another, so the listener is called off the main thread. Each received message is answered with a
 * receipt (type 11, to the sender, body the message id) after the listener has handled it; the
 * server keeps a message until that receipt comes. After logout the client stays off; a new login
 * takes a new client from {@link ClientFactory}.
 */
public class Client {

    /** The device kind sent at login: a second login of the same kind forces the first out. */
    private static final String DEVICE = "mobile";
    private static final long PING_INTERVAL = 5 * 60 * 1000;
    private static final long PONG_TIMEOUT = 30 * 1000;
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private final String host;
    private final int port;
    private final String user;
    private final String token;
    private final IClientEvent listener;
    private final TestLogger logger;
    private final Context context;
    private String os;
    private String ver;
    private String osVer;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-client");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Sent messages by id until their receipt (type 5) comes back. */
    private final Map<String, Message> sending = new ConcurrentHashMap<String, Message>();
    private Socket socket;
    private Writer out;
    private volatile boolean online;
    private boolean connecting;
    private boolean loggedOut;
    private volatile long pingSentAt;

    Client(String host, int port, String user, String token, IClientEvent listener, TestLogger logger,
            Context context) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.token = token;
        this.listener = listener;
        this.logger = logger;
        this.context = context;
    }

    public String getUser() {
        return user;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    /**
     * Connected and logged in.
     */
    public boolean isOnline() {
        return online;
    }

    /**
     * Connects and logs in, unless online, already connecting or logged out.
     */
    public void login() {
        synchronized (this) {
            if (online || connecting || loggedOut) {
                return;
            }
            connecting = true;
        }
        listener.onLogin(this);
        post(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    /**
     * Pings the server; when offline, or when the last ping got no answer, logs in again.
     */
    public void check() {
        if (!online) {
            login();
            return;
        }
        final Socket s = socket;
        if (pingSentAt > 0 && System.currentTimeMillis() - pingSentAt > PONG_TIMEOUT) {
            logger.log(user + " no pong, reconnecting");
            lost(s);
            login();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (pingSentAt == 0) {
                    pingSentAt = System.currentTimeMillis();
                }
                write(frame("ping"));
            }
        });
    }

    /**
     * Sends a message to the server; the outcome comes as onSendSuccess or onSendFail.
     */
    public void send(final Message message) {
        if (!online) {
            listener.onSendFail(this, message);
            return;
        }
        listener.onSend(this, message);
        sending.put(message.getId(), message);
        final JSONObject frame = frame("msg");
        frame.put("message", message);
        post(new Runnable() {
            @Override
            public void run() {
                if (!write(frame) && sending.remove(message.getId()) != null) {
                    listener.onSendFail(Client.this, message);
                }
            }
        });
    }

    /**
     * Logs out and closes the connection; the client is no longer current and does not log in
     * again.
     */
    public void logout() {
        synchronized (this) {
            if (loggedOut) {
                return;
            }
            loggedOut = true;
            online = false;
        }
        listener.onLogout(this);
        ClientFactory.remove(this);
        cancelPingAlarm();
        post(new Runnable() {
            @Override
            public void run() {
                Socket s;
                Writer w;
                synchronized (Client.this) {
                    s = socket;
                    w = out;
                    socket = null;
                    out = null;
                }
                if (w != null) {
                    try {
                        w.write(frame("logout").toJSONString() + "\n");
                        w.flush();
                    } catch (IOException e) {
                        logger.log(user + " logout: " + e);
                    }
                }
                close(s);
                logger.log(user + " logged out");
                listener.onLogoutSuccess(Client.this);
            }
        });
        executor.shutdown();
    }

    private void connect() {
        Socket s = new Socket();
        BufferedReader in;
        JSONObject reply;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            listener.onConnect(this);
            JSONObject login = frame("login");
            login.put("user", user);
            login.put("token", token);
            login.put("device", DEVICE);
            login.put("os", os);
            login.put("ver", ver);
            login.put("osVer", osVer);
            w.write(login.toJSONString() + "\n");
            w.flush();
            s.setSoTimeout(CONNECT_TIMEOUT);
            String line = in.readLine();
            if (line == null) {
                throw new IOException("closed by the server");
            }
            s.setSoTimeout(0);
            reply = JSON.parseObject(line);
            if ("ok".equals(reply.getString("result"))) {
                synchronized (this) {
                    connecting = false;
                    if (loggedOut) {
                        close(s);
                        return;
                    }
                    socket = s;
                    out = w;
                    online = true;
                    pingSentAt = 0;
                }
            }
        } catch (IOException e) {
            logger.log(user + " cannot connect to " + host + ":" + port + ": " + e);
            close(s);
            synchronized (this) {
                connecting = false;
            }
            listener.onConnectFail(this);
            listener.onLoginFail(this);
            return;
        }
        if (!online) {
            logger.log(user + " login denied");
            close(s);
            synchronized (this) {
                connecting = false;
            }
            listener.onLoginAccessDenied(this);
            return;
        }
        logger.log(user + " logged in as uid " + reply.getString("uid"));
        startPingAlarm();
        listener.onConnectSuccess(this);
        listener.onLoginSuccess(this);
        final Socket reading = s;
        final BufferedReader reader = in;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                read(reading, reader);
            }
        }, "im-reader");
        thread.setDaemon(true);
        thread.start();
    }

    private void read(Socket s, BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    handle(s, JSON.parseObject(line));
                } catch (RuntimeException e) {
                    logger.log(user + " cannot handle " + line + ": " + e);
                }
            }
        } catch (IOException e) {
            logger.log(user + " connection: " + e);
        }
        lost(s);
    }

    private void handle(Socket s, JSONObject frame) {
        String op = frame.getString("op");
        if ("msg".equals(op)) {
            final Message message = frame.getObject("message", Message.class);
            listener.onReceiveMessage(this, message);
            if (message.getType() == 5) {
                Message sent = sending.remove(message.getBody());
                if (sent != null) {
                    listener.onSendSuccess(this, sent);
                }
            }
            listener.onReceiveMessageSuccess(this, message);
            if (message.getType() != 5 && message.getType() != 11) {
                Message receipt = new Message();
                receipt.setId(UniqueIdGen.nextId() + "");
                receipt.setType(11);
                receipt.setMtype(message.getMtype());
                receipt.setTo(message.getSender());
                receipt.setBody(message.getId());
                receipt.setTime(System.currentTimeMillis());
                final JSONObject answer = frame("msg");
                answer.put("message", receipt);
                post(new Runnable() {
                    @Override
                    public void run() {
                        write(answer);
                    }
                });
            }
        } else if ("sync".equals(op)) {
            listener.onSyncSendMessage(this, frame.getObject("message", Message.class));
        } else if ("pong".equals(op)) {
            pingSentAt = 0;
        } else if ("force".equals(op)) {
            synchronized (this) {
                if (socket != s) {
                    return;
                }
                socket = null;
                out = null;
                online = false;
            }
            close(s);
            logger.log(user + " forced out by a login on " + frame.getString("os"));
            listener.onForceLogOut(this, new Ticket(frame.getString("os")));
        }
    }

    /**
     * The connection on s is gone: offline, and the listener hears of it unless s was already
     * replaced or closed on purpose.
     */
    private void lost(Socket s) {
        synchronized (this) {
            if (s == null || socket != s) {
                return;
            }
            socket = null;
            out = null;
            online = false;
        }
        close(s);
        listener.onConnectFail(this);
        for (String id : sending.keySet()) {
            Message pending = sending.remove(id);
            if (pending != null) {
                listener.onSendFail(this, pending);
            }
        }
    }

    /**
     * Writes one frame on the open connection; false when there is none or it failed.
     */
    private boolean write(JSONObject frame) {
        Socket s;
        Writer w;
        synchronized (this) {
            s = socket;
            w = out;
        }
        if (w == null) {
            return false;
        }
        try {
            w.write(frame.toJSONString() + "\n");
            w.flush();
            return true;
        } catch (IOException e) {
            logger.log(user + " write: " + e);
            lost(s);
            return false;
        }
    }

    private void post(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            logger.log(user + " logged out, dropped a task");
        }
    }

    private static JSONObject frame(String op) {
        JSONObject frame = new JSONObject();
        frame.put("op", op);
        return frame;
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private PendingIntent pingIntent() {
        Intent intent = new Intent(context, EventReceiver.class);
        intent.setAction(EventReceiver.ACTION_PING);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private void startPingAlarm() {
        if (context != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + PING_INTERVAL,
                    PING_INTERVAL, pingIntent());
        }
    }

    private void cancelPingAlarm() {
        if (context != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pingIntent());
        }
    }
}
