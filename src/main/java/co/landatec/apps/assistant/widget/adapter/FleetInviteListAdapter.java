/*
 * Displays FleetInviteVo items as read-only rows showing a plate number and a radio button that
 * reflects isSelected(). Rows are recycled through a ViewHolder stored as the view tag.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.FleetInviteVo;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

/**
 * Invite list adapter.
 */
public class FleetInviteListAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * List held by reference; the adapter never modifies it, so selection changes made elsewhere
     * appear after notifyDataSetChanged.
     */
    private List<FleetInviteVo> fleetInviteVos;

    private LayoutInflater mInflater;
    private ImageViewUtils imageViewUtils;

    public FleetInviteListAdapter(Context context, List<FleetInviteVo> fleetInviteVos) {
        this.mContext = context;
        this.fleetInviteVos = fleetInviteVos;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.imageViewUtils = new ImageViewUtils();
    }

    @Override
    public int getCount() {
        return fleetInviteVos.size();
    }

    @Override
    public FleetInviteVo getItem(int position) {
        return fleetInviteVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows are fully rebound: the text, enabled state and checked state are set on every
     * call, so no earlier item's selection carries over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_vehicle_choose, null);
            holder = new ViewHolder();
            holder.plateNumber = (TextView) convertView.findViewById(R.id.plate_number);
            holder.isSelected = (RadioButton) convertView.findViewById(R.id.rb_vehicle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FleetInviteVo fleetInviteVo = fleetInviteVos.get(position);
        holder.plateNumber.setText(fleetInviteVo.getPlateNumber());
        // The radio button is disabled so the user cannot change it; the selection it shows comes
        // only from the data item.
        holder.isSelected.setEnabled(false);
        holder.isSelected.setChecked(fleetInviteVo.isSelected());
        return convertView;
    }

    private static class ViewHolder {
        TextView plateNumber;
        RadioButton isSelected;
    }
}
