package co.landatec.apps.assistant.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.PaymentAccountData;
import co.landatec.apps.assistant.api.data.RequestData;
import co.landatec.apps.assistant.api.data.TradeData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.deposit.activity.DepositApplyDetainActivity;
import co.landatec.apps.assistant.deposit.activity.DepositApplyRefundActivity;
import co.landatec.apps.assistant.deposit.activity.DepositCollectDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositCollectRequestActivity;
import co.landatec.apps.assistant.deposit.activity.DepositDashboardActivity;
import co.landatec.apps.assistant.deposit.activity.DepositDetainDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositPayActivity;
import co.landatec.apps.assistant.deposit.activity.DepositPayerDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositRefundDetailActivity;
import co.landatec.apps.assistant.deposit.activity.DepositRequestsActivity;
import co.landatec.apps.assistant.deposit.event.ui.DepositRequestsRefreshEvent;
import co.landatec.apps.assistant.load.event.CreateOrderEvent;
import co.landatec.apps.assistant.order.activity.OrderCreateActivity;
import co.landatec.apps.assistant.order.activity.OrderDispatcherDashboardActivity;
import co.landatec.apps.assistant.order.activity.OrderDispatcherDetailActivity;
import co.landatec.apps.assistant.order.activity.OrderDriverDashboardActivity;
import co.landatec.apps.assistant.order.activity.OrderDriverDetailActivity;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.PasswordNotSetEvent;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.user.event.SmsCodeSentEvent;
import co.landatec.apps.assistant.user.event.UserLoggedInEvent;
import co.landatec.apps.lib.util.EncryptUtil;
import standin.server.StandInServer;

/** Jobs O1-O3 and D1-D6 (orders and deposits) through the app's screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /** Phones of this run: 135/136 0000 and four digits counted from a random start. */
    private static final int BASE = new Random().nextInt(10000);
    private static int serial;

    private StandIn events;
    private StandInServer server;
    private Application app;
    private String dispatcherPhone;
    private String driverPhone;
    private int dispatcher;
    private int driver;
    private ServiceController<IMService> im;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    /** A dispatcher (role 1) and a driver (role 2), each signed up by SMS; the dispatcher is logged in. */
    @Before
    public void setUp() throws Exception {
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        events = StandIn.recordEvents();
        String suffix = String.format("%04d", (BASE + serial++) % 10000);
        driverPhone = "1360000" + suffix;
        dispatcherPhone = "1350000" + suffix;
        events.signUp(driverPhone);
        UserController.getInstance().setRole(2);
        events.await(SetRoleEvent.class);
        driver = UserController.getUid();
        UserController.getInstance().clearLogin();
        events.signUp(dispatcherPhone);
        UserController.getInstance().setRole(1);
        events.await(SetRoleEvent.class);
        dispatcher = UserController.getUid();
        new ContentResolverDAO().initUserDatabase(dispatcher);
    }

    @After
    public void tearDown() {
        // the screens are EventBus subscribers: closed, they hear nothing of the next test
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        if (im != null) {
            im.get().getClient().logout();
            im.destroy();
        }
        idle();
        events.stop();
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
    }

    /** O1: the dispatcher books the driver's vehicle for his load, paid offline; the chat with the driver opens. */
    @Test
    public void o1CreateAnOrder() throws Exception {
        NewLoadData load = publishLoad();
        OrderCreateActivity create = open(OrderCreateActivity.class, bookingIntent(load));
        assertEquals("向沪A12345订车", text(create, R.id.txt_title));
        // a price that is no number is refused before any order is made
        type(create, R.id.txt_price, ".");
        create.findViewById(R.id.mode_offline).performClick();
        click(create, R.id.order_make_btn);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertFalse(log().stream().anyMatch(line -> line.contains(" for load " + load.getLoadId() + " ")));
        type(create, R.id.txt_price, "1800");
        click(create, R.id.order_make_btn);

        CreateOrderEvent booked = events.await(CreateOrderEvent.class);
        idle();
        int orderId = booked.getOrder().getOrderId();
        assertTrue(orderId > 0);
        assertTrue(log().contains("order " + orderId + " for load " + load.getLoadId() + " by " + dispatcher
                + " to driver " + driver + " at 1800.0"));
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(create.isFinishing());
    }

    /** O2: the dispatcher's order dashboard counts and lists his order; its row opens the detail. */
    @Test
    public void o2DispatcherOrdersAndDetail() throws Exception {
        NewLoadData load = publishLoad();
        logIn(driverPhone);
        VehicleData vehicle = new VehicleData();
        vehicle.setPlateNumber("沪A12345");
        vehicle.setType(4);
        vehicle.setLength(9.6f);
        vehicle.setLoad(12);
        AtomicBoolean bound = new AtomicBoolean();
        ApiFactory.vehicleApi().addBindVehicle(vehicle, new JsonResultHandler<VehicleData>() {
            @Override
            public void handleJsonData(JsonDataResult<VehicleData> dataResult) {
                bound.set(true);
            }
        });
        waitFor(bound::get);
        logIn(dispatcherPhone);
        int orderId = makeOrder(load, 2500);
        OrderDispatcherDashboardActivity dashboard = open(OrderDispatcherDashboardActivity.class, null);
        ListView list = (ListView) dashboard.findViewById(R.id.dispatcher_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        waitFor(() -> "1".equals(text(dashboard, R.id.total_num)));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("张" + driverPhone.substring(7)));
        assertTrue(texts(row).contains("沪A12345"));
        assertTrue(texts(row).contains("9.6米 厢式车"));
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(orderId, detail.getIntExtra("orderId", 0));

        OrderDispatcherDetailActivity screen = open(OrderDispatcherDetailActivity.class, detail);
        waitFor(() -> screen.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals("上海", text(screen, R.id.txt_origin));
        assertEquals("北京", text(screen, R.id.txt_dest));
        assertEquals("张" + driverPhone.substring(7), text(screen, R.id.txt_name));
        assertEquals("沪A12345", text(screen, R.id.txt_plate_number));
        assertEquals("9.6米 厢式车", text(screen, R.id.txt_vehicle_desc));
        assertEquals("收取", text(screen, R.id.collect_btn));
        assertTrue(screen.findViewById(R.id.collect_btn).isEnabled());
    }

    /** O3: the driver's order dashboard lists the order booked with him; the detail shows it unpaid. */
    @Test
    public void o3DriverOrdersAndDetail() throws Exception {
        NewLoadData load = publishLoad();
        int orderId = makeOrder(load, 900);
        logIn(driverPhone);
        OrderDriverDashboardActivity dashboard = open(OrderDriverDashboardActivity.class, null);
        ListView list = (ListView) dashboard.findViewById(R.id.driver_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        waitFor(() -> "1".equals(text(dashboard, R.id.total_num)));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("张" + dispatcherPhone.substring(7)));
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(orderId, detail.getIntExtra("orderId", 0));

        OrderDriverDetailActivity screen = open(OrderDriverDetailActivity.class, detail);
        waitFor(() -> screen.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals("张" + dispatcherPhone.substring(7), text(screen, R.id.txt_name));
        assertEquals("未收取", text(screen, R.id.txt_order_deposit_status));
        assertTrue(text(screen, R.id.label_order_number).endsWith(String.format("%06d", orderId)));
    }

    /** D1: the driver's deposit dashboard shows the frozen deposit he paid and its trade in the process tab. */
    @Test
    public void d1DepositDashboard() throws Exception {
        int orderId = makeOrder(publishLoad(), 2000);
        int requestId = requestDeposit(orderId, 300);
        logIn(driverPhone);
        String tradeNo = payByBalance(requestId, 300, "246810");

        DepositDashboardActivity dashboard = open(DepositDashboardActivity.class, null);
        ListView trades = (ListView) dashboard.findViewById(R.id.trades);
        waitFor(() -> "300.00".equals(text(dashboard, R.id.txt_paid_freeze)));
        assertEquals("0.00", text(dashboard, R.id.txt_collected_freeze));
        waitFor(() -> trades.getAdapter() != null && trades.getAdapter().getCount() == 3);
        View row = trades.getAdapter().getView(1, null, trades);
        assertTrue(texts(row).contains("-300.00"));
        assertTrue(texts(row).contains("张" + dispatcherPhone.substring(7)));
        trades.performItemClick(row, 1, 0);
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DepositPayerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tradeNo, ((TradeData) detail.getParcelableExtra("tradeData")).getTradeNo());
    }

    /** D2: from the order detail the dispatcher asks the driver for a deposit; the driver is told over IM. */
    @Test
    public void d2CollectADeposit() throws Exception {
        int orderId = makeOrder(publishLoad(), 2000);
        OrderDispatcherDetailActivity order = open(OrderDispatcherDetailActivity.class,
                new Intent(app, OrderDispatcherDetailActivity.class).putExtra("orderId", orderId));
        waitFor(() -> order.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        click(order, R.id.collect_btn);
        Intent ask = shadowOf(order).getNextStartedActivity();
        DepositCollectRequestActivity request = open(DepositCollectRequestActivity.class, ask);
        assertEquals(driverPhone, text(request, R.id.txt_phone));
        // a fee that is no number is refused with a toast, and nothing is sent
        type(request, R.id.txt_total_fee, ".");
        click(request, R.id.btn_receive_ok);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertFalse(log().stream().anyMatch(line -> line.startsWith("IM push to " + driver + ": type 1 mtype 1100")));
        type(request, R.id.txt_total_fee, "300");
        type(request, R.id.message, "订车押金");
        click(request, R.id.btn_receive_ok);
        waitFor(() -> "请求发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ChatActivity.class.getName(), shadowOf(request).getNextStartedActivity().getComponent().getClassName());
        assertTrue(log().stream().anyMatch(line -> line.startsWith("IM push to " + driver + ": type 1 mtype 1100")));

        // the order now waits for the deposit; a second request before it is paid is refused
        waitFor(() -> "收取中".equals(text(order, R.id.collect_btn)));
        DepositCollectRequestActivity again = open(DepositCollectRequestActivity.class, ask);
        type(again, R.id.txt_total_fee, "200");
        click(again, R.id.btn_receive_ok);
        waitFor(() -> "对方尚未支付保证金,不能再次发起".equals(ShadowToast.getTextOfLatestToast()));

        // started with nobody to ask, the screen closes
        DepositCollectRequestActivity.actionStart(order);
        assertTrue(open(DepositCollectRequestActivity.class, shadowOf(order).getNextStartedActivity()).isFinishing());
    }

    /** D3: the driver pays a requested deposit from his balance, creating his pay PIN in the PIN dialog. */
    @Test
    public void d3PayADepositWithBalanceAndPin() throws Exception {
        int orderId = makeOrder(publishLoad(), 2000);
        int requestId = requestDeposit(orderId, 300);
        server.payments().credit(driver, 500, "银行转账");
        logIn(driverPhone);
        addContact(dispatcher, dispatcherPhone);
        startIm("d" + requestId + "-1100");

        DepositDashboardActivity dashboard = open(DepositDashboardActivity.class, null);
        click(dashboard, R.id.btn_request);
        DepositRequestsActivity requests = open(DepositRequestsActivity.class, shadowOf(dashboard).getNextStartedActivity());
        ListView list = (ListView) requests.findViewById(R.id.deposit_requests);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_msg_body).performClick();
        DepositCollectDetailActivity detail = open(DepositCollectDetailActivity.class, shadowOf(requests).getNextStartedActivity());
        waitFor(() -> detail.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        click(detail, R.id.btn_ok);
        DepositPayActivity pay = open(DepositPayActivity.class, shadowOf(detail).getNextStartedActivity());
        RadioButton balance = (RadioButton) pay.findViewById(R.id.way_balance);
        waitFor(balance::isChecked);
        assertEquals("余额支付 (剩余￥500.0元)", balance.getText().toString());
        click(pay, R.id.pay);

        Dialog pin = waitForDialog();
        assertEquals("创建交易密码", ((TextView) pin.findViewById(R.id.widget_pin_title)).getText().toString());
        enterPin(pin, "135790");
        assertEquals("重复输入交易密码", ((TextView) pin.findViewById(R.id.widget_pin_title)).getText().toString());
        enterPin(pin, "135790");
        waitFor(pay::isFinishing);
        assertEquals("保证金支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(log().stream().anyMatch(line -> line.matches("wallet " + driver + " -300.0 支付保证金 T\\d+")));
        assertEquals(200.0, account().getBalance(), 0);
        assertEquals(300.0, account().getPaidFreeze(), 0);
    }

    /** D3: paid through Alipay, which answers unpaid: the app says so and the deposit stays unpaid. */
    @Test
    public void d3PaymentSdkAnswersUnpaid() throws Exception {
        int orderId = makeOrder(publishLoad(), 2000);
        int requestId = requestDeposit(orderId, 300);
        logIn(driverPhone);
        addContact(dispatcher, dispatcherPhone);
        Intent intent = new Intent(app, DepositPayActivity.class).putExtra("uid", dispatcher).putExtra("totalFee", 300.0)
                .putExtra("requestId", requestId).putExtra("msgId", "m1");
        DepositPayActivity pay = open(DepositPayActivity.class, intent);
        RadioButton balance = (RadioButton) pay.findViewById(R.id.way_balance);
        waitFor(() -> !balance.isEnabled());
        ((RadioButton) pay.findViewById(R.id.way_alipay)).setChecked(true);
        click(pay, R.id.pay);
        waitFor(pay::isFinishing);
        assertEquals("支付宝未安装，未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(log().contains("POST /v1/payments/prepay -> 200"));
        assertEquals(0.0, account().getPaidFreeze(), 0);
        assertEquals(0, request(requestId).getStatus());
    }

    /** D4: the dispatcher sees the driver's refund request and agrees with his new PIN; the money goes back. */
    @Test
    public void d4DepositRequestsAgreeToRefund() throws Exception {
        int orderId = makeOrder(publishLoad(), 2000);
        int requestId = requestDeposit(orderId, 300);
        logIn(driverPhone);
        String tradeNo = payByBalance(requestId, 300, "246810");
        int refundId = applyRefund(tradeNo, 300);
        logIn(dispatcherPhone);
        addContact(driver, driverPhone);
        startIm("d" + refundId + "-1103");

        DepositRequestsActivity requests = open(DepositRequestsActivity.class, null);
        ListView list = (ListView) requests.findViewById(R.id.deposit_requests);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_msg_body).performClick();
        DepositRefundDetailActivity refund = open(DepositRefundDetailActivity.class, shadowOf(requests).getNextStartedActivity());
        waitFor(() -> refund.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        click(refund, R.id.btn_ok);
        Dialog pin = waitForDialog();
        enterPin(pin, "112233");
        enterPin(pin, "112233");
        events.await(DepositRequestsRefreshEvent.class);
        idle();
        assertEquals("已成功退还保证金", ShadowToast.getTextOfLatestToast());
        assertTrue(log().contains("wallet " + driver + " +300.0 保证金退还 " + tradeNo));
        assertTrue(log().stream().anyMatch(line -> line.startsWith("IM push to " + driver + ": type 1 mtype 1104")));
        assertEquals(0.0, account().getCollectedFreeze(), 0);
    }

    /** D5: the driver applies for a refund of his paid deposit with a photo from the process tab. */
    @Test
    public void d5ApplyForRefund() throws Exception {
        int orderId = makeOrder(publishLoad(), 2000);
        int requestId = requestDeposit(orderId, 300);
        logIn(driverPhone);
        payByBalance(requestId, 300, "246810");
        addContact(dispatcher, dispatcherPhone);

        DepositDashboardActivity dashboard = open(DepositDashboardActivity.class, null);
        ListView trades = (ListView) dashboard.findViewById(R.id.trades);
        waitFor(() -> trades.getAdapter() != null && trades.getAdapter().getCount() == 3);
        trades.getAdapter().getView(1, null, trades).findViewById(R.id.btn_refund).performClick();
        DepositApplyRefundActivity apply = open(DepositApplyRefundActivity.class, shadowOf(dashboard).getNextStartedActivity());
        click(apply, R.id.pic);
        Intent camera = shadowOf(apply).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        type(apply, R.id.edit_refund_fee, "120");
        click(apply, R.id.apply_btn);
        waitFor(() -> "申请退款提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(log().stream().anyMatch(line -> line.startsWith("IM push to " + dispatcher + ": type 1 mtype 1103")));
        assertEquals(ChatActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }

    /** D6: the payer's trade detail shows the trade's timeline, oldest first. */
    @Test
    public void d6TradeDetailTimeline() throws Exception {
        int orderId = makeOrder(publishLoad(), 2000);
        int requestId = requestDeposit(orderId, 300);
        logIn(driverPhone);
        String tradeNo = payByBalance(requestId, 300, "246810");
        applyRefund(tradeNo, 100);
        TradeData trade = null;
        for (TradeData t : trades()) {
            trade = tradeNo.equals(t.getTradeNo()) ? t : trade;
        }
        Intent intent = new Intent(app, DepositPayerDetailActivity.class).putExtra("tradeData", trade);
        DepositPayerDetailActivity detail = open(DepositPayerDetailActivity.class, intent);
        ListView timeline = (ListView) detail.findViewById(R.id.trades);
        waitFor(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() == 3);
        String name = "张" + driverPhone.substring(7);
        assertTrue(texts(timeline.getAdapter().getView(0, null, timeline)).contains("创建交易，等待支付￥300.0"));
        assertTrue(texts(timeline.getAdapter().getView(1, null, timeline)).contains(name + "用余额支付保证金￥300.0，已冻结"));
        assertTrue(texts(timeline.getAdapter().getView(2, null, timeline)).contains(name + "申请退还保证金￥100.0"));
        assertEquals(tradeNo, text(detail, R.id.txt_trade_no));
    }

    /** D5 and D4 for a detention: the dispatcher asks to keep part of the deposit, the driver agrees with his PIN. */
    @Test
    public void d5ApplyToDetainAndD4AgreeToDetain() throws Exception {
        int orderId = makeOrder(publishLoad(), 2000);
        int requestId = requestDeposit(orderId, 300);
        logIn(driverPhone);
        String tradeNo = payByBalance(requestId, 300, "246810");
        logIn(dispatcherPhone);
        addContact(driver, driverPhone);

        DepositDashboardActivity dashboard = open(DepositDashboardActivity.class, null);
        ListView trades = (ListView) dashboard.findViewById(R.id.trades);
        waitFor(() -> "300.00".equals(text(dashboard, R.id.txt_collected_freeze)));
        waitFor(() -> trades.getAdapter() != null && trades.getAdapter().getCount() == 3);
        trades.getAdapter().getView(1, null, trades).findViewById(R.id.btn_detain).performClick();
        DepositApplyDetainActivity apply = open(DepositApplyDetainActivity.class, shadowOf(dashboard).getNextStartedActivity());
        click(apply, R.id.reason_1);
        type(apply, R.id.edit_detain_fee, "100");
        click(apply, R.id.btn_apply_detain);
        waitFor(() -> "申请扣保提交成功".equals(ShadowToast.getTextOfLatestToast()));
        String notice = null;
        for (String line : log()) {
            Matcher m = Pattern.compile("^IM push to " + driver + ": type 1 mtype 1105").matcher(line);
            notice = m.find() ? line : notice;
        }
        assertNotNull(notice);
        int detainId = 0;
        for (RequestData r : requests()) {
            detainId = r.getRequestType() == 2 ? r.getRequestId() : detainId;
        }

        logIn(driverPhone);
        addContact(dispatcher, dispatcherPhone);
        startIm("d" + detainId + "-1105");
        DepositRequestsActivity requests = open(DepositRequestsActivity.class, null);
        ListView list = (ListView) requests.findViewById(R.id.deposit_requests);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_msg_body).performClick();
        DepositDetainDetailActivity detain = open(DepositDetainDetailActivity.class, shadowOf(requests).getNextStartedActivity());
        waitFor(() -> detain.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        click(detain, R.id.btn_ok);
        Dialog pin = waitForDialog();
        assertEquals("输入你的交易密码", ((TextView) pin.findViewById(R.id.widget_pin_title)).getText().toString());
        enterPin(pin, "246810");
        events.await(DepositRequestsRefreshEvent.class);
        assertTrue(log().contains("wallet " + dispatcher + " +100.0 保证金扣留 " + tradeNo));
        assertTrue(log().contains("wallet " + driver + " +200.0 保证金余额退还 " + tradeNo));
        assertEquals(200.0, account().getBalance(), 0);
    }

    /** D3: a balance payment with a wrong PIN is refused by the server and the app says so. */
    @Test
    public void d3WrongPinIsRefused() throws Exception {
        int orderId = makeOrder(publishLoad(), 2000);
        int requestId = requestDeposit(orderId, 300);
        server.payments().credit(driver, 300, "银行转账");
        logIn(driverPhone);
        addContact(dispatcher, dispatcherPhone);
        AtomicBoolean set = new AtomicBoolean();
        ApiFactory.paymentApi().setPaidPwd(EncryptUtil.md5("246810"), "md5", new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                set.set(true);
            }
        });
        waitFor(set::get);
        Intent intent = new Intent(app, DepositPayActivity.class).putExtra("uid", dispatcher).putExtra("totalFee", 300.0)
                .putExtra("requestId", requestId).putExtra("msgId", "d" + requestId + "-1100");
        DepositPayActivity pay = open(DepositPayActivity.class, intent);
        waitFor(((RadioButton) pay.findViewById(R.id.way_balance))::isChecked);
        click(pay, R.id.pay);
        Dialog pin = waitForDialog();
        assertEquals("输入你的交易密码", ((TextView) pin.findViewById(R.id.widget_pin_title)).getText().toString());
        enterPin(pin, "123456");
        waitFor(() -> "密码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(300.0, account().getBalance(), 0);
        assertEquals(0, request(requestId).getStatus());
    }

    // ---- helpers

    /** The dispatcher publishes a load from Shanghai to Beijing through the app's load API. */
    private NewLoadData publishLoad() throws Exception {
        NewLoadData load = new NewLoadData();
        load.setOrigin("上海");
        load.setDestination("北京");
        load.setWeight(12);
        load.setVehicleType(3);
        load.setVehicleLength("9.6");
        AtomicReference<String> id = new AtomicReference<>();
        ApiFactory.loadsApi().publishLoads(load, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                id.set(dataResult.getDataString());
            }
        });
        waitFor(() -> id.get() != null);
        load.setLoadId(Integer.parseInt(id.get()));
        load.setStatus(1);
        return load;
    }

    /** What ApplyListAdapter sends to book the driver's vehicle for the load. */
    private Intent bookingIntent(NewLoadData load) {
        ContactData contact = new ContactData();
        contact.setUid(driver);
        contact.setName("张" + driverPhone.substring(7));
        contact.setPhone(driverPhone);
        VehicleData vehicle = new VehicleData();
        vehicle.setPlateNumber("沪A12345");
        vehicle.setDriver(contact);
        Intent intent = new Intent(app, OrderCreateActivity.class);
        intent.putExtra("load", load);
        intent.putExtra("vehicle", (Parcelable) vehicle);
        intent.putExtra("driver", (Parcelable) contact);
        return intent;
    }

    /** The dispatcher books the driver for the load through the order screen's API call. */
    private int makeOrder(NewLoadData load, double price) throws Exception {
        OrderData order = new OrderData();
        order.setCreatedUserId(dispatcher);
        order.setDriverId(driver);
        order.setLoadId(load.getLoadId());
        order.setTransportationCost(price);
        AtomicReference<Integer> id = new AtomicReference<>();
        ApiFactory.loadsApi().makeOrder(order, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                id.set(dataResult.getIntValue("orderId"));
            }
        });
        waitFor(() -> id.get() != null);
        return id.get();
    }

    /** The dispatcher (logged in) asks the driver for a deposit on the order, as DepositCollectRequestActivity does. */
    private int requestDeposit(int orderId, double fee) throws Exception {
        AtomicReference<String> id = new AtomicReference<>();
        ApiFactory.paymentApi().requestPaid(UserController.getUid(), driver, fee, "", 0, orderId, "", new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                id.set(dataResult.getDataString());
            }
        });
        waitFor(() -> id.get() != null);
        return Integer.parseInt(id.get());
    }

    /**
     * The driver (logged in) pays the request from his balance, as DepositPayActivity does (prepay, pay PIN, pay);
     * the money comes into his wallet from outside first.
     */
    private String payByBalance(int requestId, double fee, String pin) throws Exception {
        server.payments().credit(driver, fee, "银行转账");
        TradeData trade = new TradeData();
        trade.setPayerId(driver);
        trade.setCollectorId(dispatcher);
        trade.setPaymentType(0);
        trade.setRequestId(requestId);
        trade.setTotalFee(fee);
        trade.setSubject("保证金");
        trade.setBody("保证金");
        trade.setAppenv("android");
        trade.setYun56sign(EncryptUtil.md5(trade.md5String()));
        trade.setYun56signType("md5");
        AtomicReference<TradeData> prepaid = new AtomicReference<>();
        ApiFactory.paymentApi().prepay(trade, new JsonResultHandler<TradeData>() {
            @Override
            public void handleJsonData(JsonDataResult<TradeData> dataResult) {
                prepaid.set(dataResult.getData(TradeData.class));
            }
        });
        waitFor(() -> prepaid.get() != null);
        AtomicBoolean done = new AtomicBoolean();
        ApiFactory.paymentApi().setPaidPwd(EncryptUtil.md5(pin), "md5", new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                ApiFactory.paymentApi().pay(prepaid.get().getTradeNo(), EncryptUtil.md5(pin), "md5", new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        done.set(true);
                    }
                });
            }
        });
        waitFor(done::get);
        return prepaid.get().getTradeNo();
    }

    /** The driver (logged in) applies for a refund, as DepositApplyRefundActivity does. */
    private int applyRefund(String tradeNo, double fee) throws Exception {
        AtomicReference<String> id = new AtomicReference<>();
        ApiFactory.paymentApi().applyRefund(tradeNo, "", "上海市", "上海", "上海", 121.47, 31.23, fee, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                id.set(dataResult.getDataString());
            }
        });
        waitFor(() -> id.get() != null);
        return Integer.parseInt(id.get());
    }

    /** The logged-in user's wallet as the server keeps it. */
    private PaymentAccountData account() throws Exception {
        AtomicReference<PaymentAccountData> account = new AtomicReference<>();
        ApiFactory.paymentApi().account(new JsonResultHandler<PaymentAccountData>() {
            @Override
            public void handleJsonData(JsonDataResult<PaymentAccountData> dataResult) {
                account.set(dataResult.getData(PaymentAccountData.class));
            }
        });
        waitFor(() -> account.get() != null);
        return account.get();
    }

    private RequestData request(int requestId) throws Exception {
        AtomicReference<RequestData> request = new AtomicReference<>();
        ApiFactory.paymentApi().getRequest(requestId, new JsonResultHandler<RequestData>() {
            @Override
            public void handleJsonData(JsonDataResult<RequestData> dataResult) {
                request.set(dataResult.getData(RequestData.class));
            }
        });
        waitFor(() -> request.get() != null);
        return request.get();
    }

    private List<TradeData> trades() throws Exception {
        AtomicReference<List<TradeData>> trades = new AtomicReference<>();
        ApiFactory.paymentApi().trades(UserController.getUid(), 1000, 0L, -1, new JsonResultHandler<List<TradeData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<TradeData>> dataResult) {
                trades.set(dataResult.getData(new TypeReference<List<TradeData>>() {
                }));
            }
        });
        waitFor(() -> trades.get() != null);
        return trades.get();
    }

    private List<RequestData> requests() throws Exception {
        AtomicReference<List<RequestData>> requests = new AtomicReference<>();
        ApiFactory.paymentApi().requests(1000, 0L, new JsonResultHandler<List<RequestData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<RequestData>> dataResult) {
                requests.set(dataResult.getData(new TypeReference<List<RequestData>>() {
                }));
            }
        });
        waitFor(() -> requests.get() != null);
        return requests.get();
    }

    /** The other user in the logged-in user's contacts, as the contact sync keeps them. */
    private void addContact(int uid, String phone) {
        ContactData contact = new ContactData();
        contact.setUid(uid);
        contact.setName("张" + phone.substring(7));
        contact.setPhone(phone);
        contact.setAvatar("");
        ContactDao.getInstance().insert(contact, 0);
    }

    /** Starts the IM service as MainActivity does, until the request's notice is in the user's messages. */
    private void startIm(String msgId) throws Exception {
        im = Robolectric.buildService(IMService.class,
                IMService.newIntent(app, IMService.IMServiceAction.Start)).create().startCommand(0, 1);
        int me = UserController.getUid();
        waitFor(() -> server.im().isOnline(me));
        waitFor(() -> new ContentResolverDAO().getMsgVoByMsgId(msgId) != null);
    }

    private static Dialog waitForDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void enterPin(Dialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.widget_pin_input)).setText(pin);
        idle();
    }

    /** Logs an existing user (no password) in by SMS code, as LauncherActivity and SmsCodeActivity do. */
    private void logIn(String phone) throws Exception {
        UserController users = UserController.getInstance();
        users.clearLogin();
        users.checkPhoneStatus(phone);
        events.await(PasswordNotSetEvent.class);
        users.sendSmsCode(phone, 2);
        events.await(SmsCodeSentEvent.class);
        users.validateSmsCode(phone, StandIn.smsCode(phone));
        events.await(UserLoggedInEvent.class);
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent);
        screens.add(screen);
        return screen.setup().get();
    }

    private List<String> log() throws Exception {
        return StandIn.server().log();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; " + StandIn.lastWords());
            }
            // the clock moves on too, for what the screens post with a delay (the counters count up)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The texts of a view and of all views under it. */
    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }
}
