/*
 * Lists cities with a checkbox each, where the checked state is stored on each DistrictData item
 * instead of in the row view.
 */
package co.landatec.apps.assistant.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;

import java.util.List;

public class CityAdapter extends SimpleBaseAdapter<DistrictData> {

    public CityAdapter(Context context, List<DistrictData> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_often_city;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView cityName = holder.getView(R.id.city_name);
        CheckBox cityCheck = holder.getView(R.id.city_check);
        DistrictData districtData = getItem(position);
        cityName.setText(districtData.getCityName());
        // Because the state is read from the item on every bind, a recycled row always shows its
        // own item's value.
        cityCheck.setChecked(districtData.isCheck());
        return convertView;
    }

    /**
     * Changes the flag on the item at that position and redraws the list. The position must be a
     * valid index for getItem.
     */
    public void setCheck(int position, boolean isCheck) {
        getItem(position).setCheck(isCheck);
        notifyDataSetChanged();
    }
}
