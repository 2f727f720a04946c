/*
 * Shows a single-choice list of vehicle types and returns the chosen one to the caller. Type names
 * come from LoadUtils and are shown beside the ten icons in truck_Imgs through VehicleTypeAdapter.
 * A tap maps the chosen name back to its index with LoadUtils.getVehicleTypeIndex and puts it in
 * the "index" result extra.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.vehicle.view.adapter.VehicleTypeAdapter;

import com.baidu.mobstat.StatActivity;

public class VehicleTypeChooseActivity extends StatActivity {

    private ListView listview;
    /**
     * Loaded once when the class is initialised and shared by all instances; the adapter pairs it
     * by position with truck_Imgs.
     */
    public final static String[] truck_types = LoadUtils.getVehicleTypes();
    private VehicleTypeAdapter adapter;
    public final static int[] truck_Imgs = new int[]{R.drawable.vehicle_ic_0, R.drawable.vehicle_ic_1, R.drawable
            .vehicle_ic_2, R.drawable.vehicle_ic_3, R.drawable.vehicle_ic_4, R.drawable.vehicle_ic_5, R.drawable
            .vehicle_ic_6, R.drawable.vehicle_ic_7, R.drawable.vehicle_ic_8, R.drawable.vehicle_ic_9};
    private ImageView imgBack;

    /**
     * Serves both as the request code in actionStartForResult and as the result code on a pick.
     */
    public final static int RESULT_CODE = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_type);
        imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = (ListView) findViewById(R.id.listView);
        adapter = new VehicleTypeAdapter(this, truck_types, truck_Imgs);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //设置单击事件
                // The row id, cast to int, selects the item. The name is then turned back into an
                // index through LoadUtils rather than sending the row position.
                String stype = adapter.getItem((int) id);
                Intent data = new Intent();
                data.putExtra("index", LoadUtils.getVehicleTypeIndex(stype));
                setResult(RESULT_CODE, data);
                finish();
            }
        });
    }

    public static void actionStartForResult(Context context){
        Intent intent = new Intent(context, VehicleTypeChooseActivity.class);
        ((Activity)context).startActivityForResult(intent, RESULT_CODE);
    }
}
