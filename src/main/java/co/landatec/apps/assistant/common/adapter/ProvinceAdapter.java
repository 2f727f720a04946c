/*
 * Lists provinces and colours the background of the row at mSelectedItem with often_check, leaving
 * every other row white.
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

/**
 * 省份
 */
public class ProvinceAdapter extends SimpleBaseAdapter<DistrictData> {

    /**
     * Defaults to 0, so the first province is highlighted until another index is set. The three
     * ChooseDistrict adapters start at -1 instead.
     */
    public int mSelectedItem;

    public Context mContext;

    public ProvinceAdapter(Context context, List<DistrictData> data) {
        super(context, data);
        mContext = context;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_province;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        TextView provinceName = holder.getView(R.id.province_name);
        provinceName.setText(getItem(position).getProvinceName());
        RelativeLayout tab_layout = holder.getView(R.id.tab_layout);

        // With mSelectedItem 3, row 3 gets the often_check background and the others get white.
        tab_layout.setBackgroundColor(
                mSelectedItem == position ?
                        mContext.getResources().getColor(R.color.often_check) :
                        mContext.getResources().getColor(R.color.white));

        return convertView;
    }

    /**
     * Stores the index without notifying the adapter, so the new highlight appears only after the
     * list next redraws.
     */
    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
    }
}
