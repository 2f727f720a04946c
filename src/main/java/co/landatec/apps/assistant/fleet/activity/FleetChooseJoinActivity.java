/*
 * Lets the user tick managed fleets that are not shared and either sends an invite or hands the
 * chosen ids back to the caller, depending on the "from" extra. In mode 0, started through
 * actionStart with a contact's uid, phone and name, the next button calls the contact API's
 * inviteContact with the selected ids. If nothing is ticked and the person is not yet a local
 * contact, it sends the invite with an empty id string instead. jsonResultHandler then shows the
 * outcome, records a sent invite and closes. In mode 1, started through actionStartForResult, the
 * ids come back as a "fleetIds" result extra. onCreate must bind views before initData and
 * renderData, because renderData attaches the adapter to fleetLv.
 */
package co.landatec.apps.assistant.fleet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.job.SyncFleetsJob;
import co.landatec.apps.assistant.model.InviteVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.ProcessHeaderBar;
import co.landatec.apps.lib.util.StringUtils;

import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.List;

public class FleetChooseJoinActivity extends StatActivity {

    /**
     * Intent extra key that selects the mode; when it is absent, getIntExtra falls back to mode 0.
     */
    public static final String FLEET_CHOOSE_JOIN_EXTRAS_FROM_KEY = "fleet_choose_join_extras_from_key";

    public static final int FLEET_CHOOSE_JOIN_EXTRAS_NOT_RETURN_VALUE = 0;
    public static final int FLEET_CHOOSE_JOIN_EXTRAS_RETURN_VALUE = 1;
    private int from;
    private int uid;
    private String phone;
    private String name;
    /**
     * When true, a successful invite pops two activities from the application's activity manager
     * instead of only finishing this one.
     */
    private boolean close;
    private boolean hasVehicle;
    private boolean isInLocalContact;
    /**
     * Recomputed on every next click from the adapter's checked rows.
     */
    private boolean hasSelectedJoinFleet;
    private boolean hasFleetsAtLocal;

    private List<FleetData> fleetDataList;
    private FleetChooseAdapter fleetChooseAdapter;

    private boolean isDirectInviteContact;
    //控件
    private ListView fleetLv;
    private EditText validMsgEt;
    private ProcessHeaderBar processHeaderBar;
    private LinearLayout fleetsLayout;
    private LinearLayout fleetsMsgLayout;
    private LinearLayout validMsgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content, or Android rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_choose_join);

        from = getIntent().getIntExtra(FLEET_CHOOSE_JOIN_EXTRAS_FROM_KEY, FLEET_CHOOSE_JOIN_EXTRAS_NOT_RETURN_VALUE);

        switch (from) {
            case FLEET_CHOOSE_JOIN_EXTRAS_NOT_RETURN_VALUE:
                // These keys match the ones written by actionStart. In mode 1 they are never read,
                // so uid keeps its default 0, and initData still passes that 0 to isExistContact.
                uid = getIntent().getExtras().getInt("uid");
                phone = getIntent().getExtras().getString("phone");
                name = getIntent().getExtras().getString("name");
                hasVehicle = getIntent().getExtras().getBoolean("hasVehicle");
                hasFleetsAtLocal = getIntent().getExtras().getBoolean("hasFleetsAtLocal");
                isDirectInviteContact = getIntent().getExtras().getBoolean("isDirectInviteContact");
                close = getIntent().getExtras().getBoolean("close");
                initView0();
                break;
            case FLEET_CHOOSE_JOIN_EXTRAS_RETURN_VALUE:
                initView1();
                break;
        }
        // initData must run before renderData, which hands fleetDataList to the new adapter.
        initData();
        renderData();
    }

    private void initView0() {
        fleetLv = (ListView) findViewById(R.id.fleet_lv);
        validMsgEt = (EditText) findViewById(R.id.valid_msg_et);
        fleetsLayout = (LinearLayout) findViewById(R.id.fleets_layout);
        processHeaderBar = (ProcessHeaderBar) findViewById(R.id.v_header_bar);

        // Prefills the verification message with a greeting followed by the current user's name;
        // the user may edit it before sending.
        validMsgEt.setText("我是" + UserController.getName());

        // The fleet section is hidden when the caller reports no local fleets, no vehicle, or a
        // direct contact invite. The user then cannot tick fleets, and the next click goes to the
        // no-fleet branch.
        if (!hasFleetsAtLocal || !hasVehicle || isDirectInviteContact) {
            fleetsLayout.setVisibility(View.GONE);
        }
        processHeaderBar.setNextBar();
        processHeaderBar.prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        processHeaderBar.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: ids "3,7" lead to a fleet invite. An empty string with isInLocalContact
                // true only shows a toast asking the user to pick a fleet. An empty string for a
                // non-contact sends a plain contact invite.
                String fleetIds = fleetChooseAdapter.getFleetIdsString();
                String validMsg = validMsgEt.getText().toString();
                hasSelectedJoinFleet = !StringUtils.isEmpty(fleetIds);
                if (hasSelectedJoinFleet) {
                    inviteFleetRequest(uid, phone, validMsg, fleetIds);
                } else {
                    if (isInLocalContact) {
                        Util.showToast(FleetChooseJoinActivity.this, "请选择车队");
                    } else {
                        inviteContactRequest(uid, phone, validMsg);
                    }
                }

            }
        });
    }

    private void initView1() {
        fleetLv = (ListView) findViewById(R.id.fleet_lv);
        validMsgEt = (EditText) findViewById(R.id.valid_msg_et);
        fleetsLayout = (LinearLayout) findViewById(R.id.fleets_layout);
        validMsgLayout = (LinearLayout) findViewById(R.id.valid_msg_layout);
        processHeaderBar = (ProcessHeaderBar) findViewById(R.id.v_header_bar);
        fleetsMsgLayout = (LinearLayout) findViewById(R.id.fleets_msg_layout);

        // Nothing is sent in this mode, so the verification message and fleet message areas are
        // hidden and only the selection matters.
        validMsgLayout.setVisibility(View.GONE);
        fleetsMsgLayout.setVisibility(View.GONE);
        processHeaderBar.setReturnBar();
        processHeaderBar.prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        processHeaderBar.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fleetIds = fleetChooseAdapter.getFleetIdsString();
                hasSelectedJoinFleet = !StringUtils.isEmpty(fleetIds);
                if (hasSelectedJoinFleet) {
                    // The value is the adapter's comma-joined id string, for example "3,7", and is
                    // always non-empty here.
                    Intent intent = new Intent();
                    intent.putExtra("fleetIds", fleetIds);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Util.showToast(FleetChooseJoinActivity.this, "请选择车队");
                }

            }
        });

    }


    private void initData() {
        // Read once at creation; it decides what an empty selection does in mode 0.
        isInLocalContact = ContactDao.getInstance().isExistContact(uid);

        // While SyncFleetsJob's static isLocked flag is set, the list comes from the controller's
        // local-only query; otherwise it comes from getNoSharedManagedFleets.
        if (SyncFleetsJob.isLocked) {
            fleetDataList = FleetController.getInstance(this).getNoSharedLocalManagedFleets();
        } else {
            fleetDataList = FleetController.getInstance(this).getNoSharedManagedFleets();
        }

    }

    private void renderData() {
        fleetChooseAdapter = new FleetChooseAdapter(this, fleetDataList);
        fleetLv.setAdapter(fleetChooseAdapter);
        fleetLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Toggling changes the FleetData object itself; the adapter then redraws every row
               // from that state.
               fleetChooseAdapter.checkEnable(position);
            }
        });
    }

    /**
     * Shared by both invite requests, so a fleet invite and a plain contact invite end the same
     * way.
     */
    private JsonResultHandler jsonResultHandler = new JsonResultHandler() {
        @Override
        public void handleJsonError(JsonErrorResult errorResult) {
            // Status.EXIST gets a toast saying the invite was already sent and can be resent after
            // 24 hours; every other error gets a generic failure toast.
            if (errorResult.getStatus() == Status.EXIST.getValue()) {
                Util.showToast(FleetChooseJoinActivity.this, "已发送过，24小时后再可重发。");
            } else {
                Util.showToast(FleetChooseJoinActivity.this, "发送失败");
            }
        }

        @Override
        public void handleJsonData(JsonDataResult dataResult) {
            // On success, the invite is stored locally as a SEND-type message, built from the
            // name, uid and phone received in the intent.
            Util.showToast(FleetChooseJoinActivity.this, "已发送");
            InviteVo inviteVo = new InviteVo();
            inviteVo.setName(name);
            inviteVo.setUid(uid);
            inviteVo.setPhone(phone);
            ContactDao.getInstance().insertInviteMessage(inviteVo, AppStore.Haoyun_Invite_Message.InviteMessageType.SEND);
            // With close set, closeParentActivity pops entries from the activity manager;
            // otherwise only this screen finishes.
            if (close) {
                closeParentActivity();
            } else {
                finish();
            }
        }
    };


    public void inviteContactRequest(int uid, String phone, String validMsg) {
        // An empty fleet id string means the invite carries no fleets.
        ApiFactory.contactApi().inviteContact(uid, phone, validMsg, "", jsonResultHandler);
    }


    public void inviteFleetRequest(int uid, String phone, String validMsg, String fleetIds) {
        ApiFactory.contactApi().inviteContact(uid, phone, validMsg, fleetIds, jsonResultHandler);
    }


    /**
     * The context is cast to Activity for startActivityForResult, so any other Context type throws
     * ClassCastException.
     */
    public static void actionStartForResult(Context context, int requestCode, int from) {
        Intent intent = new Intent(context, FleetChooseJoinActivity.class);
        intent.putExtra(FLEET_CHOOSE_JOIN_EXTRAS_FROM_KEY, from);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The "from" extra is not written, so the screen opens in mode 0 by default.
     */
    public static void actionStart(Context context, int uid, String phone, String name, boolean hasVehicle, boolean hasFleetsAtLocal, boolean isDirectInviteContact, boolean close) {
        Intent intent = new Intent(context, FleetChooseJoinActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("hasVehicle", hasVehicle);
        intent.putExtra("hasFleetsAtLocal", hasFleetsAtLocal);
        intent.putExtra("isDirectInviteContact", isDirectInviteContact);
        intent.putExtra("close", close);
        context.startActivity(intent);
    }

    /**
     * The guard repeats the caller's check, so a direct call while close is false does nothing.
     */
    public void closeParentActivity() {
        if (close) {
            MainApplication.getInstance().getActivityManager().popActivity();
            MainApplication.getInstance().getActivityManager().popActivity();
        }
    }

    /**
     * 车队列表适配器
     */
    class FleetChooseAdapter extends BaseAdapter {
        /**
         * The constructor replaces this empty list with the activity's list. Checked state
         * therefore lives on the controller's FleetData objects, not in the adapter.
         */
        private List<FleetData> fleetDataList = new ArrayList<FleetData>();
        private LayoutInflater layoutInflater;
        private Context context;


        FleetChooseAdapter(Context context, List<FleetData> fleetDataList) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.fleetDataList = fleetDataList;
        }

        @Override
        public int getCount() {
            return fleetDataList.size();
        }

        @Override
        public FleetData getItem(int position) {
            return fleetDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; no fleet id is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FleetData fleetData = getItem(position);
            ViewHolder holder;
            // Inflates a row and its holder only when there is no recycled view; reused rows get
            // their holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_fleet_choose, parent, false);
                holder.chooseFleetNameTv = (TextView) convertView.findViewById(R.id.choose_fleet_name);
                holder.chooseFleetCb = (CheckBox) convertView.findViewById(R.id.choose_fleet_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, because a recycled row still shows the previous row's checkbox
            // state.
            holder.chooseFleetCb.setChecked(fleetData.isCheckEnable());
            holder.chooseFleetNameTv.setText(fleetData.getName());

            return convertView;
        }

        public void checkEnable(int position) {
            FleetData fleetData = getItem(position);
            fleetData.setCheckEnable(!fleetData.isCheckEnable());
            // Redraws the list so the checkbox follows the toggled flag.
            notifyDataSetChanged();
        }

        /**
         * Every checked id is appended with a trailing comma, and the last comma is cut off. For
         * example, checked ids 3 and 7 give "3,7," and then "3,7". With nothing checked the result
         * is "", which callers treat as no selection.
         */
        public String getFleetIdsString() {
            StringBuilder sb = new StringBuilder();
            for (FleetData fleetData : fleetDataList) {
                if (fleetData.isCheckEnable()) {
                    sb.append(fleetData.getFleetId()).append(",");
                }
            }
            String str = sb.toString();
            if (str.length() > 0){
                str = str.substring(0, str.lastIndexOf(","));
            }


            return str;
        }

        class ViewHolder {
            private CheckBox chooseFleetCb;
            private TextView chooseFleetNameTv;
        }

    }

}
