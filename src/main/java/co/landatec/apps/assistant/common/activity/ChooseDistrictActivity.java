/*
 * Lets the user pick a province, then a city, then optionally a town from three cascading lists
 * filled through DistrictDao, and returns the chosen names and the picked DistrictData to the
 * caller. Each list click toggles that adapter's selected item, reloads the next list from the
 * DAO, updates currentDistrict, and then triggerSelect rebuilds the three name strings and the
 * address label. The rule extra set by actionStartForResult decides the check in response; under
 * CHOOSE_RULE the town list is hidden and the result is sent as soon as a city is picked. The
 * database helper opened in init is closed in onDestroy.
 */
package co.landatec.apps.assistant.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.common.adapter.ChooseDistrictCityAdapter;
import co.landatec.apps.assistant.common.adapter.ChooseDistrictProvinceAdapter;
import co.landatec.apps.assistant.common.adapter.ChooseDistrictTownAdapter;
import co.landatec.apps.assistant.db.database.DBHelper;
import co.landatec.apps.assistant.db.database.DistrictDao;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseDistrictActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.btn_back) ImageButton btnBack;
	@InjectView(R.id.provinces) ListView provinces;
	@InjectView(R.id.cities) ListView cities;
	@InjectView(R.id.towns) ListView towns;
	@InjectView(R.id.btn_sure)	Button sure;
	@InjectView(R.id.txt_address_display)	TextView addressDisplay;
	@InjectView(R.id.layout_china)LinearLayout layoutChina;
	
	private ChooseDistrictProvinceAdapter provinceAdapter;
	private ChooseDistrictCityAdapter cityAdapter;
	private ChooseDistrictTownAdapter townAdapter;
	/**
	 * Rows shown in each list; the click handlers use the clicked item id as an index into these,
	 * and cs and ts are replaced on every new pick.
	 */
	private List<DistrictData> ps = new ArrayList<DistrictData>();
	private List<DistrictData> cs = new ArrayList<DistrictData>();
	private List<DistrictData> ts = new ArrayList<DistrictData>();
	private DBHelper dbHelper;
	private DistrictDao districtDao;
	/**
	 * Rebuilt by triggerSelect and sent back by response; they start empty, so INPUT_RULE rejects
	 * a confirm before any pick.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String townName = "";
	/**
	 * Set to the row just picked, or back to the parent row when a city or town is deselected;
	 * returned under the "district" extra.
	 */
	private DistrictData currentDistrict = new DistrictData();
	/**
	 * Also used as the result code passed to setResult.
	 */
	private int requestCode;
	private int rule;
	
	
	/**
	 * Values for the rule extra; any other value, including the default 0, makes response accept
	 * any selection.
	 */
	public static final int INPUT_RULE = 1;//输入规则
	public static final int SEARCH_RULE = 2;//搜索规则
	public static final int CHOOSE_RULE = 3;//选择规则
	
	public static final int RESULT_CODE_START = 20;
	public static final int RESULT_CODE_END = 21;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ButterKnife.inject must follow setContentView so the ids resolve, and init needs the
		// injected views.
		setContentView(R.layout.acitivity_common_choose_district);
		ButterKnife.inject(this);
		init();
		
		// Both default to 0 when the extra is absent, as with actionStart, which passes neither.
		requestCode = getIntent().getIntExtra("requestCode",0);
		rule = getIntent().getIntExtra("rule",0);
		
		// CHOOSE_RULE stops at city level, so the town list and the layoutChina section are
		// hidden.
		if(rule == CHOOSE_RULE){
			towns.setVisibility(View.GONE);
			layoutChina.setVisibility(View.GONE);
		}
		
		btnBack.setOnClickListener(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}

	private void init(){
		sure.setOnClickListener(this);
		DBHelper.createDataBase(this);
		dbHelper = new DBHelper(this);
		districtDao = new DistrictDao(dbHelper);
		// Only provinces load up front; the city and town lists start empty and fill on clicks.
		ps = districtDao.provinceList();
		provinceAdapter = new ChooseDistrictProvinceAdapter(this, ps);
		cityAdapter = new ChooseDistrictCityAdapter(this, cs);
		townAdapter = new ChooseDistrictTownAdapter(ChooseDistrictActivity.this, ts);
		provinces.setAdapter(provinceAdapter);
		cities.setAdapter(cityAdapter);
		towns.setAdapter(townAdapter);
		
		provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the selected province again deselects it: -1 marks no selection, and
				// both lower lists are emptied and hidden.
				if(id == provinceAdapter.getSelectedItem()){
					provinceAdapter.setSelectedItem(-1);
					cityAdapter.clear();
					townAdapter.clear();
					cities.setVisibility(View.INVISIBLE);
					towns.setVisibility(View.INVISIBLE);
				}else{
					provinceAdapter.setSelectedItem((int)id);
					// A new province loads its cities by province code and empties the towns.
					cs = districtDao.cityList(ps.get((int)id).getProvinceCode());
					cityAdapter.replaceAll(cs);
					townAdapter.clear();
					currentDistrict = ps.get((int)id);
					cities.setVisibility(View.VISIBLE);
				}
				triggerSelect();
			}
		});
		
		cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(id == cityAdapter.getSelectedItem()){
					cityAdapter.setSelectedItem(-1);
					// Falls back to the selected province row; this needs a province to be
					// selected, which holds while the city list is visible.
					currentDistrict = ps.get(provinceAdapter.getSelectedItem());
					townAdapter.clear();
					towns.setVisibility(View.INVISIBLE);
				}else{
					cityAdapter.setSelectedItem((int)id);
					ts = districtDao.townList(cs.get((int)id).getCityCode());
					townAdapter.replaceAll(ts);
					currentDistrict = cs.get((int)id);
					// Under CHOOSE_RULE the city pick is final: names are refreshed first so
					// response sends them, and the return skips the second triggerSelect.
					if(rule == CHOOSE_RULE){
						triggerSelect();
						response();
						return;
					}else{
						towns.setVisibility(View.VISIBLE);
					}
				}
				triggerSelect();
			}
		});
		
		towns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(id == townAdapter.getSelectedItem()){
					townAdapter.setSelectedItem(-1);
					// Deselecting a town falls back to the selected city row.
					currentDistrict = cs.get(cityAdapter.getSelectedItem());
				}else{
					townAdapter.setSelectedItem((int)id);
					currentDistrict = ts.get((int)id);
				}
				triggerSelect();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sure:
			response();
			break;
		}
	}

	/**
	 * Runs the rule's check; on failure the activity stays open with a toast, on success it
	 * returns the three names and currentDistrict with requestCode as the result code.
	 */
	private void response(){
		boolean pass = false;
		if(rule == INPUT_RULE){
			pass = isPassInputRule(provinceName, cityName, townName);
		}else if(rule == SEARCH_RULE){
			pass = isPassSearchRule(provinceName, cityName, townName);
		}else{
			pass = true;
		}
		
		if(pass){
			Intent data = new Intent();
			data.putExtra("provinceName", provinceName);
			data.putExtra("cityName", cityName);
			data.putExtra("townName", townName);
			data.putExtra("district", currentDistrict);
			setResult(requestCode, data);
			finish();
		}
	}
	
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, ChooseDistrictActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * context must be an Activity, or the cast throws ClassCastException.
	 */
	public static void actionStartForResult(Context context, int requestCode, int rule) {
		Intent intent = new Intent(context, ChooseDistrictActivity.class);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("rule", rule);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 验证输入框规则(精确到市)
	 */
	private boolean isPassInputRule(String provinceName, String cityName, String townName){
		// Only province and city are required; an empty townName still passes, and the toast names
		// the first missing level.
		boolean isPass = true;
		if(TextUtils.isEmpty(provinceName)){
			Util.showToast(this, "请选择省份");
			isPass = false;
		}else if(TextUtils.isEmpty(cityName)){
			Util.showToast(this, "请选择城市");
			isPass = false;
		}
		return isPass;
	}
	
	/**
	 * 验证搜索规则
	 */
	private boolean isPassSearchRule(String provinceName, String cityName, String townName){
		return true;
	}
	
	/**
	 * select 触发地点刷新,展示
	 */
	private void triggerSelect() {
		// Example: province and city selected, no town: provinceName and cityName come from the
		// city row in currentDistrict, townName stays empty. With no province selected,
		// provinceName becomes the fixed label below.
		provinceName = "";
		cityName = "";
		townName = "";
		if(provinceAdapter.getSelectedItem() == -1){
			provinceName = "全国";
		}else{
			// Names are read from currentDistrict, so a city or town row must carry its parent
			// names for the label to be complete.
			provinceName = currentDistrict.getProvinceName();
		}
		
		if(cityAdapter.getSelectedItem() == -1){
			cityName = "";
		}else{
			cityName = currentDistrict.getCityName();
		}
		
		if(townAdapter.getSelectedItem() == -1){
			townName = "";
		}else{
			townName = currentDistrict.getTownName();
		}
		
		displaySelectAddress();
	}
	
	/**
	 * display selected address
	 */
	private void displaySelectAddress() {
		// Concatenated with no separator, e.g. province plus city when no town is selected.
		addressDisplay.setText(provinceName+cityName+townName);
	}
}
