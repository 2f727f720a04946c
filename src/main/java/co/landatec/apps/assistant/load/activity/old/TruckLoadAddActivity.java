/*
 * Collects a truck load's origin, destination, vehicle type, description, pickup time and amount,
 * then hands the filled LoadData to LoadPublishActivity. Pickers are opened with
 * startActivityForResult, and onActivityResult writes their results into both the form and loadVo.
 * A location request started in onCreate fills in the origin from the current city unless the user
 * has already picked one. checkFilled decides both whether Next goes on, with toasts, and whether
 * leaving asks first, silently.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.location.InstantLocator;
import co.landatec.apps.assistant.main.activity.ChooseCityActivity;
import co.landatec.apps.assistant.main.activity.ChooseTimeActivity;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.activity.VehicleLengthChooseActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleTypeMultipleChooseActivity;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusFragmentActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.util.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.sql.Timestamp;

@Deprecated
public class TruckLoadAddActivity extends EventBusFragmentActivity implements View.OnClickListener, BDLocationListener {
    @InjectView(R.id.btn_previous)
    Button btnPrev;
    @InjectView(R.id.btn_next)
    Button btnNext;
    @InjectView(R.id.linear_start)
    LinearLayout linearstart;
    @InjectView(R.id.linear_end)
    LinearLayout linearend;
    @InjectView(R.id.linearcartype)
    LinearLayout linearcartype;
    @InjectView(R.id.linear_detial)
    LinearLayout lineardetial;
    @InjectView(R.id.linear_endtime)
    LinearLayout linearendtime;
    @InjectView(R.id.text_load_desc)
    TextView textDetial;
    @InjectView(R.id.text_vehicle_type)
    TextView textCarType;
    @InjectView(R.id.text_vlength)
    TextView textCarLength;
    @InjectView(R.id.text_pickup_date)
    TextView textPickupDate;
    @InjectView(R.id.text_deliver_date)
    TextView textDeliverDate;
    @InjectView(R.id.text_from)
    EditText textFrom;
    @InjectView(R.id.text_dest)
    EditText textDest;
    @InjectView(R.id.text_load_amount)
    EditText editLoadAmount;
    /**
     * Bound and asked for a location in onCreate and unbound in onDestroy.
     */
    InstantLocator instantLocator;
    /**
     * These codes tell apart the picker results in onActivityResult; each must match the code its
     * picker was started with.
     */
    private final int REQUEST_CODE_ORIGIN = 20;
    private final int REQUEST_CODE_DESTINATION = 21;
    private final int REQUEST_CODE_VEHICLE_TYPE = 22;
    private final int REQUEST_CODE_VEHICLE_LENGTH = 23;
    private final int REQUEST_CODE_DETAIL = 24;
    private final int REQUEST_CODE_PICKUP_DATE = 25;
    /**
     * Accumulates every choice made on this screen and is the object passed on by saveTask.
     */
    private LoadData loadVo = new LoadData();
    private ProgressDialog progressDialog;
    /**
     * startDate stays null until a pickup time is chosen, and checkFilled treats null as not
     * filled.
     */
    private Timestamp startDate, endDate;
    /**
     * Set once the user picks an origin city, so a later location fix cannot overwrite that
     * choice.
     */
    private boolean originPicked;

    /**
     * An item's index here is the unit type stored in loadVo: 0 for the first entry, 1 for the
     * second.
     */
    private static final String[] SPINNER_UNITS = new String[]{"吨", "立方"};
    public String[] truck_types, truck_length;

    @Override
    public void onClick(View view) {
        // Clicks from all the views registered with this listener come here and are told apart by
        // view id.
        switch (view.getId()) {
            case R.id.linear_start:
                startActivityForResult(ChooseCityActivity.newIntent(TruckLoadAddActivity.this, "选择起始地"), REQUEST_CODE_ORIGIN);
                break;
            case R.id.linear_end:
                startActivityForResult(ChooseCityActivity.newIntent(TruckLoadAddActivity.this, "选择到达地"), REQUEST_CODE_DESTINATION);
                break;
            case R.id.linearcartype:
                Intent intent = new Intent(TruckLoadAddActivity.this, VehicleTypeMultipleChooseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_VEHICLE_TYPE);
                break;
            // The length picker is started through its own helper, which chooses the request code.
            case R.id.text_vlength:
                VehicleLengthChooseActivity.actionStartForResult(TruckLoadAddActivity.this, true);
                break;
            case R.id.linear_detial:
                intent = new Intent(TruckLoadAddActivity.this, LoadDescActivity.class);
                // Passes the current description so the editor can show it; the edited text comes
                // back under the same "detial" key.
                intent.putExtra("detial", textDetial.getText());
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_truck_add);
        // Injection must follow setContentView, since it looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);

        // The Previous button goes through the same confirmation as the back key.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });

        progressDialog = new ProgressDialog(this);

        linearstart.setOnClickListener(this);
        linearend.setOnClickListener(this);
        linearcartype.setOnClickListener(this);
        textCarLength.setOnClickListener(this);
        editLoadAmount.setOnClickListener(this);
        lineardetial.setOnClickListener(this);
        textPickupDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ChooseTimeActivity.newIntent(TruckLoadAddActivity.this, "提货时间"), REQUEST_CODE_PICKUP_DATE);
            }
        });

        Spinner spinnerUnit = (Spinner) findViewById(R.id.spinner_load_unit);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, SPINNER_UNITS);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUnit.setAdapter(arrayAdapter);
        spinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android calls this for the initial selection once the spinner is laid out, so
                // unit type 0 is set without any user action.
                if (position == 0) {
                    editLoadAmount.setHint("货重");
                    loadVo.setUnitType(0);
                } else {
                    editLoadAmount.setHint("材积");
                    loadVo.setUnitType(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveTask runs only once origin, destination, pickup time and amount are all
                // present; otherwise a toast names the first missing item.
                if (checkFilled(true)) {
                    saveTask();
                }
            }
        });
        instantLocator = new InstantLocator(this);
        instantLocator.bindService(this);
        // The service is bound before the request is made; the result is handled by
        // onReceiveLocation.
        instantLocator.requestLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the locator service bound in onCreate.
        instantLocator.unbindService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive result codes are handled; zero and negative codes leave the form as it
        // was.
        if (resultCode > 0) {
            switch (requestCode) {
                case REQUEST_CODE_ORIGIN:
                    String fromCityName = data.getStringExtra("cityname");
                    String fromCityCode = data.getStringExtra("citycode");
                    loadVo.setOrigin(fromCityName);
                    loadVo.setOriginCityCode(fromCityCode);
                    textFrom.setText(fromCityName);
                    // From here on, location updates no longer touch the origin.
                    originPicked = true;
                    break;
                case REQUEST_CODE_DESTINATION:
                    String toCityName = data.getStringExtra("cityname");
                    String toCityCode = data.getStringExtra("citycode");
                    loadVo.setDestination(toCityName);
                    loadVo.setDestCityCode(toCityCode);
                    textDest.setText(toCityName);
                    break;
                case REQUEST_CODE_VEHICLE_TYPE:
                    String carType = data.getStringExtra("cartype");
                    String cartypename = data.getStringExtra("cartypename");
                    // A missing code is stored as an empty string, while the label shows the name
                    // as returned.
                    loadVo.setVehicleType(carType == null ? "" : carType);
                    textCarType.setText(cartypename);
                    break;
                case REQUEST_CODE_VEHICLE_LENGTH:
                    String carLength = data.getStringExtra("carlength");
                    String carLengthname = data.getStringExtra("carlengthname");
                    loadVo.setVehicleLength(carLength == null ? "" : carLength);
                    textCarLength.setText(carLengthname);
                    break;
                case REQUEST_CODE_DETAIL:
                    String detial = data.getStringExtra("detial");
                    loadVo.setLoadDesc(detial == null ? "" : detial);
                    textDetial.setText(detial == null ? "" : detial);
                    break;
                case REQUEST_CODE_PICKUP_DATE:
                    String pickDate = data.getStringExtra("str_time");
                    // A missing long_time gives 0, which still makes a non-null Timestamp, so
                    // checkFilled then passes the date check.
                    startDate = new Timestamp(data.getLongExtra("long_time", 0L));
                    // The label is changed only when a display string came back; startDate is set
                    // either way.
                    if (pickDate != null) {
                        textPickupDate.setText(pickDate);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so leaving always goes through showBackDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showBackDialog() {
        // The dialog is built every time but shown only when the form is complete; an incomplete
        // form finishes at once without asking.
        AlertDialog isExit = new AlertDialog.Builder(this).create();
        isExit.setCanceledOnTouchOutside(true);
        isExit.setTitle("提示");
        isExit.setMessage("返回后将不能保存此货源信息，确定要返回吗");
        isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
        isExit.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);

        if (checkFilled(false)) {
            isExit.show();
        } else {
            finish();
        }
    }

    /**
     * Shared by both dialog buttons: positive leaves the screen, negative just closes the dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Checks run in a fixed order: origin and destination, then pickup time, then amount, and the
     * first failure decides the toast. When both places are filled, their text is written into
     * loadVo even if a later check fails. For example, a filled origin with an empty destination
     * returns false with the origin/destination toast.
     */
    public boolean checkFilled(boolean showToast) {
        String strFrom, strDest;
        if (textFrom.getText() != null) {
            strFrom = textFrom.getText().toString();
        } else {
            strFrom = "";
        }
        if (textDest.getText() != null) {
            strDest = textDest.getText().toString();
        } else {
            strDest = "";
        }
        // Blankness is judged by StringUtils.isBlank on the text as typed, which may differ from
        // the city picked earlier.
        if (!StringUtils.isBlank(strFrom) && !StringUtils.isBlank(strDest)) {
            loadVo.setOrigin(strFrom);
            loadVo.setDestination(strDest);
            if (startDate == null) {
                if (showToast) {
                    Util.showToast(TruckLoadAddActivity.this, "请填写提货时间");
                }
                return false;
            } else {
                String loadCapacity;
                if (editLoadAmount.getText() != null) {
                    loadCapacity = editLoadAmount.getText().toString();
                } else {
                    loadCapacity = "";
                }
                if (StringUtils.isBlank(loadCapacity)) {
                    if (showToast) {
                        Util.showToast(TruckLoadAddActivity.this, "请填写货重或材积");
                    }
                    return false;
                }
            }
        } else {
            if (showToast) {
                Util.showToast(TruckLoadAddActivity.this, "请填写起始地和到达地");
            }
            return false;
        }
        return true;
    }

    public void saveTask() {
        // checkFilled ensures the text is non-blank. Text that is not a number is refused with a
        // toast.
        String amount = editLoadAmount.getText().toString();

        float parsedAmount;
        try {
            // Float.parseFloat trims surrounding whitespace and accepts exponent forms, so " 12 "
            // gives 12.0 and "1e3" gives 1000.0.
            parsedAmount = Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            Util.showToast(TruckLoadAddActivity.this, "请填写货重或材积");
            return;
        }
        // Nothing is written into loadVo until the amount has parsed, so a refused amount leaves
        // it unchanged.
        loadVo.setAmount(parsedAmount);
        loadVo.setDeliverDate(endDate);
        loadVo.setPickupDate(startDate);
        // This screen always publishes loads of type 2.
        loadVo.setLoadType(2);

        Intent intent = new Intent(this, LoadPublishActivity.class);
        intent.putExtra("load_data", loadVo);
        // Started without a result, so this form stays beneath the publish screen.
        startActivity(intent);

    }

    /**
     * Carries no extras; the form starts empty apart from the location fill-in.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, TruckLoadAddActivity.class);
        return intent;
    }

    /**
     * By EventBus naming, this handler runs on the main thread, so it may dismiss the dialog and
     * show a toast.
     */
    public void onEventMainThread(OperationFailedEvent event) {
        progressDialog.dismiss();
        Util.showToast(TruckLoadAddActivity.this, event.getCause());
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // When this arrives, it fills in the origin unless the user already picked one.
        if (originPicked) {
            return;
        }
        // Both the form field and loadVo take the city, and the city code is stored alongside it,
        // as a picked origin would be.
        textFrom.setText(bdLocation.getCity());
        loadVo.setOrigin(bdLocation.getCity());
        loadVo.setOriginCityCode(bdLocation.getCityCode());

    }
}
