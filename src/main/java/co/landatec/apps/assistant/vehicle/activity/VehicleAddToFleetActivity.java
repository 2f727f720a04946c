/*
 * Registers a driver by phone number and adds them to one or more fleets, then opens a result
 * screen and an SMS invite. Typing an 11-character phone number runs localSearch against the local
 * fleet and contact stores. Only when neither store knows the number does platFormSearch ask the
 * server; the outcome sets tips, contact and whether the form is locked. The form starts locked
 * (isExist true), and only a not-found server answer unlocks it through resetNotExistView, which
 * is the only state in which the next button submits through the fleet API. Plate number, fleets,
 * often-go cities and photo come back from child screens through onActivityResult, while a
 * location callback fills the address sent with the submission.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.activity.AddContactActivity;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.fleet.FleetController;
import co.landatec.apps.assistant.fleet.activity.FleetChooseJoinActivity;
import co.landatec.apps.assistant.fleet.activity.FleetMembersActivity;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.location.InstantLocator;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.ClearEditText;
import co.landatec.apps.assistant.widget.custom.FormInputView;
import co.landatec.apps.assistant.widget.custom.ProcessHeaderBar;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mobstat.StatActivity;

import java.io.Serializable;
import java.util.List;

public class VehicleAddToFleetActivity extends StatActivity implements View.OnClickListener {
    private static final String TAG = "VehicleAddToFleetActivity";

    /**
     * Request code under which onActivityResult reads a "plateNumber" extra; 0, 1, 2 and
     * VehicleOftenCitiesChooseCity.REQUEST_CODE must stay distinct or the switch there does not
     * compile.
     */
    public static final int REQUEST_CODE_PLATE_NUMBER = 0;
    /**
     * Passed to FleetChooseJoinActivity; the matching result carries a comma-separated "fleetIds"
     * extra.
     */
    public static final int REQUEST_CODE_FLEET_CHOOSE = 2;

    /**
     * True while the form is locked and the next button does nothing; resetExistView sets it, and
     * only resetNotExistView clears it.
     */
    private boolean isExist;

    private EditText vName;
    private ClearEditText vPhone;
    private EditText vPlateNumber;
    private EditText vFleetNames;
    private TextView vTips;
    private Button vJoinFleetBtn;
    private TextView vOtherWay;
    private ProgressBar loading;
    private LinearLayout vehicleLayout;
    private ProcessHeaderBar processHeaderBar;
    /*图片 */
    private ImageView pic;
    /**
     * Encoded form of the captured photo, sent as the picture argument of addDriver;
     * emptyVehicleForm resets it to an empty string.
     */
    private String picString;
    /**
     * File path of the last captured photo; emptyVehicleForm does not reset it, so it outlives a
     * form clear.
     */
    private String picPath;

    private ImageViewUtils imageViewUtils = new ImageViewUtils();
    private TextView address;
    /**
     * Raw address string from the last location fix, possibly empty, sent with addDriver.
     */
    private String addressString;
    private FormInputView oftenCity;
    /**
     * Comma-separated city codes and names built by setOftenCities in matching order and sent with
     * addDriver.
     */
    private String cityCodes;
    private String cityNames;
    private String province;
    private String city;
    private double latitude;
    private double longitude;
    private InstantLocator locator;
    /**
     * Person found by the most recent lookup, set through loadContact; null after a not-found
     * platform answer. The join-fleet button reads its uid and phone.
     */
    private ContactData contact;

    private Drawable warnDrawable;
    private Drawable rightDrawable;
    private Drawable clearDrawable;

    /**
     * Comma-separated fleet ids from the fleet chooser; null until a chooser result arrives.
     */
    private String fleetIds;
    /**
     * Fleet this screen was opened for, or null when started without one; it decides where the
     * back button goes and is handed to the result screen.
     */
    private FleetData fleetData;
    /**
     * Tip text chosen by the latest local or platform lookup and shown through loadContact.
     */
    private String tips;

    /**
     * Numbers each lookup outcome the tip strings describe, from NULL at -1 to SELF at 7; getIndex
     * returns that number.
     */
    public enum TIPS {
        NULL(-1),
        LOCAL_YES_CONTACT_YES_DRIVER(0),
        LOCAL_YES_CONTACT_NO_DRIVER(1),
        LOCAL_NO_CONTACT_YES_DRIVER(2),
        LOCAL_YES_CONTACT_NO_VEHICLE(3),
        PLATFORM_INACTIVE_VEHICLE(4),
        PLATFORM_NO_VEHICLE(5),
        PLATFORM_YES_VEHICLE(6),
        SELF(7);

        private int index;
        TIPS(int val){
            this.index = val;
        }

        public int getIndex(){
            return index;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, and initView needs the
        // inflated layout; fleetData comes from the "fleet" extra, which only the two-argument
        // actionStart sets.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vehicle_add_to_fleet);

        fleetData = (FleetData) getIntent().getSerializableExtra("fleet");

        initView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic:
                // The capture is read back in onActivityResult from ImageDialogUtils.pictureUrl.
                ImageDialogUtils.takePhoto(this);
                break;
            case R.id.other_way:
                AddContactActivity.actionStart(this);
                break;
            case R.id.v_plate_number:
                VehiclePlateNumberChooseActivity.actionStartForResult(this, false, true);
                break;
            case R.id.v_fleet_names:
                // The chosen ids come back under REQUEST_CODE_FLEET_CHOOSE.
                FleetChooseJoinActivity.actionStartForResult(this, REQUEST_CODE_FLEET_CHOOSE, 1);
                break;
            case R.id.join_fleet_jump:
                FleetChooseJoinActivity.actionStart(this, contact.getUid(), contact.getPhone(), UserController.getName(), true, true, false, true);
                break;
        }
    }

    /**
     * Starts the screen without a fleet, so fleetData stays null and the back button simply
     * finishes.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, VehicleAddToFleetActivity.class);
        context.startActivity(intent);
    }


    /**
     * The fleet travels as a Serializable extra, while launcherFleetMember passes the same object
     * as a Parcelable, so FleetData must implement both for the casts to succeed.
     */
    public static void actionStart(Context context, FleetData fleetData) {
        Intent intent = new Intent(context, VehicleAddToFleetActivity.class);
        intent.putExtra("fleet", (Serializable) fleetData);
        context.startActivity(intent);
    }

    /**
     * Wires every view, then calls resetExistView so the form starts locked, and finally requests
     * a location whose answer fills the address fields. The drawables loaded here are what the
     * set*IconVisible helpers swap in, so those helpers need initView to have run.
     */
    public void initView() {
        vPhone = (ClearEditText) findViewById(R.id.v_phone);
        vName = (EditText) findViewById(R.id.v_name);
        vPlateNumber = (EditText) findViewById(R.id.v_plate_number);
        vFleetNames = (EditText) findViewById(R.id.v_fleet_names);
        vTips = (TextView) findViewById(R.id.tips);
        processHeaderBar = (ProcessHeaderBar) findViewById(R.id.v_header_bar);
        vJoinFleetBtn = (Button) findViewById(R.id.join_fleet_jump);
        vOtherWay = ((TextView) findViewById(R.id.other_way));
        loading = (ProgressBar) findViewById(R.id.loading);
        vehicleLayout = ((LinearLayout) findViewById(R.id.vehicle_layout));
        pic = (ImageView) findViewById(R.id.pic);
        address = (TextView) findViewById(R.id.txt_address);
        oftenCity = (FormInputView) findViewById(R.id.often_go_city_view);
        oftenCity.setEditHint(R.string.vehicle_input_04);
        oftenCity.setEditLeftDrawable(R.drawable.icon_origin);
        oftenCity.showRightImageView();
        oftenCity.setOnClickImageViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleOftenCitiesChooseCity.actionStartForResult(VehicleAddToFleetActivity.this);
            }
        });

        vPlateNumber.setOnClickListener(this);
        vFleetNames.setOnClickListener(this);
        vJoinFleetBtn.setOnClickListener(this);
        vOtherWay.setOnClickListener(this);
        pic.setOnClickListener(this);

        warnDrawable = getResources().getDrawable(R.drawable.warn);
        rightDrawable = getResources().getDrawable(R.drawable.tick);
        clearDrawable = getResources().getDrawable(R.drawable.ic_action_delete);

        processHeaderBar.setReturnBar();
        processHeaderBar.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission only happens after a not-found platform answer has cleared isExist;
                // in every other state the tap is ignored.
                if (!isExist) {
                    final String  phone = vPhone.getText().toString();
                    final String name = vName.getText().toString();
                    final String plateNumber = vPlateNumber.getText().toString();
                    String fleetNames = vFleetNames.getText().toString();
                    // Each empty field stops the submission with its own toast, checked in the
                    // order phone, name, plate, fleets.
                    if(TextUtils.isEmpty(phone)){
                        Util.showToast(VehicleAddToFleetActivity.this, "亲，请输入手机号码");
                    }else if(TextUtils.isEmpty(name)){
                        Util.showToast(VehicleAddToFleetActivity.this, "亲，请输入姓名");
                    }else if(TextUtils.isEmpty(plateNumber)){
                        Util.showToast(VehicleAddToFleetActivity.this, "亲，请输入车牌号");
                    }else if(TextUtils.isEmpty(fleetNames)){
                        Util.showToast(VehicleAddToFleetActivity.this, "亲，请选择常跑城市");
                    }else{
                        // The unlocked state is always preceded by loadContact(null, null), whose
                        // form clear leaves cityCodes, cityNames and picString as empty strings
                        // rather than null unless the user has filled them since.
                        ApiFactory.fleetApi().addDriver(phone, name, plateNumber, fleetIds, cityCodes, cityNames, picString, addressString, new JsonResultHandler() {
                            @Override
                            public void handleJsonData(JsonDataResult dataResult) {
                                // finish only marks the screen to close; the calls after it still
                                // run and still start the result screen and the SMS composer.
                                finish();
                                // Refreshes each chosen fleet's vehicle list, using fleetIds as it
                                // stands when the answer arrives.
                                syncFleetVehicles(fleetIds);
                                Toast.makeText(VehicleAddToFleetActivity.this, VehicleAddToFleetActivity.this.getResources().getString(R.string.add_driver_ok_message), Toast.LENGTH_SHORT).show();
                                launcherAddVehicleToFleet(plateNumber);
                                launcherSendMsg(phone);
                            }
                        });
                    }
                }
            }
        });

        processHeaderBar.prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened for a fleet, back leads to that fleet's member list instead of the
                // previous screen.
                if(fleetData != null){
                    launcherFleetMember();
                }else{
                    finish();
                }
            }
        });

        vPhone.addTextChangedListener(new TextWatcher() {
            // Kept between callbacks but only read inside afterTextChanged.
            int length;
            String input;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing the 10th character leaves length 10, so the form is cleared and
                // locked; the 11th character triggers the lookups.
                length = s.length();
                input = vPhone.getText().toString();
                if (length == 11) {
                    vPhone.setClearIconVisible(false);
                    // Hiding the keyboard is posted 300 ms later on the phone field rather than
                    // done inline.
                    vPhone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(vPhone.getWindowToken(), 0);
                        }
                    }, 300);
                    // 数据库查询，以及服务器查询.
                    if (localSearch(input)) {
                        // Only a number unknown locally, and not the user's own, reaches the
                        // server.
                        platFormSearch(input);
                    } else {
                        // A local hit or the user's own number keeps the form locked; any tip
                        // localSearch showed stays, because resetExistView does not touch vTips.
                        resetExistView();
                    }
                } else {
                    // Any length other than 11, including deleting a digit from a complete number,
                    // clears the previous lookup's data and relocks the form.
                    vPhone.setClearIconVisible(true);
                    resetExistView();
                    emptyVehicleForm();
                }
            }
        });

        resetExistView();

        // The listener calls setAddress for each fix the locator delivers.
        locator = new InstantLocator(this);
        locator.bindService(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                setAddress(bdLocation);
            }
        });
        locator.requestLocation();
    }


    /**
     * Looks the phone number up in the local fleet and contact data.
     *
     * @return true if the platform still has to be searched
     */
    public boolean localSearch(String phone) {
        // Checks run in order: own number, then fleet drivers, then contacts. A fleet driver's tip
        // depends on whether they are also a contact, and a contact's tip on whether getDes() is
        // empty. Only a number found in neither store returns true.
        boolean needPlatformSearch = false;

        // The user's own number only shows a toast and returns false, so no tip is set and the
        // server is not asked.
        if (phone.equals(UserController.getPhoneNumber())) {
            Toast.makeText(this, getResources().getString(R.string.self), Toast.LENGTH_LONG).show();
        } else {
            //Fleet Driver(In)
            ContactData contactData_FleetDriver = FleetDao.getInstance(this).searchDriver(phone);
            if (contactData_FleetDriver != null) {
                ContactData contactData_Contact = ContactDao.getInstance().searchContact(phone);
                if (contactData_Contact != null) {
                    tips = getResources().getString(R.string.local_yes_contact_yes_driver);
                } else {
                    tips = getResources().getString(R.string.local_no_contact_yes_driver);
                }
                loadContact(contactData_FleetDriver, tips);
            } else {
                //Contact
                ContactData contactData_Contact = ContactDao.getInstance().searchContact(phone);
                if (contactData_Contact != null) {
                    if (!TextUtils.isEmpty(contactData_Contact.getDes())) {
                        tips = getResources().getString(R.string.local_yes_contact_no_driver);
                    } else {
                        tips = getResources().getString(R.string.local_yes_contact_no_vehicle);
                    }
                    loadContact(contactData_Contact, tips);
                } else {
                    needPlatformSearch = true;
                }
            }
        }
        return needPlatformSearch;
    }

    /**
     * 平台查询
     */
    public void platFormSearch(final String phone) {
        // onStart shows the spinner and every handler hides it again; each answer except a
        // non-not-found error replaces contact and the form through loadContact.
        ApiFactory.contactApi().searchContact(phone, new JsonResultHandler<ContactData>() {
            @Override
            public void onStart() {
                super.onStart();
                setLoadingVisible(true);
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                // This is the only path that calls resetNotExistView: it unlocks the form, sets
                // contact to null, puts a tick on the phone field and shows the vehicle layout.
                if (errorResult.getStatus() == Status.NOTFOUND.getValue()) {
                    //没有注册.
                    resetNotExistView();
                    loadContact(null, null);
                    setRightIconVisible(true, vPhone);
                    setLoadingVisible(false);
                    showVehicleLayout();
                } else {
                    // Any other error leaves the form locked and the earlier lookup state
                    // unchanged apart from the spinner.
                    setLoadingVisible(false);
                    Util.showToast(VehicleAddToFleetActivity.this, "亲，查询失败，请稍后重试");
                }
            }

            @Override
            public void handleJsonData(JsonDataResult<ContactData> dataResult) {
                // The form is relocked before the join button may be shown, because resetExistView
                // hides that button.
                resetExistView();
                setLoadingVisible(false);
                ContactData contactData = dataResult.getData(new TypeReference<ContactData>() {
                });
                // isAppLogin 0 picks the inactive tip; otherwise a non-zero vehicleId picks the
                // has-vehicle tip, the only case that offers the join button.
                if (contactData.getIsAppLogin() == 0) {
                    // Inactive vehicle
                    tips = getResources().getString(R.string.platform_inactive_vehicle);
                    hideJoinFleetBtn();
                } else {
                    if (contactData.getVehicleId() != 0) {
                        // Active vehicle but its vehicle are exist.
                        tips = getResources().getString(R.string.platform_yes_vehicle);
                        showJoinFleetBtn();
                    } else {
                        // Active vehicle but its vehicle not exits.
                        tips = getResources().getString(R.string.platform_no_vehicle);
                        hideJoinFleetBtn();
                    }
                }
                loadContact(contactData, tips);
            }
        });
    }

    /**
     * Load contact data to view.
     *
     * @param contactData: Contact
     */
    public void loadContact(ContactData contactData, String tips) {
        // Clears the form first, which also empties vTips, then shows the new tip; with a null tip
        // the tip text stays empty.
        emptyVehicleForm();
        this.contact = contactData;
        if (tips != null) {
            showTips(tips);
        }
    }

    /**
     * Show all tips
     */
    public void showTips(String tips) {
        vTips.setText(tips);
    }

    /**
     * 选择车辆，或者输入车辆信息
     */
    public void resetNotExistView() {
        // Unlocks name, plate, fleets and the next button and clears isExist; it also hides the
        // vehicle layout, so the not-found handler calls showVehicleLayout afterwards.
        vName.setEnabled(true);
        vPlateNumber.setEnabled(true);
        vFleetNames.setEnabled(true);
        processHeaderBar.setNextBtnEnable(true);
        vJoinFleetBtn.setVisibility(View.GONE);
        vehicleLayout.setVisibility(View.GONE);
        isExist = false;

    }

    public void resetExistView() {
        // Mirror of resetNotExistView: locks the same fields and sets isExist, leaving field
        // contents and tips as they are.
        vName.setEnabled(false);
        vPlateNumber.setEnabled(false);
        vFleetNames.setEnabled(false);
        processHeaderBar.setNextBtnEnable(false);
        vJoinFleetBtn.setVisibility(View.GONE);
        vehicleLayout.setVisibility(View.GONE);
        isExist = true;
    }

    public void hideJoinFleetBtn() {
        vJoinFleetBtn.setVisibility(View.GONE);
    }

    public void showJoinFleetBtn() {
        vJoinFleetBtn.setVisibility(View.VISIBLE);
    }

    public void hideVehicleLayout() {
        vehicleLayout.setVisibility(View.GONE);
    }

    public void showVehicleLayout() {
        vehicleLayout.setVisibility(View.VISIBLE);
    }

    public void emptyVehicleForm() {
        // Clears the visible fields, the tip, the photo preview and the strings sent with
        // addDriver, but not fleetIds, picPath or the often-city display text.
        vFleetNames.setText("");
        vPlateNumber.setText("");
        vName.setText("");
        vTips.setText("");
        pic.setImageResource(R.drawable.ic_action_camera);
        picString = "";
        cityNames = "";
        cityCodes = "";
    }

    public String getFleetNames(String fleetIds) {
        // Turns ids into a display list: "3,7" becomes the names of fleets 3 and 7 joined as "A,B"
        // once the trailing comma is cut. Every id must parse as an int; an empty string splits
        // into one empty element and makes parseInt throw, which is why the caller checks for
        // empty first.
        String[] fleetIdStringArray = fleetIds.split(",");
        String fleetNames = "";
        for (String fleetIdString : fleetIdStringArray) {
            fleetNames += FleetDao.getInstance().getFleetData(Integer.parseInt(fleetIdString)).getFleet().getName() + ",";
        }

        if (!TextUtils.isEmpty(fleetNames)) {
            fleetNames = fleetNames.substring(0, fleetNames.lastIndexOf(","));
        }
        return fleetNames;
    }

    public String getFleetNames(int driverId) {
        // Same joining as the id-based version, but over all fleets FleetDao lists for the driver;
        // no fleets yields an empty string.
        List<FleetListData> fleetListDataList = FleetDao.getInstance().getFleetDataByDriverId(driverId);
        String fleetNames = "";
        for (FleetListData fleetListData : fleetListDataList) {
            fleetNames += fleetListData.getFleet().getName() + ",";
        }

        // Skipped for an empty list, where lastIndexOf would return -1 and substring would throw.
        if (!TextUtils.isEmpty(fleetNames)) {
            fleetNames = fleetNames.substring(0, fleetNames.lastIndexOf(","));
        }

        return fleetNames;
    }

    public void syncFleetVehicles(String fleetIds) {
        // Needs a non-null, comma-separated list of integer ids; each id asks FleetController to
        // fetch that fleet's vehicles.
        String[] fleetIdArray = fleetIds.split(",");
        if (fleetIdArray != null) {
            for (String fleetId : fleetIdArray) {
                FleetController.getInstance().getFleetVehicles(Integer.parseInt(fleetId));
            }
        }
    }

    public void setWarnIconVisible(boolean flag, EditText editText) {
        // Replaces only the right-hand compound drawable (index 2 of left, top, right, bottom) and
        // keeps the other three; passing false removes it.
        Drawable warnIcon = flag ? warnDrawable : null;
        editText.setCompoundDrawablesWithIntrinsicBounds(editText.getCompoundDrawables()[0],
                editText.getCompoundDrawables()[1], warnIcon, editText.getCompoundDrawables()[3]);
    }

    /**
     * Uses the same right-hand slot as the warn and clear helpers, so whichever runs last decides
     * the icon.
     */
    public void setRightIconVisible(boolean flag, EditText editText) {
        Drawable rightIcon = flag ? rightDrawable : null;
        editText.setCompoundDrawablesWithIntrinsicBounds(editText.getCompoundDrawables()[0],
                editText.getCompoundDrawables()[1], rightIcon, editText.getCompoundDrawables()[3]);
    }

    public void setClearIconVisible(boolean flag, EditText editText) {
        Drawable clearIcon = flag ? clearDrawable : null;
        editText.setCompoundDrawablesWithIntrinsicBounds(editText.getCompoundDrawables()[0],
                editText.getCompoundDrawables()[1], clearIcon, editText.getCompoundDrawables()[3]);
    }

    public void setLoadingVisible(boolean flag) {
        if (flag) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PLATE_NUMBER: {
                if (data != null) {
                    String plateNumber = data.getStringExtra("plateNumber");
                    if (!TextUtils.isEmpty(plateNumber)) {
                        vPlateNumber.setText(plateNumber);
                    }
                }
            }
            break;
            // camera result
            case 1: {
                if (resultCode == RESULT_OK && ImageDialogUtils.pictureUrl != null) {
                    picPath = ImageDialogUtils.pictureUrl.getPath();
                }
                if (!TextUtils.isEmpty(picPath)) {
                    setPic();
                }
            }
            break;
            // often-go cities result
            case VehicleOftenCitiesChooseCity.REQUEST_CODE: {
                setOftenCities(data);
            }
            break;
            case REQUEST_CODE_FLEET_CHOOSE: {
                if (data != null) {
                    fleetIds = data.getStringExtra("fleetIds");
                    // fleetIds is stored even when empty; an empty list also clears the displayed
                    // names.
                    if (!TextUtils.isEmpty(fleetIds)) {
                        vFleetNames.setText(getFleetNames(fleetIds));
                    } else {
                        vFleetNames.setText("");
                    }
                }
            }
            break;
        }
    }

    private void launcherFleetMember() {
        // Opens the member list flagged with is_mine 1 and finishes this screen, so back does not
        // return here.
        Intent launcher = new Intent(this, FleetMembersActivity.class);
        launcher.putExtra("is_mine", 1);
        launcher.putExtra("fleet", (Parcelable) fleetData);
        startActivity(launcher);
        finish();
    }

    private void launcherSendMsg(String phoneNumber) {
        // Opens a messaging app addressed to the new driver with the invite text prefilled.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+ phoneNumber));
        smsIntent.putExtra("sms_body", this.getResources().getString(R.string.invite_message));
        startActivityForResult(smsIntent, 1);
    }

    private void launcherAddVehicleToFleet(String plateNumber) {
        // fleetData is null here when the screen was started without a fleet.
        VehicleAddToFleetResultActivity.actionStart(this, fleetData, plateNumber);
    }

    private void setPic() {
        // The preview and the encoded string come from the same path, so the uploaded photo
        // matches the one shown.
        imageViewUtils.displayImage(this, picPath, pic);
        picString = ImageUtils.getImageEncoded(picPath);
    }

    private void setAddress(BDLocation bdLocation) {
        // An empty address shows a fixed fallback message on screen, while addressString still
        // receives the raw value.
        address.setText(TextUtils.isEmpty(bdLocation.getAddrStr()) ? "定位失败" : bdLocation.getAddrStr());
        addressString = bdLocation.getAddrStr();
        latitude = bdLocation.getLatitude();
        longitude = bdLocation.getLongitude();
        province = bdLocation.getProvince();
        city = bdLocation.getCity();
    }

    private void setOftenCities(Intent data) {
        // A null result, such as from a cancelled chooser, leaves the cities unchanged.
        if(data != null){
            SparseArray<DistrictData> districtDataSparseArray = (SparseArray<DistrictData>)data.getExtras().get("cities");
            String cityNames = "";
            String cityCodes = "";
            // Walks keys from highest to lowest, so keys 10 (X) and 20 (Y) give names "Y,X"; codes
            // are built in the same loop, keeping both lists aligned position by position.
            for(int i = districtDataSparseArray.size() - 1; i >= 0; i--) {
                int key = districtDataSparseArray.keyAt(i);
                DistrictData districtData = districtDataSparseArray.get(key);
                cityNames += districtData.getCityName() + ",";
                cityCodes += districtData.getCityCode() + ",";
            }
            // With no cities the trimming is skipped and the displayed text stays as it was, yet
            // both fields below become empty strings.
            if(!TextUtils.isEmpty(cityNames)){
                cityNames = cityNames.substring(0, cityNames.lastIndexOf(","));
                cityCodes = cityCodes.substring(0, cityCodes.lastIndexOf(","));
                oftenCity.setEditText(cityNames);
            }
            this.cityCodes = cityCodes;
            this.cityNames = cityNames;
        }
    }
}
