/*
 * Shows TrackingData entries as rows of an address and a formatted location time. It plugs into
 * SimpleBaseAdapter by naming the row layout in getItemResource and filling the views found
 * through the holder in getItemView.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.TrackingData;
import co.landatec.apps.lib.util.DateUtils;

import java.util.List;

public class TrackingLocationListAdapter extends SimpleBaseAdapter<TrackingData> {
    
    public TrackingLocationListAdapter(Context context, List<TrackingData> data) {
        super(context, data);
    }
    
    @Override
    public int getItemResource() {
        return R.layout.item_location;
    }
    
    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // Both views are fetched from the holder by id and filled from the item at this position;
        // the location time is formatted by DateUtils.getDateString.
        TextView address = (TextView)holder.getView(R.id.address);
        TextView locationDate = (TextView)holder.getView(R.id.location_date);
        
        address.setText(getItem(position).getAddress());
        locationDate.setText(DateUtils.getDateString(getItem(position).getLocationTime()));
        
        // The view handed in is returned after filling, so the row passed as convertView is the
        // one that is shown.
        return convertView;
    }
}
