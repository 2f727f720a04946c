/*
 * Shows the vehicle currently bound in VehicleController and lets the user edit or unbind it.
 * onCreate runs initView, which finds the views and builds the header "more" menu, and then
 * initData, which fills those views from the stored VehicleData. The edit and unbind menu is built
 * only when UserController.getVerified() is not 1; otherwise the header action buttons are hidden.
 * Unbinding asks for confirmation, calls the vehicle API, and on success resets user and vehicle
 * state, posts events and closes the screen.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultProgressHandler;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.VerifyReplyEvent;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.vehicle.event.UnbindedVehicleEvent;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.assistant.widget.custom.DynamicPopupWindowView;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class VehicleInfoDisplayActivity extends BaseActivity implements View.OnClickListener {
    private CommonHeaderBar commonHeaderBar;
    private TextView plateNumber;
    private ImageView vehicleLicense;
    private TextView vehicleLicenseAdd;
    private TextView vehicleType;
    private TextView vehicleLength;
    private TextView vehicleLoad;
    private TextView vehicleVolume;
    private TextView vehicleWidth;
    private TextView vehicleHeight;
    private TextView vehicleOftenCityNames;

    /**
     * Assigned only in initView's getVerified() != 1 branch; the other branch hides the header
     * action buttons instead.
     */
    private PopupWindow popupWindow;
    /**
     * Set by initData only when a vehicle is bound; it is then handed to the edit and license
     * screens and used for the unbind dialog title.
     */
    private VehicleData vehicleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info_display);
        // initData writes into the views that initView looks up, so this order is required.
        initView();
        initData();
    }

    private void initView(){
        commonHeaderBar = (CommonHeaderBar) getView(R.id.common_header_bar);
        commonHeaderBar.setHeaderTitle(R.string.vehicle_info_display_01);
        commonHeaderBar.prevBtn.setOnClickListener(this);
        commonHeaderBar.moreBtn.setOnClickListener(this);
        plateNumber = (TextView) getView(R.id.plate_number);
        vehicleLicense = (ImageView) getView(R.id.vehicle_license);
        vehicleLicenseAdd = (TextView) getView(R.id.vehicle_license_add);
        vehicleLicenseAdd.setOnClickListener(this);
        vehicleType = (TextView) getView(R.id.vehicle_type);
        vehicleLength = (TextView) getView(R.id.vehicle_length);
        vehicleLoad = (TextView) getView(R.id.vehicle_load);
        vehicleVolume = (TextView) getView(R.id.vehicle_volume);
        vehicleWidth = (TextView) getView(R.id.vehicle_width);
        vehicleHeight = (TextView) getView(R.id.vehicle_height);
        vehicleOftenCityNames = (TextView) getView(R.id.vehicle_often_city_names);

        if(UserController.getVerified() != 1) {
            popupWindow = new DynamicPopupWindowView(this)
                    .addItem(R.id.vehicle_edit, getString(R.string.vehicle_info_display_02), new DynamicPopupWindowView.DynamicPopupWindowViewListener() {
                        @Override
                        public void onClickListener() {
                            // The listener reads the field when clicked, by which time the
                            // popupMaker() result has already been assigned to it.
                            popupWindow.dismiss();
                            // 进入修改资料页面
                            VehicleInfoEditActivity.actionStart(getActivity(), true, vehicleData);
                        }
                    })
                    .addItem(R.id.vehicle_unbind, getString(R.string.vehicle_info_display_03), new DynamicPopupWindowView.DynamicPopupWindowViewListener() {
                        @Override
                        public void onClickListener() {
                            popupWindow.dismiss();
                            unBindVehicle(); // 解绑车辆
                        }
                    })
                    .popupMaker();
            commonHeaderBar.moreEnable();
        }else{
            commonHeaderBar.hideActionBtn();
        }


    }

    @Override
    public void onClick(View view) {
        // prev_btn and more_btn are the header bar buttons that initView registered with this
        // listener.
        switch (view.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.vehicle_license_add:
                // 进入修改资料页面
                VehicleInfoLicenseEditActivity.actionStart(this, vehicleData);
                break;
            case R.id.more_btn:
                popupWindow.showAsDropDown(view);
                break;
        }
    }

    /**
     * No extras are passed; the screen reads everything from VehicleController.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, VehicleInfoDisplayActivity.class);
        context.startActivity(intent);
    }

    private void initData() {
        // When no vehicle is bound, the views keep their layout defaults and vehicleData stays
        // null.
        if (VehicleController.getInstance().isBinded()) {
            vehicleData = VehicleController.getInstance().getVehicleData();
            // A non-empty picture path hides the "add" prompt and loads a preview; otherwise the
            // prompt is shown and the image is hidden.
            if (!TextUtils.isEmpty(vehicleData.getVehicleLicensePic())) {
                vehicleLicenseAdd.setVisibility(View.GONE);
                setPreviewLicense(vehicleData.getVehicleLicensePic());
            } else {
                vehicleLicenseAdd.setVisibility(View.VISIBLE);
                vehicleLicense.setVisibility(View.GONE);
            }

            plateNumber.setText(vehicleData.getPlateNumber());
            // Type and length are turned into text by LoadUtils; the other values are formatted by
            // the helpers below.
            vehicleType.setText(LoadUtils.getVehicleType(vehicleData.getType()));
            vehicleLength.setText(LoadUtils.getVehicleLength(vehicleData.getLength()));
            vehicleLoad.setText(toLoad(vehicleData.getLoad()));
            vehicleVolume.setText(toVolume(vehicleData.getVolume()));
            vehicleWidth.setText(toLen(vehicleData.getWidth()));
            vehicleHeight.setText(toLen(vehicleData.getHeight()));
            vehicleOftenCityNames.setText(toStr(vehicleData.getCityNames()));

        }
    }

    /**
     * Zero means the field was never filled, so the placeholder is shown; otherwise float
     * concatenation adds the unit, e.g. 2.5f gives "2.5米" and 3f gives "3.0米".
     */
    private String toLen(float number) {
        return number == 0 ? "未填" : number + "米";
    }

    /**
     * Same zero rule as toLen, with a ton unit: 10f gives "10.0吨".
     */
    private String toLoad(float number) {
        return number == 0 ? "未填" : number + "吨";
    }

    private String toVolume(float number) {
        return number == 0 ? "未填" : number + "立方米";
    }

    /**
     * Both null and "" show the placeholder.
     */
    private String toStr(String s) {
        return TextUtils.isEmpty(s) ? "未填" : s;
    }

    private void setPreviewLicense(String path) {

        // fit() scales the image to the ImageView's bounds, so the load waits until the view has
        // been measured.
        Picasso.with(this)
                .load(path)
                .fit()
                .into(vehicleLicense);
    }

    private void unBindVehicle() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_unbind, null);

        // A negative button with a null listener only closes the dialog; the request is made only
        // when the positive button is chosen.
        new AlertDialog.Builder(this).setTitle("解除绑定" + vehicleData.getPlateNumber()).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApiFactory.vehicleApi().unbindVehicle(new JsonResultProgressHandler(getActivity(),R.string.vehicle_info_display_04) {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        // Local user and vehicle state are reset before the events are posted, so
                        // subscribers that read the controllers see the unbound state; finish()
                        // comes last.
                        UserController.getInstance().setVerified(0, 2);
                        VehicleController.getInstance().setUnbinded();
                        VehicleController.getInstance().clearVehicleData();
                        EventBus.getDefault().post(new UnbindedVehicleEvent());
                        EventBus.getDefault().post(new VerifyReplyEvent());
                        finish();
                    }

                    @Override
                    public void handleJsonError(JsonErrorResult errorResult) {
                        // On failure the server message is posted as an OperationFailedEvent and
                        // this screen stays open.
                        EventBus.getDefault().post(new OperationFailedEvent(errorResult.getMsg()));
                    }
                });
            }
        }).setNegativeButton("取消", null).show();
    }
}
