package co.landatec.apps.assistant.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.alibaba.fastjson.JSON;

import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.broadcast.NetworkChangeReceiver;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.model.LastMsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.im.client.ClientFactory;
import standin.server.StandInServer;

/** IMService against the stand-in IM server: login, an incoming text and voice, a forced logout, a reconnect. */
@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {

    /** Four digits for this test's phones, counted from a random start so that no two tests share them. */
    private static final int BASE = new Random().nextInt(10000);
    private static int serial;

    private StandIn events;
    private StandInServer server;
    private Application app;
    private ContentResolverDAO messages;
    private ServiceController<IMService> service;
    private int peer;
    private int me;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        events = StandIn.recordEvents();
        String suffix = String.format("%04d", (BASE + serial++) % 10000);
        events.signUp("1390000" + suffix);
        peer = UserController.getUid();
        UserController.getInstance().clearLogin();
        events.signUp("1370000" + suffix);
        me = UserController.getUid();

        // as MainActivity does after a login
        messages = new ContentResolverDAO();
        messages.initUserDatabase(me);
        service = Robolectric.buildService(IMService.class,
                IMService.newIntent(app, IMService.IMServiceAction.Start)).create().startCommand(0, 1);
        waitFor(() -> server.im().isOnline(me));
    }

    @After
    public void tearDown() {
        events.stop();
        service.get().getClient().logout();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; " + StandIn.lastWords());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aTextFromAnotherUserIsStoredAsAConversationWithItsUnreadCount() throws Exception {
        server.im().send(peer, "{\"type\":1,\"mtype\":0,\"to\":\"" + me + "\",\"body\":\"明天装货\"}");
        server.im().send(peer, "{\"type\":1,\"mtype\":0,\"to\":\"" + me + "\",\"body\":\"几点到？\"}");

        waitFor(() -> messages.getUnreadCount(peer, 1) == 2);
        LastMsgVo last = messages.getlastmsg(peer, 1);
        assertEquals("几点到？", last.getLast_msg());
        waitFor(() -> server.im().pending(me).isEmpty());
    }

    @Test
    public void aVoiceWhoseRecordingCannotBeFetchedIsKeptWithItsLink() throws Exception {
        String link = "http://127.0.0.1:" + server.apiPort() + "/files/none.amr";
        server.im().send(peer, "{\"type\":1,\"mtype\":15,\"to\":\"" + me + "\",\"body\":"
                + JSON.toJSONString("{\"recordLink\":\"" + link + "\",\"duration\":3}") + "}");

        waitFor(() -> messages.getMsgVoList(peer).stream().anyMatch(m -> m.getmType() == 15
                && link.equals(JSON.parseObject(m.getMsg()).getString("recordFilePath"))));
    }

    @Test
    public void aSecondLoginElsewhereForcesThisOneOut() throws Exception {
        try (Socket other = new Socket("127.0.0.1", server.imPort())) {
            OutputStream out = other.getOutputStream();
            out.write(("{\"op\":\"login\",\"user\":\"" + UserController.getPhoneNumber() + "\",\"token\":\""
                    + UserController.getToken() + "\",\"device\":\"mobile\",\"os\":\"另一台手机\"}\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.flush();

            // the IM thread broadcasts while the test reads: read copies
            waitFor(() -> new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                    .anyMatch(i -> "onForceLogOut".equals(i.getStringExtra("action"))));
            Intent forced = new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                    .filter(i -> "onForceLogOut".equals(i.getStringExtra("action"))).findFirst().get();
            assertEquals("另一台手机", forced.getStringExtra("os"));
            assertNull(ClientFactory.getClient());
        }
    }

    @Test
    public void aNetworkChangePingsAndLogsInAgainAfterTheConnectionWasLost() throws Exception {
        server.im().disconnect(me);
        waitFor(() -> !ClientFactory.getClient().isOnline());

        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent ping = shadowOf(app).getNextStartedService();
        assertEquals(IMService.IMServiceAction.Ping.getName(), ping.getAction());
        service.withIntent(ping).startCommand(0, 2);
        waitFor(() -> server.im().isOnline(me) && ClientFactory.getClient().isOnline());
    }
}
