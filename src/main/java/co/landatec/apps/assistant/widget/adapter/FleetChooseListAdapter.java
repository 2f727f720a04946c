/*
 * Shows a checkable list of FleetData and tracks the choice in two places. checkeds holds each
 * position's checkbox state so recycled rows can be redrawn, and fleetIds holds the ids of checked
 * fleets for getFleetIdsString. The per-row checkbox listener installed in getView keeps fleetIds
 * in step, both when the user taps and when checkItem or getView call setChecked.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.FleetData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FleetChooseListAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;
    private List<FleetData> list;
    /**
     * Indexed by position and sized to the list in the constructor and in setList; the two must
     * change together or the lookup in getView can go out of range.
     */
    private boolean[] checkeds;

    private Set<Integer> fleetIds = new HashSet<Integer>();

    public FleetChooseListAdapter(Context context, List<FleetData> list) {
        this.mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
        checkeds = new boolean[list.size()];
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FleetData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the data and drops every earlier selection, since the old positions and ids no
     * longer apply.
     */
    public void setList(List<FleetData> list) {
        this.list = list;
        checkeds = new boolean[list.size()];
        fleetIds.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Joins the selected ids with commas and strips the trailing one; for example {3, 7} gives
     * "3,7", in HashSet iteration order. Returns an empty string when nothing is checked.
     */
    public String getFleetIdsString() {
        String mIds = "";
        if (!fleetIds.isEmpty()) {
            StringBuilder sb = new StringBuilder(200);
            for (int fleetId : fleetIds) {
                sb.append(fleetId).append(",");
            }
            mIds = sb.toString();
            mIds = mIds.substring(0, mIds.length() - 1);
        }
        return mIds;
    }

    /**
     * Toggles the row's checkbox, which fires its listener to update fleetIds, then records the
     * new state in checkeds. The view must be a row made by getView; a view without a holder tag
     * is ignored.
     */
    public void checkItem(View view, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder != null) {
            if (viewHolder.checked.isChecked()) {
                viewHolder.checked.setChecked(false);
            } else {
                viewHolder.checked.setChecked(true);
            }
            checkeds[position] = viewHolder.checked.isChecked();
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fleet_choose, null);
            holder = new ViewHolder();
            holder.fleetName = (TextView) convertView.findViewById(R.id.choose_fleet_name);
            holder.checked = (CheckBox) convertView.findViewById(R.id.choose_fleet_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.d("FleetChooseListAdapter", position + "");
        final FleetData fleet = list.get(position);
        holder.position = position;
        holder.fleetName.setText(fleet.getName());
        // The listener is replaced before setChecked below, so the state restored on a recycled
        // row updates this row's fleet rather than the fleet the row showed before.
        holder.checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    fleetIds.add(fleet.getFleetId());
                } else {
                    fleetIds.remove(fleet.getFleetId());
                }
            }
        });
        holder.checked.setChecked(checkeds[position]);
        return convertView;
    }

    private class ViewHolder {
        public CheckBox checked;
        public TextView fleetName;
        public int position;
    }
}
