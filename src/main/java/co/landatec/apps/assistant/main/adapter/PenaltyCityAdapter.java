/*
 * Fills a single-column picker with either province names or city names from the same
 * PenaltyCityData items, as chosen by the cityable flag. The base adapter supplies the holder and
 * row layout. At most one position is highlighted: that row gets white text on the selected
 * background, and every other row gets the normal colors.
 */
package co.landatec.apps.assistant.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.PenaltyCityData;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;

import java.util.List;

public class PenaltyCityAdapter extends SimpleBaseAdapter<PenaltyCityData> {
    /**
     * Starting at -1 means no row matches, so nothing is highlighted until setSelectedItem is
     * called.
     */
    private int mSelectedItem = -1;
    private boolean cityable;

    public PenaltyCityAdapter(Context context, List<PenaltyCityData> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_district_province;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView name = (TextView) holder.getView(R.id.province_name);
        // The cityable flag picks which field is shown; setCityable does not notify, so a change
        // only appears on the next redraw.
        if (!cityable) {
            name.setText(getItem(position).getProvince());
        } else {
            name.setText(getItem(position).getCityName());
        }
        name.setSelected(true);
        RelativeLayout tabLayout = (RelativeLayout) holder.getView(R.id.tab_layout);
        // The color is set on every bind, so a recycled row loses its highlight when it moves to
        // another position.
        name.setTextColor(mSelectedItem == position ?
                context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.light_black));
        tabLayout.setBackgroundColor(mSelectedItem == position ?
                context.getResources().getColor(R.color.bg_sel_province) : context.getResources().getColor(R.color.bg_province));
        return convertView;
    }

    public void setSelectedItem(int selectedItem) {
        this.mSelectedItem = selectedItem;
        // Notifying redraws all rows, so the old highlight clears and the new one appears in one
        // pass.
        notifyDataSetChanged();
    }

    public void setCityable(boolean cityable) {
        this.cityable = cityable;
    }
}
