/*
 * Lets the user find and add a contact by phone number or plate, or invite friends over WeChat.
 * onCreate registers the WeChat API and wires the views in initView. Both the search button and
 * the Enter key upper-case the input into searchInput and call search. search rejects malformed or
 * own-phone input, opens the user's own card for a plate match, then tries the local fleet drivers
 * and local contacts. Only if both miss does it post a message to handler, which queries the
 * server and opens ContactInfoActivity or an invite screen depending on the reply.
 */
package co.landatec.apps.assistant.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.activity.VehicleAddToFleetActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mobstat.StatActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AddContactActivity extends StatActivity implements View.OnClickListener {

    private ImageView back;
    /**
     * Created and registered in onCreate; weChatInvite sends its requests through it.
     */
    private IWXAPI api;
    private RelativeLayout contactAddLayout;
    private RelativeLayout weChatLayout;
    private RelativeLayout weChatFLayout;
    private RelativeLayout vehicleAddLayout;
    private LinearLayout vSearchClearLayout = null;
    private TextView vSearchTextView = null;

    private Button searchBtn;

    /**
     * Set by the button or Enter-key path just before search reads it.
     */
    private String searchInput;
    /**
     * The message code that makes handler run the server search.
     */
    private final static int HANDLE_REMOTE_SEARCH = 0;

    /**
     * Runs the server search queued by search(). The query comes from the message bundle, and the
     * invite screens are opened with that same query.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The query travels in the message bundle under "input" rather than being read
                // from the field, so the value searched is the one queued.
                case HANDLE_REMOTE_SEARCH:
                    Bundle bundle = msg.getData();
                    final String input = bundle.getString("input");
                    ApiFactory.contactApi().searchContact(input, new JsonResultHandler<ContactData>() {
                        @Override
                        public void handleJsonError(JsonErrorResult errorResult) {
                            // Only a not-found status opens the invite screen, in mode 0. Any
                            // other error status is ignored here.
                            if (errorResult.getStatus() == Status.NOTFOUND.getValue()) {
                                InvitedJoinPlatformActivity.actionStart(AddContactActivity.this, 0, input);
                            }
                        }

                        @Override
                        public void handleJsonData(JsonDataResult<ContactData> dataResult) {
                            ContactData contact = dataResult.getData(new TypeReference<ContactData>() {
                            });
                            //非本应用用户
                            if (contact.getIsAppLogin() == 0) {
                                InvitedJoinPlatformActivity.actionStart(AddContactActivity.this, 1, input);
                            } else {
                                //有车辆
                                if (contact.getVehicleId() != 0) {
                                    final   Intent intent = new Intent(AddContactActivity.this, ContactInfoActivity.class);
                                    intent.putExtra("contact", (Parcelable) contact);
                                    intent.putExtra("from_type_key", ContactInfoActivity.FromType.RemoteJoinFleetJump.getValue());
                                    startActivity(intent);
                                } else { //无车辆
                                    final Intent intent = new Intent(AddContactActivity.this, ContactInfoActivity.class);
                                    intent.putExtra("contact", (Parcelable) contact);
                                    intent.putExtra("from_type_key", ContactInfoActivity.FromType.RemoteJoinContactJump.getValue());
                                    startActivity(intent);
                                }

                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which is why it runs at the very start of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The same id is used to create the handle and to register the app. sendReq in
        // weChatInvite relies on this registration.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        setContentView(R.layout.activity_contact_add);

        initView();

    }


    @Override
    public void onClick(View view) {
        // Handles the views registered with this activity in initView. The search button and the
        // clear control have their own listeners.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.vehicle_add_layout:
                VehicleAddToFleetActivity.actionStart(this);
                break;
            case R.id.contact_add:
                startActivity(new Intent(this, PhoneContactActivity.class));
                break;
            case R.id.we_chat_invite_layout:
                weChatInvite(false);
                break;
            case R.id.we_chat_f_invite_layout:
                weChatInvite(true);
                break;
        }
    }

    public void initView() {
        back = (ImageView) findViewById(R.id.btn_back);
        contactAddLayout = (RelativeLayout) findViewById(R.id.contact_add);
        weChatLayout = (RelativeLayout) findViewById(R.id.we_chat_invite_layout);
        weChatFLayout = (RelativeLayout) findViewById(R.id.we_chat_f_invite_layout);
        vSearchClearLayout = (LinearLayout) findViewById(R.id.search_clear_layout);
        vSearchTextView = (TextView) findViewById(R.id.search);
        searchBtn = (Button) findViewById(R.id.search_btn);
        vehicleAddLayout = (RelativeLayout) findViewById(R.id.vehicle_add_layout);

        // The vehicle-add entry is hidden when there is no managed fleet that is not shared, so
        // there is no fleet to add a vehicle to.
        if (FleetController.getInstance().getNoSharedManagedFleets().isEmpty()) {
            vehicleAddLayout.setVisibility(View.GONE);
        }

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button path upper-cases the input so plates compare in one case. The
                // Enter-key path below does the same.
                searchInput = vSearchTextView.getText().toString().trim().toUpperCase();
                search();
            }
        });
        vSearchTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Searches only on the key-down of Enter and consumes it. The matching key-up
                // returns false and does not search a second time.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    searchInput = vSearchTextView.getText().toString().trim().toUpperCase();
                    search();
                    return true;
                }
                return false;
            }
        });

        vSearchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Only shows the clear control. Emptying the text does not hide it; hiding happens
                // on focus loss or when the clear control is tapped.
                if (charSequence.length() > 0) {
                    vSearchClearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        vSearchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus always hides the clear control. Gaining focus shows it again only
                // if the field has non-blank text.
                if (!hasFocus) {
                    vSearchClearLayout.setVisibility(View.GONE);
                } else if (vSearchTextView.getText().toString().trim().length() > 0) {
                    vSearchClearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        vSearchClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the text and focus, hides the control and closes the soft keyboard, so
                // the field returns to its idle look.
                vSearchTextView.setText("");
                vSearchTextView.clearFocus();
                vSearchClearLayout.setVisibility(View.GONE);
                InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(vSearchTextView.getWindowToken(), 0);
            }
        });

        back.setOnClickListener(this);
        contactAddLayout.setOnClickListener(this);
        vehicleAddLayout.setOnClickListener(this);
        weChatLayout.setOnClickListener(this);
        weChatFLayout.setOnClickListener(this);
    }

    /**
     * Prefixes the current milliseconds with the type, e.g. "text" followed by the time, so each
     * WeChat request gets a distinct transaction. With null, only the time is used.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void search() {
        // Input passes if it is a mobile number or is exactly 7 characters long. Any 7-character
        // string is treated as a plate. Both entry paths have already trimmed and upper-cased it.
        if (!Util.isMobileNO(searchInput) && searchInput.length() != 7) {
            Toast toast = Toast.makeText(this, "请输入正确的手机号或车牌号", Toast.LENGTH_LONG);
            toast.show();
        } else if (searchInput.equals(UserController.getPhoneNumber())) {
            Toast toast = Toast.makeText(this, "这是你自己的手机号", Toast.LENGTH_LONG);
            toast.show();
        } else if (UserController.getPhoneNumber().equals(searchInput)
                || VehicleController.getInstance(this).getPlateNumber().equals(searchInput)) {
            ContactData contact = new ContactData();
            contact.setAvatar(UserController.getAvatar());
            contact.setName(UserController.getName());
            contact.setUid(UserController.getUid());
            contact.setPhone(UserController.getPhoneNumber());
            contact.setDes(VehicleController.getInstance(this).getPlateNumber());
            Intent intent = new Intent(this, ContactInfoActivity.class);
            intent.putExtra("contact", (Parcelable) contact);
            intent.putExtra("from_type_key", ContactInfoActivity.FromType.LocalDispatcherSelfJump.getValue());
            startActivity(intent);
        } else {
           boolean needRemoteSearch = false;
            //先在本地查
            ContactData driver = FleetDao.getInstance().searchDriver(searchInput);
            if (driver != null) {
                FleetListData fleetData = FleetDao.getInstance().getFleetData(driver.getFleetId());

                VehicleData vehicleData = VehicleController.getInstance().localGetVehicleData(driver.getUid());
                VehicleDashboardActivity.actionStart(this, vehicleData, driver, fleetData.getFleet().getFleetId(), fleetData.getFleet().getCreatedUserId());
            } else {
                // Local contacts are checked only when no fleet driver matches, and they open the
                // join-fleet view of the contact card.
                ContactData contact = ContactDao.getInstance().searchContact(searchInput);
                if (contact != null) {
                    Intent intent = new Intent(this, ContactInfoActivity.class);
                    intent.putExtra("contact", (Parcelable) contact);
                    intent.putExtra("from_type_key", ContactInfoActivity.FromType.LocalJoinFleetJump.getValue());
                    startActivity(intent);
                } else {
                    //去服务端查
                    needRemoteSearch = true;
                }
            }
           // The server search is queued through handler, whose handleMessage makes the API call
           // and routes the reply.
           if (needRemoteSearch) {
               Message message = new Message();
               message.what = HANDLE_REMOTE_SEARCH;
               Bundle bundle = new Bundle();
               bundle.putString("input", searchInput);
               message.setData(bundle);
               handler.sendMessage(message);

           }
        }
    }

    /**
     * isCircle chooses the WeChat moments timeline; otherwise the invite text goes to a chat
     * session. The text comes from the invite_message string and is used both as the text object
     * and as the description.
     */
    public void weChatInvite(boolean isCircle) {

        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = getString(R.string.invite_message);

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = getString(R.string.invite_message);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Starts this screen from any context.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AddContactActivity.class);
        context.startActivity(intent);
    }
}
