/*
 * Collects a container load form (origin, destination, pickup and delivery times, weight, box type
 * and description) and hands it to LoadPublishActivity as a LoadData. Taps open
 * ChooseCityActivity, ChooseTimeActivity, LoadDescActivity or a box-type dialog, and
 * onActivityResult writes the picked values into loadVo, the date fields and the views. An
 * InstantLocator bound in onCreate reports the current city through onReceiveLocation, which
 * pre-fills the origin. Next runs validateForm with toasts, then saveLoad. Previous and the back
 * key run validateForm silently to decide whether to confirm leaving.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.location.InstantLocator;
import co.landatec.apps.assistant.main.activity.ChooseCityActivity;
import co.landatec.apps.assistant.main.activity.ChooseTimeActivity;
import co.landatec.apps.assistant.util.DialogManager;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusFragmentActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.util.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.sql.Timestamp;

@Deprecated
public class ContainerLoadAddActivity extends EventBusFragmentActivity implements View.OnClickListener,
        DialogManager.OnItemSelectedListener, BDLocationListener {
    @InjectView(R.id.btn_previous)
    Button btnPrev;
    @InjectView(R.id.btn_next)
    Button btnNext;
    @InjectView(R.id.linear_start)
    LinearLayout linearstart;
    @InjectView(R.id.linear_end)
    LinearLayout linearend;
    @InjectView(R.id.text_pickup_date)
    TextView textPickupDate;
    @InjectView(R.id.text_load_desc)
    TextView textLoadDesc;
    @InjectView(R.id.text_deliver_date)
    TextView textDeliverDate;
    @InjectView(R.id.text_from)
    EditText textFrom;
    @InjectView(R.id.text_dest)
    EditText textDest;
    @InjectView(R.id.text_container_type)
    TextView textContainerType;
    @InjectView(R.id.text_load_amount)
    EditText editLoadWeight;

    /**
     * Codes 20 to 24 tell onActivityResult which picker returned, so they must stay distinct.
     */
    public static final int REQUEST_CODE_DETAIL=24;
    private final int REQUEST_CODE_ORIGIN = 20;
    private final int REQUEST_CODE_DESTINATION = 21;
    private final int REQUEST_CODE_PICKUP_DATE = 22;
    private final int REQUEST_CODE_DELIVER_DATE = 23;
    public String[] truck_length;
    public String[] truck_types;
    private Timestamp pickupDate;
    private Timestamp deliverDate;
    /**
     * A value of -1 means no box type has been chosen yet. validateForm rejects the form while
     * boxType holds -1, and boxTypeSetting replaces it with the chosen dialog position.
     */
    private int boxType = -1;

    private ProgressDialog progressDialog;

    /**
     * loadVo gathers values as they are picked. saveLoad sends the whole object to
     * LoadPublishActivity.
     */
    LoadData loadVo = new LoadData();
    InstantLocator instantLocator;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_start:
                startActivityForResult(ChooseCityActivity.newIntent(this, "选择起始地"), REQUEST_CODE_ORIGIN);
                break;
            case R.id.linear_end:
                startActivityForResult(ChooseCityActivity.newIntent(this, "选择到达地"), REQUEST_CODE_DESTINATION);
                break;
            case R.id.text_container_type:
                DialogManager.showBoxTypeDialog(this, this);
                break;
            case R.id.text_load_desc:
                Intent intent=new Intent(this, LoadDescActivity.class);
                // The description goes out under the key "detial", and onActivityResult reads the
                // result back under that same spelling.
                intent.putExtra("detial",textLoadDesc.getText());
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_container_add);
        ButterKnife.inject(this);

        progressDialog = new ProgressDialog(this);

        textContainerType.setOnClickListener(this);
        linearstart.setOnClickListener(this);
        linearend.setOnClickListener(this);
        // onClick has no case for editLoadWeight, so a tap on it passes through the switch with no
        // action.
        editLoadWeight.setOnClickListener(this);
        textLoadDesc.setOnClickListener(this);

        textPickupDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(ChooseTimeActivity.newIntent(ContainerLoadAddActivity.this,
                        "提箱时间"), REQUEST_CODE_PICKUP_DATE);
            }
        });
        textDeliverDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(ChooseTimeActivity.newIntent(ContainerLoadAddActivity.this,
                        "进港时间"), REQUEST_CODE_DELIVER_DATE);
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a complete form reaches saveLoad. validateForm shows a toast for the first
                // missing value.
                if (validateForm(true)) {
                    saveLoad();
                }
            }
        });

        // The locator is bound and asked for a fix right away. Its answer arrives later in
        // onReceiveLocation.
        instantLocator = new InstantLocator(this);
        instantLocator.bindService(this);
        instantLocator.requestLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the locator that onCreate bound.
        instantLocator.unbindService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive result codes are processed. Activity.RESULT_OK is -1 and RESULT_CANCELED
        // is 0, so the pickers must return a positive code for any value to be applied.
        if (resultCode > 0) {
            switch (requestCode) {
                case REQUEST_CODE_ORIGIN:
                    String cityname = data.getStringExtra("cityname");
                    String citycode = data.getStringExtra("citycode");
                    loadVo.setOrigin(cityname);
                    loadVo.setOriginCityCode(citycode);
                    textFrom.setText(cityname);
                    break;
                case REQUEST_CODE_DESTINATION:
                    cityname = data.getStringExtra("cityname");
                    citycode = data.getStringExtra("citycode");
                    loadVo.setDestination(cityname);
                    loadVo.setDestCityCode(citycode);
                    textDest.setText(cityname);
                    break;
                case REQUEST_CODE_PICKUP_DATE:
                    String str_time = data.getStringExtra("str_time");
                    // A missing long_time yields 0, so pickupDate becomes a Timestamp at the epoch
                    // rather than staying null, and validateForm then counts the date as set.
                    long long_time = data.getLongExtra("long_time", 0l);
                    pickupDate = new Timestamp(long_time);
                    if (str_time != null)
                        textPickupDate.setText(str_time);
                    break;
                case REQUEST_CODE_DELIVER_DATE:
                    str_time = data.getStringExtra("str_time");
                    long_time = data.getLongExtra("long_time", 0l);
                    deliverDate = new Timestamp(long_time);
                    if (str_time != null)
                        textDeliverDate.setText(str_time);
                    break;
                // A null description becomes an empty string in both loadVo and the view. This
                // case has no break and continues into default, which only breaks.
                case REQUEST_CODE_DETAIL:
                    String loadDetail= data.getStringExtra("detial");
                    loadVo.setLoadDesc(loadDetail == null ? "" : loadDetail);
                    textLoadDesc.setText(loadDetail == null ? "" : loadDetail);
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same confirmation logic as the previous
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }
        // Other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 点击返回走的方法
     */
    public void showBackDialog() {
        // The dialog is built on every call but shown only for a complete form. Tapping outside it
        // cancels it.
        AlertDialog isExit = new AlertDialog.Builder(this).create();
        isExit.setCanceledOnTouchOutside(true);
        // 设置对话框标题
        isExit.setTitle("提示");
        // 设置对话框消息
        isExit.setMessage("返回后将不能保存此货源信息，确定要返回吗");
        // 添加选择按钮并注册监听
        isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
        isExit.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);

        // A complete form asks for confirmation before leaving, while an incomplete one closes at
        // once. validateForm(false) still copies non-blank cities into loadVo as a side effect.
        if (validateForm(false)) {
            isExit.show();
        } else {
            finish();
        }
    }

    /**
     * Shared by both dialog buttons: positive finishes the activity, and negative only closes the
     * dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确定"按钮关闭页面
                    finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Checks run in a fixed order: cities, pickup date, weight, box type. The method returns false
     * at the first gap, so at most one toast appears. Delivery date and description are never
     * checked. Example: from "Shanghai" and dest blank returns false after the first toast. Once
     * both cities are non-blank they are copied into loadVo even if a later check fails.
     */
    private boolean validateForm(boolean showToast) {
        boolean result = false;

        String from = (textFrom.getText() != null ? textFrom.getText().toString() : "");
        String dest = (textDest.getText() != null ? textDest.getText().toString() : "");
        if (StringUtils.isBlank(from) || StringUtils.isBlank(dest)) {
            if (showToast)
                Util.showToast(this, "请填写起始地和到达地");
            return result;
        }
        loadVo.setOrigin(from);
        loadVo.setDestination(dest);

        if (pickupDate == null) {
            if (showToast)
                Util.showToast(this, "请填写提货时间");
            return result;
        }

        // Only blankness is tested here. Non-numeric text is handled in saveLoad.
        String weight = (editLoadWeight.getText() != null) ? editLoadWeight.getText().toString() : "";
        if (StringUtils.isBlank(weight)) {
            if (showToast)
                Util.showToast(this, "请填写货重");
            return result;
        }

        if (boxType == -1) {
            if (showToast)
                Util.showToast(this, "请填写箱型");
            return result;
        }
        result=true;
        return result;
    }

    /**
     * Expects validateForm(true) to have passed. It fills the rest of loadVo and starts
     * LoadPublishActivity without finishing this screen.
     */
    public void saveLoad() {

        // validateForm only ensures the weight is not blank. Text that is not a number is
        // rejected here with a toast.
        String amount = editLoadWeight.getText().toString();

        try {
            loadVo.setAmount(Float.parseFloat(amount));
        } catch (NumberFormatException e) {
            Util.showToast(this, "请填写货重");
            return;
        }
        // unitType 0 and loadType 1 are fixed values for this form. deliverDate may still be null,
        // because validateForm does not require it.
        loadVo.setContainerType(boxType);
        loadVo.setUnitType(0);
        loadVo.setDeliverDate(deliverDate);
        loadVo.setPickupDate(pickupDate);
        loadVo.setLoadType(1);
        Intent intent = new Intent(this, LoadPublishActivity.class);
        // LoadData travels as an intent extra under "load_data".
        intent.putExtra("load_data", loadVo);
        startActivity(intent);
    }


    @Override
    public void boxTypeSetting(String type, int position) {
        // Called back by the box-type dialog. The position becomes the stored container type, and
        // the label shows the chosen text.
        boxType = position;
        textContainerType.setText(type);
    }

    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, ContainerLoadAddActivity.class);
        return i;
    }

    //接受失败返回的错误信息
    public void onEventMainThread(OperationFailedEvent event) {
        // Event bus handler run on the main thread. It closes the progress dialog and shows the
        // failure cause.
        progressDialog.dismiss();
        Util.showToast(this, event.getCause());
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Every location fix overwrites the origin name, the origin city code and the origin
        // field, including a city the user has already picked.
        textFrom.setText(bdLocation.getCity());
        loadVo.setOrigin(bdLocation.getCity());
        loadVo.setOriginCityCode(bdLocation.getCityCode());
    }
}
