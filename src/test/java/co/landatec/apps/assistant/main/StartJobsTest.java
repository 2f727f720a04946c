package co.landatec.apps.assistant.main;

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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.main.activity.LauncherActivity;
import co.landatec.apps.assistant.setting.activity.SettingActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.activity.LoggedOutActivity;
import co.landatec.apps.assistant.user.activity.LoginFragmentActivity;
import co.landatec.apps.assistant.user.activity.SetUserInfoActivity;
import co.landatec.apps.assistant.user.activity.SmsCodeActivity;
import co.landatec.apps.assistant.user.event.LoggedOutWebEvent;
import co.landatec.apps.assistant.user.event.PasswordAlreadySetEvent;
import co.landatec.apps.assistant.user.event.PasswordNotSetEvent;
import co.landatec.apps.assistant.user.event.PasswordSetEvent;
import co.landatec.apps.assistant.user.event.PhoneNotRegisteredEvent;
import co.landatec.apps.assistant.user.event.SmsCodeSentEvent;
import co.landatec.apps.assistant.user.event.SmsCodeVerifiedEvent;
import co.landatec.apps.assistant.user.event.UserLoggedInEvent;
import co.landatec.apps.assistant.user.event.UserRegisterEvent;
import co.landatec.apps.assistant.widget.cropImage.CropImage;

/** Jobs S1-S3 from the launcher's intent, through the app's own screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private StandIn events;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Before
    public void setUp() {
        // UserController keeps the preferences of the first test's application: start each job with no account
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events = StandIn.recordEvents();
    }

    @After
    public void tearDown() {
        events.stop();
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
    }

    /** S1: first launch shows the three guide pages and offers a shortcut; the phone check asks to sign up. */
    @Test
    public void s1FirstLaunchShowsGuideAndChecksThePhone() throws Exception {
        LauncherActivity launcher = launch();
        ViewPager guide = (ViewPager) launcher.findViewById(R.id.view_page);
        assertEquals(3, guide.getAdapter().getCount());
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());

        assertFalse(launcher.findViewById(R.id.LoginBtn).isEnabled());
        type(launcher, R.id.edit_login_phone, "13900000011");
        assertEquals("139 0000 0011", text(launcher, R.id.edit_login_phone));
        click(launcher, R.id.LoginBtn);
        events.await(PhoneNotRegisteredEvent.class);
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("使用 13900000011 注册", shadowOf(dialog).getTitle().toString());
        assertEquals("13900000011", UserController.getPhoneNumber());
        assertTrue(log().contains("GET /v1/users/checkPhone -> 200"));
    }

    /** S2: sign up by SMS code with name and avatar, then log in again by SMS code. */
    @Test
    public void s2SignUpBySmsCodeWithNameAndAvatarThenLogInBySmsCode() throws Exception {
        String phone = "13900000012";
        SmsCodeActivity sms = next(askPhone(phone, PhoneNotRegisteredEvent.class), SmsCodeActivity.class);
        assertEquals(1, sms.getIntent().getIntExtra("status", 0));
        events.await(SmsCodeSentEvent.class);
        idle();
        assertEquals("短信已经发出", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.edit_code, StandIn.smsCode(phone));
        click(sms, R.id.nextBtn);
        events.await(SmsCodeVerifiedEvent.class);
        idle();

        SetUserInfoActivity info = next(sms, SetUserInfoActivity.class);
        click(info, R.id.img_reg_avator);
        clickText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "拍照");
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        click(crop, R.id.widget_crop_save);
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        type(info, R.id.edit_set_username, "王小二");
        click(info, R.id.SettingBtn);
        events.await(UserRegisterEvent.class);
        idle();
        Intent main = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isFirst", false));
        assertEquals("王小二", UserController.getName());
        assertTrue(UserController.getAvatar().length() > 0);
        assertTrue(log().stream().anyMatch(line -> line.matches("registered uid \\d+ for " + phone)));

        // logged out, the same phone logs in by SMS code (no password yet)
        UserController.getInstance().clearLogin();
        sms = next(askPhone(phone, PasswordNotSetEvent.class), SmsCodeActivity.class);
        assertEquals(2, sms.getIntent().getIntExtra("status", 0));
        events.await(SmsCodeSentEvent.class);
        type(sms, R.id.edit_code, StandIn.smsCode(phone));
        click(sms, R.id.nextBtn);
        events.await(UserLoggedInEvent.class);
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertEquals("王小二", UserController.getName());
    }

    /** S3: password login from the launcher, logout in the settings, re-login on the logged-out screen. */
    @Test
    public void s3PasswordLoginAndReLoginAfterLogout() throws Exception {
        String phone = "13900000013";
        events.signUp(phone);
        UserController.getInstance().setupPassword("secret13");
        events.await(PasswordSetEvent.class);
        UserController.getInstance().clearLogin();
        long logins = logins();

        LoginFragmentActivity login = next(askPhone(phone, PasswordAlreadySetEvent.class), LoginFragmentActivity.class);
        type(login, R.id.edit_PWDNum, "secret13");
        click(login, R.id.LoginBtn);
        events.await(UserLoggedInEvent.class);
        idle();
        next(login, MainActivity.class);
        assertTrue(UserController.getInstance().isLoggedIn());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        clickText(settings.getWindow().getDecorView(), "退出登录");
        events.await(LoggedOutWebEvent.class);
        idle();
        assertFalse(UserController.getInstance().isLoggedIn());
        assertEquals(LauncherActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        LoggedOutActivity again = next(launch(), LoggedOutActivity.class);
        assertEquals("139 0000 0013", text(again, R.id.text_user_phone));
        type(again, R.id.edit_PWDNum, "secret13");
        click(again, R.id.LoginBtn);
        events.await(UserLoggedInEvent.class);
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserController.getInstance().isLoggedIn());
        assertTrue(log().contains("POST /v1/users/" + UserController.getUid() + "/logout -> 200"));
        assertEquals(logins + 2, logins());
    }

    private LauncherActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /** The launcher with the phone typed and checked, and the dialog's positive button clicked if one shows. */
    private LauncherActivity askPhone(String phone, Class<?> answer) throws Exception {
        LauncherActivity launcher = launch();
        type(launcher, R.id.edit_login_phone, phone);
        click(launcher, R.id.LoginBtn);
        events.await(answer);
        idle();
        if (answer != PasswordAlreadySetEvent.class) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return launcher;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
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

    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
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

    private static java.util.List<String> log() throws Exception {
        return StandIn.server().log();
    }

    private static long logins() throws Exception {
        return log().stream().filter(line -> line.equals("POST /v1/users/login -> 200")).count();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
