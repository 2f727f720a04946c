package co.landatec.apps.assistant.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.main.activity.QrCaptureActivity;
import co.landatec.apps.assistant.main.activity.QrLoginActivity;
import co.landatec.apps.assistant.main.activity.QrShowActivity;
import co.landatec.apps.assistant.main.activity.RouteActivity;
import co.landatec.apps.assistant.main.home.IdentityActivity;
import co.landatec.apps.assistant.main.home.PenaltyActivity;
import co.landatec.apps.assistant.main.home.PenaltyCityChooseActivity;
import co.landatec.apps.assistant.main.home.PetrolActivity;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.PenaltyCityData;
import co.landatec.apps.assistant.my.payment.activity.AccountActivity;
import co.landatec.apps.assistant.my.payment.activity.RechargeActivity;
import co.landatec.apps.assistant.my.payment.activity.RecordActivity;
import co.landatec.apps.assistant.my.payment.activity.WithdrawApplyActivity;
import co.landatec.apps.assistant.my.payment.activity.WithdrawDetailActivity;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.user.activity.DrivingLicenceActivity;
import co.landatec.apps.assistant.user.activity.IdCardActivity;
import co.landatec.apps.assistant.user.activity.IdCardEditActivity;
import co.landatec.apps.assistant.user.activity.IdentityVerifyActivity;
import co.landatec.apps.assistant.user.activity.IdentityVerifyUploadPicActivity;
import co.landatec.apps.assistant.user.event.AvatarUpdatedEvent;
import co.landatec.apps.assistant.user.event.IdCardSetPicEvent;
import co.landatec.apps.assistant.user.event.LoggedInWebEvent;
import co.landatec.apps.assistant.user.event.LoggedOutWebEvent;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.user.event.VerifyAppliedEvent;
import co.landatec.apps.assistant.user.event.VerifyReplyEvent;
import co.landatec.apps.assistant.widget.cropImage.CropImage;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import standin.server.StandInServer;

/** Jobs T1-T7 (identity, documents, QR codes, ID lookup, penalties, petrol, wallet) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolJobsTest {

    private StandIn events;
    private StandInServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Before
    public void setUp() throws Exception {
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        events = StandIn.recordEvents();
    }

    @After
    public void tearDown() {
        events.stop();
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
    }

    /** T1: a shipper takes his photo and ID card, applies, and the review comes back over IM. */
    @Test
    public void t1IdentityVerificationWithPhotosApplyAndResultOverIm() throws Exception {
        int me = signUp("13588000021", 1);
        new ContentResolverDAO().initUserDatabase(me);
        ServiceController<IMService> im = Robolectric.buildService(IMService.class,
                IMService.newIntent(app, IMService.IMServiceAction.Start)).create().startCommand(0, 1);
        waitFor(() -> server.im().isOnline(me));
        try {
            // as MoreFragment's "实名认证" row starts it
            IdentityVerifyActivity verify = open(IdentityVerifyActivity.class, new Intent(app, IdentityVerifyActivity.class));
            click(verify, R.id.action_btn);
            assertEquals("请先拍摄本人照片", ShadowToast.getTextOfLatestToast());

            click(verify, R.id.avatar_layout);
            IdentityVerifyUploadPicActivity upload = next(verify, IdentityVerifyUploadPicActivity.class);
            assertEquals(0, upload.getIntent().getIntExtra("type", -1));
            takePhoto(upload);
            Intent cropIntent = shadowOf(upload).getNextStartedActivityForResult().intent;
            CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
            click(crop, R.id.widget_crop_save);
            shadowOf(upload).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
            assertTrue(events.await(AvatarUpdatedEvent.class).getAvatar().startsWith("http://127.0.0.1:"));
            assertTrue(upload.isFinishing());

            // the ID card from the album this time
            click(verify, R.id.id_card_layout);
            upload = next(verify, IdentityVerifyUploadPicActivity.class);
            click(upload, R.id.txt_album);
            Intent album = shadowOf(upload).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, album.getAction());
            shadowOf(upload).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("card.jpg"))));
            assertTrue(upload.isFinishing());
            String idCard;
            do { // the login posted an empty one first
                idCard = events.await(IdCardSetPicEvent.class).getImg();
            } while (idCard.isEmpty());
            assertTrue(idCard.startsWith("http://127.0.0.1:"));
            assertEquals(idCard, UserInfo.getInstance().getUserIdCardPic(app));

            // no business licence: the shipper is asked whether to verify the person alone
            click(verify, R.id.action_btn);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("不提交营业执照将仅对个人进行实名认证。是否继续？", shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            events.await(VerifyAppliedEvent.class);
            idle();
            assertEquals(View.VISIBLE, verify.findViewById(R.id.verify_process_layout).getVisibility());
            assertEquals(2, UserController.getVerified());

            events.await(VerifyReplyEvent.class);
            idle();
            assertEquals(1, UserController.getVerified());
            assertEquals(View.VISIBLE, verify.findViewById(R.id.verify_success_layout).getVisibility());
            assertEquals(View.GONE, verify.findViewById(R.id.verify_process_layout).getVisibility());
            assertTrue(log().contains("IM push to " + me + ": type 1 mtype 21"));
        } finally {
            im.get().getClient().logout();
        }
    }

    /** T2: the own ID card is shown and edited; another user sees it read-only; a driving licence is shown. */
    @Test
    public void t2IdCardAndDrivingLicenceViewAndEdit() throws Exception {
        int me = signUp("13588000022", 2);
        File photo = jpeg("idcard.jpg");
        // the documents as the verification and licence screens upload them (ProfileClient)
        new ProfileClient().cIdCardImg(app,
                ImageUtils.getImageEncoded(photo.getPath()), "张三", "11010519491231002X",
                new AsyncHttpResponseHandler());
        new ProfileClient().cDrivingLicenseImg(app,
                ImageUtils.getImageEncoded(photo.getPath()), "110105194912310021", "张三", "A2",
                new AsyncHttpResponseHandler());
        waitFor(() -> log().contains("POST /v1/users/" + me + "/drivingLicence -> 200"));

        // as MsgAdapter opens a certificate card: the uid of its sender
        IdCardActivity card = open(IdCardActivity.class, new Intent(app, IdCardActivity.class).putExtra("uid", me));
        waitFor(() -> "11010519491231002X".equals(text(card, R.id.text_my_card)));
        assertEquals("张三", text(card, R.id.text_my_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_save).getVisibility());

        click(card, R.id.btn_save);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.edit).performClick();
        idle();
        IdCardEditActivity edit = next(card, IdCardEditActivity.class);
        waitFor(() -> "11010519491231002X".equals(((EditText) edit.findViewById(R.id.edit_my_card)).getText().toString()));
        ((EditText) edit.findViewById(R.id.edit_my_card)).setText("12345");
        click(edit, R.id.btn_save);
        assertEquals("请输入有效身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_my_card)).setText("440306199003071232");
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing);

        // the own driving licence is shown and unbound
        DrivingLicenceActivity licence = open(DrivingLicenceActivity.class,
                new Intent(app, DrivingLicenceActivity.class).putExtra("uid", me));
        waitFor(() -> "110105194912310021".equals(text(licence, R.id.text_my_card)));
        assertEquals("张三", text(licence, R.id.text_my_name));
        click(licence, R.id.btn_save);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.unbind).performClick();
        waitFor(licence::isFinishing);
        assertEquals("", UserInfo.getInstance().getUserDrivingLicencePic(app));

        // another user opens the card from a chat: read-only, with the new number; the licence is gone
        UserController.getInstance().clearLogin();
        signUp("13588000023", 1);
        IdCardActivity other = open(IdCardActivity.class, new Intent(app, IdCardActivity.class).putExtra("uid", me));
        waitFor(() -> "440306199003071232".equals(text(other, R.id.text_my_card)));
        assertEquals(View.GONE, other.findViewById(R.id.btn_save).getVisibility());
        open(DrivingLicenceActivity.class, new Intent(app, DrivingLicenceActivity.class).putExtra("uid", me));
        waitFor(() -> log().contains("GET /v1/users/" + UserController.getUid() + "/res/drivingLicence -> 200"));
        assertTrue(log().contains("DELETE /v1/users/" + me + "/drivingLicence -> 200"));
    }

    /** T3: B scans A's QR code and gets A's contact card; B logs a web page in by its QR code and out again. */
    @Test
    public void t3MyQrCodeScannedForContactAndWebLoginLogout() throws Exception {
        int a = signUp("13588000031", 1);
        QrShowActivity show = open(QrShowActivity.class, new Intent(app, QrShowActivity.class));
        assertEquals(UserController.getName(), text(show, R.id.name));
        String shown = decode(show);
        // a link on one line, as any scanner reads it
        assertTrue(shown.matches("http://app\\.example/qr/[A-Za-z0-9+/]+=*"));

        UserController.getInstance().clearLogin();
        int b = signUp("13588000032", 2);
        // the code's own "scan" link, as QrShowActivity starts the scanner
        click(show, R.id.btn_scan_qr_code);
        QrCaptureActivity scanner = next(show, QrCaptureActivity.class);
        assertEquals("扫一扫", text(scanner, R.id.text_title));
        scanner.handleDecode(new Result(shown, null, null, null), null);
        Intent contact = awaitStarted(scanner);
        assertEquals(ContactInfoActivity.class.getName(), contact.getComponent().getClassName());
        ContactData card = contact.getParcelableExtra("contact");
        assertEquals(a, card.getUid());
        assertEquals("13588000031", card.getPhone());
        assertEquals(ContactInfoActivity.FromType.Scan.getValue(), contact.getIntExtra("from_type_key", 0));

        // the web page shows a session as a QR code; B scans it and confirms
        String webQr = JSON.parseObject(post("http://127.0.0.1:" + server.apiPort() + "/v1/qr")).getString("data");
        scanner = open(QrCaptureActivity.class, QrCaptureActivity.newIntent(app, "扫一扫"));
        scanner.handleDecode(new Result(webQr, null, null, null), null);
        QrLoginActivity login = next(scanner, QrLoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_box).getVisibility());
        click(login, R.id.confirm_login);
        events.await(LoggedInWebEvent.class);
        idle();
        assertTrue(login.isFinishing());
        assertTrue(UserController.isLoggedInWeb());
        String key = webQr.substring(webQr.indexOf("/qr/") + 4, webQr.indexOf("/scan"));
        assertTrue(log().contains("web login " + key + " as uid " + b));

        QrLoginActivity logout = open(QrLoginActivity.class, new Intent(app, QrLoginActivity.class));
        assertEquals(View.VISIBLE, logout.findViewById(R.id.logout_box).getVisibility());
        click(logout, R.id.logout);
        events.await(LoggedOutWebEvent.class);
        idle();
        assertFalse(UserController.isLoggedInWeb());
        assertTrue(logout.isFinishing());
        assertTrue(log().contains("web logout " + key + " of uid " + b));
    }

    /** T4: an ID number is looked up; a wrong one says so. */
    @Test
    public void t4IdNumberLookup() throws Exception {
        signUp("13588000041", 1);
        IdentityActivity lookup = open(IdentityActivity.class, new Intent(app, IdentityActivity.class));
        type(lookup, R.id.txt_cardno, "110105194912310021");
        click(lookup, R.id.btn_get_identity);
        waitFor(() -> lookup.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        assertEquals("身份证号码不正确", text(lookup, R.id.txt_error));
        assertTrue(lookup.findViewById(R.id.btn_get_identity).isEnabled());

        ((EditText) lookup.findViewById(R.id.txt_cardno)).setText("11010519491231002X");
        click(lookup, R.id.btn_get_identity);
        waitFor(() -> lookup.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE);
        assertEquals("北京市", text(lookup, R.id.txt_area));
        assertEquals("女", text(lookup, R.id.txt_sex));
        assertEquals("1949-12-31", text(lookup, R.id.txt_birthday));
        assertEquals(View.GONE, lookup.findViewById(R.id.btn_get_identity).getVisibility());
    }

    /** T5: a city is chosen, the plate is queried through Juhe and kept by the app's server for the next query. */
    @Test
    public void t5PenaltyQueryWithCityChoice() throws Exception {
        signUp("13588000051", 2);
        PenaltyActivity penalty = open(PenaltyActivity.class, new Intent(app, PenaltyActivity.class));
        assertFalse(penalty.findViewById(R.id.btn_get_penalty).isEnabled());
        chooseCity(penalty, "北京");
        assertEquals("北京 北京", text(penalty, R.id.txt_city));
        assertTrue(penalty.findViewById(R.id.btn_get_penalty).isEnabled());

        type(penalty, R.id.txt_plate_number, "京a12345");
        click(penalty, R.id.btn_get_penalty);
        assertEquals("发动机号不能为空", ShadowToast.getTextOfLatestToast());
        type(penalty, R.id.txt_engineno, "123456");
        click(penalty, R.id.btn_get_penalty);
        waitFor(() -> text(penalty, R.id.txt_title).startsWith("违章查询("));
        assertEquals("违章查询(北京 北京 京a12345)", text(penalty, R.id.txt_title));
        assertEquals(2, ((ListView) penalty.findViewById(R.id.list_penalties)).getAdapter().getCount());
        waitFor(() -> log().contains("POST /v1/wz -> 200"));
        long juhe = count("GET /juhe/wz/query -> 200");

        // the next query is answered by the app's server from what was uploaded
        PenaltyActivity again = open(PenaltyActivity.class, new Intent(app, PenaltyActivity.class));
        chooseCity(again, "北京");
        type(again, R.id.txt_plate_number, "京A12345");
        type(again, R.id.txt_engineno, "123456");
        click(again, R.id.btn_get_penalty);
        waitFor(() -> text(again, R.id.txt_title).startsWith("违章查询("));
        assertEquals(2, ((ListView) again.findViewById(R.id.list_penalties)).getAdapter().getCount());
        assertEquals(juhe, count("GET /juhe/wz/query -> 200"));
    }

    /** T6: stations near the fix are listed; a row opens the route map centred on the station. */
    @Test
    public void t6NearbyPetrolPricesAndRouteMap() throws Exception {
        signUp("13588000061", 2);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9140);
        here.setLongitude(116.4100);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        PetrolActivity petrol = open(PetrolActivity.class, new Intent(app, PetrolActivity.class));
        ListView list = listIn(petrol.findViewById(R.id.list_petrols));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王府井加油站", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertTrue(log().stream().anyMatch(line -> line.startsWith("GET /juhe/oil/local -> 200")));

        row.performClick();
        Intent route = shadowOf(petrol).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        RouteActivity map = open(RouteActivity.class, route);
        MapStatus status = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(39.9150, status.target.latitude, 1e-6);
        assertEquals(116.4172, status.target.longitude, 1e-6);
        assertEquals(17f, status.zoom, 0f);
    }

    /** T7: the balance is shown, part of it withdrawn, the records list both; the recharge screen opens. */
    @Test
    public void t7WalletBalanceWithdrawAndRecords() throws Exception {
        int me = signUp("13588000071", 2);
        server.wallet().credit(me, 100);
        AccountActivity account = open(AccountActivity.class, new Intent(app, AccountActivity.class));
        waitFor(() -> "100.00".equals(text(account, R.id.txt_account_balance)));

        click(account, R.id.btn_recharge);
        open(RechargeActivity.class, next(account, RechargeActivity.class).getIntent());

        click(account, R.id.btn_with_draw);
        WithdrawApplyActivity withdraw = next(account, WithdrawApplyActivity.class);
        assertEquals("本次最多可提现100.00元", ((EditText) withdraw.findViewById(R.id.txt_money)).getHint().toString());
        click(withdraw, R.id.txt_bank_name);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        click(withdraw, R.id.txt_bank_city);
        Intent district = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        shadowOf(withdraw).receiveResult(district, Activity.RESULT_OK,
                new Intent().putExtra("provinceName", "北京市").putExtra("cityName", "北京市"));
        ((CheckBox) withdraw.findViewById(R.id.ch_store)).setChecked(true);
        type(withdraw, R.id.txt_card_number, "6222020200001234567");
        type(withdraw, R.id.txt_money, "130");
        assertFalse(withdraw.findViewById(R.id.btn_withdraw_apply).isEnabled());
        ((EditText) withdraw.findViewById(R.id.txt_money)).setText("30");
        assertTrue(withdraw.findViewById(R.id.btn_withdraw_apply).isEnabled());
        click(withdraw, R.id.btn_withdraw_apply);
        waitFor(withdraw::isFinishing);
        Intent detail = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(WithdrawDetailActivity.class.getName(), detail.getComponent().getClassName());
        open(WithdrawDetailActivity.class, detail);
        assertEquals(70.0, server.wallet().balance(me), 0.001);
        // the ticked box keeps the entries for the next withdrawal
        assertEquals("6222020200001234567", UserController.getInstance().getWithdrawInfo().getCardNumber());

        RecordActivity records = open(RecordActivity.class, new Intent(app, RecordActivity.class));
        ListView list = listIn(records.findViewById(R.id.list_balances));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("提现", ((TextView) first.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("-30.00（处理中）", ((TextView) first.findViewById(R.id.txt_money)).getText().toString());
        assertEquals("余额：70.00", ((TextView) first.findViewById(R.id.txt_before_money)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("+100.00", ((TextView) second.findViewById(R.id.txt_money)).getText().toString());
        assertEquals("余额：100.00", ((TextView) second.findViewById(R.id.txt_before_money)).getText().toString());

        AccountActivity back = open(AccountActivity.class, new Intent(app, AccountActivity.class));
        waitFor(() -> "70.00".equals(text(back, R.id.txt_account_balance)));
    }

    /** A contact code of nobody says so; text that is no link is shown as not recognised. */
    @Test
    public void scanningAnUnknownContactOrPlainTextSaysSo() throws Exception {
        signUp("13588000033", 1);
        QrCaptureActivity scanner = open(QrCaptureActivity.class, QrCaptureActivity.newIntent(app, "扫一扫"));
        scanner.handleDecode(new Result("http://app.example/qr/OTk5OTk=", null, null, null), null);
        waitFor(() -> "查无此联系人".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(scanner).getNextStartedActivity());

        scanner = open(QrCaptureActivity.class, QrCaptureActivity.newIntent(app, "扫一扫"));
        scanner.handleDecode(new Result("车牌 京A12345", null, null, null), null);
        assertEquals("扫描结果未识别:车牌 京A12345", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /** A plate with no penalties anywhere says the result is empty and uploads nothing. */
    @Test
    public void penaltyQueryWithoutRecordsSaysSoAndUploadsNothing() throws Exception {
        signUp("13588000052", 2);
        long uploads = count("POST /v1/wz -> 200");
        PenaltyActivity penalty = open(PenaltyActivity.class, new Intent(app, PenaltyActivity.class));
        chooseCity(penalty, "北京");
        type(penalty, R.id.txt_plate_number, "京B99999");
        type(penalty, R.id.txt_engineno, "654321");
        click(penalty, R.id.btn_get_penalty);
        waitFor(() -> "查询结果为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(penalty.findViewById(R.id.btn_get_penalty).isEnabled());
        assertEquals(View.GONE, penalty.findViewById(R.id.list_penalties).getVisibility());
        assertEquals(uploads, count("POST /v1/wz -> 200"));
    }

    // --- helpers ---

    /** Signs a new phone up and gives it a role, as the launcher screens and SwitchRoleActivity do. */
    private int signUp(String phone, int role) throws Exception {
        events.signUp(phone);
        UserController.getInstance().setRole(role);
        events.await(SetRoleEvent.class);
        return UserController.getUid();
    }

    private void chooseCity(PenaltyActivity penalty, String province) {
        click(penalty, R.id.txt_city);
        Intent choose = shadowOf(penalty).getNextStartedActivityForResult().intent;
        PenaltyCityChooseActivity chooser = open(PenaltyCityChooseActivity.class, choose);
        ListView provinces = (ListView) chooser.findViewById(R.id.provinces);
        int at = -1;
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            if (province.equals(((PenaltyCityData) provinces.getAdapter().getItem(i)).getProvince())) {
                at = i;
            }
        }
        provinces.performItemClick(null, at, at);
        ListView cities = (ListView) chooser.findViewById(R.id.cities);
        cities.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        shadowOf(penalty).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
    }

    /** Answers the camera that ImageDialogUtils.takePhoto started with a photo in the file it named. */
    private static void takePhoto(Activity activity) throws Exception {
        click(activity, R.id.txt_camera);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    private File jpeg(String name) throws Exception {
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** Reads the QR code that the screen shows, as a scanner's camera would. */
    private static String decode(QrShowActivity show) throws Exception {
        ImageView image = (ImageView) show.findViewById(R.id.qr_code_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static String post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Intent awaitStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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

    private static List<String> log() throws Exception {
        return StandIn.server().log();
    }

    private static long count(String line) throws Exception {
        return log().stream().filter(line::equals).count();
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; " + StandIn.lastWords());
            }
            idle();
            Thread.sleep(20);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
