/*
 * Lets the user pick truck lengths from the R.array.truck_length resource, in single or multiple
 * mode depending on the is_multiple extra. In single mode the list is shown reversed, and tapping
 * a row returns right away with that length's index in the original array and its name. In
 * multiple mode a checkbox list is shown next to a "不限" (no limit) box, and the two are kept
 * mutually exclusive. OK returns comma-joined indexes and names. RESULT_CODE serves as both the
 * request code and the result code.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.VehicleTypeVo;
import co.landatec.apps.assistant.vehicle.view.adapter.VehicleLengthAdapter;
import co.landatec.apps.assistant.vehicle.view.adapter.VehicleLengthCheckAdapter;
import co.landatec.apps.lib.util.StringUtils;

import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车长界面
 * */
public class VehicleLengthChooseActivity extends StatActivity implements
		VehicleLengthCheckAdapter.VehicleLengthSelectedListener, View.OnClickListener {

	private LinearLayout noLimitLayout;
	private static final String EXTRAS_IS_MULTIPLE = "is_multiple";
	private ListView listview;
	private VehicleLengthAdapter adapter;
	private VehicleLengthCheckAdapter checkAdapter;
	private boolean isMultiple;
	/**
	 * Built only in multiple mode, with one entry per truck length, so list positions match array
	 * indexes.
	 */
	private List<VehicleTypeVo> vehicleTypeVos = new ArrayList<VehicleTypeVo>();
	/**
	 * Used both as the request code in actionStartForResult and as the result code in setResult.
	 */
	public final static int RESULT_CODE = 23;

	private CheckBox checkNoLength;

	private Button btnOk;

	private ImageView imgBack;

	/**
	 * Kept in resource order; single mode displays a reversed copy but indexes into this array.
	 */
	public String[] truckLengths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_length);

		isMultiple = this.getIntent().getBooleanExtra(EXTRAS_IS_MULTIPLE, false);
		truckLengths = getResources().getStringArray(R.array.truck_length);
		noLimitLayout = (LinearLayout) findViewById(R.id.no_limit_layout);
		imgBack = (ImageView) findViewById(R.id.btn_back);
		imgBack.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.btn_send);
		btnOk.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listView);
		if (isMultiple) {
			initMultipleView();
		} else {
			initSingleView();
		}
	}

	private void initMultipleView() {
		initVehicleTypeVos();
		noLimitLayout.setVisibility(View.VISIBLE);
		checkNoLength = (CheckBox) findViewById(R.id.checkbox_notype);
		// Starts with no limit checked, so pressing OK without touching anything returns an empty
		// carlength and the name "不限".
		checkNoLength.setChecked(true);
		checkNoLength.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checking no limit clears every item, while unchecking it changes nothing.
				if (arg1) {
					int count = vehicleTypeVos.size();
					for (int i = 0; i < count; i++) {
						vehicleTypeVos.get(i).setSelected(false);
					}
					checkAdapter.notifyDataSetChanged();
				}
			}
		});
		checkAdapter = new VehicleLengthCheckAdapter(this, vehicleTypeVos, this);
		listview.setAdapter(checkAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CheckBox cbx = (CheckBox) arg1.findViewById(R.id.checkbox_type);
				cbx.setChecked(!cbx.isChecked());
				// Checking any row clears no limit, keeping the two choices exclusive.
				if (cbx.isChecked()) {
					checkNoLength.setChecked(false);
				}
			}
		});
	}

	private void initSingleView() {
		btnOk.setVisibility(View.GONE);
		adapter = new VehicleLengthAdapter(this,
				StringUtils.reverse(truckLengths));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// Here carlength is an int extra, but in multiple mode it is a String, so the
				// caller must read it with the getter that matches the mode.
				intent.putExtra("carlength", truckLengths.length - (int) arg3 - 1);
				intent.putExtra("carlengthname", truckLengths[(int) (truckLengths.length
						- arg3 - 1)]);
				setResult(RESULT_CODE, intent);
				finish();
			}
		});
	}

	@Override
	public void selected(VehicleTypeVo contact, int position) {
		// position indexes vehicleTypeVos directly; selecting any item also clears no limit.
		vehicleTypeVos.get(position).setSelected(true);
		checkNoLength.setChecked(false);
	}

	@Override
	public void unselected(VehicleTypeVo contact, int position) {
		vehicleTypeVos.get(position).setSelected(false);
	}

	/**
	 * context must be an Activity because of the cast. Passing true for radio opens multiple mode.
	 */
	public static void actionStartForResult(Context context, boolean radio) {
		Intent intent = new Intent(context, VehicleLengthChooseActivity.class);
		intent.putExtra(EXTRAS_IS_MULTIPLE, radio);
		((Activity) context).startActivityForResult(intent, RESULT_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			String carlength = "";
			String carlengthname = "";
			int carlengthint = vehicleTypeVos.size();
			// No limit wins over any item selections and sends an empty index list.
			if (checkNoLength.isChecked()) {
				carlength = "";
				carlengthname = "不限";
			} else {
				for (int i = 0; i < carlengthint; i++) {
					VehicleTypeVo type = vehicleTypeVos.get(i);
					if (type.isSelected()) {
						// A comma goes before every entry after the first. For example, if items 1
						// and 3 are selected, carlength is "1,3" and carlengthname is their two
						// names joined by a comma.
						if (carlength.length() > 0) {
							carlength += ",";
							carlengthname += ",";
						}
						// The array index is appended, not the name, so the result matches
						// positions in truck_length.
						carlength += i;
						carlengthname += type.getName();
					}
				}
			}
			Intent intent1 = new Intent();
			intent1.putExtra("carlength", carlength);
			intent1.putExtra("carlengthname", carlengthname);
			setResult(RESULT_CODE, intent1);
			finish();
			break;
		default:
			break;
		}
	}

	public void initVehicleTypeVos() {
		VehicleTypeVo vo;
		int length = truckLengths.length;
		for (int i = 0; i < length; i++) {
			vo = new VehicleTypeVo();
			vo.setName(truckLengths[i]);
			vo.setSelected(false);
			vehicleTypeVos.add(vo);
		}
	}
}
