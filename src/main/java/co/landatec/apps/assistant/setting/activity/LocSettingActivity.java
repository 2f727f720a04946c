/*
 * Lets the user edit the location mode: whether location is on, whether tracking is on, the
 * accuracy mode and the reporting interval. onCreate loads the current LocationMode from
 * LocationController into the controls. Save writes the control values back into that same object
 * and posts an UpdateLocationModeEvent instead of storing anything here. The switch enables or
 * disables the other three controls.
 */
package co.landatec.apps.assistant.setting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.LocationMode;
import co.landatec.apps.assistant.location.LocationController;
import co.landatec.apps.assistant.location.event.UpdateLocationModeEvent;
import co.landatec.apps.assistant.widget.custom.SlideButton;
import co.landatec.apps.lib.activity.BaseActivity;

import de.greenrobot.event.EventBus;

public class LocSettingActivity extends BaseActivity {

    /**
     * Mode values saved by this screen. Each index matches the label at the same index in
     * LOC_MODE_STR_LIST, and spinner positions are used directly as indexes into both arrays.
     */
    public static final int[] LOC_MODE_LIST = {1, 2, 3};
    public static final String[] LOC_MODE_STR_LIST = {
            "高精度",
            "低电量",
            "无网络"};
    // 定位间隔，单位毫秒
    public static final int[] LOC_INTERVAL_LIST = {
            60000, 300000, 900000,
            1800000, 3600000};
    /**
     * Labels for LOC_INTERVAL_LIST. The two arrays must stay the same length, because the lookup
     * loop bounds its index into LOC_INTERVAL_LIST by this array's length.
     */
    public static final String[] LOC_INTERVAL_STR_LIST = {
            "1分钟", "5分钟", "15分钟", "30分钟", "60分钟"};

    private SlideButton mSwitch;
    private CheckBox  mCheckBox;
    private Button    btnSave;
    private Spinner   spinnerPriority;
    private Spinner   spinnerInterval;

    private LocationMode mLocationMode;
    private ImageView imgBack;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting_loc);

        mSwitch = (SlideButton) findViewById(R.id.switch_loc_enabled);
        mCheckBox = (CheckBox) findViewById(R.id.checkBox_tracking_enabled);
        btnSave = (Button) findViewById(R.id.BtnOk);
        imgBack = (ImageView) findViewById(R.id.btn_back);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        spinnerPriority = (Spinner) findViewById(R.id.spinner1);
        spinnerPriority.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, LOC_MODE_STR_LIST));

        spinnerInterval =(Spinner) findViewById(R.id.spinner2);
        spinnerInterval.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, LOC_INTERVAL_STR_LIST));
        // Turning the switch off greys out the priority, interval and tracking controls, but Save
        // still reads and stores their values.
        mSwitch.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean b) {
                if (b){
                    spinnerPriority.setEnabled(true);
                    spinnerInterval.setEnabled(true);
                    mCheckBox.setEnabled(true);
                }else{
                    spinnerPriority.setEnabled(false);
                    spinnerInterval.setEnabled(false);
                    mCheckBox.setEnabled(false);
                }
            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // The returned object is edited in place on save and is the one carried in the event.
        mLocationMode = LocationController.getInstance(this).getLocationMode();

        mSwitch.setToggleState(mLocationMode.isEnabled());

        mCheckBox.setChecked(mLocationMode.isTrackingEnabled());

        int interval = mLocationMode.getInterval();
        int priority = mLocationMode.getPriority();

        // Finds the spinner position whose millisecond value equals the stored interval; for
        // example, 300000 matches index 1 and shows "5分钟". A stored 0 selects index 1, and a
        // nonzero value that is not in the list leaves the spinner where it is.
        if (interval != 0) {
            int len = LOC_INTERVAL_STR_LIST.length;
            for (int i = 0; i < len; i++) {
                if (LOC_INTERVAL_LIST[i] == interval) {
                    spinnerInterval.setSelection(i);
                    break;
                }
            }
        } else {
            spinnerInterval.setSelection(1);
        }

        // Same lookup for the mode: a stored 0 selects index 0 (mode 1), and a value that is not
        // in the list changes nothing.
        if (priority != 0) {
            int len = LOC_MODE_STR_LIST.length;
            for (int i = 0; i < len; i++) {
                if (LOC_MODE_LIST[i] == priority){
                    spinnerPriority.setSelection(i);
                    break;
                }
            }
        }else {
            spinnerPriority.setSelection(0);
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positions index straight into the value arrays, so position 2 on the interval
                // spinner saves 900000.
                int selectedInterval = spinnerInterval.getSelectedItemPosition();
                int selectedPriority = spinnerPriority.getSelectedItemPosition();

                mLocationMode.setEnabled(mSwitch.isCurrentState());

                mLocationMode.setPriority(LOC_MODE_LIST[selectedPriority]);
                mLocationMode.setInterval(LOC_INTERVAL_LIST[selectedInterval]);
                mLocationMode.setTrackingEnabled(mCheckBox.isChecked());
                // The change is stamped with the current time before it is posted.
                mLocationMode.setUpdatedTimestamp(System.currentTimeMillis());

                EventBus.getDefault().post(new UpdateLocationModeEvent(mLocationMode));

                finish();
            }
        });
    }

}
