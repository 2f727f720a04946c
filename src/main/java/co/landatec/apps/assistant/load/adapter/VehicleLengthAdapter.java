/*
 * Grid adapter for vehicle-length strings that highlights at most one selected cell.
 */
package co.landatec.apps.assistant.load.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;

import java.util.List;

public class VehicleLengthAdapter extends SimpleBaseAdapter<String> {

    /**
     * -1 means nothing is selected; no position matches it, so every cell stays white.
     */
    public int mSelectedItem = -1;
    public Context mContext;

    public VehicleLengthAdapter(Context context, List<String> data) {
        super(context, data);
        this.mContext = context;
    }

    @Override
    public int getItemResource() {
        return R.layout.grid_item_vehicle_length;
    }

    /**
     * Colors the text view's parent LinearLayout with lineColor when the position equals
     * mSelectedItem, and white otherwise. That parent must be a LinearLayout or the cast fails.
     */
    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        String l = getItem(position);
        TextView length = (TextView) holder.getView(R.id.txt_vehicle_length);
        length.setText(l);
        ((LinearLayout)length.getParent()).setBackgroundColor(mSelectedItem == position ? mContext.getResources().getColor(R.color.lineColor): mContext.getResources().getColor(R.color.white));
        return convertView;
    }

    /**
     * Only stores the index; cells change color the next time they are bound.
     */
    public void setSelectedItem(int selectedItem) {
        this.mSelectedItem = selectedItem;
    }
}
