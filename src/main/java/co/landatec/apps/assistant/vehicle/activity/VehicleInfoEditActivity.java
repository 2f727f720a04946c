/*
 * Form for entering or changing a vehicle's details and sending them through the vehicle API's
 * addBindVehicle call. actionStart passes the VehicleData and an isExist flag. initView sets up
 * the inputs and ends with initVehicleInfoForm, which reads the extras and pre-fills the form for
 * an existing vehicle. Type, length and often-visited cities come back from picker screens through
 * onActivityResult and are written straight into vehicleData. The typed numbers are copied in only
 * on save, after checkVehicleInfoForm passes. On success the stored vehicle is updated when
 * isExist is true, the activity stack is popped back to MainActivity, and a sync job is launched.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.SyncUtils;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.widget.custom.CarLengthChooseView;
import co.landatec.apps.assistant.widget.custom.CarModelChooseView;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.custom.FormInputView;
import co.landatec.apps.lib.activity.BaseActivity;

public class VehicleInfoEditActivity extends BaseActivity {

    private CommonHeaderBar commonHeaderBar;
    private CarModelChooseView carModelChooseView;
    private CarLengthChooseView carLenChooseView;
    private FormInputView oftenGoCityView;
    private FormInputView volumeView;
    private FormInputView vehicleWidthView;
    private FormInputView vehicleHeightView;
    private FormInputView loadView;
    /**
     * Read from the intent in initVehicleInfoForm. It is the single object that the picker results
     * and the save step both change, and it is what gets sent to the API.
     */
    private VehicleData vehicleData;
    ProgressDialog progressDialog;
    /**
     * True when editing. It controls pre-fill, the title, whether the creator ID is set, and
     * whether VehicleController is updated on success.
     */
    private boolean isExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info_edit);
        initView();
    }

    private void initView() {
        // Created once; bindVehicle shows it when the request starts and dismisses it on both
        // success and error.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.vehicle_progress));
        carModelChooseView = (CarModelChooseView) getView(R.id.car_model);
        carLenChooseView = (CarLengthChooseView) getView(R.id.car_len);
        oftenGoCityView = (FormInputView) getView(R.id.often_go_city_view);
        commonHeaderBar = (CommonHeaderBar) getView(R.id.common_header_bar);
        volumeView = (FormInputView) getView(R.id.volume_view);
        vehicleWidthView = (FormInputView) getView(R.id.vehicle_width_view);
        vehicleHeightView = (FormInputView) getView(R.id.vehicle_height_view);
        loadView = (FormInputView) getView(R.id.load_view);

        carLenChooseView.setRadio(false);

        commonHeaderBar.setActionText(R.string.common_header_bar_01);
        commonHeaderBar.setHeaderTitle(R.string.common_header_bar_02);

        commonHeaderBar.setOnPrevClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        commonHeaderBar.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: setInputToVehicleData must copy the typed values into
                // vehicleData before bindVehicle sends it.
                if (checkVehicleInfoForm()) {
                    setInputToVehicleData();
                    // 绑定车辆
                    bindVehicle();
                } else {
                    Util.showToast(VehicleInfoEditActivity.this, getResources().getString(R.string.vehicle_info_form_valid));
                }
            }
        });

        oftenGoCityView.setEditHint(R.string.vehicle_input_04);
        oftenGoCityView.setEditLeftDrawable(R.drawable.icon_origin);
        oftenGoCityView.showRightImageView();
        oftenGoCityView.setOnClickImageViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen cities come back to onActivityResult under
                // VehicleOftenCitiesChooseCity.REQUEST_CODE.
                VehicleOftenCitiesChooseCity.actionStartForResult(VehicleInfoEditActivity.this);
            }
        });


        volumeView.setEditHint(R.string.vehicle_input_05);
        volumeView.showRightTextView();
        volumeView.setTextViewText(R.string.unit_01);
        // A decimal number keyboard is requested, but the text is still parsed inside try blocks
        // on save.
        volumeView.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);

        vehicleWidthView.setEditHint(R.string.vehicle_input_06);
        vehicleWidthView.showRightTextView();
        vehicleWidthView.setTextViewText(R.string.unit_02);
        vehicleWidthView.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);

        vehicleHeightView.setEditHint(R.string.vehicle_input_07);
        vehicleHeightView.showRightTextView();
        vehicleHeightView.setTextViewText(R.string.unit_02);
        vehicleHeightView.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);

        loadView.setEditHint(R.string.vehicle_input_03);
        loadView.showRightTextView();
        loadView.setTextViewText(R.string.unit_03);
        loadView.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Runs last, so the hints, units and input types are already set when existing values are
        // filled in.
        initVehicleInfoForm();
    }

    /**
     * initVehicleInfoForm reads the "vehicle" and "isExist" keys written here.
     */
    public static void actionStart(Context context, boolean isExist, VehicleData vehicleData) {
        Intent intent = new Intent(context, VehicleInfoEditActivity.class);
        intent.putExtra("vehicle", (Parcelable) vehicleData);
        intent.putExtra("isExist", isExist);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each setter returns early when data is null, which covers a
        // picker closed without a result.
        switch (requestCode) {
            case VehicleLengthChooseActivity.RESULT_CODE:
                setCarLength(data);
                break;
            case VehicleOftenCitiesChooseCity.REQUEST_CODE:
                setOftenCities(data);
                break;
            case VehicleTypeChooseActivity.RESULT_CODE:
                setCarModel(data);
                break;
        }
    }

    private void setCarModel(Intent data) {
        if (data != null) {
            // -1 means the "index" extra was absent; the label changes only for a real index,
            // while the value is written to vehicleData either way.
            int typeIndex = data.getIntExtra("index", -1);
            if (typeIndex != -1) {
                carModelChooseView.setText(VehicleTypeChooseActivity.truck_types[typeIndex]);
            }
            vehicleData.setType(typeIndex);
        }
    }

    private void setCarLength(Intent data) {
        if (data != null) {
            // The extra is a position in the length list; LoadUtils turns it into text that is
            // parsed to a float. If parsing fails, the previous length stays.
            int carLength = data.getIntExtra("carlength", 0);
            String carLenName = data.getStringExtra("carlengthname");
            carLenChooseView.setText(carLenName);

            try {
                vehicleData.setLength(Float.parseFloat(LoadUtils.getVehicleLengthByIndex(carLength)));
            }catch (Exception e){}
        }
    }

    private void setOftenCities(Intent data) {
        if (data != null) {
            // The loop runs from the last slot to the first, so keys 1→"A" and 2→"B" build "B,A,",
            // and the trailing comma is then removed to give "B,A". An empty selection stores
            // empty strings and leaves the input text unchanged.
            SparseArray<DistrictData> districtDataSparseArray = (SparseArray<DistrictData>) data.getExtras().get("cities");
            String cityNames = "";
            String cityCodes = "";
            for (int i = districtDataSparseArray.size() - 1; i >= 0; i--) {
                int key = districtDataSparseArray.keyAt(i);
                DistrictData districtData = districtDataSparseArray.get(key);
                cityNames += districtData.getCityName() + ",";
                cityCodes += districtData.getCityCode() + ",";
            }
            if (!TextUtils.isEmpty(cityNames)) {
                cityNames = cityNames.substring(0, cityNames.lastIndexOf(","));
                cityCodes = cityCodes.substring(0, cityCodes.lastIndexOf(","));
                oftenGoCityView.setEditText(cityNames);
            }
            vehicleData.setCityCodes(cityCodes);
            vehicleData.setCityNames(cityNames);
        }
    }

    private void initVehicleInfoForm() {
        // vehicleData must not be null here, because the setters and the save step dereference it
        // without checking.
        vehicleData = (VehicleData) getIntent().getSerializableExtra("vehicle");
        isExist = getIntent().getBooleanExtra("isExist", false);

        if (isExist) {
            // The stored type is used directly as an index into truck_types.
            carModelChooseView.setText(VehicleTypeChooseActivity.truck_types[vehicleData.getType()]);
            carLenChooseView.setText(LoadUtils.getVehicleLength(vehicleData.getLength()));
            oftenGoCityView.setEditText(vehicleData.getCityNames());
            // A zero value is shown as an empty field so the hint appears, matching the display
            // screen's rule that zero means not filled.
            volumeView.setEditText(vehicleData.getVolume() == 0 ? "" : vehicleData.getVolume() + "");
            vehicleWidthView.setEditText(vehicleData.getWidth() == 0 ? "" : vehicleData.getWidth() + "");
            vehicleHeightView.setEditText(vehicleData.getHeight() == 0 ? "" : vehicleData.getHeight() + "");
            loadView.setEditText(vehicleData.getLoad()==0? "":vehicleData.getLoad()+"");

            commonHeaderBar.headerTitle.setText("修改车辆信息");
        }
    }

    private boolean checkVehicleInfoForm() {
        boolean isValid = false;
        // Type, length and load are required, and length must be >= 0; volume, width and height
        // are optional. The initial false is always overwritten.
        isValid = !TextUtils.isEmpty(carModelChooseView.getText().toString())
                && !TextUtils.isEmpty(carLenChooseView.getText().toString())
                && !TextUtils.isEmpty(loadView.getEditText().toString())&& vehicleData.getLength()>=0;

        return isValid;
    }


    /**
     * Each field is parsed on its own. Unparsable text leaves that field's previous value in
     * vehicleData instead of failing the whole save; an empty volume, width or height is stored as 0.
     */
    private void setInputToVehicleData() {
        try {
            vehicleData.setVolume(Float.parseFloat(volumeView.getEditText()));
        }catch (Exception e){
            if (TextUtils.isEmpty(volumeView.getEditText())) vehicleData.setVolume(0f);
        }
        try {
            vehicleData.setWidth(Float.parseFloat(vehicleWidthView.getEditText()));
        }catch (Exception e){
            if (TextUtils.isEmpty(vehicleWidthView.getEditText())) vehicleData.setWidth(0f);
        }
        try {
            vehicleData.setHeight(Float.parseFloat(vehicleHeightView.getEditText()));
        }catch (Exception e){
            if (TextUtils.isEmpty(vehicleHeightView.getEditText())) vehicleData.setHeight(0f);
        }
        try {
            // There is no empty-text fallback here because checkVehicleInfoForm already requires
            // load text; text that cannot be parsed keeps the previous load.
            vehicleData.setLoad(Float.parseFloat(loadView.getEditText()));
        }catch (Exception e){}
        // The creator ID is set only for a new vehicle; the driver ID is always set to the current
        // user.
        if (!isExist) {
            vehicleData.setCreatedUserId(UserController.getUid());
        }
        vehicleData.setDriverUserId(UserController.getUid());
    }

    public void bindVehicle() {
        // The same API call is used for both new and existing vehicles; the difference lies in the
        // fields prepared above.
        ApiFactory.vehicleApi().addBindVehicle(vehicleData, new JsonResultHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                progressDialog.dismiss();
                // Only an existing vehicle is written back to VehicleController here.
                if (isExist) {
                    VehicleController.getInstance().putVehicleData(vehicleData);
                }
                Util.showToast(VehicleInfoEditActivity.this, getString(R.string.vehicle_info_license_06));
                launcherMain();
                SyncUtils.LauncherVehicleSyncJob();
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                // The base handler deals with the error first. The dialog is then closed and the
                // form stays open for another attempt.
                super.handleJsonError(errorResult);
                progressDialog.dismiss();
            }
        });
    }

    private void launcherMain() {
        // Closes every tracked activity except MainActivity, which takes down this form and the
        // screens that opened it.
        MainApplication.getInstance().getActivityManager().popAllActivityExceptOne(MainActivity.class);
    }
}
