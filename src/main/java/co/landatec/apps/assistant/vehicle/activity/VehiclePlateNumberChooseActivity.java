/*
 * Hosts a PlateNumberChooseView for picking a licence plate and decides what happens after a
 * choice, based on two Intent extras. With isReturn set, the next button text changes and the
 * chosen plate number is sent back in the "plateNumber" result extra. Otherwise the flow moves on
 * to VehicleInfoEditActivity, passing the vehicle data and whether it already exists. The hardware
 * back key is consumed, so leaving goes through the view's previous button, which shows the
 * role-guide exit dialog when isRoleGuide is set.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.widget.custom.AlertDialogUtils;
import co.landatec.apps.assistant.widget.custom.PlateNumberChooseView;
import co.landatec.apps.lib.activity.BaseActivity;

/**
 * 车牌号选择Activity
 */
public class VehiclePlateNumberChooseActivity extends BaseActivity {

    private static final String EXTRAS_IS_RETURN = "isReturn";

    private static final String EXTRAS_IS_ROLE_GUIDE = "isRoleGuide";

    private PlateNumberChooseView plateNumberChooseView;

    private boolean isRoleGuide;

    private boolean isReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_plate_number_choose);

        isRoleGuide = getIntent().getBooleanExtra(EXTRAS_IS_ROLE_GUIDE, false);
        // Both flags default to false when the extra is missing.
        isReturn = getIntent().getBooleanExtra(EXTRAS_IS_RETURN, false);

        plateNumberChooseView = (PlateNumberChooseView) getView(R.id.plate_number_choose);
        if (isReturn) {
            plateNumberChooseView.setNextBtnText(R.string.plate_number_choose_view_08);
        }
        plateNumberChooseView.setPrevBtnActionBind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRoleGuide) {
                    AlertDialogUtils.RoleGuideExitDialog(VehiclePlateNumberChooseActivity.this).show();
                } else {
                    finish();
                }
            }
        });
        plateNumberChooseView.setNextOnClickListener(new PlateNumberChooseView.NextOnClickListener() {
            @Override
            public void next(boolean isExist, VehicleData vehicleData) {
                if (isReturn) {
                    setReturnData(vehicleData.getPlateNumber());
                } else {
                    VehicleInfoEditActivity.actionStart(VehiclePlateNumberChooseActivity.this, isExist, vehicleData);
                }
            }
        });
    }

    public static void actionStart(Context context, boolean isRoleGuide, boolean isReturn) {
        Intent intent = new Intent(context, VehiclePlateNumberChooseActivity.class);
        intent.putExtra(EXTRAS_IS_ROLE_GUIDE, isRoleGuide);
        intent.putExtra(EXTRAS_IS_RETURN, isReturn);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity for the cast to succeed; the request code passed is 0.
     */
    public static void actionStartForResult(Context context, boolean isRoleGuide, boolean isReturn){
        Intent intent = new Intent(context, VehiclePlateNumberChooseActivity.class);
        intent.putExtra(EXTRAS_IS_ROLE_GUIDE, isRoleGuide);
        intent.putExtra(EXTRAS_IS_RETURN, isReturn);
        ((Activity)context).startActivityForResult(intent, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        switch (keyCode) {
            // Returning true for the back key swallows it, so neither finish nor the superclass
            // handling runs; other keys keep the default behaviour.
            case KeyEvent.KEYCODE_BACK:
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void setReturnData(String plateNumber) {
        Intent intent = new Intent();
        intent.putExtra("plateNumber", plateNumber);
        // The result code 0 is the same value as Activity.RESULT_CANCELED; the plate number
        // travels only in the extra.
        setResult(0, intent);
        finish();
    }
}
