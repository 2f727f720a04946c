/*
 * Lists the people a user can ask for a deposit and opens the request screen for the chosen one.
 * For role 1 it loads accepted orders from the server and keeps those with status 0. It then
 * builds one flat list of section 0 (orders) followed by section 1 (recent calls). For role 2 the
 * list holds only the call-log section. A tap on a row or the phone search calls checkPhoneStatus.
 * Network callbacks post messages to a main-thread Handler, which builds the adapter or starts
 * DepositCollectRequestActivity. The items and orders lists are shared between the loaders and the
 * click handlers.
 */
package co.landatec.apps.assistant.deposit.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.PhoneStatusData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.deposit.adapter.DepositCollectObjectAdapter;
import co.landatec.apps.assistant.deposit.adapter.item.CollectObjectItem;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.ui.PinnedSectionListView;
import co.landatec.apps.lib.activity.BaseActivity;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class DepositCollectObjectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.inject in onCreate and must stay non-private so the
     * injector can assign them.
     */
    @InjectView(R.id.common_header_bar)
    CommonHeaderBar commonHeaderBar;
    @InjectView(R.id.objects)
    PinnedSectionListView objects;
    @InjectView(R.id.edit_phone)
    EditText editPhone;
    @InjectView(R.id.btn_search)
    ImageButton search;

    /**
     * Created only after items is filled, and recreated each time PULL_CREATED_ORDERS is handled.
     */
    private DepositCollectObjectAdapter collectObjectAdapter;

    /**
     * A flat backing list holding headers (type 1) and selectable rows (type 0); the click
     * handlers index it directly.
     */
    private List<CollectObjectItem> items = new ArrayList<>();
    /**
     * Holds the kept orders in the same order covertOrdersToItems walks them, so an order row's
     * listPosition minus one indexes back into this list.
     */
    private List<OrderData> orders = new ArrayList<>();

    /**
     * These are the message codes; handleMessage switches on these two values of msg.what.
     */
    private static final int PULL_CREATED_ORDERS = 0b0000;
    private static final int SEARCH_BY_PHONE = 0b0001;


    /**
     * A no-argument Handler binds to the looper of the thread that constructs it, here the
     * activity's main thread, so work posted from the API callbacks runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PULL_CREATED_ORDERS:
                    // Order sections first, then call logs, so section 0 precedes section 1. Each
                    // builder restarts its index at 0. For example, two orders give header 0,
                    // orders 1 and 2, then call header 0 and calls 1, 2 and so on.
                    covertOrdersToItems();
                    addCallLogs();
                    collectObjectAdapter = new DepositCollectObjectAdapter(DepositCollectObjectActivity.this, items);
                    objects.setAdapter(collectObjectAdapter);
                    break;
                case SEARCH_BY_PHONE:
                    PhoneStatusData statusData = (PhoneStatusData) msg.obj;
                    // A result without data ends the search silently.
                    if (statusData == null) {
                        return;
                    }
                    // A uid of 0 is taken to mean the number has no account; only a toast is shown
                    // and nothing opens.
                    if (statusData.getUid() == 0) {
                        Util.showToast(DepositCollectObjectActivity.this, "TA还没有使用过云物流助手");
                        return;
                    }
                    // Only the contact is passed on, so the request screen receives no order for a
                    // phone search.
                    ContactData contactData = new ContactData();
                    contactData.setName(statusData.getName());
                    contactData.setPhone(statusData.getPhone());
                    contactData.setUid(statusData.getUid());
                    contactData.setAvatar(statusData.getAvatar());
                    DepositCollectRequestActivity.actionStart(DepositCollectObjectActivity.this, contactData);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_collect_object);
        ButterKnife.inject(this);
        setCommonHeaderBarStyle();
        search.setOnClickListener(this);
        inputMethodTouchListener();

        // Only roles 1 and 2 are handled; any other role leaves the list without an adapter or
        // click listener.
        switch (UserController.getCurrentRole()) {
            case 1:
                // This is asynchronous; the adapter is set later, when the handler receives
                // PULL_CREATED_ORDERS.
                addUnDepositOrders();
                objects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row id is used as an index into items, so this relies on the
                        // adapter's ids matching item indices. Header rows (type 1) are ignored.
                        CollectObjectItem item = items.get((int) id);
                        if (item.type != 1) {
                            if (item.type == 0) {
                                switch (item.sectionPosition) {
                                    case 0:
                                        // The section header holds listPosition 0, so the first
                                        // order row (listPosition 1) maps to orders.get(0).
                                        OrderData order = orders.get(item.listPosition - 1);
                                        ContactData driver = order.getContact();
                                        DepositCollectRequestActivity.actionStart(DepositCollectObjectActivity.this, order, driver);
                                        break;
                                    case 1:
                                        // The user's own number is rejected before any server
                                        // lookup.
                                        if (item.phone.equals(UserController.getPhoneNumber())) {
                                            Util.showToast(DepositCollectObjectActivity.this, "这是你本人的手机号");
                                            return;
                                        }
                                        searchObjectByPhone(item.phone);
                                        break;
                                }
                            }
                        }
                    }
                });
                break;
            case 2:
                // This list is built synchronously from the call log, so the adapter can be set
                // right away.
                addCallLogs();
                collectObjectAdapter = new DepositCollectObjectAdapter(DepositCollectObjectActivity.this, items);
                objects.setAdapter(collectObjectAdapter);
                objects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CollectObjectItem item = items.get((int) id);
                        if (item.type != 1) {
                            if (item.type == 0) {
                                searchObjectByPhone(item.phone);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Starts the screen with no extras; everything shown is loaded after onCreate.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DepositCollectObjectActivity.class);
        context.startActivity(intent);
    }

    /**
     * The header's back button is routed to this activity's onClick as prev_btn.
     */
    public void setCommonHeaderBarStyle() {
        commonHeaderBar.setHeaderTitle(R.string.deposit_pay_object_01);
        commonHeaderBar.setBackgroundColor(getResources().getColor(R.color.header_bar_bg_indigo));
        commonHeaderBar.setHeaderLeftMarin();
        commonHeaderBar.setOnPrevClickListener(this);
        commonHeaderBar.hideActionBtn();
    }

    @Override
    public void onClick(View v) {
        // The header back button and the search button share this listener.
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.btn_search:
                // Checks run in order: empty input, then the user's own number; any other text is
                // sent to the server as typed.
                if (TextUtils.isEmpty(editPhone.getText().toString())) {
                    Util.showToast(DepositCollectObjectActivity.this, "请输入手机号");
                    return;
                }
                if (editPhone.getText().toString().equals(UserController.getPhoneNumber())) {
                    Util.showToast(DepositCollectObjectActivity.this, "这是你本人的手机号");
                    return;
                }
                searchObjectByPhone(editPhone.getText().toString());
                break;
        }
    }

    /**
     * Appends the section 1 header with listPosition 0, then one row per call-log entry, in the
     * provider's default sort order. The same number called twice gives two rows.
     */
    public void addCallLogs() {
        int index = 0;
        CollectObjectItem item_title = new CollectObjectItem();
        item_title.type = 1;
        item_title.name = "最近通话记录";
        item_title.sectionPosition = 1;
        item_title.listPosition = index++;
        items.add(item_title);
        // The projection order fixes the column indexes 0, 1 and 2 that are read below.
        String[] projection = {CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME};
        Uri contacts = CallLog.Calls.CONTENT_URI;
        Cursor cursor = getContentResolver().query(contacts, projection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        try {
            if (cursor.moveToFirst()) {
                while (true) {
                    String phone = cursor.getString(0);
                    long date = cursor.getLong(1);
                    String name = cursor.getString(2);
                    CollectObjectItem item = new CollectObjectItem();
                    // only 11-digit numbers are listed
                    if (phone.length() == 11) {
                        item.type = 0;
                        item.phone = phone;
                        item.name = name;
                        item.sectionPosition = 1;
                        item.listPosition = index++;
                        items.add(item);
                    }
                    // The loop ends when the cursor has no next row; the finally block closes the
                    // cursor in every case.
                    if (!cursor.moveToNext())
                        break;
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Requests accepted orders with 0L and keeps only those with status 0. It always sends
     * PULL_CREATED_ORDERS, so the call-log section is still shown when no data arrives.
     */
    public void addUnDepositOrders() {
        ApiFactory.loadsApi().listAcceptedOrders(0L, new JsonResultHandler<List<OrderData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<OrderData>> dataResult) {
                List<OrderData> tOrders;
                if (dataResult.getData() != null) {
                    tOrders = dataResult.getData(new TypeReference<List<OrderData>>() {
                    });
                    // Kept orders are appended to the existing list rather than replacing it.
                    for (OrderData orderData : tOrders) {
                        if (orderData.getStatus() == 0) {
                            orders.add(orderData);
                        }
                    }
                } else {
                    // With no data, the orders list is replaced by an empty one, so only the
                    // header of section 0 is built.
                    orders = new ArrayList<>();
                }
                handler.sendEmptyMessage(PULL_CREATED_ORDERS);
            }
        });
    }

    /**
     * Adds the section 0 header at listPosition 0, then one row per order at listPositions 1 to n.
     * Each row takes the driver's name and phone, the load's origin and destination, and the
     * vehicle's plate number.
     */
    public void covertOrdersToItems() {
        int index = 0;
        CollectObjectItem item_title = new CollectObjectItem();
        item_title.type = 1;
        item_title.sectionPosition = 0;
        item_title.listPosition = index++;
        item_title.name = "未收保证金的运单";
        items.add(item_title);
        for (OrderData orderData : orders) {
            ContactData driver = orderData.getContact();
            NewLoadData loadData1 = orderData.getLoad();
            VehicleData vehicleData = orderData.getVehicle();

            CollectObjectItem item = new CollectObjectItem();
            item.type = 0;
            item.sectionPosition = 0;
            item.listPosition = index++;
            item.name = driver.getName();
            item.phone = driver.getPhone();
            item.origin = loadData1.getOrigin();
            item.destination = loadData1.getDestination();
            item.plateNumber = vehicleData.getPlateNumber();
            items.add(item);
        }
    }

    /**
     * Sends the phone number to checkPhoneStatus. The SEARCH_BY_PHONE branch of the handler
     * decides whether the request screen opens.
     */
    public void searchObjectByPhone(String phone) {
        ApiFactory.userApi().checkPhoneStatus(phone, new JsonResultHandler<PhoneStatusData>() {
            @Override
            public void handleJsonData(JsonDataResult<PhoneStatusData> dataResult) {
                // The result travels with the message, so each search is handled with its own
                // result.
                PhoneStatusData phoneStatusData = dataResult.getData(new TypeReference<PhoneStatusData>() {
                });
                handler.obtainMessage(SEARCH_BY_PHONE, phoneStatusData).sendToTarget();
            }
        });
    }

    /**
     * Any touch on the content area hides the soft keyboard. Returning false leaves the touch
     * unconsumed.
     */
    private void inputMethodTouchListener() {
        getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }
}
