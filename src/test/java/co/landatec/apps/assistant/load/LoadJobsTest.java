package co.landatec.apps.assistant.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.common.activity.ChooseDistrictActivity;
import co.landatec.apps.assistant.load.activity.LoadComposerActivity;
import co.landatec.apps.assistant.load.activity.LoadDetailActivity;
import co.landatec.apps.assistant.load.activity.LoadDispatchActivity;
import co.landatec.apps.assistant.load.activity.LoadMyApplyActivity;
import co.landatec.apps.assistant.load.activity.LoadRadarActivity;
import co.landatec.apps.assistant.load.activity.LoadsDashboardActivity;
import co.landatec.apps.assistant.load.activity.LoadsFinderActivity;
import co.landatec.apps.assistant.main.HomeFragment;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

/** Jobs L1-L8 through the app's own screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoadJobsTest {

    private StandIn events;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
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

    /** L1: the dispatcher fills in the composer and publishes; the dispatch screen shows the published load. */
    @Test
    public void l1PublishALoadOpensItsDispatchScreen() throws Exception {
        dispatcher("13900000101");
        NewLoadData load = publish("五金配件");
        assertTrue(load.getLoadId() > 0);

        LoadDispatchActivity dispatch = dispatch(load);
        assertEquals("上海市", text(dispatch, R.id.txt_origin));
        assertEquals("北京市", text(dispatch, R.id.txt_dest));
        assertEquals("9.6米", text(dispatch, R.id.txt_vehicle_length));
        // no type was picked: the load asks for any
        assertEquals(View.GONE, dispatch.findViewById(R.id.txt_vehicle_type).getVisibility());
        assertEquals("备注:五金配件", text(dispatch, R.id.txt_load_desc));
        assertEquals(app.getString(R.string.load_dispatch_04), text(dispatch, R.id.txt_load_status));
        assertEquals("抢单司机 (0)", text(dispatch, R.id.tab_rb_a));
        assertEquals("0", text(dispatch, R.id.txt_receiver_count));

        // with both tabs shown, the screen is made anew as after a rotation
        ActivityController<LoadDispatchActivity> turned = Robolectric.buildActivity(LoadDispatchActivity.class,
                dispatch.getIntent()).setup();
        ((RadioButton) turned.get().findViewById(R.id.tab_rb_b)).setChecked(true);
        turned.recreate();
    }

    /** L2: my published loads: a processing load closed through its undo bar, then cleaned, and one resent. */
    @Test
    public void l2MyPublishedLoadsCloseCleanAndResend() throws Exception {
        dispatcher("13900000102");
        publish("钢材");
        publish("木材");
        LoadsDashboardActivity dashboard = Robolectric.buildActivity(LoadsDashboardActivity.class,
                new Intent(app, LoadsDashboardActivity.class)).setup().get();
        ListView processing = (ListView) dashboard.findViewById(R.id.my_loads);
        waitFor(() -> processing.getAdapter() != null && processing.getAdapter().getCount() == 2);
        View row = processing.getAdapter().getView(0, null, processing);
        assertEquals("上海市", ((TextView) row.findViewById(R.id.txt_origin)).getText().toString());

        row.findViewById(R.id.close_loads_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> processing.getAdapter().getCount() == 1);
        ListView closed = (ListView) dashboard.findViewById(R.id.my_closed_loads);
        LoadsDashboardActivity.fragmentList.get(1).onResume();
        waitFor(() -> closed.getAdapter() != null && closed.getAdapter().getCount() == 1);
        View closedRow = closed.getAdapter().getView(0, null, closed);
        assertEquals("北京市", ((TextView) closedRow.findViewById(R.id.txt_dest)).getText().toString());

        closedRow.findViewById(R.id.btn_resend).performClick();
        Intent resend = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoadComposerActivity.class.getName(), resend.getComponent().getClassName());
        LoadComposerActivity composer = Robolectric.buildActivity(LoadComposerActivity.class, resend).setup().get();
        assertEquals("木材", text(composer, R.id.load_remark));
        assertEquals("9.6", text(composer, R.id.text_length));

        closedRow.findViewById(R.id.btn_loads_clean).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> closed.getAdapter().getCount() == 0);
        assertTrue(StandIn.server().log().stream().anyMatch(l -> l.matches("POST /v1/loads/\\d+/clean -> 200")));
    }

    /** L3: a row of my loads opens its dispatch screen: header, both tabs asked of the server, and close from the menu. */
    @Test
    public void l3DispatchALoadFromMyLoadsAndCloseIt() throws Exception {
        dispatcher("13900000103");
        NewLoadData published = publish("水泥");
        LoadsDashboardActivity dashboard = Robolectric.buildActivity(LoadsDashboardActivity.class,
                new Intent(app, LoadsDashboardActivity.class)).setup().get();
        ListView processing = (ListView) dashboard.findViewById(R.id.my_loads);
        waitFor(() -> processing.getAdapter() != null && processing.getAdapter().getCount() == 1);
        processing.performItemClick(processing.getAdapter().getView(0, null, processing), 0, 0);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoadDispatchActivity.class.getName(), intent.getComponent().getClassName());
        NewLoadData load = intent.getParcelableExtra("newLoadVo");
        assertEquals(published.getLoadId(), load.getLoadId());

        LoadDispatchActivity dispatch = Robolectric.buildActivity(LoadDispatchActivity.class, intent).setup().get();
        String base = "/v1/loads/" + load.getLoadId();
        waitFor(() -> logged("GET " + base + "/drivers -> 200") && logged("GET " + base + "/push_count -> 200"));
        ((RadioButton) dispatch.findViewById(R.id.tab_rb_b)).setChecked(true);
        waitFor(() -> logged("GET " + base + "/recommend_vehicles -> 200"));
        assertEquals("备注:水泥", text(dispatch, R.id.txt_load_desc));
        assertEquals("推荐车源 (0)", text(dispatch, R.id.tab_rb_b));

        ((CommonHeaderBar) dispatch.findViewById(R.id.common_header_bar)).moreBtn.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.close_loads).performClick();
        waitFor(dispatch::isFinishing);
        assertTrue(logged("POST " + base + "/close -> 200"));
    }

    /** L4: a driver finds the published load with its dispatcher; applying without a bound vehicle asks to bind one. */
    @Test
    public void l4FindLoadsThenApplyAsksToBindAVehicle() throws Exception {
        dispatcher("13900000104");
        NewLoadData load = publish("化肥");
        driver("13900000204");
        LoadsFinderActivity finder = Robolectric.buildActivity(LoadsFinderActivity.class,
                new Intent(app, LoadsFinderActivity.class)).setup().get();
        ListView list = listIn(finder.findViewById(R.id.pull_refresh_publish_loads));
        int position = row(list, load.getLoadId());
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("张0104", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("上海市", ((TextView) row.findViewById(R.id.txt_origin)).getText().toString());

        row.findViewById(R.id.btn_load_apply).performClick();
        waitFor(() -> dialogTitle().equals("车辆绑定"));
        assertTrue(logged("POST /v1/loads/" + load.getLoadId() + "/apply -> 200"));
    }

    /** L5: the radar button asks the server first (no vehicle: bind dialog); the radar screen shows the radar off. */
    @Test
    public void l5RadarAsksForAVehicleAndShowsTheRadarOff() throws Exception {
        driver("13900000205");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.findViewById(R.id.d2).performClick();
        waitFor(() -> dialogTitle().equals("车辆绑定"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        LoadRadarActivity radar = Robolectric.buildActivity(LoadRadarActivity.class,
                new Intent(host, LoadRadarActivity.class)).setup().get();
        int uid = UserController.getUid();
        waitFor(() -> logged("GET /v1/users/" + uid + "/getRadar -> 200")
                && logged("GET /v1/users/" + uid + "/radarLoads -> 200"));
        assertEquals(View.VISIBLE, radar.findViewById(R.id.radar_default).getVisibility());
    }

    /** L6: the finder's row opens the load's detail with its dispatcher and route; applying asks for a vehicle. */
    @Test
    public void l6LoadDetailFromTheFinder() throws Exception {
        dispatcher("13900000106");
        NewLoadData load = publish("玻璃");
        driver("13900000206");
        LoadsFinderActivity finder = Robolectric.buildActivity(LoadsFinderActivity.class,
                new Intent(app, LoadsFinderActivity.class)).setup().get();
        ListView list = listIn(finder.findViewById(R.id.pull_refresh_publish_loads));
        int position = row(list, load.getLoadId());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(finder).getNextStartedActivityForResult().intent;
        assertEquals(load.getLoadId(), intent.getIntExtra("loadId", 0));

        LoadDetailActivity detail = Robolectric.buildActivity(LoadDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.txt_name).equals("张0106"));
        assertEquals("上海市", text(detail, R.id.txt_origin));
        assertEquals("北京市", text(detail, R.id.txt_dest));
        detail.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> dialogTitle().equals("车辆绑定"));
    }

    /** L7: the finder's header action opens my applications, which the server lists (none without a vehicle). */
    @Test
    public void l7MyApplicationsFromTheFinder() throws Exception {
        driver("13900000207");
        LoadsFinderActivity finder = Robolectric.buildActivity(LoadsFinderActivity.class,
                new Intent(app, LoadsFinderActivity.class)).setup().get();
        ((CommonHeaderBar) finder.findViewById(R.id.common_header_bar)).actionBtn.performClick();
        Intent intent = shadowOf(finder).getNextStartedActivity();
        assertEquals(LoadMyApplyActivity.class.getName(), intent.getComponent().getClassName());
        LoadMyApplyActivity applies = Robolectric.buildActivity(LoadMyApplyActivity.class, intent).setup().get();
        waitFor(() -> applies.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertTrue(logged("GET /v1/users/" + UserController.getUid() + "/applies -> 200"));
    }

    /** A closed load can't be applied for: the detail screen says it was removed, whatever the driver lacks. */
    @Test
    public void applyingForAClosedLoadSaysItIsGone() throws Exception {
        dispatcher("13900000108");
        NewLoadData load = publish("煤炭");
        ApiFactory.loadsApi().closeLoads(load.getLoadId(), new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                events.onEvent("closed");
            }
        });
        events.await(String.class);
        driver("13900000208");
        LoadDetailActivity detail = Robolectric.buildActivity(LoadDetailActivity.class,
                new Intent(app, LoadDetailActivity.class).putExtra("loadId", load.getLoadId())).setup().get();
        waitFor(() -> text(detail, R.id.txt_name).equals("张0108"));
        detail.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> logged("POST /v1/loads/" + load.getLoadId() + "/apply -> 200"));
        waitFor(() -> dialogTitle().equals("提示")
                && "此货源已关闭".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    // ---- the dispatcher's side

    private void dispatcher(String phone) throws Exception {
        events.signUp(phone);
        UserController.getInstance().setRole(1);
        events.await(SetRoleEvent.class);
    }

    /** Logs the current user out and signs a driver up. */
    private void driver(String phone) throws Exception {
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events.signUp(phone);
        UserController.getInstance().setRole(2);
        events.await(SetRoleEvent.class);
    }

    /** Publishes Shanghai - Beijing, 9.6 m, for tomorrow through LoadComposerActivity. */
    private NewLoadData publish(String remark) throws Exception {
        LoadComposerActivity composer = Robolectric.buildActivity(LoadComposerActivity.class,
                new Intent(app, LoadComposerActivity.class)).setup().get();
        choose(composer, R.id.text_from, 20, district("上海市", "310000", "上海市", "310100"));
        choose(composer, R.id.text_dest, 21, district("北京市", "110000", "北京市", "110100"));
        composer.findViewById(R.id.text_length).performClick();
        Intent length = shadowOf(composer).getNextStartedActivityForResult().intent;
        shadowOf(composer).getNextStartedActivity();
        shadowOf(composer).receiveResult(length, 23, new Intent().putExtra("carlength", 7).putExtra("carlengthname", "9.6米"));
        ((EditText) composer.findViewById(R.id.text_load_weight)).setText("12");
        ((EditText) composer.findViewById(R.id.load_remark)).setText(remark);
        composer.findViewById(R.id.btn_tomorrow).performClick();
        composer.findViewById(R.id.btn_publish).performClick();
        waitFor(() -> shadowOf(composer).peekNextStartedActivity() != null);
        Intent next = shadowOf(composer).getNextStartedActivity();
        assertEquals(LoadDispatchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(composer.isFinishing());
        return next.getParcelableExtra("newLoadVo");
    }

    private LoadDispatchActivity dispatch(NewLoadData load) throws Exception {
        Intent intent = new Intent(app, LoadDispatchActivity.class).putExtra("newLoadVo", load);
        LoadDispatchActivity dispatch = Robolectric.buildActivity(LoadDispatchActivity.class, intent).setup().get();
        waitFor(() -> !text(dispatch, R.id.txt_receiver_count).isEmpty());
        return dispatch;
    }

    private static void choose(Activity activity, int field, int resultCode, DistrictData district) {
        activity.findViewById(field).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseDistrictActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, resultCode, new Intent().putExtra("district", district));
    }

    private static DistrictData district(String province, String provinceCode, String city, String cityCode) {
        DistrictData d = new DistrictData();
        d.setProvinceName(province);
        d.setProvinceCode(provinceCode);
        d.setCityName(city);
        d.setCityCode(cityCode);
        d.setTownName("");
        d.setTownCode("");
        return d;
    }

    // ---- helpers

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The position of the load's row once the list shows it. */
    private static int row(ListView list, int loadId) throws InterruptedException {
        int[] found = {-1};
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof NewLoadData && ((NewLoadData) item).getLoadId() == loadId) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getTitle()) : "";
    }

    private static boolean logged(String line) {
        try {
            return StandIn.server().log().contains(line);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (answers come back from the server on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; " + StandIn.lastWords());
    }
}
