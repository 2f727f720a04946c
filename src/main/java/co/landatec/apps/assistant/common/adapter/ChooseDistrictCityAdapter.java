/*
 * Lists cities in a district picker and highlights one selected row. getItemView fills in the city
 * name and picks text and background colours by comparing the row position with mSelectedItem,
 * where -1 means no row is selected. setSelectedItem stores the index and redraws. clear and
 * replaceAll reset the selection because the index refers to the old list.
 */
package co.landatec.apps.assistant.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;

import java.util.List;

public class ChooseDistrictCityAdapter extends SimpleBaseAdapter<DistrictData> {

    /**
     * The selected row index in the current list, or -1 for none.
     */
    public int mSelectedItem = -1;
    public Context mContext;

    public ChooseDistrictCityAdapter(Context context, List<DistrictData> data) {
        super(context, data);
        mContext = context;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_district_city;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView cityName = holder.getView(R.id.city_name);
        DistrictData districtData = getItem(position);
        cityName.setText(districtData.getCityName());
        cityName.setSelected(true);

        RelativeLayout tabLayout = holder.getView(R.id.tab_layout);
        // With mSelectedItem 2, row 2 gets white text on bg_sel_city and every other row gets
        // light_black text on bg_city.
        cityName.setTextColor(mSelectedItem == position ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.light_black));
        tabLayout.setBackgroundColor(mSelectedItem == position ? mContext.getResources().getColor(R.color.bg_sel_city) : mContext.getResources().getColor(R.color.bg_city));

        return convertView;
    }

    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
        notifyDataSetChanged();
    }
    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Resets the index without notifyDataSetChanged, so visible rows keep their highlight until
     * the next redraw.
     */
    public void cleanSelectItem(){
        mSelectedItem = -1;
    }

    @Override
    public void clear() {
        // The selection is reset before the list is emptied, so the stale index can never point
        // past the cleared data.
        mSelectedItem = -1;
        super.clear();
    }

    @Override
    public void replaceAll(List<DistrictData> elem) {
        super.replaceAll(elem);
        // The reset comes after the replacement, because the old index has no meaning in the new
        // list.
        mSelectedItem = -1;
    }

}
