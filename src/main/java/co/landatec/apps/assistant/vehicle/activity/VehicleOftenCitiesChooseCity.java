/*
 * Lets the user pick any number of cities, grouped by province, and returns them to the caller.
 * oftenCities fetches the province list through ApiFactory while a progress dialog shows, and on
 * reply renderData binds a province list and a city list. A province tap swaps the city list to
 * that province's cities. City taps toggle entries in a SparseArray keyed by numeric city code,
 * and the header's action button puts that array in the result Intent. The array is static, so
 * every instance shares it, and it is recreated each time data is rendered.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.common.adapter.CityAdapter;
import co.landatec.apps.assistant.common.adapter.ProvinceAdapter;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class VehicleOftenCitiesChooseCity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the request code in actionStartForResult and as the result code set on confirm.
     */
    public static final int REQUEST_CODE = 24;

    /**
     * Selected cities keyed by city code parsed as an int; null until the first renderData call.
     */
    private static SparseArray<DistrictData> districtDataSparseArray;

    private CommonHeaderBar commonHeaderBar;

    private ListView vProvinces;

    private ListView vCities;

    private List<DistrictData> districtDataList;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_often_cities);
        initView();
        initData();
    }

    private void initView() {
        commonHeaderBar = (CommonHeaderBar) getView(R.id.common_header_bar);
        commonHeaderBar.prevBtn.setOnClickListener(this);
        commonHeaderBar.actionBtn.setOnClickListener(this);
        commonHeaderBar.setHeaderTitle(R.string.vehicle_often_cities_01);
        commonHeaderBar.setActionText(R.string.common_header_bar_03);
        commonHeaderBar.setActionBtnStyle(R.drawable.btn_title_success_selector);

        vProvinces = (ListView) getView(R.id.provinces);
        vCities = (ListView) getView(R.id.cities);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_message_01));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.action_btn:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Sends whatever cities are currently selected, possibly none. Before this
                // instance's data loads, the static array may still be null or hold an earlier
                // instance's selection.
                bundle.putSparseParcelableArray("cities", districtDataSparseArray);
                intent.putExtras(bundle);
                setResult(REQUEST_CODE, intent);
                finish();
                break;
        }
    }

    /**
     * The context must be an Activity, because the cast is needed to start for a result; any other
     * Context throws ClassCastException.
     */
    public static void actionStartForResult(Context context){
        Intent intent = new Intent(context, VehicleOftenCitiesChooseCity.class);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE);
    }

    private void initData() {
        oftenCities();
    }

    private void renderData() {
        // Starting a fresh array here drops any selection left from an earlier render.
        districtDataSparseArray = new SparseArray<>();

        final ProvinceAdapter provinceAdapter = new ProvinceAdapter(this, districtDataList);
        // The city list starts with the first province's cities, so the fetched list must contain
        // at least one province.
        final CityAdapter cityAdapter = new CityAdapter(this, districtDataList.get(0).getCities());

        vProvinces.setAdapter(provinceAdapter);
        vCities.setAdapter(cityAdapter);

        vProvinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long position) {
                // The row id (the last argument) is cast to int and used as the province index,
                // not the position argument i.
                provinceAdapter.setSelectedItem((int) position);
                provinceAdapter.notifyDataSetChanged();
                cityAdapter.replaceAll(districtDataList.get((int) position).getCities());
            }
        });
        vCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DistrictData districtData = cityAdapter.getItem(i);
                // Example: a city with code "110100" is stored under key 110100; a first tap adds
                // it, and a second tap on the same city removes it. The code must be a decimal
                // integer string, or parseInt throws NumberFormatException.
                int key = Integer.parseInt(districtData.getCityCode());
                if (districtDataSparseArray.indexOfKey(key) > -1) {
                    districtDataSparseArray.remove(key);
                } else {
                    districtDataSparseArray.put(key, cityAdapter.getItem(i));
                }
                // Flips the checked state shown by the adapter to match the add or remove just
                // done.
                cityAdapter.setCheck(i, !districtData.isCheck());
            }
        });
    }

    /*
     * 获取常用城市
     */
    private void oftenCities() {
        ApiFactory.locationApi().oftenCities(new JsonResultHandler<List<DistrictData>>() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            public void handleJsonData(JsonDataResult<List<DistrictData>> dataResult) {
                progressDialog.dismiss();
                // The list is stored before renderData, which reads it for both adapters.
                districtDataList = dataResult.getData(new TypeReference<List<DistrictData>>() {
                });
                renderData();
            }
        });
    }
}
