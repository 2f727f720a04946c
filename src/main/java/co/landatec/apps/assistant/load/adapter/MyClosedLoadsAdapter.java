/*
 * Binds each of the user's closed loads into a list row showing the route, first vehicle length,
 * vehicle type, closing and publishing times, applicant, order and match counts, a cargo
 * description and a truck icon. The delete button asks for confirmation and then calls the loads
 * API's cleanLoads. The resend button opens LoadComposerActivity with the load, and the expand
 * button toggles the stats section. After a delete reply, the hosting PublishOnClosedFragment's
 * onResume is called directly.
 */
package co.landatec.apps.assistant.load.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.load.activity.LoadComposerActivity;
import co.landatec.apps.assistant.load.fragment.PublishOnClosedFragment;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;
import co.landatec.apps.lib.util.DateUtils;

import java.util.List;

public class MyClosedLoadsAdapter extends SimpleBaseAdapter<NewLoadData> {

    private Context mContext;
    /**
     * Held only so the delete callback can call onResume on it; it is stored as the general
     * Fragment type.
     */
    private Fragment mFragment;

    public MyClosedLoadsAdapter(Context context, List<NewLoadData> data, PublishOnClosedFragment publishOnClosedFragment){
        super(context, data);
        mContext = context;
        mFragment = publishOnClosedFragment;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_load_closed;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView origin = (TextView) holder.getView(R.id.txt_origin);
        TextView dest = (TextView) holder.getView(R.id.txt_dest);
        TextView vehicleLength = (TextView) holder.getView(R.id.txt_vehicle_length);
        TextView vehicleType = (TextView) holder.getView(R.id.txt_vehicle_type);
        TextView ago = (TextView) holder.getView(R.id.txt_time_ago);
        TextView vieNum = (TextView) holder.getView(R.id.txt_applied_num);
        Button btnClean = (Button) holder.getView(R.id.btn_loads_clean);
        Button btnSend = (Button) holder.getView(R.id.btn_resend);
        final LinearLayout layoutStats = (LinearLayout) holder.getView(R.id.layout_stats);
        ImageButton expand = (ImageButton) holder.getView(R.id.btn_expand);
        ImageView truck = (ImageView) holder.getView(R.id.image_truck);
        TextView loadDesc = (TextView) holder.getView(R.id.txt_load_desc);
        TextView pushCount = (TextView) holder.getView(R.id.txt_ordered_num);
        TextView matchNum = (TextView) holder.getView(R.id.txt_recommended_num);

        final NewLoadData newLoadData = getItem(position);
        // The vehicle length is a comma-separated list and only its first entry is shown, so
        // "9.6,13" parses to 9.6f before LoadUtils.getVehicleLength formats it. An empty or
        // non-numeric first entry makes Float.parseFloat throw NumberFormatException, and a null
        // string throws before that.
        String firstLen = LoadUtils.getVehicleLength(Float.parseFloat(newLoadData.getVehicleLength().split(",")[0]));

        origin.setText(newLoadData.getOrigin());
        dest.setText(newLoadData.getDestination());
        vehicleLength.setText(firstLen);
        // A vehicle type of -1 hides the type label; any other value is looked up through
        // LoadUtils.getVehicleType.
        if(newLoadData.getVehicleType() != -1){
            String vehicleTypeStr = LoadUtils.getVehicleType(newLoadData.getVehicleType());
            vehicleType.setText(vehicleTypeStr);
            vehicleType.setVisibility(View.VISIBLE);
        }else{
            vehicleType.setVisibility(View.GONE);
        }
        // The update time is shown as the closing time: a fixed suffix is appended to the relative
        // time from DateUtils.toTime.
        ago.setText(DateUtils.toTime(newLoadData.getUpdateTime(), false) + "关闭");
        vieNum.setText("" + newLoadData.getVieNum());
        btnClean.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The dialog is built from the context field inherited from SimpleBaseAdapter,
                // because the constructor parameter is not in scope here.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("确定要删除货源吗？");
                // The negative button's handler is empty, so cancelling only dismisses the dialog.
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                               // Deletion runs only after the user confirms. The reply's content
                               // is not inspected before onResume is called on the fragment.
                               ApiFactory.loadsApi().cleanLoads(newLoadData.getLoadId(), new JsonResultHandler() {
                                    @Override
                                    public void handleJsonData(JsonDataResult dataResult) {
                                        mFragment.onResume();
                                    }
                                });
                            }
                        });
                builder.show();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                LoadComposerActivity.actionStart(mContext, newLoadData);
            }
        });
        TextView createdDate = (TextView) holder.getView(R.id.txt_created_date);
        createdDate.setText(DateUtils.getDateString(newLoadData.getCreatedTime()) + "发布");

        // The toggle reads the stats layout's own current visibility, so the adapter and the data
        // item keep no expanded state.
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(layoutStats.getVisibility() == View.VISIBLE){
                    layoutStats.setVisibility(View.GONE);
                }else{
                    layoutStats.setVisibility(View.VISIBLE);
                }
            }
        });
        Resources res = mContext.getResources();
        // The truck icon is found by name at runtime: vehicle type 3 looks up the drawable
        // vehicle_ic_3 in this package, and getIdentifier returns 0 when no such drawable exists.
        String mDrawableName = "vehicle_ic_" + newLoadData.getVehicleType();
        int resID = res.getIdentifier(mDrawableName, "drawable", mContext.getPackageName());
        truck.setImageResource(resID);
        // When the weight is above zero, the description is the fixed prefix plus the formatted
        // weight. A volume above zero is appended after a space, or used alone when there is no
        // weight. Weight 0 with volume 0 leaves an empty string, which still clears any text left
        // by a recycled row.
        String s = "";
        if(newLoadData.getWeight() > 0) {
            s = "普货 " + LoadUtils.getVehicleWeight((float) newLoadData.getWeight());
        }
        if(newLoadData.getVolume() > 0) {
            if(s.isEmpty()) {
                s = LoadUtils.getVehicleVolume((float) newLoadData.getVolume());
            } else {
                s = s + " " + LoadUtils.getVehicleVolume((float) newLoadData.getVolume());
            }
        }
        loadDesc.setText(s);
        // Each count is concatenated onto an empty string so setText gets a String; a bare int
        // would be treated as a resource id.
        pushCount.setText("" + newLoadData.getOrderedCount());
        matchNum.setText("" + newLoadData.getMatchNum());
        return convertView;
    }
}
