/*
 * List adapter that shows an array of strings using the vehicle type row layout with its icon
 * hidden. A null array yields zero rows, and getItem returns null for a position at or past the
 * end.
 */
package co.landatec.apps.assistant.vehicle.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class VehicleLengthAdapter extends BaseAdapter {

	private String[] allList;
	private final LayoutInflater mInflater;

	public VehicleLengthAdapter(Context context, String[] brandVos) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.allList = brandVos;
	}

	@Override
	public int getCount() {
		return this.allList != null ? this.allList.length : 0;
	}

	@Override
	public String getItem(int position) {
		return this.allList != null && position < this.allList.length ? this.allList[position]
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused, so the holder only
		// groups the lookups.
		ViewHolder viewHolder = new ViewHolder();
		final String vo = getItem(position);
		View v = mInflater.inflate(R.layout.item_vehicle_type, parent, false);
		viewHolder.textTypeName = (TextView) v.findViewById(R.id.text_cattype);
		viewHolder.imgTypeIcon = (ImageView) v.findViewById(R.id.img_cattype);

		viewHolder.textTypeName.setText(vo);
		// The shared row layout has an icon slot, and length rows hide it.
		viewHolder.imgTypeIcon.setVisibility(View.GONE);
		return v;
	}

	private class ViewHolder {
		TextView textTypeName;
		ImageView imgTypeIcon;
	}

}
