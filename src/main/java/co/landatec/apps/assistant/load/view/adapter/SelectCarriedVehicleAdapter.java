/*
 * Shows a read-only list of contacts in which each row gives a driver name, plate number and fleet
 * names, with the name always drawn in gray. Data arrives through setList, which adopts the
 * caller's list and asks the view to redraw.
 */
package co.landatec.apps.assistant.load.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;

import java.util.ArrayList;
import java.util.List;

public class SelectCarriedVehicleAdapter extends BaseAdapter {

    private List<ContactData> list = new ArrayList<ContactData>();
    private Context context;
    private LayoutInflater layoutInflater = null;

    public SelectCarriedVehicleAdapter(Context context) {
        this.context = context;
        // Obtains the system inflater once, and getView uses it for each new row.
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id refers to a different contact after setList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_vehicle_carried, null);

            viewHolder.vDriverName = (TextView) convertView.findViewById(R.id.driver_name);
            viewHolder.vPlateNumber = (TextView) convertView.findViewById(R.id.plate_number);
            viewHolder.vFleetNames = (TextView) convertView.findViewById(R.id.fleet_names);
            convertView.setTag(viewHolder);
        } else {
            // The ViewHolder tag set when the row was built avoids repeated findViewById calls on
            // recycled rows.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactData cd = getItem(position);
        viewHolder.vDriverName.setText(cd.getName());
        // The colour resource is looked up on every bind rather than cached in a field.
        viewHolder.vDriverName.setTextColor(context.getResources().getColor(R.color.Gray));
        viewHolder.vPlateNumber.setText(cd.getPlateNumber());
        viewHolder.vFleetNames.setText(cd.getFleetNames());

        return convertView;
    }

    class ViewHolder {
        public TextView vDriverName;
        public TextView vPlateNumber;
        public TextView vFleetNames;
    }

    /**
     * 清空list中的数据.
     */
    public void clear() {
        // Empties whichever list is current, and after setList that is the caller's own list
        // object. No redraw is requested.
        list.clear();
    }

    /**
     * 设置list
     *
     * @param datas
     */
    public void setList(List<ContactData> datas) {
        // An empty list is ignored and the old rows stay. Otherwise the adapter keeps datas itself
        // rather than a copy, so later changes the caller makes to it show up on the next redraw.
        if (!datas.isEmpty()) {
            clear();
            list = datas;
            notifyDataSetChanged();
        }
    }
}
