/*
 * Screen for composing a freight load and submitting it. Picker screens for origin, destination,
 * vehicle length and vehicle type report back through onActivityResult. Each setter writes both
 * the visible text and the matching fields of the shared newLoadData record, which the pick-up
 * radio group also updates. Publishing validates origin and destination, asks the geocoder for a
 * city-to-city distance, and then sends the record to the loads API whether that lookup succeeds
 * or fails. The form starts empty, prefilled from a passed-in load, or with the user's current
 * city as origin.
 */
package co.landatec.apps.assistant.load.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.StatusCode;
import co.landatec.apps.assistant.common.activity.ChooseDistrictActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.db.database.DBHelper;
import co.landatec.apps.assistant.db.database.DistrictDao;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.BMapUtil;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.activity.VehicleLengthChooseActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleTypeChooseActivity;
import co.landatec.apps.assistant.widget.custom.AlertDialogUtils;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.DateUtils;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Date;

public class LoadComposerActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(R.id.text_from)
    TextView from;
    @InjectView(R.id.text_dest)
    TextView dest;
    @InjectView(R.id.text_load_weight)
    EditText weight;
    @InjectView(R.id.text_load_volume)
    EditText volume;
    @InjectView(R.id.text_length)
    TextView length;
    @InjectView(R.id.text_vehicle_type)
    TextView vehicleType;
    @InjectView(R.id.btn_back)
    ImageButton back;
    @InjectView(R.id.btn_publish)
    Button publish;
    @InjectView(R.id.pick_up_date)
    RadioGroup pickUpDate;
    @InjectView(R.id.btn_today)
    RadioButton today;
    @InjectView(R.id.btn_tomorrow)
    RadioButton tomorrow;
    @InjectView(R.id.btn_after_tomorrow)
    RadioButton afterTomorrow;
    @InjectView(R.id.load_remark)
    EditText loadMark;

    /**
     * Districts last returned by the origin and destination pickers, or rebuilt from a copied
     * load. setFrom and setDest read them, so they must be set before either runs.
     */
    DistrictData start;
    DistrictData end;
    /**
     * The single record that every setter fills and publishLoads sends. It is replaced by the
     * copied load when one is passed in.
     */
    private NewLoadData newLoadData = new NewLoadData();

    /**
     * Created only when no load is copied and a current city is known.
     */
    private DBHelper dbHelper;
    private DistrictDao districtDao;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_composer);
        inputMethodTouchListener();
        // Must follow setContentView so the annotated views exist. Every later line in onCreate
        // relies on these fields being non-null.
        ButterKnife.inject(this);
        from.setOnClickListener(this);
        dest.setOnClickListener(this);
        length.setOnClickListener(this);
        vehicleType.setOnClickListener(this);
        back.setOnClickListener(this);
        publish.setOnClickListener(this);
        // Each choice sets a window from one morning boundary to the next, one day later, plus a
        // pick-up date of now plus zero, one or two days. For example, tomorrow spans
        // getMorningNextDate(1) to getMorningNextDate(2). Until a button is checked these fields
        // keep their previous values.
        pickUpDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == today.getId()) {
                    newLoadData.setPickUpBeginTime(DateUtils.getMorning().getTime());
                    newLoadData.setPickUpEndTime(DateUtils.getMorningNextDate(1).getTime());
                    newLoadData.setPickUpDate(new Date());
                } else if (checkedId == tomorrow.getId()) {
                    newLoadData.setPickUpBeginTime(DateUtils.getMorningNextDate(1).getTime());
                    newLoadData.setPickUpEndTime(DateUtils.getMorningNextDate(2).getTime());
                    newLoadData.setPickUpDate(DateUtils.addDay(new Date(), 1));
                } else if (checkedId == afterTomorrow.getId()) {
                    newLoadData.setPickUpBeginTime(DateUtils.getMorningNextDate(2).getTime());
                    newLoadData.setPickUpEndTime(DateUtils.getMorningNextDate(3).getTime());
                    newLoadData.setPickUpDate(DateUtils.addDay(new Date(), 2));
                }
            }
        });

        // The key matches the extra put by actionStart(Context, NewLoadData).
        NewLoadData copyNewLoadData = getIntent().getParcelableExtra("newLoadVo");
        if (copyNewLoadData != null) {
            // The field is swapped before copy runs because setFrom, setDest and setVehicleType
            // write into the field, not into the parameter.
            newLoadData = copyNewLoadData;
            copy(copyNewLoadData);
        } else {
            String currentCity = UserController.getCurrentCity();
            if (!TextUtils.isEmpty(currentCity)) {
                from.setText(currentCity);
                // The database is prepared before the DAO is built on it. Only province and city
                // are filled here; town names and codes stay unset until the user picks a
                // district.
                DBHelper.createDataBase(this);
                dbHelper = new DBHelper(this);
                districtDao = new DistrictDao(dbHelper);
                DistrictData districtData = districtDao.getDistrictByCityName(currentCity);
                newLoadData.setOrigin(currentCity);
                newLoadData.setOriginProvinceName(districtData.getProvinceName());
                newLoadData.setOriginProvinceCode(districtData.getProvinceCode());
                newLoadData.setOriginCityName(districtData.getCityName());
                newLoadData.setOriginCityCode(districtData.getCityCode());
            }
        }
    }

    /**
     * 释放资源定位资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The geocoder is created by the field initializer when the activity object is built, so
        // it exists here even if publishing never ran.
        mSearch.destroy();
    }

    /**
     * Unlike actionStart, this returns the intent without starting it and carries no load.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, LoadComposerActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_publish:
                publishLoad();
                break;
            case R.id.text_from:
                // Both district pickers use the same screen. The result code passed here comes
                // back in onActivityResult to tell origin from destination.
                ChooseDistrictActivity.actionStartForResult(this, ChooseDistrictActivity.RESULT_CODE_START, ChooseDistrictActivity.INPUT_RULE);
                break;
            case R.id.text_dest:
                ChooseDistrictActivity.actionStartForResult(this, ChooseDistrictActivity.RESULT_CODE_END, ChooseDistrictActivity.INPUT_RULE);
                break;
            case R.id.text_length:
                VehicleLengthChooseActivity.actionStartForResult(this, false);
                break;
            case R.id.text_vehicle_type:
                VehicleTypeChooseActivity.actionStartForResult(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on resultCode, not requestCode. Requiring it to be above zero skips
        // RESULT_CANCELED (0) and RESULT_OK (-1), so only the pickers' own positive codes are
        // handled.
        if (resultCode > 0 && data != null) {
            int index;
            switch (resultCode) {
                case ChooseDistrictActivity.RESULT_CODE_START:
                    start = data.getParcelableExtra("district");
                    setFrom();
                    break;
                case ChooseDistrictActivity.RESULT_CODE_END:
                    end = data.getParcelableExtra("district");
                    setDest();
                    break;
                case VehicleLengthChooseActivity.RESULT_CODE:
                    // Missing extras fall back to 0 for length and -1 for type. setVehicleType
                    // treats -1 as no choice.
                    int carLength = data.getIntExtra("carlength", 0);
                    String carLenName = data.getStringExtra("carlengthname");
                    setLength(carLength, carLenName);
                    break;
                case VehicleTypeChooseActivity.RESULT_CODE:
                    index = data.getIntExtra("index", -1);
                    setVehicleType(index);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the display text from province, city and town, then copies all six names and codes of
     * start into the record. start must be non-null.
     */
    public void setFrom() {
        String origin = LoadUtils.getDisplayAddress(start.getProvinceName(), start.getCityName(),
                start.getTownName());
        from.setText(origin);
        newLoadData.setOrigin(origin);
        newLoadData.setOriginProvinceName(start.getProvinceName());
        newLoadData.setOriginCityName(start.getCityName());
        newLoadData.setOriginTownName(start.getTownName());
        newLoadData.setOriginProvinceCode(start.getProvinceCode());
        newLoadData.setOriginCityCode(start.getCityCode());
        newLoadData.setOriginTownCode(start.getTownCode());
    }

    public void setDest() {
        String destination = LoadUtils.getDisplayAddress(end.getProvinceName(), end.getCityName(),
                end.getTownName());
        dest.setText(destination);
        newLoadData.setDestination(destination);
        newLoadData.setDestinationProvinceName(end.getProvinceName());
        newLoadData.setDestinationCityName(end.getCityName());
        newLoadData.setDestinationTownName(end.getTownName());
        newLoadData.setDestinationProvinceCode(end.getProvinceCode());
        newLoadData.setDestinationCityCode(end.getCityCode());
        newLoadData.setDestinationTownCode(end.getTownCode());
    }

    /**
     * The label comes from the picker's name, while the stored value is whatever LoadUtils maps
     * the index len to.
     */
    public void setLength(int len, String slen) {
        length.setText(slen);
        newLoadData.setVehicleLength(LoadUtils.getVehicleLengthByIndex(len));
    }

    /**
     * With -1 the label is left unchanged, but -1 is still stored, so the record shows no type
     * chosen. Any other value indexes truck_types directly and must be in range.
     */
    public void setVehicleType(int index) {
        if (index != -1) {
            vehicleType.setText(VehicleTypeChooseActivity.truck_types[index]);
        }
        newLoadData.setVehicleType(index);
    }

    /**
     * Sets creator and status, reads the form values and validates, then hands off to the
     * asynchronous distance lookup. The actual send happens in publishLoads.
     */
    public void publishLoad() {
        newLoadData.setCreatedUserId(UserController.getUid());
        newLoadData.setStatus(0);
        // Blank or non-numeric input throws and is ignored, so the record keeps its previous
        // weight, for example the copied one. Volume below works the same way.
        try {
            newLoadData.setWeight(Double.parseDouble(weight.getText().toString()));
        } catch (Exception e) {
        }
        try {
            newLoadData.setVolume(Double.parseDouble(volume.getText().toString()));
        } catch (Exception e) {
        }

        // valide
        if (TextUtils.isEmpty(from.getText().toString())) {
            Util.showToast(this, "亲~,请输入出发地.");
            return;
        }
        if (TextUtils.isEmpty(dest.getText().toString())) {
            Util.showToast(this, "亲~,请输入到达地.");
            return;
        }

        // Stays disabled until the send completes so repeated taps cannot publish twice. Only the
        // error handler enables it again, since success closes the screen.
        publish.setEnabled(false);
        newLoadData.setLoadDesc(loadMark.getText().toString());
        BMapUtil.measureDistance(mSearch, newLoadData.getOriginCityName(),
                newLoadData.getDestinationCityName(),
                new BMapUtil.DistanceListener() {
                    @Override
                    public void success(GeoCodeResult originResult,
                                        GeoCodeResult destResult) {
                        // Divides the geocoded distance by 1000 and rounds to a whole number, so
                        // 123456 becomes 123.456 and then 123.
                        double distance = Math.round(DistanceUtil.getDistance(originResult.getLocation(),
                                destResult.getLocation()) / 1000); // 转换下单位
                        newLoadData.setDistance(distance);
                        publishLoads();
                    }

                    // A failed lookup still publishes, with distance left at whatever the record
                    // already held.
                    @Override
                    public void fail() {
                        // 发布货源
                        publishLoads();
                    }
                });
    }

    /**
     * Rebuilds start and end from the copied record so setFrom and setDest can refill both the
     * labels and the record. Weight and volume become text by string concatenation, so 12.5
     * becomes "12.5", and are then parsed back. Only the first comma-separated piece of the
     * vehicle length is shown.
     */
    private void copy(NewLoadData newLoadData) {
        start = new DistrictData();
        start.setProvinceName(newLoadData.getOriginProvinceName());
        start.setCityName(newLoadData.getOriginCityName());
        start.setTownName(newLoadData.getOriginTownName());
        start.setProvinceCode(newLoadData.getOriginProvinceCode());
        start.setCityCode(newLoadData.getOriginCityCode());
        start.setTownCode(newLoadData.getOriginTownCode());
        end = new DistrictData();
        end.setProvinceName(newLoadData.getDestinationProvinceName());
        end.setCityName(newLoadData.getDestinationCityName());
        end.setTownName(newLoadData.getDestinationTownName());
        end.setProvinceCode(newLoadData.getDestinationProvinceCode());
        end.setCityCode(newLoadData.getDestinationCityCode());
        end.setTownCode(newLoadData.getDestinationTownCode());
        setFrom();
        setDest();
        weight.setText(newLoadData.getWeight() + "");
        volume.setText(newLoadData.getVolume() + "");
        newLoadData.setWeight(Double.parseDouble(weight.getText().toString()));
        newLoadData.setVolume(Double.parseDouble(volume.getText().toString()));
        String[] lens = newLoadData.getVehicleLength().split(",");
        length.setText(lens[0]);
        setVehicleType(newLoadData.getVehicleType());
        loadMark.setText(newLoadData.getLoadDesc());
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoadComposerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores the load under the key that onCreate reads, so the form opens prefilled from it.
     */
    public static void actionStart(Context context, NewLoadData newLoadData) {
        Intent intent = new Intent(context, LoadComposerActivity.class);
        intent.putExtra("newLoadVo", newLoadData);
        context.startActivity(intent);
    }

    /**
     * On success the response data string is parsed as the new load's integer id. The screen then
     * closes, switchTab is set on the application class, and the dispatch screen opens with the
     * completed record.
     */
    public void publishLoads() {
        ApiFactory.loadsApi().publishLoads(newLoadData, new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                newLoadData.setLoadId(Integer.parseInt(dataResult.getDataString()));
                finish();
                MainApplication.switchTab = true;
                LoadDispatchActivity.actionStart(LoadComposerActivity.this, newLoadData);
            }

            @Override
            public void handleJsonError(JsonErrorResult errorResult) {
                // Only these two statuses show a dialog. Other errors show a short message.
                publish.setEnabled(true);
                if (errorResult.getStatus() == StatusCode.NO_PASS.getValue())
                    AlertDialogUtils.VerifyDialog(LoadComposerActivity.this, R.string.verify_vie_message).show();
                else if (errorResult.getStatus() == StatusCode.WAITING.getValue())
                    AlertDialogUtils.VerifyWaitDialog(LoadComposerActivity.this).show();
                else
                    Util.showToast(LoadComposerActivity.this, "发布失败,请重试.");
            }
        });
    }

    /**
     * A touch on the content root hides the soft keyboard. Returning false leaves the touch
     * unconsumed, so normal handling continues.
     */
    private void inputMethodTouchListener() {
        getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }
    /**
     * Used by publishLoad for distance lookups and released in onDestroy.
     */
    private GeoCoder mSearch = GeoCoder.newInstance();
}
