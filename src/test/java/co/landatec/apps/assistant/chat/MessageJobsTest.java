package co.landatec.apps.assistant.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.chat.activity.ChatAddActivity;
import co.landatec.apps.assistant.chat.activity.ChatGroupActivity;
import co.landatec.apps.assistant.chat.activity.ChatGroupSettingActivity;
import co.landatec.apps.assistant.chat.activity.ChatSettingActivity;
import co.landatec.apps.assistant.chat.activity.ForwardingActivity;
import co.landatec.apps.assistant.chat.adapter.MsgAdapter;
import co.landatec.apps.assistant.contact.ContactsController;
import co.landatec.apps.assistant.contact.activity.AddContactActivity;
import co.landatec.apps.assistant.contact.activity.ContactCardChoose1Activity;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.contact.activity.ContactRecConfirmActivity;
import co.landatec.apps.assistant.contact.activity.ContactValidInfoActivity;
import co.landatec.apps.assistant.contact.activity.ContactsActivity;
import co.landatec.apps.assistant.contact.activity.GroupAddActivity;
import co.landatec.apps.assistant.contact.activity.InvitedJoinPlatformActivity;
import co.landatec.apps.assistant.contact.activity.NewContactActivity;
import co.landatec.apps.assistant.contact.activity.PhoneContactActivity;
import co.landatec.apps.assistant.contact.event.SyncedContactsEvent;
import co.landatec.apps.assistant.contact.job.SyncContactsJob;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.fleet.activity.FleetChooseJoinActivity;
import co.landatec.apps.assistant.fleet.event.AddContactEvent;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.main.activity.CardChoseActivity;
import co.landatec.apps.assistant.main.activity.MapActivity;
import co.landatec.apps.assistant.model.GroupContactVo;
import co.landatec.apps.assistant.model.InviteVo;
import co.landatec.apps.assistant.model.LastMsgVo;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.activity.DrivingLicenceActivity;
import co.landatec.apps.assistant.user.activity.IdCardActivity;
import co.landatec.apps.assistant.widget.custom.SlideButton;
import co.landatec.apps.assistant.user.event.PasswordNotSetEvent;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.user.event.SmsCodeSentEvent;
import co.landatec.apps.assistant.user.event.UserLoggedInEvent;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import standin.server.StandInServer;

/** Jobs M2-M8 (messages, chats, groups, forwarding, contacts) through the app's screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private static final String IM_RECEIVER = "co.landatec.apps.assistant.service.IM_RECEIVER";

    /** Four digits for this test's phones, counted from a random start so that no two tests share them. */
    private static final int BASE = new Random().nextInt(10000);
    private static int serial;

    private StandIn events;
    private StandInServer server;
    private Application app;
    private ServiceController<IMService> service;
    private String suffix;
    private int me;
    private String myPhone;

    private int delivered;
    private final List<Activity> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events = StandIn.recordEvents();
        suffix = String.format("%04d", (BASE + serial++) % 10000);
        delivered = shadowOf(app).getBroadcastIntents().size();
    }

    @After
    public void tearDown() throws Exception {
        // the jobs that the screens queued (some with a delay) finish while their user is still logged in
        // and the answers still on their way reach their screens, not the next test's logged-out app
        long end = System.currentTimeMillis() + 5000;
        long settled = System.currentTimeMillis() + 500;
        while ((MainApplication.getJobManager().count() > 0 || System.currentTimeMillis() < settled)
                && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        events.stop();
        if (service != null && service.get().getClient() != null) {
            service.get().getClient().logout();
        }
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
    }

    /** Signs a user up and leaves him logged out; his uid. */
    private int other(String prefix) throws Exception {
        events.signUp(prefix + suffix);
        int uid = UserController.getUid();
        UserController.getInstance().clearLogin();
        return uid;
    }

    /** Signs "me" up as a dispatcher, opens his database and connects IM as MainActivity would. */
    private void signUpMe() throws Exception {
        myPhone = "1370001" + suffix;
        events.signUp(myPhone);
        me = UserController.getUid();
        UserController.getInstance().setRole(1);
        events.await(SetRoleEvent.class);
        connect();
    }

    /** Logs a known phone in again by SMS code. */
    private void logIn(String phone) throws Exception {
        UserController users = UserController.getInstance();
        users.checkPhoneStatus(phone);
        events.await(PasswordNotSetEvent.class);
        users.sendSmsCode(phone, 1);
        events.await(SmsCodeSentEvent.class);
        users.validateSmsCode(phone, StandIn.smsCode(phone));
        events.await(UserLoggedInEvent.class);
    }

    private void connect() throws Exception {
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        service = Robolectric.buildService(IMService.class,
                IMService.newIntent(app, IMService.IMServiceAction.Start)).create().startCommand(0, 1);
        int uid = UserController.getUid();
        waitFor(() -> server.im().isOnline(uid));
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; " + StandIn.lastWords());
            }
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /**
     * Runs the main looper. A device hands a receiver that an activity registered that activity as its context;
     * Robolectric hands it the sender's, so InstantMessageReceiver would never find the screen. The IM broadcasts
     * sent since the last call are handed to the screens' receivers as a device would.
     */
    private void idle() {
        // and lets 50 ms pass on the main looper's clock, for what the screens post with a delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (; delivered < sent.size(); delivered++) {
            Intent intent = sent.get(delivered);
            if (!IM_RECEIVER.equals(intent.getAction())) {
                continue;
            }
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                for (Activity screen : screens) {
                    if (screen.getBaseContext() == w.context && w.intentFilter.hasAction(IM_RECEIVER)) {
                        w.broadcastReceiver.onReceive(screen, intent);
                    }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Opens a screen with the intent its caller sends. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(screen);
        return screen;
    }

    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The row of the list whose R.id.text_user shows the name, or null. */
    private static View rowOf(ListView list, String name) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView user = (TextView) list.getChildAt(i).findViewById(R.id.text_user);
            if (user != null && name.equals(user.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The conversation list's text for the chat with uid, null while there is no row. */
    private static String lastMessage(int uid) {
        LastMsgVo last = new ContentResolverDAO().getlastmsg(uid, 1);
        return last == null ? null : last.getLast_msg();
    }

    private String toMe(int mtype, String body) {
        JSONObject m = new JSONObject();
        m.put("type", 1);
        m.put("mtype", mtype);
        m.put("to", String.valueOf(me));
        m.put("body", body);
        return m.toJSONString();
    }

    private boolean serverGot(int from, int mtype, String to) {
        for (JSONObject m : server.im().history(from)) {
            if (m.getIntValue("mtype") == mtype && to.equals(m.getString("to"))
                    && String.valueOf(from).equals(m.getString("sender"))) {
                return true;
            }
        }
        return false;
    }

    /** M2: a text from another user shows as a badge, then as a conversation row; in the background, as a notification. */
    @Test
    public void m2IncomingMessagesShowOnTheMessageTab() throws Exception {
        int peer = other("1390001");
        String peerName = "张" + suffix;
        signUpMe();
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        View badge = main.findViewById(R.id.text_unread);

        server.im().send(peer, toMe(0, "明天装货"));
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        click(main, R.id.tab_rb_b);
        ListView list = (ListView) main.findViewById(R.id.messages_list_view);
        waitFor(() -> rowOf(list, peerName) != null);
        assertEquals(View.GONE, badge.getVisibility());
        server.im().send(peer, toMe(0, "几点到？"));
        waitFor(() -> "几点到？".equals(text(rowOf(list, peerName), R.id.text_lastMsg)));
        assertEquals("2", text(rowOf(list, peerName), R.id.text_displaynum));

        // the app goes to the background: the next message comes as a notification that opens the chat
        MainApplication.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        server.im().send(peer, toMe(0, "八点"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(peerName, shadowOf(n).getContentTitle().toString());
        assertEquals("八点", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(peer, open.getIntExtra("userId", 0));
    }

    /** M3: a text typed in the chat goes to the peer over IM; his answer shows in the open chat. */
    @Test
    public void m3OneToOneChatSendsAndShowsMessages() throws Exception {
        int peer = other("1390002");
        signUpMe();
        Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", peer).putExtra("userName", "张" + suffix);
        ChatActivity chat = open(ChatActivity.class, intent);
        assertEquals("张" + suffix, text(chat.getWindow().getDecorView(), R.id.text_User));

        ((EditText) chat.findViewById(R.id.edit_text_msg)).setText("货到了吗");
        click(chat, R.id.btn_send_msg);
        waitFor(() -> serverGot(me, 0, String.valueOf(peer)));
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_text_msg)).getText().toString());

        server.im().send(peer, toMe(0, "到了"));
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        waitFor(() -> {
            return new ContentResolverDAO().getMsgVoList(peer).stream().anyMatch(m -> "到了".equals(m.getMsg()));
        });
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof co.landatec.apps.assistant.model.MsgVo
                        && "到了".equals(((co.landatec.apps.assistant.model.MsgVo) item).getMsg())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Makes the users my contacts on the server and brings them down as the contact sync does. */
    private void befriend(int... uids) throws Exception {
        for (int uid : uids) {
            ContactsController.getInstance(app).addContact(uid);
            assertTrue(events.await(AddContactEvent.class).isSuc());
        }
        MainApplication.getJobManager().addJobInBackground(new SyncContactsJob());
        events.await(SyncedContactsEvent.class);
    }

    private void clickDialogButton(String label) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(label.equals("确定")
                ? android.content.DialogInterface.BUTTON_POSITIVE : android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** M3: a photo and a contact card sent from the chat's menu reach the peer as picture and card messages. */
    @Test
    public void m3PhotoAndContactCardAreSentFromTheChat() throws Exception {
        int a = other("1390032");
        int b = other("1380032");
        signUpMe();
        befriend(a, b);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", a).putExtra("userName", "张" + suffix);
        ChatActivity chat = open(ChatActivity.class, intent);
        GridView menu = (GridView) chat.findViewById(R.id.gridview);

        // the picture tile, then "take a photo"
        menu.performItemClick(null, 0, 0);
        idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView()
                .findViewById(R.id.textView_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> server.im().pending(a).stream().anyMatch(m -> m.getIntValue("mtype") == 12));
        String url = server.im().pending(a).stream().filter(m -> m.getIntValue("mtype") == 12).findFirst().get().getString("body");
        assertTrue(url.startsWith("http://127.0.0.1:" + server.apiPort() + "/files/"));
        waitFor(() -> "[图片]".equals(lastMessage(a)));

        // a picture received in its JSON form is saved from the message menu
        server.im().send(a, toMe(12, "{\"imgUrl\":\"" + url + "\"}"));
        ContentResolverDAO store = new ContentResolverDAO();
        waitFor(() -> store.getMsgVoList(a).stream().anyMatch(m -> !m.isIs_me()));
        ChatActivity again = open(ChatActivity.class, intent);
        MsgAdapter messages = (MsgAdapter) ((HeaderViewListAdapter) ((ListView) again.findViewById(R.id.message_list))
                .getAdapter()).getWrappedAdapter();
        int received = -1;
        for (int i = 0; i < messages.getCount(); i++) {
            received = messages.getItem(i).isIs_me() ? received : i;
        }
        messages.showLongClick(received);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已经保存至"));

        // the card tile: b's card goes to a
        menu.performItemClick(null, 4, 4);
        idle();
        ContactCardChoose1Activity cards = next(chat, ContactCardChoose1Activity.class);
        ListView contacts = (ListView) cards.findViewById(R.id.contacts_list);
        // the peer himself is left out of the choices
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1);
        int ofB = -1;
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            Object item = contacts.getAdapter().getItem(i);
            ofB = item instanceof ContactData && ((ContactData) item).getUid() == b ? i : ofB;
        }
        contacts.performItemClick(row(contacts, ofB), ofB, ofB);
        ContactRecConfirmActivity confirm = next(cards, ContactRecConfirmActivity.class);
        click(confirm, R.id.btn_go);
        waitFor(() -> server.im().pending(a).stream().anyMatch(m -> m.getIntValue("mtype") == 14));
        JSONObject card = com.alibaba.fastjson.JSON.parseObject(server.im().pending(a).stream()
                .filter(m -> m.getIntValue("mtype") == 14).findFirst().get().getString("body"));
        assertEquals(b, card.getIntValue("uid"));
        waitFor(() -> "[名片]".equals(lastMessage(a)));
    }

    private static File jpeg(File photo) throws Exception {
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** M3: the ID card and driving licence ticked in the chat's certificate screen reach the peer, whose chat opens them. */
    @Test
    public void m3CertificatesAreSentFromTheChat() throws Exception {
        String peerPhone = "1390034" + suffix;
        int peer = other("1390034");
        signUpMe();
        Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", peer).putExtra("userName", "张" + suffix);
        ChatActivity chat = open(ChatActivity.class, intent);
        GridView menu = (GridView) chat.findViewById(R.id.gridview);

        // no documents yet: the boxes offer to add them and nothing can be sent
        menu.performItemClick(null, 3, 3);
        idle();
        CardChoseActivity none = next(chat, CardChoseActivity.class);
        waitFor(() -> server.log().contains("GET /v1/users/" + me + "/licences -> 200"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.text_add_idcard).getVisibility());
        click(none, R.id.btn_send);
        assertEquals("请先选择要发送的证件", ShadowToast.getTextOfLatestToast());

        String photo = ImageUtils.getImageEncoded(jpeg(new File(app.getCacheDir(), "card.jpg")).getPath());
        new ProfileClient().cIdCardImg(app, photo, "张三", "11010519491231002X", new AsyncHttpResponseHandler());
        new ProfileClient().cDrivingLicenseImg(app, photo, "110105194912310021", "张三", "A2", new AsyncHttpResponseHandler());
        waitFor(() -> server.log().contains("POST /v1/users/" + me + "/idcard -> 200")
                && server.log().contains("POST /v1/users/" + me + "/drivingLicence -> 200"));
        menu.performItemClick(null, 3, 3);
        idle();
        CardChoseActivity certs = next(chat, CardChoseActivity.class);
        waitFor(() -> ((CheckBox) certs.findViewById(R.id.checkbox_idcard)).isChecked()
                && ((CheckBox) certs.findViewById(R.id.checkbox_dl)).isChecked());
        assertEquals("11010519491231002X", text(certs.getWindow().getDecorView(), R.id.text_idcard_des));
        click(certs, R.id.btn_send);
        waitFor(() -> server.im().pending(peer).stream().anyMatch(m -> m.getIntValue("mtype") == 17));

        // the peer's chat with me shows them, and each opens my document
        service.get().getClient().logout();
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        logIn(peerPhone);
        connect();
        waitFor(() -> new ContentResolverDAO().getMsgVoList(me).stream().anyMatch(m -> m.getmType() == 17));
        ChatActivity peers = open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", me));
        ListView list = (ListView) peers.findViewById(R.id.message_list);
        shadowOf(list).populateItems();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View idCard = list.getChildAt(i).findViewById(R.id.Relative_idcard);
            row = idCard != null && idCard.getVisibility() == View.VISIBLE ? list.getChildAt(i) : row;
        }
        assertNotNull(row);
        assertEquals("张三 11010519491231002X", text(row, R.id.text_idcard_des));
        row.findViewById(R.id.Relative_idcard).performClick();
        IdCardActivity card = next(peers, IdCardActivity.class);
        waitFor(() -> "11010519491231002X".equals(text(card.getWindow().getDecorView(), R.id.text_my_card)));
        row.findViewById(R.id.Relative_dl).performClick();
        DrivingLicenceActivity licence = next(peers, DrivingLicenceActivity.class);
        waitFor(() -> "110105194912310021".equals(text(licence.getWindow().getDecorView(), R.id.text_my_card)));
    }

    /** M3: the chat's settings mute its notifications and clear its history. */
    @Test
    public void m3ChatSettingsMuteAndClearTheConversation() throws Exception {
        int peer = other("1390033");
        signUpMe();
        server.im().send(peer, toMe(0, "明天装货"));
        ContentResolverDAO store = new ContentResolverDAO();
        waitFor(() -> store.getUnreadCount(peer, 1) == 1);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", peer).putExtra("userName", "张" + suffix);
        ChatActivity chat = open(ChatActivity.class, intent);
        click(chat, R.id.img_chat_setting);
        ChatSettingActivity settings = next(chat, ChatSettingActivity.class);
        SlideButton notify = (SlideButton) settings.findViewById(R.id.switch2);
        assertTrue(notify.isCurrentState());
        notify.performClick();
        idle();
        assertFalse(store.getLastMsgNotice(1, peer));

        // muted: in the background a new message is kept without a notification
        MainApplication.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        server.im().send(peer, toMe(0, "几点到？"));
        waitFor(() -> store.getMsgVoList(peer).stream().anyMatch(m -> "几点到？".equals(m.getMsg())));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        click(settings, R.id.linear_clean);
        clickDialogButton("确定");
        assertTrue(store.getMsgVoList(peer).isEmpty());
    }

    /** Makes a group of the first two contacts through the Message tab's "new conversation" button. */
    private ChatGroupActivity newGroup() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        click(main, R.id.tab_rb_b);
        click(main, R.id.btn_new_conversation);
        ChatAddActivity add = next(main, ChatAddActivity.class);
        ListView contacts = (ListView) add.findViewById(R.id.contacts_list);
        waitFor(() -> contacts.getAdapter().getCount() >= 3);
        for (int i = 0; i < 2; i++) {
            contacts.performItemClick(row(contacts, i), i, i);
        }
        click(add, R.id.btn_go);
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        ChatGroupActivity group = next(add, ChatGroupActivity.class);
        return group;
    }

    /** M3: the device's location, sent from the chat's map, reaches the peer as a location message. */
    @Test
    public void m3LocationIsSentFromTheChatsMap() throws Exception {
        int peer = other("1390034");
        signUpMe();
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", peer).putExtra("userName", "张" + suffix);
        ChatActivity chat = open(ChatActivity.class, intent);

        ((GridView) chat.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        idle();
        MapActivity map = next(chat, MapActivity.class);
        waitFor(() -> text(map.getWindow().getDecorView(), R.id.text_loc).length() > 0);
        // no nearby place was picked: that send is refused, and the own location is still there
        ((RadioButton) map.findViewById(R.id.radioButton2)).setChecked(true);
        click(map, R.id.btn_send);
        assertEquals("没有选择有效的位置", ShadowToast.getTextOfLatestToast());
        ((RadioButton) map.findViewById(R.id.radioButton1)).setChecked(true);
        click(map, R.id.btn_send);
        waitFor(() -> server.im().pending(peer).stream().anyMatch(m -> m.getIntValue("mtype") == 13));
        JSONObject body = com.alibaba.fastjson.JSON.parseObject(server.im().pending(peer).stream()
                .filter(m -> m.getIntValue("mtype") == 13).findFirst().get().getString("body"));
        assertEquals("北京市", body.getString("city"));
        assertEquals(39.9042, body.getDoubleValue("lat"), 1e-6);
        waitFor(() -> "[位置]".equals(lastMessage(peer)));
    }

    /** M4: a group made of two contacts from the Message tab, a chat in it, a new name, and leaving it. */
    @Test
    public void m4GroupChatIsCreatedUsedRenamedAndLeft() throws Exception {
        int a = other("1390041");
        int b = other("1380041");
        signUpMe();
        befriend(a, b);

        ChatGroupActivity group = newGroup();
        int gid = group.getIntent().getIntExtra("groupId", 0);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(me, a, b)), server.im().groupMembers(gid));
        assertTrue(server.im().pending(a).stream().anyMatch(m -> m.getIntValue("type") == 9 && m.getIntValue("mtype") == 1));

        ((EditText) group.findViewById(R.id.edit_text_msg)).setText("大家好");
        click(group, R.id.btn_send_msg);
        waitFor(() -> server.im().pending(b).stream().anyMatch(m -> "大家好".equals(m.getString("body"))));
        JSONObject reply = new JSONObject();
        reply.put("type", 9);
        reply.put("mtype", 0);
        reply.put("to", String.valueOf(gid));
        reply.put("body", "收到");
        server.im().send(a, reply.toJSONString());
        waitFor(() -> new ContentResolverDAO().getGroupMsgVoList(gid).stream().anyMatch(m -> "收到".equals(m.getMsg())));

        click(group, R.id.img_chat_setting);
        ChatGroupSettingActivity settings = next(group, ChatGroupSettingActivity.class);
        click(settings, R.id.linear_name);
        EditText name = (EditText) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView();
        name.setText("车队群");
        clickDialogButton("确定");
        waitFor(() -> "车队群".equals(text(settings.getWindow().getDecorView(), R.id.text_group_name)));
        assertTrue(server.im().pending(a).stream().anyMatch(m -> m.getIntValue("mtype") == -1));

        click(settings, R.id.linear_quit);
        clickDialogButton("确定");
        waitFor(() -> !server.im().groupMembers(gid).contains(me));
        assertTrue(server.im().pending(b).stream().anyMatch(m -> m.getIntValue("mtype") == 3));
    }

    /** M4: a member is added from the group's settings and another one removed by a long press. */
    @Test
    public void m4GroupMembersAreAddedAndRemoved() throws Exception {
        int a = other("1390042");
        int b = other("1380042");
        int c = other("1360042");
        signUpMe();
        befriend(a, b, c);
        ChatGroupActivity group = newGroup();
        int gid = group.getIntent().getIntExtra("groupId", 0);
        java.util.Set<Integer> first = server.im().groupMembers(gid);
        int added = first.contains(c) ? (first.contains(a) ? b : a) : c;
        int other = first.contains(a) && added != a ? a : b;

        click(group, R.id.img_chat_setting);
        ChatGroupSettingActivity settings = next(group, ChatGroupSettingActivity.class);
        GridView members = (GridView) settings.findViewById(R.id.gridview);
        waitFor(() -> members.getAdapter().getCount() == 4);
        members.performItemClick(null, 3, 3);
        GroupAddActivity add = next(settings, GroupAddActivity.class);
        ListView contacts = (ListView) add.findViewById(R.id.contacts_list);
        waitFor(() -> contacts.getAdapter().getCount() >= 3);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            Object item = contacts.getAdapter().getItem(i);
            if (item instanceof ContactData && ((ContactData) item).getUid() == added) {
                contacts.performItemClick(row(contacts, i), i, i);
            }
        }
        click(add, R.id.btn_go);
        waitFor(() -> server.im().groupMembers(gid).contains(added));
        assertTrue(server.im().pending(added).stream().anyMatch(m -> m.getIntValue("type") == 9 && m.getIntValue("mtype") == 2));

        // a long press on another member's cell removes him
        waitFor(() -> members.getAdapter().getCount() >= 4);
        int cell = -1;
        for (int i = 0; i < members.getAdapter().getCount() - 1; i++) {
            cell = ((GroupContactVo) members.getAdapter().getItem(i)).getUid() == other ? i : cell;
        }
        members.getOnItemLongClickListener().onItemLongClick(members, null, cell, cell);
        clickDialogButton("确定");
        waitFor(() -> !server.im().groupMembers(gid).contains(other));
        assertTrue(server.im().pending(other).stream().anyMatch(m -> m.getIntValue("type") == 1 && m.getIntValue("mtype") == 3));
    }

    /** M5: a received text is forwarded from the chat's message menu to another conversation. */
    @Test
    public void m5MessageIsForwardedToAnotherConversation() throws Exception {
        int a = other("1390051");
        int b = other("1380051");
        signUpMe();
        befriend(a, b);
        server.im().send(b, toMe(0, "在吗"));
        server.im().send(a, toMe(0, "明天装货"));
        ContentResolverDAO store = new ContentResolverDAO();
        waitFor(() -> store.getUnreadCount(a, 1) == 1 && store.getUnreadCount(b, 1) == 1);

        Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", a).putExtra("userName", "张" + suffix);
        ChatActivity chat = open(ChatActivity.class, intent);
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        MsgAdapter messages = (MsgAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int position = -1;
        for (int i = 0; i < messages.getCount(); i++) {
            position = "明天装货".equals(messages.getItem(i).getMsg()) ? i : position;
        }
        messages.showLongClick(position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        ForwardingActivity forward = next(chat, ForwardingActivity.class);

        ListView conversations = (ListView) forward.findViewById(R.id.messages_list_view);
        int toB = -1;
        for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
            toB = ((LastMsgVo) conversations.getAdapter().getItem(i)).getUser_id() == b ? i : toB;
        }
        conversations.performItemClick(row(conversations, toB), toB, toB);
        waitFor(() -> server.im().pending(b).stream().anyMatch(m -> "明天装货".equals(m.getString("body"))));
        Intent opened = shadowOf(forward).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(b, opened.getIntExtra("userId", 0));
    }

    /** M6: a contact added on the server comes down with the sync that the contacts screen starts. */
    @Test
    public void m6ContactListSyncsFromTheServer() throws Exception {
        int peer = other("1390006");
        signUpMe();
        ContactsController.getInstance(app).addContact(peer);
        assertTrue(events.await(AddContactEvent.class).isSuc());

        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        click(main, R.id.tab_rb_b);
        click(main, R.id.contacts);
        events.await(SyncedContactsEvent.class);
        ContactsActivity contacts = next(main, ContactsActivity.class);
        assertEquals("1位联系人", text(contacts.getWindow().getDecorView(), R.id.text_contact_num));
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        // the contact and the list's footer
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("张" + suffix, ((ContactData) list.getAdapter().getItem(0)).getName());

        // the contact's card, and a chat from it
        list.performItemClick(row(list, 0), 0, 0);
        ContactInfoActivity info = next(contacts, ContactInfoActivity.class);
        Button send = (Button) info.findViewById(R.id.bigBtn);
        assertEquals("发送消息", send.getText().toString());
        send.performClick();
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer, chat.getIntExtra("userId", 0));
    }

    /** M7: a phone search finds a user, and the request with its message reaches him over IM. */
    @Test
    public void m7FindAUserAndAskHimToBeAContact() throws Exception {
        String peerPhone = "1390007" + suffix;
        int peer = other("1390007");
        signUpMe();
        AddContactActivity add = open(AddContactActivity.class, new Intent(app, AddContactActivity.class));
        ((TextView) add.findViewById(R.id.search)).setText(peerPhone);
        click(add, R.id.search_btn);
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        ContactInfoActivity info = next(add, ContactInfoActivity.class);
        click(info, R.id.join_contact_jump_btn);
        FleetChooseJoinActivity invite = next(info, FleetChooseJoinActivity.class);
        assertEquals("我是张" + suffix, ((EditText) invite.findViewById(R.id.valid_msg_et)).getText().toString());
        invite.findViewById(R.id.next).performClick();
        waitFor(() -> ShadowToast.showedToast("已发送"));
        assertTrue(serverGot(me, 10, String.valueOf(peer)));

        // he is in my phone book: his row says the request is sent, and the request did not come back to me
        MatrixCursor book = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_LAST_UPDATED_TIMESTAMP});
        book.addRow(new Object[] {"老张", "+86 " + peerPhone, 0L});
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return book.moveToFirst();
            }

            @Override
            public boolean moveToNext() {
                return book.moveToNext();
            }

            @Override
            public String getString(int column) {
                return book.getString(column);
            }

            @Override
            public long getLong(int column) {
                return book.getLong(column);
            }

            @Override
            public void close() {
                book.close();
            }
        });
        click(add, R.id.contact_add);
        PhoneContactActivity phones = next(add, PhoneContactActivity.class);
        ListView list = (ListView) phones.findViewById(R.id.contacts_list);
        waitFor(() -> ((InviteVo) list.getAdapter().getItem(0)).getUid() == peer);
        assertEquals("已发送", ((Button) row(list, 0).findViewById(R.id.contact_invite)).getText().toString());
        assertFalse(UserInfo.getInstance().getNewContactUnread());

        // an unknown number is offered an SMS invitation
        AddContactActivity again = open(AddContactActivity.class, new Intent(app, AddContactActivity.class));
        ((TextView) again.findViewById(R.id.search)).setText("1350007" + suffix);
        click(again, R.id.search_btn);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        InvitedJoinPlatformActivity sms = next(again, InvitedJoinPlatformActivity.class);
        assertEquals(0, sms.getIntent().getIntExtra(InvitedJoinPlatformActivity.EXTRAS_FROM_KEY, -1));
        click(sms, R.id.send_btn);
        Intent text = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, text.getAction());
        assertEquals("sms:1350007" + suffix, text.getDataString());
        assertEquals(app.getString(R.string.invite_message), text.getStringExtra("sms_body"));
        waitFor(() -> server.log().contains("SMS invite to 1350007" + suffix + " from uid " + me));
    }

    /** M8: a contact request arrives over IM, is listed and accepted; the asker hears of it. */
    @Test
    public void m8FriendRequestIsReceivedAndAccepted() throws Exception {
        int mine = other("1370008");
        myPhone = "1370008" + suffix;
        int peer;
        events.signUp("1390008" + suffix);
        peer = UserController.getUid();
        boolean[] sent = new boolean[1];
        ApiFactory.contactApi().inviteContact(mine, myPhone, "我是老张", "", new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                sent[0] = true;
            }
        });
        waitFor(() -> sent[0]);
        UserController.getInstance().clearLogin();

        logIn(myPhone);
        me = mine;
        UserController.getInstance().setRole(1);
        events.await(SetRoleEvent.class);
        connect();
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        click(main, R.id.tab_rb_b);
        ListView conversations = (ListView) main.findViewById(R.id.messages_list_view);
        waitFor(() -> rowOf(conversations, "新的关系请求") != null
                && "1个请求".equals(text(rowOf(conversations, "新的关系请求"), R.id.text_lastMsg)));
        View row = rowOf(conversations, "新的关系请求");
        conversations.performItemClick(row, conversations.getPositionForView(row), 0);
        NewContactActivity requests = next(main, NewContactActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.new_contacts_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View item = row(list, 0);
        list.performItemClick(item, 0, 0);
        ContactValidInfoActivity valid = next(requests, ContactValidInfoActivity.class);
        assertEquals("张" + suffix, text(valid.getWindow().getDecorView(), R.id.name_tv));
        click(valid, R.id.valid_ok_btn);
        waitFor(() -> valid.findViewById(R.id.send_layout).getVisibility() == View.VISIBLE);
        assertTrue(serverGot(mine, 11, String.valueOf(peer)));
    }
}
