/*
 * Shows one contact's profile and chooses its buttons from a launch-source code passed in the
 * extras. onCreate takes the contact from saved state or the intent. If none was passed, it looks
 * the user id up in the local content resolver, then falls back to an HTTP profile fetch, and only
 * then calls initView. initView wires the big button, the join buttons and the more popup
 * differently for each FromType value, then requests the contact's vehicle, which arrives later as
 * a FindVehicleEvent. Event-bus handlers for contact and vehicle results update the big button,
 * and onSaveInstanceState writes back the keys onCreate reads.
 */
package co.landatec.apps.assistant.contact.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.contact.ContactsController;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.activity.FleetChooseJoinActivity;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.fleet.event.AddContactEvent;
import co.landatec.apps.assistant.fleet.event.AddedVehicleEvent;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.event.FindVehicleEvent;
import co.landatec.apps.assistant.widget.VehicleDetailView;
import co.landatec.apps.assistant.widget.dialog.FleetChooseDialog;
import co.landatec.apps.assistant.widget.popup.ContactMorePopview;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Most view fields stay null until initView runs, and that call can be delayed until the network
 * profile arrives, so code outside initView must not assume they are set.
 */
@SuppressLint("NewApi")
public class ContactInfoActivity extends EventBusActivity implements IConstants {

    /**
     * Intent and saved-state key for the integer code of a FromType; initView compares fromType
     * against those codes.
     */
    public static final String FROM_TYPE_KEY = "from_type_key";
    /**
     * Key for the fleet whose share is cancelled from the FleetDispatcherJump menu; Bundle.getInt
     * returns 0 when the key is absent.
     */
    public static final String FLEET_ID = "fleet_id";
    /**
     * Each initView branch ends in initFromScan or initFromOther, and both set mFromScan to GONE;
     * mFromOther is made visible by initFromOther.
     */
    private RelativeLayout mFromScan, mFromOther;//扫码,通讯录(未添加)/查找人(未添加)/车队（被调派的人，查找人）被调派的人
    private ProfileClient profileClient = new ProfileClient();
    private ContactData contactData;
    private ImageViewUtils imageViewUtils = new ImageViewUtils();
    private FleetChooseDialog fleetChooseDialog;
    private ContactDao contactDao = new ContactDao();
    private ContentResolverDAO resolverDAO = new ContentResolverDAO();
    /**
     * Replaced with the Contacts code when the contact had to be looked up by user id, so that
     * case ends in initView's final else branch.
     */
    private int fromType;//创建activity传递过来的标志参数，取值见FromType
    /**
     * 1 means the scan path shows the fleet-choose dialog; initView sets 2 to skip it.
     */
    private int currentStep = 1;
    private Button bigBtn;
    private VehicleDetailView vehicleDetailView;
    private TextView txtTitleInfo;
    private ContactMorePopview contactMorePopview;
    private LinearLayout layoutPhone;
    private RelativeLayout layoutVehicle;
    private int fleetId;
    private Button joinFleetJumpBtn;
    private Button joinContactJumpBtn;

    /**
     * Only the integer from getValue travels through the intent, so codes that match no initView
     * branch, including Contacts and Dispatcher, fall through to its last else.
     */
    public enum FromType {
        Scan(1), Contacts(2), Dispatcher(3),
        LocalDispatcherSelfJump(10), LocalJoinFleetJump(11), RemoteJoinFleetJump(12), RemoteJoinContactJump(13), FleetDispatcherJump(20);

        int val;

        FromType(int val) {
            this.val = val;
        }

        public int getValue() {
            return this.val;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so it is called before the
        // layout is inflated.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle;
        // A non-empty saved state takes precedence, so a recreated activity restores the contact
        // and launch code it was showing instead of re-reading the original extras.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            bundle = savedInstanceState;
        } else {
            bundle = this.getIntent().getExtras();
        }
        contactData = (ContactData) bundle.getParcelable("contact");
        fromType = bundle.getInt(FROM_TYPE_KEY);
        fleetId = bundle.getInt(FLEET_ID);
        // Without a parcelable contact the screen works from the id under "params_user_id", and
        // the launch code is forced to Contacts whatever the extras said.
        if (contactData == null) {
            int uid = bundle.getInt("params_user_id");
            fromType = FromType.Contacts.getValue();
            // The local store is tried first; the network request is made only when it returns no
            // contact.
            contactData = resolverDAO.selectContactByUserId(uid);
            if (contactData == null) {
                // initView runs inside the success callback, so the screen stays unwired until the
                // response arrives.
                profileClient.getUserInfo(this, String.valueOf(uid), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.d("onSuccess", content);
                        DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                        // When the status is not OK, a toast is shown and initView never runs,
                        // which leaves the buttons without listeners.
                        if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                            ContactData vo = JsonHelper.parseData(dataJsonResult.getData(), ContactData.class);
                            ContactInfoActivity.this.contactData = vo;
                            initView();
                        } else {
                            Util.showToast(ContactInfoActivity.this, "出错了");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A network failure also skips initView; the user sees only the toast and
                        // the back button.
                        Util.showToast(ContactInfoActivity.this, "网络异常");
                    }
                });
            } else {
                initView();
            }
        } else {
            initView();
        }
    }

    private void initView() {
        // The same fleet list feeds the choose dialog and the scan-path test that skips the fleet
        // step.
        List<FleetData> list = FleetController.getInstance().getNoSharedManagedFleets();
        fleetChooseDialog = new FleetChooseDialog(this, list, contactData);
        ImageButton btnMore = (ImageButton) findViewById(R.id.more);
        layoutPhone = (LinearLayout) findViewById(R.id.layout_profile_phone);
        layoutVehicle = (RelativeLayout) findViewById(R.id.layout_profile_vehicle);
        bigBtn = (Button) findViewById(R.id.bigBtn);
        joinFleetJumpBtn = (Button) findViewById(R.id.join_fleet_jump_btn);
        joinContactJumpBtn = (Button) findViewById(R.id.join_contact_jump_btn);

        // The contact with uid 10 loses the phone row, vehicle row and more button here, and the
        // block after the branches re-applies its button settings.
        if (contactData.getUid() == 10) {
            layoutPhone.setVisibility(View.GONE);
            layoutVehicle.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);
            bigBtn.setText("查看消息");
        }

        // When viewing one's own profile, the more and big buttons are hidden, but the branches
        // below run afterwards and can set them visible again, as RemoteJoinFleetJump does for an
        // existing contact.
        if (contactData.getUid() == UserController.getUid()) {
            btnMore.setVisibility(View.GONE);
            bigBtn.setVisibility(View.GONE);
        }
        mFromScan = (RelativeLayout) findViewById(R.id.from_scan);
        mFromOther = (RelativeLayout) findViewById(R.id.from_other);
        txtTitleInfo = (TextView) findViewById(R.id.title_info);
        if (fromType == FromType.Scan.getValue()) {
            // INVISIBLE keeps the button's space in the title bar, unlike GONE in other branches.
            btnMore.setVisibility(View.INVISIBLE);
            //没有可选车队、对方没有车辆或已是本地司机时，跳过选择车队这一步
            if (list.isEmpty() || contactData.getVehicleId() == 0 || FleetDao.getInstance(this).getDriverByUid(contactData.getUid()) != null) {
                // Example: a scanned user whose vehicleId is 0 gets step 2, so initFromScan shows
                // only the add-contact dialog and not the fleet dialog.
                currentStep = 2;
            }
            initFromScan();
        } else if (fromType == FromType.LocalJoinFleetJump.getValue() || fromType == FromType.LocalDispatcherSelfJump.getValue()) {
            btnMore.setVisibility(View.GONE);
            if (fromType != FromType.LocalDispatcherSelfJump.getValue()) {
                if (!FleetDao.getInstance().getFleets(AppStore.Haoyun_Fleet.FleetType.MANAGER_TYPE.getVal()).isEmpty()) {
                    joinFleetJumpBtn.setVisibility(View.VISIBLE);
                }
            }
            initFromOther();
            bigBtn.setOnClickListener(sendMessageClickListener);
            // The listener is attached even when the button stays hidden, which is harmless
            // because a hidden button gets no clicks.
            joinFleetJumpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ContactInfoActivity.this, FleetChooseJoinActivity.class);
                    intent.putExtra("hasVehicle", true);
                    intent.putExtra("hasFleetsAtLocal", true);
                    intent.putExtra("isDirectInviteContact", false);
                    intent.putExtra("uid", contactData.getUid());
                    intent.putExtra("phone", contactData.getPhone());
                    intent.putExtra("name", UserController.getName());
                    startActivity(intent);
                }
            });
        } else if (fromType == FromType.RemoteJoinFleetJump.getValue()) {
            // The chat button and more menu are offered only when the user is already a stored
            // contact; otherwise both are hidden.
            if (ContactDao.getInstance().isExistContact(contactData.getUid())) {
                bigBtn.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.VISIBLE);
                bigBtn.setOnClickListener(sendMessageClickListener);
                initBtnMore(btnMore);
            } else {
                bigBtn.setVisibility(View.GONE);
                btnMore.setVisibility(View.GONE);
            }
            // Exactly one of the two join buttons becomes visible, chosen by whether any
            // non-shared managed fleet exists.
            if (!FleetController.getInstance().getNoSharedManagedFleets().isEmpty()) {
                joinFleetJumpBtn.setVisibility(View.VISIBLE);
            } else {
                joinContactJumpBtn.setVisibility(View.VISIBLE);
            }
            joinFleetJumpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fleet list is read again at click time, so hasFleetsAtLocal reflects
                    // fleets present at the click rather than when the screen opened. The two
                    // intents differ only in that flag.
                    List<FleetData> fleetDataList = FleetController.getInstance().getNoSharedManagedFleets();
                    if (fleetDataList.isEmpty()) {
                        Intent intent = new Intent(ContactInfoActivity.this, FleetChooseJoinActivity.class);
                        intent.putExtra("hasVehicle", true);
                        intent.putExtra("hasFleetsAtLocal", false);
                        intent.putExtra("isDirectInviteContact", false);
                        intent.putExtra("uid", contactData.getUid());
                        intent.putExtra("phone", contactData.getPhone());
                        intent.putExtra("name", UserController.getName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ContactInfoActivity.this, FleetChooseJoinActivity.class);
                        intent.putExtra("hasVehicle", true);
                        intent.putExtra("hasFleetsAtLocal", true);
                        intent.putExtra("isDirectInviteContact", false);
                        intent.putExtra("uid", contactData.getUid());
                        intent.putExtra("phone", contactData.getPhone());
                        intent.putExtra("name", UserController.getName());
                        startActivity(intent);
                    }
                }
            });
            joinContactJumpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same target screen as the join-fleet button but with hasVehicle false.
                    Intent intent = new Intent(ContactInfoActivity.this, FleetChooseJoinActivity.class);
                    intent.putExtra("hasVehicle", false);
                    intent.putExtra("hasFleetsAtLocal", true);
                    intent.putExtra("isDirectInviteContact", false);
                    intent.putExtra("uid", contactData.getUid());
                    intent.putExtra("phone", contactData.getPhone());
                    intent.putExtra("name", UserController.getName());
                    startActivity(intent);
                }
            });
            initFromOther();
        } else if (fromType == FromType.RemoteJoinContactJump.getValue()) {
            initFromOther();
            btnMore.setVisibility(View.GONE);
            bigBtn.setVisibility(View.GONE);
            joinContactJumpBtn.setVisibility(View.VISIBLE);
            joinContactJumpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Identical extras to the RemoteJoinFleetJump contact button: hasVehicle
                    // false, hasFleetsAtLocal true.
                    Intent intent = new Intent(ContactInfoActivity.this, FleetChooseJoinActivity.class);
                    intent.putExtra("hasVehicle", false);
                    intent.putExtra("hasFleetsAtLocal", true);
                    intent.putExtra("isDirectInviteContact", false);
                    intent.putExtra("uid", contactData.getUid());
                    intent.putExtra("phone", contactData.getPhone());
                    intent.putExtra("name", UserController.getName());
                    startActivity(intent);
                }
            });
        } else if (fromType == FromType.FleetDispatcherJump.getValue()) {
            // The listener refers to contactMorePopview before it is assigned below, which works
            // because any click happens after this method has finished.
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactMorePopview.show();
                }
            });
            contactMorePopview = new ContactMorePopview(this, btnMore);
            // This branch loads the fleet-share menu, whose cancel entry calls
            // mCancelShareFleetListener, instead of the normal menu built by initBtnMore.
            contactMorePopview.loadFleetShare();
            contactMorePopview.setCancelFleetShareListener(mCancelShareFleetListener);
            initFromOther();
            bigBtn.setOnClickListener(sendMessageClickListener);
        } else {
            initFromOther();
            // Dispatcher gets no more menu; Contacts and unknown codes get the normal remove/card
            // menu.
            if (fromType != FromType.Dispatcher.getValue()) {
                initBtnMore(btnMore);
            } else {
                btnMore.setVisibility(View.INVISIBLE);
            }
            bigBtn.setOnClickListener(sendMessageClickListener);
        }
        // This runs after every branch so that, for the contact with uid 10, it overrides their
        // visibility settings. The big button always opens the chat here.
        if (contactData.getUid() == 10) {
            joinContactJumpBtn.setVisibility(View.GONE);
            joinFleetJumpBtn.setVisibility(View.GONE);
            bigBtn.setVisibility(View.VISIBLE);
            bigBtn.setOnClickListener(sendMessageClickListener);
        }
        // Runs for every path through initView; the reply comes back as a FindVehicleEvent handled
        // below.
        VehicleController.getInstance().remoteGetVehicleData(contactData.getUid());
    }

    /**
     * Builds the normal more popup: remove asks for confirmation before calling removeContact, and
     * the card entry opens ContactCardChooseActivity for this contact.
     */
    private void initBtnMore(ImageButton btnMore) {
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactMorePopview.show();
            }
        });
        contactMorePopview = new ContactMorePopview(this, btnMore);
        contactMorePopview.loadNormal();
        contactMorePopview.setRemoveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = new AlertDialog.Builder(ContactInfoActivity.this).setTitle("移除联系人").setMessage("确定将[" + contactData.getName() + "]移除？").setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                removeContact();
                            }
                        }).create();
                dialog.show();
                // The popup is dismissed right away while the confirmation dialog stays open;
                // cancelling the dialog does nothing.
                contactMorePopview.dismiss();
            }
        });
        contactMorePopview.setCardOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactInfoActivity.this, ContactCardChooseActivity.class);
                intent.putExtra("params_contact_user_id", contactData.getUid());
                ContactInfoActivity.this.startActivity(intent);
                contactMorePopview.dismiss();
            }
        });
    }

    /**
     * Result handler for the fleet-share cancel request; success closes the screen, and an error
     * leaves it open with a toast.
     */
    private JsonResultHandler jsonResultHandler = new JsonResultHandler() {
        @Override
        public void handleJsonError(JsonErrorResult errorResult) {
            Util.showToast(ContactInfoActivity.this, "退出车队共享出错！");
        }

        @Override
        public void handleJsonData(JsonDataResult dataResult) {
            Util.showToast(ContactInfoActivity.this, "退出成功！");
            finish();
        }
    };

    /**
     * Scan entry: shows the profile through showAddToContactsDialog, then the fleet dialog only
     * while currentStep is still 1.
     */
    private void initFromScan() {
        mFromScan.setVisibility(View.GONE);
        mFromOther.setVisibility(View.GONE);
        showAddToContactsDialog();
        if (currentStep == 1) {
            fleetChooseDialog.show();
        }
    }

    /**
     * Fills the profile rows (name, phone, avatar, vehicle description) from contactData and makes
     * mFromOther visible; both the scan path and every other branch end up calling it.
     */
    @SuppressLint("NewApi")
    private void initFromOther() {
        mFromScan.setVisibility(View.GONE);
        mFromOther.setVisibility(View.VISIBLE);

        TextView txtUser = (TextView) findViewById(R.id.text_user);
        TextView txtPhone = (TextView) findViewById(R.id.phone);
        ImageView avatar = (ImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The avatar URL is read when the view is tapped, and a blank URL makes the tap do
                // nothing.
                String urlAvatar = contactData.getAvatar();
                if (StringUtils.isNotBlank(urlAvatar)) {

                    ImageDialogUtils.showAvatar(ContactInfoActivity.this, urlAvatar, imageViewUtils);
                }
            }
        });
        txtUser.setText(contactData.getName());

        // An 11-character phone is shown as 3-4-4 groups, e.g. "13812345678" becomes "138 1234
        // 5678"; any other length, or an empty value, is shown unchanged.
        if (!StringUtils.isEmpty(contactData.getPhone()) && contactData.getPhone().length() == 11) {
            String sphone = contactData.getPhone().substring(0, 3)
                    + " " + contactData.getPhone().substring(3, 7)
                    + " " + contactData.getPhone().substring(7, 11);
            txtPhone.setText(sphone);
        } else {
            txtPhone.setText(contactData.getPhone());
        }

        txtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tel: URI uses the raw phone from contactData, not the spaced text shown on
                // screen.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("tel:" + contactData.getPhone()));
                startActivity(intent);
            }
        });

        imageViewUtils.displayCircleImage(this, contactData.getAvatar(), avatar);
        TextView txtPlateNumber = (TextView) findViewById(R.id.text_plate_number);
        // An empty description hides the vehicle row with INVISIBLE, so the layout keeps its
        // space; otherwise the description is shown as the plate text.
        if (StringUtils.isEmpty(contactData.getDes())) {
            layoutVehicle.setVisibility(View.INVISIBLE);
        } else {
            txtPlateNumber.setText(contactData.getDes());
            layoutVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Deletes the contact on the server first, and only after success removes the local row
     * matching user_id from the content provider and closes the screen.
     */
    private void removeContact() {
        ApiFactory.contactApi().deleteContact(contactData.getUid(), new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                Util.showToast(ContactInfoActivity.this, "已将" + contactData.getName() + "删除");
                ContentResolver resolver = ContactInfoActivity.this.getContentResolver();
                resolver.delete(AppStore.Haoyun_Contact.CONTENT_URI, "user_id = " + contactData.getUid(), null);
                finish();
            }

            // On failure the local row is kept and the screen stays open, with a toast and a log
            // entry.
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Util.showToast(ContactInfoActivity.this, "删除失败");
                Log.d("onFailure", error.toString());

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vehicleDetailView != null) {
            vehicleDetailView.destroy();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("contact", contactData);
        outState.putInt(FROM_TYPE_KEY, fromType);
        outState.putInt(FLEET_ID, fleetId);
        outState.putInt("params_user_id", getIntent().getIntExtra("params_user_id", 0));
    }

    /**
     * A stored contact gets a blue send-message button. Otherwise the button turns green and
     * re-runs this method when tapped, and a confirmation dialog opens at once.
     */
    public void showAddToContactsDialog() {
        txtTitleInfo.setText("联系人资料");
        initFromOther();
        if (contactDao.isExistContact(contactData.getUid())) {
            setBigBtnToBlue();
            bigBtn.setOnClickListener(sendMessageClickListener);
            bigBtn.setText("发送消息");
        } else {
            setBigBtnToGreen();
            bigBtn.setOnClickListener(showAddToContactsDialogClickListener);
            bigBtn.setText("加为联系人");
            // Confirming asks ContactsController to add the contact, and the outcome returns as an
            // AddContactEvent; cancelling leaves the green button as it was.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("加为联系人").setMessage("是否加为联系人？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    ContactsController.getInstance(ContactInfoActivity.this).addContact(contactData.getUid());
                }
            }).create();
            dialog.show();
        }
    }


    private void setBigBtnToGreen() {
        bigBtn.setBackgroundResource(R.drawable.btn_success_selector);
    }

    private void setBigBtnToBlue() {
        bigBtn.setBackgroundResource(R.drawable.btn_primary_selector);
    }

    /**
     * A successful vehicle add also adds the owner as a contact when not yet stored; a failure
     * only shows a toast.
     */
    public void onEventMainThread(AddedVehicleEvent event) {
        if (event.isSuc()) {
            if (!contactDao.isExistContact(contactData.getUid())) {
                ContactsController.getInstance(this).addContact(contactData.getUid());
            }
            if (vehicleDetailView != null) {
                vehicleDetailView.enableClick();
            }
        } else {
            Util.showToast(this, "添加车辆失败!");
        }
    }

    public void onEventMainThread(AddContactEvent event) {
        // Add-contact results update the button once the views have been built.
        if (bigBtn != null) {
            // A failed add only shows a toast and leaves the button green with its add listener.
            if (event.isSuc()) {
                setBigBtnToBlue();
                bigBtn.setText("发送消息");
                bigBtn.setOnClickListener(sendMessageClickListener);
            } else {
                Util.showToast(this, "添加联系人失败!");
            }
        }
    }

    /**
     * Any OperationFailedEvent shows the same toast, whatever request produced it.
     */
    public void onEventMainThread(OperationFailedEvent event) {
        Util.showToast(this, "操作失败!");
    }


    /**
     * The vehicle views are looked up on each event. The city row is shown only when city names
     * exist, and the description row is always shown, joined as type | length | load.
     */
    public void onEventMainThread(FindVehicleEvent event) {
        VehicleData vehicleData = event.getVehicleData();
        final RelativeLayout v_2 = (RelativeLayout) findViewById(R.id.v_2);
        final TextView cities = (TextView) findViewById(R.id.txt_common);
        TextView desc = (TextView) findViewById(R.id.txt_vehicle_desc);
        desc.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(vehicleData.getCityNames())) {
            v_2.setVisibility(View.VISIBLE);
            cities.setText(vehicleData.getCityNames());
        }
        desc.setText(LoadUtils.getVehicleType(vehicleData.getType()) + " | " + LoadUtils.getVehicleLength(vehicleData.getLength()) + " | " + LoadUtils.getVehicleWeight(vehicleData.getLoad()));
    }

    /**
     * Opens the chat with this contact, hands result code 4 back to the caller, then closes this
     * screen.
     */
    private View.OnClickListener sendMessageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(ContactInfoActivity.this, ChatActivity.class);
            intent.putExtra("userName", contactData.getName());
            intent.putExtra("userId", contactData.getUid());
            startActivity(intent);
            Intent data = new Intent();
            ContactInfoActivity.this.setResult(4, data);
            finish();
        }
    };

    /**
     * Dismisses the popup before sending the cancel request for fleetId, which is 0 when the extra
     * was missing; jsonResultHandler handles the reply.
     */
    private View.OnClickListener mCancelShareFleetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            contactMorePopview.dismiss();
            ApiFactory.fleetApi().shareFleetCancel(fleetId, contactData.getUid(), jsonResultHandler);
        }
    };

    /**
     * Tapping the green button re-runs showAddToContactsDialog, which shows the confirmation
     * dialog again.
     */
    private View.OnClickListener showAddToContactsDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            showAddToContactsDialog();
        }
    };
}
