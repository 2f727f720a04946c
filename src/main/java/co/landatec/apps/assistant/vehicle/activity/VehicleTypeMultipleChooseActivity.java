/*
 * Lets the user pick several vehicle types, or none through a 不限 (no limit) checkbox, and returns
 * the choice to the caller. initdata builds one VehicleTypeVo per entry of the parallel
 * truck_types and truck_Imgs arrays. The adapter and the list's click handler then update the
 * selected flags on those shared objects. The no-limit box and the per-type selections exclude
 * each other: choosing a type clears the box, and checking the box clears every type. The send
 * button joins the selected indices and names into the comma-separated "cartype" and "cartypename"
 * extras.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.VehicleTypeVo;
import co.landatec.apps.assistant.vehicle.view.adapter.VehicleTypeCheckAdapter;

import java.util.ArrayList;
import java.util.List;

public class VehicleTypeMultipleChooseActivity extends Activity implements VehicleTypeCheckAdapter
        .VehicleTypeSelectedListener {

    /**
     * Ten names paired by index with the ten icons in truck_Imgs. Several names begin with a
     * space, and that space is kept in the returned names.
     */
    public static final String[] truck_types = new String[]{"平板车", " 低栏车", " 高栏车", " 半封闭车", " 厢式车", "集装箱车", " 冷藏车",
            " 危货车", " 自卸车", " 特种车"};
    public static final int[] truck_Imgs = new int[]{R.drawable.vehicle_ic_0, R.drawable.vehicle_ic_1, R.drawable
            .vehicle_ic_2, R.drawable.vehicle_ic_3, R.drawable.vehicle_ic_4, R.drawable.vehicle_ic_5, R.drawable
            .vehicle_ic_6, R.drawable.vehicle_ic_7, R.drawable.vehicle_ic_8, R.drawable.vehicle_ic_9};
    VehicleTypeCheckAdapter adapter;
    CheckBox checkNoType;
    /**
     * Result code sent with the selection.
     */
    private final int LINEAR_CARTYPE = 22;
    private ImageView imgBack;
    private Button btnok;
    private ListView listview;
    List<VehicleTypeVo> mlist = new ArrayList<>();

    /**
     * Appends to mlist, so it runs once per onCreate; a second call would add every type again.
     */
    public void initdata() {
        int count = truck_types.length;
        for (int i = 0; i < count; i++) {
            VehicleTypeVo vo = new VehicleTypeVo();
            vo.setName(truck_types[i]);
            vo.setIconResourceId(truck_Imgs[i]);
            vo.setSelected(false);
            mlist.add(vo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_type_multiple);
        checkNoType = (CheckBox) findViewById(R.id.checkbox_notype);
        // Checked before its listener is attached below, so this default does not trigger the
        // clearing loop, which would find mlist empty at this point anyway.
        checkNoType.setChecked(true);
        imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnok = (Button) findViewById(R.id.btn_send);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = "";
                String name = "";
                int count = mlist.size();
                // With the box checked, cartype is empty and cartypename is 不限, whatever flags
                // remain.
                if (checkNoType.isChecked()) {
                    value = "";
                    name = "不限";
                } else {
                    for (int i = 0; i < count; i++) {
                        VehicleTypeVo cvo = mlist.get(i);
                        if (cvo.isSelected()) {
                            // The separator is added only when value already holds something, so
                            // no leading comma appears. Index 0 adds "0", which is non-empty, so
                            // the next item is still separated. Example: types 0 and 4 selected
                            // give cartype "0,4" and cartypename the two names joined by a comma.
                            // If nothing is selected and the box is unchecked, both extras are
                            // empty strings.
                            if (value.length() > 0) {
                                value += ",";
                                name += ",";
                            }
                            value += "" + i;
                            name += "" + cvo.getName();
                        }
                    }
                }
                Intent data = new Intent();
                data.putExtra("cartype", value);
                data.putExtra("cartypename", name);
                setResult(LINEAR_CARTYPE, data);
                finish();
            }
        });

        initdata();

        listview = (ListView) findViewById(R.id.listView);

        adapter = new VehicleTypeCheckAdapter(this, mlist, this);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {                    //设置单击事件
                // Toggles the row's checkbox view directly. A new check also clears the no-limit
                // box, while unchecking the last type leaves the box unchecked.
                CheckBox cbx = (CheckBox) view.findViewById(R.id.checkbox_type);
                cbx.setChecked(!cbx.isChecked());
                if (cbx.isChecked()) {
                    checkNoType.setChecked(false);
                }
            }
        });
        checkNoType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box clears the selections; unchecking it leaves every type
                // unselected until the user picks again.
                if (isChecked) {
                    int count = mlist.size();
                    for (int i = 0; i < count; i++) {
                        mlist.get(i).setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void selected(VehicleTypeVo contact, int position) {
        VehicleTypeVo vo = mlist.get(position);
        mlist.get(position).setSelected(true);
        checkNoType.setChecked(false);
    }

    @Override
    public void unselected(VehicleTypeVo contact, int position) {
        VehicleTypeVo vo = mlist.get(position);
        mlist.get(position).setSelected(false);
    }
}
