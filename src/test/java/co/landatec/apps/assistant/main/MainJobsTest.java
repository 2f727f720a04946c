package co.landatec.apps.assistant.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Base64;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.broadcast.InstantMessageReceiver;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.contact.event.SyncedContactsEvent;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.fleet.event.SyncedFleetsEvent;
import co.landatec.apps.assistant.my.profile.activity.ProfileActivity;
import co.landatec.apps.assistant.my.profile.activity.ProfileEditActivity;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.service.LocService;
import co.landatec.apps.assistant.setting.activity.AboutActivity;
import co.landatec.apps.assistant.setting.activity.LocSettingActivity;
import co.landatec.apps.assistant.setting.activity.SettingActivity;
import co.landatec.apps.assistant.setting.activity.SwitchRoleActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.activity.LoggedOutActivity;
import co.landatec.apps.assistant.user.event.AvatarUpdatedEvent;
import co.landatec.apps.assistant.user.event.NameUpdatedEvent;
import co.landatec.apps.assistant.user.event.PasswordSetEvent;
import co.landatec.apps.assistant.user.event.PasswordVerifiedEvent;
import co.landatec.apps.assistant.user.event.PhoneChangedEvent;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.user.event.SmsCodeSentEvent;
import co.landatec.apps.assistant.util.SpeechTask;
import co.landatec.apps.assistant.vehicle.activity.VehiclePlateNumberChooseActivity;
import co.landatec.apps.assistant.vehicle.event.SyncVehicleEvent;
import co.landatec.apps.assistant.widget.cropImage.CropImage;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.upgrade.AppUpgradeService;
import co.landatec.apps.lib.upgrade.event.ApkDownloadedEvent;
import co.landatec.apps.lib.upgrade.event.AppNoUpdatesEvent;
import co.landatec.apps.lib.upgrade.event.AppUpdatesAvailableEvent;
import co.landatec.apps.lib.im.client.ClientFactory;
import com.alibaba.fastjson.JSON;
import standin.server.StandInServer;

/** Jobs S4-S8: the main screen's start-up, the role, the settings, the profile and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private StandIn events;
    private StandInServer server;
    private Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Before
    public void setUp() throws Exception {
        // UserController keeps the preferences of the first test's application: start each job with no account
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        // SpeechTask too keeps the speech engine that an earlier test's main screen started
        SpeechTask.safeDestroy();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        events = StandIn.recordEvents();
    }

    @After
    public void tearDown() {
        events.stop();
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself is destroyed already
            }
        }
        if (ClientFactory.getClient() != null) {
            ClientFactory.getClient().logout();
        }
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
    }

    /**
     * S4: a new shipper's first main screen syncs with a progress dialog, starts the services, shows four tabs,
     * badges a message that arrives over IM and answers a login elsewhere with the forced-logout dialog.
     */
    @Test
    public void s4MainScreenStartsSyncsBadgesAndIsForcedOut() throws Exception {
        events.signUp("13600000041");
        int peer = UserController.getUid();
        UserController.getInstance().clearLogin();
        events.signUp("13600000042");
        int me = UserController.getUid();
        UserController.getInstance().setRole(1);
        events.await(SetRoleEvent.class);

        Intent intent = new Intent(app, MainActivity.class).putExtra("isFirst", true);
        MainActivity main = open(MainActivity.class, intent).get();
        assertTrue(ShadowDialog.getShownDialogs().contains(main.progressDialog));
        events.await(SyncedContactsEvent.class);
        events.await(SyncedFleetsEvent.class);
        events.await(SyncVehicleEvent.class);
        idle();
        assertFalse(main.progressDialog.isShowing());
        for (String call : new String[] {"GET /v1/users/" + me + "/contacts", "GET /v1/users/" + me + "/fleets",
                "GET /v1/users/" + me + "/vehicle", "GET /v1/users/" + me + "/conversation/history",
                "GET /v1/users/serverList", "GET /apkManager/v1/checkUpdates"}) {
            waitFor(() -> log().contains(call + " -> 200"));
        }

        assertEquals(4, ((RadioGroup) main.findViewById(R.id.tabs_rg)).getChildCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof HomeFragment);
        assertNotNull(find(main.getWindow().getDecorView(), "张0042"));
        assertEquals(View.GONE, main.findViewById(R.id.text_unread).getVisibility());

        assertEquals(LocService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent im = shadowOf(app).getNextStartedService();
        assertEquals(IMService.IMServiceAction.Start.getName(), im.getAction());
        ServiceController<IMService> service = Robolectric.buildService(IMService.class, im).create().startCommand(0, 1);
        waitFor(() -> server.im().isOnline(me));

        server.im().send(peer, "{\"type\":1,\"mtype\":0,\"to\":\"" + me + "\",\"body\":\"明天装货\"}");
        waitFor(() -> received("明天装货") != null);
        // Android hands a receiver that an activity registered the activity as its context; Robolectric its base
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof InstantMessageReceiver) {
                w.getBroadcastReceiver().onReceive(main, received("明天装货"));
            }
        }
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_unread).getVisibility());

        // L5 with S6's voice on: a load that a contact publishes, pushed to the main screen, is read aloud
        UserController.getInstance().enableVoice(true);
        ContactData contact = new ContactData();
        contact.setUid(peer);
        contact.setName("张0041");
        ContactDao.getInstance().insert(contact, 0);
        NewLoadData load = new NewLoadData();
        load.setCreatedUserId(peer);
        load.setOrigin("上海市");
        load.setDestination("北京市");
        load.setVehicleLength("9.6");
        server.im().push(me, "{\"type\":1,\"mtype\":1003,\"sender\":\"" + peer + "\",\"body\":"
                + JSON.toJSONString(JSON.toJSONString(load)) + "}");
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null && "新货源，上海市到北京市"
                .equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));

        try (Socket other = new Socket("127.0.0.1", server.imPort())) {
            OutputStream out = other.getOutputStream();
            out.write(("{\"op\":\"login\",\"user\":\"" + UserController.getPhoneNumber() + "\",\"token\":\""
                    + UserController.getToken() + "\",\"device\":\"mobile\",\"os\":\"另一台手机\"}\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.flush();
            waitFor(() -> main.logoutDialog != null);
        }
        AlertDialog dialog = main.logoutDialog;
        assertTrue(dialog.isShowing());
        assertEquals("你的帐号已在另一台手机设备登录，请注意帐号安全", shadowOf(dialog).getMessage().toString());
        assertFalse(UserController.getInstance().isLoggedIn());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoggedOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
    }

    /** The main screen is left by a second back press within three seconds of the first. */
    @Test
    public void backTwiceLeavesTheMainScreen() throws Exception {
        events.signUp("13600000043");
        UserController.getInstance().setRole(2);
        events.await(SetRoleEvent.class);
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class)).get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出云物流助手", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** S5: without a role the main screen asks for one; choosing "driver" sets it on the server and restarts it. */
    @Test
    public void s5ChooseARoleThenTheMainScreenRestarts() throws Exception {
        events.signUp("13600000051");
        MainActivity main = open(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isFirst", true)).get();
        SwitchRoleActivity roles = next(main, SwitchRoleActivity.class);
        clickText(roles.getWindow().getDecorView(), "我要找货（司机）");
        assertTrue(roles.isFinishing());
        events.await(SetRoleEvent.class);
        idle();
        assertEquals(2, UserController.getCurrentRole());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(log().contains("POST /v1/users/" + UserController.getUid() + "/setRole -> 200"));
        // a driver without a vehicle is asked for his plate half a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(VehiclePlateNumberChooseActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // switching back in the settings, which close themselves
        SettingActivity settings = settings();
        assertEquals("我要找货", text(settings, R.id.text_current_role));
        clickRow(settings, "切换身份");
        assertTrue(settings.isFinishing());
        roles = next(settings, SwitchRoleActivity.class);
        clickText(roles.getWindow().getDecorView(), "我要找车（货主）");
        events.await(SetRoleEvent.class);
        assertEquals(1, UserController.getCurrentRole());
    }

    /**
     * S6: the settings show the role, keep the voice switch, set a first password, check it before changing it,
     * open the location settings and the about screen; a logout without a password asks for one first.
     */
    @Test
    public void s6SettingsPasswordVoiceLocationAboutAndLogout() throws Exception {
        events.signUp("13600000061");
        UserController.getInstance().setRole(1);
        events.await(SetRoleEvent.class);
        SettingActivity settings = settings();
        assertEquals("我要找车", text(settings, R.id.text_current_role));
        boolean voice = UserController.getInstance().isEnableVoice();
        settings.findViewById(R.id.switch_voice).performClick();
        assertEquals(!voice, UserController.getInstance().isEnableVoice());

        assertEquals("设置密码", text(settings, R.id.text_password_status));
        clickRow(settings, "密码");
        ProfileEditActivity edit = next(settings, ProfileEditActivity.class);
        assertFalse(edit.getIntent().getBooleanExtra("loginout", true));
        type(edit, R.id.edit_new_pwd, "secret61");
        click(edit, R.id.btn_save);
        events.await(PasswordSetEvent.class);
        idle();
        assertTrue(edit.isFinishing());
        assertTrue(UserController.isPasswordSet());
        assertTrue(UserController.getInstance().isLoggedIn());

        settings = settings();
        assertEquals("修改密码", text(settings, R.id.text_password_status));
        clickRow(settings, "密码");
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("验证原密码", shadowOf(check).getTitle().toString());
        ((EditText) check.findViewById(R.id.editText1)).setText("secret61");
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        events.await(PasswordVerifiedEvent.class);
        idle();
        assertEquals("pwd", next(settings, ProfileEditActivity.class).getIntent().getStringExtra("status"));
        assertTrue(log().contains("POST /v1/users/" + UserController.getUid() + "/checkPwd -> 200"));

        clickRow(settings, "位置设置");
        next(settings, LocSettingActivity.class);
        clickRow(settings, "关于");
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("Version 1.0", text(about, R.id.text_version));

        // a user without a password is sent to set one before the logout
        UserController.getInstance().clearLogin();
        events.signUp("13600000062");
        settings = settings();
        clickText(settings.getWindow().getDecorView(), "退出登录");
        edit = next(settings, ProfileEditActivity.class);
        assertTrue(edit.getIntent().getBooleanExtra("loginout", false));
        type(edit, R.id.edit_new_pwd, "secret62");
        click(edit, R.id.btn_save);
        events.await(PasswordSetEvent.class);
        idle();
        assertFalse(UserController.getInstance().isLoggedIn());
        assertEquals(LoggedOutActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    /** The password editor opens only after the server has accepted the old password. */
    @Test
    public void aWrongOldPasswordOpensNoEditor() throws Exception {
        events.signUp("13600000063");
        UserController.getInstance().setupPassword("secret63");
        events.await(PasswordSetEvent.class);
        SettingActivity settings = settings();
        clickRow(settings, "密码");
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) check.findViewById(R.id.editText1)).setText("secret99");
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        events.await(OperationFailedEvent.class);
        idle();
        assertTrue(log().contains("POST /v1/users/" + UserController.getUid() + "/checkPwd -> 200"));
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        assertTrue(UserController.getInstance().isLoggedIn());
    }

    /** S7: the profile changes the avatar (photo, crop, upload), the name, and the phone by an SMS code. */
    @Test
    public void s7ProfileAvatarNameAndPhone() throws Exception {
        events.signUp("13600000071");
        new ContentResolverDAO().initUserDatabase(UserController.getUid()); // as MainActivity does
        ActivityController<ProfileActivity> screen = open(ProfileActivity.class, new Intent(app, ProfileActivity.class));
        ProfileActivity profile = screen.get();
        assertEquals("张0071", text(profile, R.id.text_my_name));
        assertEquals("136 0000 0071", text(profile, R.id.text_my_phone));

        click(profile, R.id.relative_my);
        clickText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "拍照");
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropImage crop = open(CropImage.class, cropIntent).get();
        click(crop, R.id.widget_crop_save);
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        events.await(AvatarUpdatedEvent.class);
        assertTrue(UserController.getAvatar().startsWith("http://127.0.0.1:" + server.apiPort() + "/files/"));

        click(profile, R.id.relative_name);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.editText1)).setText("李四");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        events.await(NameUpdatedEvent.class);
        idle();
        assertEquals("李四", text(profile, R.id.text_my_name));
        assertEquals("李四", UserController.getName());

        click(profile, R.id.relative_phone);
        ProfileEditActivity edit = next(profile, ProfileEditActivity.class);
        click(edit, R.id.btn_save);
        type(edit, R.id.edit_my_phone, "13600000073");
        assertEquals("136 0000 0073", text(edit, R.id.edit_my_phone));
        click(edit, R.id.btn_save);
        events.await(SmsCodeSentEvent.class);
        idle();
        type(edit, R.id.edit_code, StandIn.smsCode("13600000073"));
        click(edit, R.id.btn_save);
        events.await(PhoneChangedEvent.class);
        idle();
        assertTrue(edit.isFinishing());
        assertEquals("13600000073", UserController.getPhoneNumber());
        screen.pause().resume();
        assertEquals("136 0000 0073", text(profile, R.id.text_my_phone));
    }

    /**
     * S8: the about screen's check finds the installed version newest; once the server is given a newer apk it
     * offers it, downloads it and offers to install it.
     */
    @Test
    public void s8UpdateCheckFindsDownloadsAndOffersANewerVersion() throws Exception {
        events.signUp("13600000081");
        AboutActivity about = open(AboutActivity.class, new Intent(app, AboutActivity.class)).get();
        click(about, R.id.btn_checkUpdate);
        events.await(AppNoUpdatesEvent.class);
        idle();
        assertEquals("已经是最新的版本了", ShadowToast.getTextOfLatestToast());

        byte[] apk = "PK\u0003\u0004 stand-in apk 1.1".getBytes(StandardCharsets.UTF_8);
        String name = app.getPackageName() + "-2.apk";
        assertEquals(200, http("POST", "/apkManager/v1/apks", "packageName=" + app.getPackageName()
                + "&versionCode=2&versionName=1.1&description=" + URLEncoder.encode("修正了几处问题", "UTF-8")
                + "&apk=" + URLEncoder.encode(Base64.getEncoder().encodeToString(apk), "UTF-8")));
        try {
            click(about, R.id.btn_checkUpdate);
            AppUpdatesAvailableEvent available = events.await(AppUpdatesAvailableEvent.class);
            idle();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
            assertEquals("修正了几处问题", shadowOf(offer).getMessage().toString());
            assertEquals("马上下载", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent download = shadowOf(app).getNextStartedService();
            while (download != null && !AppUpgradeService.class.getName().equals(download.getComponent().getClassName())) {
                download = shadowOf(app).getNextStartedService();
            }
            assertNotNull(download);

            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Robolectric.buildService(AppUpgradeService.class, download).create().startCommand(0, 1);
            events.await(ApkDownloadedEvent.class);
            idle();
            File file = new File(available.getApkFileName());
            assertArrayEquals(apk, java.nio.file.Files.readAllBytes(file.toPath()));
            AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("马上安装", install.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(file.getAbsolutePath(), view.getData().getPath());
            file.delete();
        } finally {
            // the registry is shared by every test of the run: take the version back
            http("DELETE", "/apkManager/v1/apks/" + name, null);
        }
    }

    private SettingActivity settings() {
        return open(SettingActivity.class, new Intent(app, SettingActivity.class)).get();
    }

    private int http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.apiPort() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("\"status\":200"));
        return c.getResponseCode();
    }

    /** Types the text a key at a time, as a person does. */
    private static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        for (char c : text.toCharArray()) {
            edit.getText().append(c);
        }
        idle();
    }

    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The IM_RECEIVER broadcast of a message with this text. */
    private Intent received(String text) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("co.landatec.apps.assistant.service.IM_RECEIVER".equals(i.getAction())
                    && "onReceiveMessage".equals(i.getStringExtra("action")) && text.equals(i.getStringExtra("msg"))) {
                return i;
            }
        }
        return null;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent).get();
    }

    /** Sets the screen up; tearDown destroys it, so that it leaves the app's EventBus with the test. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(0, screen);
        return screen;
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
    }

    /** Clicks the row (the nearest clickable view up from the text), as a finger on the text does. */
    private static void clickRow(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; " + StandIn.lastWords());
            }
            idle();
            Thread.sleep(20);
        }
    }

    private static List<String> log() throws Exception {
        return StandIn.server().log();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
