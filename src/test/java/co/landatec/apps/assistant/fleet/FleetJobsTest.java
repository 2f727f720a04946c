package co.landatec.apps.assistant.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.StandIn;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.LocationData;
import co.landatec.apps.assistant.api.data.TrackingData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.broadcast.InstantMessageReceiver;
import co.landatec.apps.assistant.broadcast.LocatingAlarmReceiver;
import co.landatec.apps.assistant.common.activity.ChooseDistrictActivity;
import co.landatec.apps.assistant.contact.activity.AddContactActivity;
import co.landatec.apps.assistant.contact.activity.ContactInfoActivity;
import co.landatec.apps.assistant.contact.activity.ContactValidInfoActivity;
import co.landatec.apps.assistant.contact.activity.NewContactActivity;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.fleet.activity.FleetChooseJoinActivity;
import co.landatec.apps.assistant.fleet.activity.FleetCreateActivity;
import co.landatec.apps.assistant.fleet.activity.FleetMapActivity;
import co.landatec.apps.assistant.fleet.activity.FleetMembersActivity;
import co.landatec.apps.assistant.fleet.activity.FleetVehicleSearchActivity;
import co.landatec.apps.assistant.fleet.event.FleetChangeEvent;
import co.landatec.apps.assistant.fleet.event.FleetCreateEvent;
import co.landatec.apps.assistant.fleet.event.FleetDriversEvent;
import co.landatec.apps.assistant.fleet.event.LocationReceivedEvent;
import co.landatec.apps.assistant.fleet.event.RemovedFleetEvent;
import co.landatec.apps.assistant.fleet.event.RemovedVehicleEvent;
import co.landatec.apps.assistant.fleet.event.ShareLocationEvent;
import co.landatec.apps.assistant.fleet.event.SyncedFleetsEvent;
import co.landatec.apps.assistant.load.event.SearchCarriedVehicleEvent;
import co.landatec.apps.assistant.location.LocationController;
import co.landatec.apps.assistant.location.event.PostedLocationEvent;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.model.LLoctionVo;
import co.landatec.apps.assistant.service.IMService;
import co.landatec.apps.assistant.service.LocService;
import co.landatec.apps.assistant.setting.activity.SwitchRoleActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.PasswordNotSetEvent;
import co.landatec.apps.assistant.user.event.SetRoleEvent;
import co.landatec.apps.assistant.user.event.SmsCodeSentEvent;
import co.landatec.apps.assistant.user.event.UserLoggedInEvent;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleAddToFleetActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleAddToFleetResultActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleHistoricalLocationActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleInfoDisplayActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleInfoEditActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleLengthChooseActivity;
import co.landatec.apps.assistant.vehicle.activity.VehiclePlateNumberChooseActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleTypeChooseActivity;
import co.landatec.apps.assistant.widget.custom.ProcessHeaderBar;
import co.landatec.apps.lib.prefs.EasyPreferences;

import standin.server.StandInServer;

/** Jobs of the fleets, vehicles and location area, through the app's own screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FleetJobsTest {

    private StandIn events;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Before
    public void setUp() {
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        FleetController.getInstance().cancelAll();
        VehicleController.getInstance().clearVehicleData();
        events = StandIn.recordEvents();
    }

    @After
    public void tearDown() throws Exception {
        // late answers of this test's requests land here rather than in the next test
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        events.stop();
        FleetController.getInstance().cancelAll();
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
    }

    /** F2: the empty fleets tab offers "create fleet"; the form sends name and remark and opens the new fleet. */
    @Test
    public void f2CreateFleetFromTheEmptyFleetsTab() throws Exception {
        events.signUp("13300000201");
        role(1);
        MainActivity main = main();
        main.findViewById(R.id.tab_rb_c).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_empty).getVisibility());
        main.findViewById(R.id.btn_create_fleet).performClick();
        FleetCreateActivity create = next(main, FleetCreateActivity.class);

        type(create.findViewById(R.id.fleet_name), "北方");
        type(create.findViewById(R.id.fleet_desc), "东北线");
        create.findViewById(R.id.next).performClick();
        FleetData fleet = events.await(FleetCreateEvent.class).fleetData;
        idle();

        assertTrue(create.isFinishing());
        assertEquals("北方车队创建成功", ShadowToast.getTextOfLatestToast());
        Intent members = shadowOf(main).getNextStartedActivity();
        assertEquals(FleetMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(fleet.getFleetId(), ((FleetData) members.getParcelableExtra("fleet")).getFleetId());
        assertTrue(log().contains("fleet " + fleet.getFleetId() + " 北方 by uid " + UserController.getUid()));
        assertEquals(View.GONE, main.findViewById(R.id.layout_empty).getVisibility());
        assertTrue(shown(main.findViewById(R.id.custom_expandable_list_view)).contains("北方"));
    }

    /** F1: a fleet that a dispatcher put the driver's vehicle into shows on the driver's fleets tab after the sync. */
    @Test
    public void f1JoinedFleetShowsOnTheFleetsTabAfterSync() throws Exception {
        String driver = "13300000202";
        events.signUp(driver);
        role(2);
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();

        events.signUp("13300000203");
        role(1);
        FleetController.getInstance().cancelAll();
        FleetController.getInstance().createFleet("南线", "", RuntimeEnvironment.getApplication());
        FleetData fleet = events.await(FleetCreateEvent.class).fleetData;
        addDriver(driver, "粤B10001", fleet);

        logInBySms(driver);
        role(2);
        FleetController.getInstance().cancelAll();
        MainActivity main = main();
        main.findViewById(R.id.tab_rb_c).performClick();
        List<FleetData> joined = joinedSynced();
        idle();
        assertEquals("南线", joined.get(0).getName());
        List<String> shown = shown(main.findViewById(R.id.custom_expandable_list_view));
        assertTrue(shown.toString(), shown.contains("南线"));
        assertTrue(shown.contains("我加入的车队"));
        assertTrue(log().contains("GET /v1/users/" + UserController.getUid() + "/inFleets -> 200"));
    }

    /** V3: a new driver binds his vehicle (plate, type, length, load), sees it in "my vehicle" and unbinds it. */
    @Test
    public void v3BindOwnVehicleThenUnbind() throws Exception {
        events.signUp("13300000204");
        MainActivity main = main();
        assertEquals(SwitchRoleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        role(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        VehiclePlateNumberChooseActivity plate = nextOf(main, VehiclePlateNumberChooseActivity.class);

        ((EditText) plate.findViewById(R.id.car_num_loc)).setText("粤");
        ((EditText) plate.findViewById(R.id.edit_add_carnum)).setText("B12345");
        plate.findViewById(R.id.btn_save).performClick();
        VehicleInfoEditActivity edit = next(plate, VehicleInfoEditActivity.class, 15000);
        assertEquals("粤B12345", ((VehicleData) edit.getIntent().getParcelableExtra("vehicle")).getPlateNumber());

        edit.findViewById(R.id.car_model).performClick();
        choose(edit, VehicleTypeChooseActivity.class, 1);
        edit.findViewById(R.id.car_len).performClick();
        choose(edit, VehicleLengthChooseActivity.class, 0);
        type(edit.findViewById(R.id.load_view), "18");
        edit.findViewById(R.id.action_btn).performClick();
        waitFor(() -> VehicleController.getInstance().isBinded());
        assertTrue(ShadowToast.showedToast("保存成功"));
        VehicleData bound = VehicleController.getInstance().getVehicleData();
        assertEquals("粤B12345", bound.getPlateNumber());
        assertEquals(18f, bound.getLoad(), 0.01);
        assertTrue(log().contains("vehicle " + bound.getVehicleId() + " 粤B12345 bound to uid " + UserController.getUid()));

        VehicleInfoDisplayActivity mine = Robolectric.buildActivity(VehicleInfoDisplayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VehicleInfoDisplayActivity.class)).setup().get();
        assertEquals("粤B12345", ((TextView) mine.findViewById(R.id.plate_number)).getText().toString());
        mine.findViewById(R.id.more_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.vehicle_unbind).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(mine::isFinishing);
        assertTrue(!VehicleController.getInstance().isBinded());
        assertTrue(log().contains("vehicle " + bound.getVehicleId() + " unbound"));
    }

    /**
     * G1: the location service that the main screen starts takes the location mode from the server, then uploads
     * the device's fix; the alarm restarts it only once an interval has passed since the last upload.
     */
    @Test
    public void g1LocationServiceUploadsTheFixInTheServersMode() throws Exception {
        events.signUp("13300000205");
        role(2);
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        main();
        Intent start = nextService(app, LocService.class);
        ServiceController<LocService> service = Robolectric.buildService(LocService.class, start).create().startCommand(0, 1);
        LocationController locations = LocationController.getInstance(app);
        waitFor(() -> locations.getLocationMode().isEnabled());
        assertEquals(300000, locations.getLocationMode().getInterval());
        assertTrue(log().contains("GET /v1/users/" + UserController.getUid() + "/0/locations/getlocmode -> 200"));

        service.startCommand(0, 2);
        events.await(PostedLocationEvent.class);
        assertTrue(log().contains("locations from uid " + UserController.getUid() + ": 1"));
        idle();
        EasyPreferences prefs = EasyPreferences.getEasyPreferences(app, "location_prefs", Context.MODE_PRIVATE);
        waitFor(() -> EasyPreferences.getEasyPreferences(app, "location_prefs", Context.MODE_PRIVATE)
                .getLong("last_location_time") > 0);

        while (shadowOf(app).getNextStartedService() != null) {
        }
        new LocatingAlarmReceiver().onReceive(app, new Intent("co.landatec.apps.assistant.service.ALARM_RECEIVER"));
        assertEquals(null, shadowOf(app).getNextStartedService());
        prefs.putLong("last_location_time", System.currentTimeMillis() - 300001);
        prefs.commit();
        new LocatingAlarmReceiver().onReceive(app, new Intent("co.landatec.apps.assistant.service.ALARM_RECEIVER"));
        assertEquals(LocService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.destroy();
        locations.uninitialize();
    }

    /**
     * F3: one of the two drivers of his fleet leaves it; the creator opens the fleet as the fleets tab does, sees
     * the other vehicle only, removes it with a long press, renames the fleet and deletes it through the fleet menu.
     */
    @Test
    public void f3ManageOwnFleetRemoveVehicleRenameDelete() throws Exception {
        String leaver = "13300000221";
        events.signUp(leaver);
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events.signUp("13300000206");
        role(1);
        Application app = RuntimeEnvironment.getApplication();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        FleetController.getInstance().createFleet("西线", "", app);
        FleetData fleet = events.await(FleetCreateEvent.class).fleetData;
        addDriver("13300000207", "京A54321", fleet);
        addDriver(leaver, "京A65432", fleet);
        FleetController.getInstance().getFleetVehicles(fleet.getFleetId(), 0L);
        assertEquals(2, events.await(FleetDriversEvent.class).getContacts().size());

        logInBySms(leaver);
        FleetController.getInstance().cancelAll();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        FleetController.getInstance().exitFleet(fleet.getFleetId());
        events.await(RemovedVehicleEvent.class);
        logInBySms("13300000206");
        FleetController.getInstance().cancelAll();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());

        Intent intent = new Intent(app, FleetMembersActivity.class);
        intent.putExtra("is_mine", 1);
        intent.putExtra("fleet", (android.os.Parcelable) fleet);
        FleetMembersActivity members = Robolectric.buildActivity(FleetMembersActivity.class, intent).setup().get();
        List<ContactData> vehicles = events.await(FleetDriversEvent.class).getContacts();
        idle();
        assertEquals("京A54321", vehicles.get(0).getPlateNumber());
        assertEquals("(1)", ((TextView) members.findViewById(R.id.driver_num)).getText().toString());

        ListView list = (ListView) members.findViewById(R.id.info_container);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        events.await(RemovedVehicleEvent.class);
        idle();
        assertTrue(log().contains("POST /v1/users/" + UserController.getUid() + "/fleets/" + fleet.getFleetId()
                + "/vehicles/" + vehicles.get(0).getVehicleId() + "/remove -> 200"));
        assertEquals("(0)", ((TextView) members.findViewById(R.id.driver_num)).getText().toString());
        assertEquals(View.GONE, members.findViewById(R.id.driver_container).getVisibility());

        menu(members, R.id.fleet_menu_edit);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.fleet_name)).setText("西北线");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        events.await(FleetChangeEvent.class);
        idle();
        assertEquals("西北线", ((TextView) members.findViewById(R.id.title_fleet_name)).getText().toString());
        assertTrue(log().contains("POST /v1/users/" + UserController.getUid() + "/fleets/" + fleet.getFleetId() + " -> 200"));

        menu(members, R.id.fleet_menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        events.await(RemovedFleetEvent.class);
        idle();
        assertTrue(members.isFinishing());
        assertTrue(FleetController.getInstance().getLocalManagedFleets().isEmpty());
        assertTrue(log().contains("POST /v1/users/" + UserController.getUid() + "/fleets/" + fleet.getFleetId() + "/remove -> 200"));
    }

    private static void menu(Activity activity, int item) {
        activity.findViewById(R.id.fleet_menu_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    /** Adds a driver by phone with his plate to the fleet, as the add-driver form sends it. */
    private static void addDriver(String phone, String plate, FleetData fleet) throws Exception {
        final boolean[] added = new boolean[1];
        ApiFactory.fleetApi().addDriver(phone, "李师傅", plate, "" + fleet.getFleetId(), "", "", "", "",
                new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        added[0] = true;
                    }
                });
        waitFor(() -> added[0]);
    }

    /**
     * G2: a dispatcher's "locate now" reaches the driver over IM; the driver's app uploads its fix for him, and the
     * dispatcher's app gets it over IM as the driver's location.
     */
    @Test
    public void g2LocateNowOverImAnsweredWithTheDriversFix() throws Exception {
        StandInServer server = StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        String dispatcherPhone = "13300000208";
        events.signUp(dispatcherPhone);
        int dispatcher = UserController.getUid();
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events.signUp("13300000209");
        int driver = UserController.getUid();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        new ContentResolverDAO().initUserDatabase(driver);
        ServiceController<IMService> im = Robolectric.buildService(IMService.class,
                IMService.newIntent(app, IMService.IMServiceAction.Start)).create().startCommand(0, 1);
        waitFor(() -> server.im().isOnline(driver));
        server.im().send(dispatcher, "{\"type\":1,\"mtype\":4,\"to\":\"" + driver + "\",\"body\":\"\"}");
        // Android hands a broadcast to a manifest receiver in a ReceiverRestrictedContext, which the receiver looks
        // for; the host delivers it with the application, so the IM broadcast is handed on as Android would
        Intent request = null;
        long end = System.currentTimeMillis() + 15000;
        while (request == null && System.currentTimeMillis() < end) {
            idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("onReceiveMessage".equals(sent.getStringExtra(InstantMessageReceiver.EXTRA_ACTION)) && sent.getIntExtra("mtype", 0) == 4) {
                    request = sent;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(request);
        java.lang.reflect.Constructor<?> restricted = Class.forName("android.app.ReceiverRestrictedContext")
                .getDeclaredConstructor(Context.class);
        restricted.setAccessible(true);
        new InstantMessageReceiver().onReceive((Context) restricted.newInstance(app), request);
        waitFor(() -> log().contains("POST /v1/users/" + driver + "/locations/once -> 200"));
        assertTrue(log().contains("IM push to " + dispatcher + ": type 1 mtype 101"));
        im.get().getClient().logout();
        waitFor(() -> !server.im().isOnline(driver));

        logInBySms(dispatcherPhone);
        new ContentResolverDAO().initUserDatabase(dispatcher);
        im.startCommand(0, 2);
        LLoctionVo located = events.await(LocationReceivedEvent.class).getLoc();
        assertEquals(driver, located.getUid());
        assertEquals(39.9042, located.getLat(), 0.0001);
        assertEquals("北京市", located.getCity());
        im.get().getClient().logout();
    }

    /**
     * F7: in the role guide a new fleet leads on to adding a driver; a phone unknown to the platform opens the form,
     * and name, plate and the chosen fleet go to the server, which puts the new driver's vehicle into the fleet.
     */
    @Test
    public void f7AddNewDriverAndVehicleToTheNewFleet() throws Exception {
        events.signUp("13300000210");
        role(1);
        Application app = RuntimeEnvironment.getApplication();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        Intent process = new Intent(app, FleetCreateActivity.class);
        process.putExtra("isRoleGuide", true);
        process.putExtra("isProcess", true);
        FleetCreateActivity create = Robolectric.buildActivity(FleetCreateActivity.class, process).setup().get();
        type(create.findViewById(R.id.fleet_name), "东线");
        create.findViewById(R.id.next).performClick();
        FleetData fleet = events.await(FleetCreateEvent.class).fleetData;
        VehicleAddToFleetActivity add = next(create, VehicleAddToFleetActivity.class, 5000);

        ((EditText) add.findViewById(R.id.v_phone)).setText("13300000211");
        waitFor(() -> add.findViewById(R.id.vehicle_layout).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.v_name)).setText("赵师傅");
        ((EditText) add.findViewById(R.id.v_plate_number)).setText("粤C88888");
        add.findViewById(R.id.v_fleet_names).performClick();
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        FleetChooseJoinActivity choose = Robolectric.buildActivity(FleetChooseJoinActivity.class, request.intent).setup().get();
        ListView fleets = (ListView) choose.findViewById(R.id.fleet_lv);
        assertEquals("东线", ((FleetData) fleets.getAdapter().getItem(0)).getName());
        fleets.performItemClick(null, 0, 0);
        ((ProcessHeaderBar) choose.findViewById(R.id.v_header_bar)).nextBtn.performClick();
        shadowOf(add).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("东线", ((EditText) add.findViewById(R.id.v_fleet_names)).getText().toString());

        ((ProcessHeaderBar) add.findViewById(R.id.v_header_bar)).nextBtn.performClick();
        waitFor(add::isFinishing);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.add_driver_ok_message)));
        assertTrue(log().stream().anyMatch(line -> line.matches("driver uid \\d+ added for 13300000211")));
        List<ContactData> vehicles = events.await(FleetDriversEvent.class).getContacts();
        assertEquals("粤C88888", vehicles.get(0).getPlateNumber());
        assertEquals("赵师傅", vehicles.get(0).getName());
        VehicleAddToFleetResultActivity result = next(add, VehicleAddToFleetResultActivity.class, 5000);
        assertNotNull(result);
    }

    /** V2: the day's track of a vehicle, as its driver's uploads made it, shows on the historical track screen. */
    @Test
    public void v2HistoricalTrackOfTheDay() throws Exception {
        events.signUp("13300000212");
        VehicleData bound = bind("粤D66666", 1);
        upload(30.5728, 104.0668, "四川省成都市");

        Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
        VehicleHistoricalLocationActivity.actionStart(dashboard, bound.getVehicleId(), bound.getPlateNumber());
        VehicleHistoricalLocationActivity history = next(dashboard, VehicleHistoricalLocationActivity.class, 5000);
        ListView track = (ListView) history.findViewById(R.id.history_location_lv);
        waitFor(() -> track.getAdapter() != null);
        assertEquals(1, track.getAdapter().getCount());
        TrackingData point = (TrackingData) track.getAdapter().getItem(0);
        assertEquals("四川省成都市", point.getAddress());
        assertEquals(30.5728, point.getLatitude(), 0.0001);
        assertTrue(log().stream().anyMatch(line -> line.startsWith("GET /v1/users/" + UserController.getUid()
                + "/vehicle/" + bound.getVehicleId() + "/history -> 200")));
    }

    /**
     * F5 and V1: the fleets' vehicles are searched by part of a plate (typed in lower case); a hit opens the vehicle
     * dashboard with the driver's name, phone, plate and vehicle type.
     */
    @Test
    public void f5SearchFleetVehicleByPlateAndOpenItsDashboard() throws Exception {
        String driverPhone = "13300000213";
        events.signUp(driverPhone);
        bind("粤E12321", 2);
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events.signUp("13300000214");
        role(1);
        Application app = RuntimeEnvironment.getApplication();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        FleetController.getInstance().createFleet("中线", "", app);
        FleetData fleet = events.await(FleetCreateEvent.class).fleetData;
        addDriver(driverPhone, "粤E12321", fleet);
        FleetController.getInstance().getFleetVehicles(fleet.getFleetId(), 0L);
        events.await(FleetDriversEvent.class);

        Activity fleetsTab = Robolectric.buildActivity(Activity.class).setup().get();
        FleetVehicleSearchActivity.actionStart(fleetsTab);
        FleetVehicleSearchActivity search = next(fleetsTab, FleetVehicleSearchActivity.class, 5000);
        ((EditText) search.findViewById(R.id.search)).setText("e123");
        events.await(SearchCarriedVehicleEvent.class);
        idle();
        ListView found = (ListView) search.findViewById(R.id.drivers);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("粤E12321", ((ContactData) found.getAdapter().getItem(0)).getPlateNumber());
        assertEquals(View.GONE, search.findViewById(R.id.layout_empty).getVisibility());

        found.performItemClick(null, 0, 0);
        VehicleDashboardActivity dashboard = next(search, VehicleDashboardActivity.class, 5000);
        assertEquals(driverPhone, ((TextView) dashboard.findViewById(R.id.txt_phone)).getText().toString());
        assertEquals("张" + driverPhone.substring(7), ((TextView) dashboard.findViewById(R.id.txt_driver_name)).getText().toString());
        assertTrue(((TextView) dashboard.findViewById(R.id.txt_title)).getText().toString().contains("粤E12321"));
        assertEquals("高栏车", ((TextView) dashboard.findViewById(R.id.text_vehicle_type)).getText().toString());
    }

    /**
     * F6: a dispatcher finds a driver with a bound vehicle by phone and invites him into his fleet; the driver sees
     * the fleet's name on the request and accepts it, and after their syncs both sides' fleets hold the vehicle.
     */
    @Test
    public void f6InviteDriverWithVehicleIntoFleetByPhone() throws Exception {
        String driverPhone = "13300000222";
        String dispatcherPhone = "13300000223";
        events.signUp(driverPhone);
        role(2);
        bind("粤G30303", 2);
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events.signUp(dispatcherPhone);
        role(1);
        Application app = RuntimeEnvironment.getApplication();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        FleetController.getInstance().createFleet("邀请线", "", app);
        events.await(FleetCreateEvent.class);

        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, new Intent(app, AddContactActivity.class))
                .setup().get();
        ((TextView) add.findViewById(R.id.search)).setText(driverPhone);
        add.findViewById(R.id.search_btn).performClick();
        ContactInfoActivity info = next(add, ContactInfoActivity.class, 5000);
        assertEquals(View.VISIBLE, info.findViewById(R.id.join_fleet_jump_btn).getVisibility());
        info.findViewById(R.id.join_fleet_jump_btn).performClick();
        FleetChooseJoinActivity invite = next(info, FleetChooseJoinActivity.class);
        ((ListView) invite.findViewById(R.id.fleet_lv)).performItemClick(null, 0, 0);
        ((ProcessHeaderBar) invite.findViewById(R.id.v_header_bar)).nextBtn.performClick();
        waitFor(() -> ShadowToast.showedToast("已发送"));

        logInBySms(driverPhone);
        role(2);
        FleetController.getInstance().cancelAll();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        NewContactActivity requests = Robolectric.buildActivity(NewContactActivity.class,
                new Intent(app, NewContactActivity.class)).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.new_contacts_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ContactValidInfoActivity valid = next(requests, ContactValidInfoActivity.class);
        TextView fleetNames = (TextView) valid.findViewById(R.id.fleet_names_tv);
        waitFor(() -> fleetNames.getText().toString().endsWith("邀请线"));
        valid.findViewById(R.id.valid_ok_btn).performClick();
        waitFor(() -> valid.findViewById(R.id.send_layout).getVisibility() == View.VISIBLE);
        MainActivity main = main();
        main.findViewById(R.id.tab_rb_c).performClick();
        assertEquals("邀请线", joinedSynced().get(0).getName());
        idle();
        assertTrue(shown(main.findViewById(R.id.custom_expandable_list_view)).contains("邀请线"));

        // the dispatcher's app hears of it over IM and syncs the fleet's vehicles
        logInBySms(dispatcherPhone);
        FleetController.getInstance().cancelAll();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        ServiceController<IMService> im = Robolectric.buildService(IMService.class,
                IMService.newIntent(app, IMService.IMServiceAction.Start)).create().startCommand(0, 1);
        List<ContactData> vehicles = events.await(FleetDriversEvent.class).getContacts();
        assertEquals("粤G30303", vehicles.get(0).getPlateNumber());
        assertTrue(log().contains("IM push to " + UserController.getUid() + ": type 1 mtype 30"));
        im.get().getClient().logout();
    }

    /** Binds a vehicle of the plate and type to the logged-in user, as the vehicle form sends it. */
    private static VehicleData bind(String plate, int type) throws Exception {
        VehicleData vehicle = new VehicleData();
        vehicle.setPlateNumber(plate);
        vehicle.setType(type);
        final VehicleData[] bound = new VehicleData[1];
        ApiFactory.vehicleApi().addBindVehicle(vehicle, new JsonResultHandler<VehicleData>() {
            @Override
            public void handleJsonData(JsonDataResult<VehicleData> dataResult) {
                bound[0] = dataResult.getData(VehicleData.class);
            }
        });
        waitFor(() -> bound[0] != null);
        return bound[0];
    }

    /**
     * F4: the fleet map (the fleets tab's "map" button) waits for the fleets sync, then lists the fleets' located
     * vehicles; tapping one shows its plate, driver and address in the bottom card.
     */
    @Test
    public void f4FleetMapShowsTheLocatedVehicle() throws Exception {
        String driverPhone = "13300000215";
        events.signUp(driverPhone);
        upload(39.0842, 117.2010, "天津市");
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events.signUp("13300000216");
        role(1);
        Application app = RuntimeEnvironment.getApplication();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        FleetController.getInstance().createFleet("津线", "", app);
        FleetData fleet = events.await(FleetCreateEvent.class).fleetData;
        addDriver(driverPhone, "津A11111", fleet);
        FleetController.getInstance().getFleetVehicles(fleet.getFleetId(), 0L);
        events.await(FleetDriversEvent.class);

        FleetMapActivity map = Robolectric.buildActivity(FleetMapActivity.class, new Intent(app, FleetMapActivity.class))
                .setup().get();
        Spinner fleets = (Spinner) map.findViewById(R.id.fleet_spinner);
        waitFor(() -> fleets.getAdapter() != null);
        assertEquals("全部车队", fleets.getAdapter().getItem(0));
        assertEquals("津线", fleets.getAdapter().getItem(1));
        ListView located = (ListView) map.findViewById(R.id.xlistView_contact);
        shown(located);
        idle();
        assertEquals(1, located.getAdapter().getCount());
        located.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, map.findViewById(R.id.relative_bottom_loc).getVisibility());
        assertTrue(((TextView) map.findViewById(R.id.plate_number_locabout)).getText().toString().contains("津A11111"));
        assertTrue(((TextView) map.findViewById(R.id.text_locabout)).getText().toString().contains("天津市"));
    }

    /** Uploads one location of the logged-in user, as the location service's job does. */
    private static void upload(double latitude, double longitude, String address) throws Exception {
        LocationData here = new LocationData();
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAddress(address);
        final Object[] posted = new Object[1];
        Thread upload = new Thread(() -> {
            try {
                posted[0] = ApiFactory.locationApi().postLocation(here);
            } catch (Throwable e) {
                posted[0] = e;
            }
        });
        upload.start();
        upload.join(15000);
        assertTrue(String.valueOf(posted[0]), posted[0] instanceof co.landatec.apps.assistant.api.result.Result);
    }

    /** V4: a province, its city and a town are picked from the shipped districts and handed back to the caller. */
    @Test
    public void v4ChooseProvinceCityAndTown() throws Exception {
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseDistrictActivity.actionStartForResult(composer, 20, ChooseDistrictActivity.INPUT_RULE);
        ShadowActivity.IntentForResult request = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(20, request.requestCode);
        ChooseDistrictActivity choose = Robolectric.buildActivity(ChooseDistrictActivity.class, request.intent).setup().get();
        pick((ListView) choose.findViewById(R.id.provinces), "广东省", true);
        pick((ListView) choose.findViewById(R.id.cities), "广州市", false);
        ListView towns = (ListView) choose.findViewById(R.id.towns);
        assertTrue(towns.getAdapter().getCount() > 0);
        String town = ((DistrictData) towns.getAdapter().getItem(0)).getTownName();
        towns.performItemClick(null, 0, 0);
        choose.findViewById(R.id.btn_sure).performClick();

        assertTrue(choose.isFinishing());
        assertEquals(20, shadowOf(choose).getResultCode());
        Intent picked = shadowOf(choose).getResultIntent();
        assertEquals("广东省", picked.getStringExtra("provinceName"));
        assertEquals("广州市", picked.getStringExtra("cityName"));
        assertEquals(town, picked.getStringExtra("townName"));
        assertEquals(town, ((DistrictData) picked.getParcelableExtra("district")).getTownName());
    }

    private static void pick(ListView list, String name, boolean province) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DistrictData d = (DistrictData) list.getAdapter().getItem(i);
            if (name.equals(province ? d.getProvinceName() : d.getCityName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** F3, a driver's side: in a fleet he was added to he shares his location with it, then leaves it. */
    @Test
    public void f3DriverSharesLocationThenExitsTheFleet() throws Exception {
        String driverPhone = "13300000217";
        events.signUp(driverPhone);
        role(2);
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events.signUp("13300000218");
        role(1);
        Application app = RuntimeEnvironment.getApplication();
        FleetController.getInstance().createFleet("北线", "", app);
        addDriver(driverPhone, "冀A22222", events.await(FleetCreateEvent.class).fleetData);

        logInBySms(driverPhone);
        role(2);
        FleetController.getInstance().cancelAll();
        new ContentResolverDAO().initUserDatabase(UserController.getUid());
        FleetController.getInstance().getJoinedFleets();
        FleetData fleet = joinedSynced().get(0);
        assertEquals("北线", fleet.getName());
        assertEquals(0, fleet.getSharedLocation());

        Intent intent = new Intent(app, FleetMembersActivity.class);
        intent.putExtra("is_mine", 0);
        intent.putExtra("fleet", (android.os.Parcelable) fleet);
        FleetMembersActivity members = Robolectric.buildActivity(FleetMembersActivity.class, intent).setup().get();
        events.await(FleetDriversEvent.class);
        idle();

        menu(members, R.id.close_location_share_tv);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定开启位置共享？", shadowOf(share).getMessage().toString());
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        events.await(ShareLocationEvent.class);
        idle();
        assertTrue(log().contains("POST /v1/users/" + UserController.getUid() + "/share_location -> 200"));
        assertEquals(1, FleetController.getInstance().getJoinedFleets().get(0).getSharedLocation());

        menu(members, R.id.exit_fleet_tv);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        events.await(RemovedVehicleEvent.class);
        idle();
        assertTrue(members.isFinishing());
        assertTrue(log().contains("POST /v1/users/" + UserController.getUid() + "/exit_fleet -> 200"));
    }

    /** V3's rule: a plate bound to another driver is refused with a notice and the form does not open. */
    @Test
    public void v3PlateBoundToAnotherDriverIsRefused() throws Exception {
        events.signUp("13300000219");
        VehicleData vehicle = new VehicleData();
        vehicle.setPlateNumber("粤F77777");
        vehicle.setType(1);
        final boolean[] bound = new boolean[1];
        ApiFactory.vehicleApi().addBindVehicle(vehicle, new JsonResultHandler<VehicleData>() {
            @Override
            public void handleJsonData(JsonDataResult<VehicleData> dataResult) {
                bound[0] = true;
            }
        });
        waitFor(() -> bound[0]);
        UserController.getInstance().switchUser();
        UserController.getInstance().clearLogin();
        events.signUp("13300000220");

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        VehiclePlateNumberChooseActivity.actionStart(main, false, false);
        VehiclePlateNumberChooseActivity plate = next(main, VehiclePlateNumberChooseActivity.class, 5000);
        ((EditText) plate.findViewById(R.id.car_num_loc)).setText("粤");
        ((EditText) plate.findViewById(R.id.edit_add_carnum)).setText("f77777");
        plate.findViewById(R.id.btn_save).performClick();
        String refused = plate.getString(R.string.plate_number_choose_view_01);
        waitFor(() -> ShadowToast.showedToast(refused));
        assertTrue(log().contains("GET /v1/users/" + UserController.getUid() + "/vehicle/check -> 200"));
        assertEquals(null, shadowOf(plate).getNextStartedActivity());
    }

    private static Intent nextService(Application app, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Picks a row on the chooser that the screen opened for a result, and hands the answer back. */
    private static void choose(Activity from, Class<? extends Activity> chooser, int row) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(chooser.getName(), request.intent.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(chooser, request.intent).setup().get();
        ListView list = (ListView) c.findViewById(R.id.listView);
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        assertTrue(c.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /** The next activity of the type that the screen started, skipping others started before it. */
    private static <T extends Activity> T nextOf(Activity from, Class<T> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Waits for the screen to start an activity of the type, skipping others started before it. */
    private static <T extends Activity> T next(Activity from, Class<T> type, long wait) throws Exception {
        long end = System.currentTimeMillis() + wait;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                idle();
                Thread.sleep(20);
            } else if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** The joined fleets of the next sync that brought some (other syncs may be running). */
    private List<FleetData> joinedSynced() throws Exception {
        SyncedFleetsEvent synced = events.await(SyncedFleetsEvent.class);
        while (synced.getFleetDataList() == null || synced.getFleetDataList().isEmpty() || synced.isManaged()) {
            synced = events.await(SyncedFleetsEvent.class);
        }
        return synced.getFleetDataList();
    }

    private void role(int role) throws Exception {
        UserController.getInstance().setRole(role);
        events.await(SetRoleEvent.class);
    }

    private void logInBySms(String phone) throws Exception {
        UserController users = UserController.getInstance();
        users.switchUser();
        users.clearLogin();
        users.checkPhoneStatus(phone);
        events.await(PasswordNotSetEvent.class);
        users.sendSmsCode(phone, 2);
        events.await(SmsCodeSentEvent.class);
        users.validateSmsCode(phone, StandIn.smsCode(phone));
        events.await(UserLoggedInEvent.class);
    }

    private static MainActivity main() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(View field, String text) {
        ((EditText) field.findViewById(R.id.editText)).setText(text);
    }

    /** The texts on the view and below it, after a layout pass (a list makes its rows then). */
    private static List<String> shown(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return texts(view);
    }

    private static List<String> texts(View view) {
        List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> log() {
        try {
            return StandIn.server().log();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; " + StandIn.lastWords());
            }
            idle();
            Thread.sleep(20);
        }
    }
}
