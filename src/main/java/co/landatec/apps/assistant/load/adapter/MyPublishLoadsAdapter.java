/*
 * Binds each of the user's in-progress loads into a list row showing the route, first vehicle
 * length, type, cargo description, publishing time, an unread marker and colour-coded applicant,
 * order and match counts. The close button shows an UndoBar for 3000 ms, and only when the bar
 * hides does it call the loads API's closeLoads. Once that call replies, onResume is invoked
 * directly on the hosting PublishOnProcessingFragment. SimpleBaseAdapter supplies the layout and
 * the cached view lookup.
 */
package co.landatec.apps.assistant.load.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.load.fragment.PublishOnProcessingFragment;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;
import co.landatec.apps.lib.deps.undo.UndoBar;
import co.landatec.apps.lib.util.DateUtils;

import java.util.List;

public class MyPublishLoadsAdapter extends SimpleBaseAdapter<NewLoadData> {

    private Context mContext;
    private Fragment mFragment;

    public MyPublishLoadsAdapter(Context context, List<NewLoadData> data, PublishOnProcessingFragment fragment){
        super(context, data);
        mContext = context;
        mFragment = fragment;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_load_published;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView origin = (TextView) holder.getView(R.id.txt_origin);
        TextView dest = (TextView) holder.getView(R.id.txt_dest);
        TextView vehicleLength = (TextView) holder.getView(R.id.txt_vehicle_length);
        TextView vehicleType = (TextView) holder.getView(R.id.txt_vehicle_type);
        TextView loadDesc = (TextView) holder.getView(R.id.txt_load_desc);
        TextView ago = (TextView) holder.getView(R.id.txt_time_ago);
        TextView appliedNum = (TextView) holder.getView(R.id.txt_applied_num);
        TextView unread = (TextView) holder.getView(R.id.txt_unread);
        Button closeLoads = (Button) holder.getView(R.id.close_loads_btn);
        ImageView truck = (ImageView) holder.getView(R.id.image_truck);
        TextView orderedNum = (TextView) holder.getView(R.id.txt_ordered_num);
        TextView matchNum = (TextView) holder.getView(R.id.txt_recommended_num);

        final NewLoadData newLoadData = getItem(position);
        // Only the first comma-separated length is shown, so "9.6,13" becomes 9.6f. A null, empty
        // or non-numeric first entry throws before any text is set.
        String firstLen = LoadUtils.getVehicleLength(Float.parseFloat(newLoadData.getVehicleLength().split(",")[0]));

        // The unread marker is only shown or hidden and no count is written, so any non-zero value
        // looks the same.
        if(newLoadData.getUnread() == 0){
            unread.setVisibility(View.GONE);
        }else{
            unread.setVisibility(View.VISIBLE);
        }
        origin.setText(newLoadData.getOrigin());
        dest.setText(newLoadData.getDestination());
        vehicleLength.setText(firstLen);
        if(newLoadData.getVehicleType() != -1){
            String vehicleTypeStr = LoadUtils.getVehicleType(newLoadData.getVehicleType());
            vehicleType.setText(vehicleTypeStr);
            vehicleType.setVisibility(View.VISIBLE);
        }else{
            vehicleType.setVisibility(View.GONE);
        }
        // This uses the same rule as the closed list, so weight 5 with volume 20 gives the prefix,
        // the formatted weight, a space and the formatted volume.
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
        // The relative time is measured from creation, with true as the second argument to
        // DateUtils.toTime.
        ago.setText(DateUtils.toTime(newLoadData.getCreatedTime(), true) + "发布");
        appliedNum.setText("" + newLoadData.getVieNum());
        // Both branches set a colour, blue above zero and grey otherwise, so a recycled row never
        // keeps the previous item's colour.
        if(newLoadData.getVieNum() > 0) {
            appliedNum.setTextColor(mContext.getResources().getColor(R.color.light_blue));
        } else {
            appliedNum.setTextColor(mContext.getResources().getColor(R.color.light_gray));
        }
        closeLoads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext has to be an Activity for the UndoBar, or the cast throws
                // ClassCastException on click. onUndo does nothing, and the close request is made
                // from onHide once the 3000 ms bar is dismissed.
                new UndoBar.Builder((Activity) mContext)
                        .setMessage("关闭货源中...").setListener(new UndoBar.Listener() {
                    @Override
                    public void onUndo(Parcelable token) {
                    }

                    @Override
                    public void onHide() {
                        // The response is not inspected; the fragment's onResume is called
                        // whenever handleJsonData runs.
                        ApiFactory.loadsApi().closeLoads(newLoadData.getLoadId(), new JsonResultHandler() {
                            @Override
                            public void handleJsonData(JsonDataResult dataResult) {
                                mFragment.onResume();
                            }
                        });
                    }
                }).setDuration(3000).show();
            }
        });
        Resources res = mContext.getResources();
        // The icon is chosen by name, so type 5 resolves to the drawable vehicle_ic_5, and
        // getIdentifier gives 0 when it is missing.
        String mDrawableName = "vehicle_ic_" + newLoadData.getVehicleType();
        int resID = res.getIdentifier(mDrawableName, "drawable", mContext.getPackageName());
        truck.setImageResource(resID);
        orderedNum.setText("" + newLoadData.getOrderedCount());
        // The order count turns green above zero and grey otherwise, again setting a colour in
        // both cases for recycled rows.
        if(newLoadData.getOrderedCount() > 0) {
            orderedNum.setTextColor(mContext.getResources().getColor(R.color.light_green));
        } else {
            orderedNum.setTextColor(mContext.getResources().getColor(R.color.light_gray));
        }
        matchNum.setText("" + newLoadData.getMatchNum());
        return convertView;
    }
}
