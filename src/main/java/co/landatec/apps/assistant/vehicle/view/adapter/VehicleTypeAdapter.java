/*
 * Adapter that pairs an array of type names with a parallel array of icon resource ids, giving one
 * row per name with its icon. The row count follows the names array, so the icon array must be at
 * least as long. A null names array yields zero rows.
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

public class VehicleTypeAdapter extends BaseAdapter {

	private String[] allList;
	private int[] typeIcons;
	private final LayoutInflater mInflater;

	public VehicleTypeAdapter(Context context, String[] brandVos, int[] all) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.allList = brandVos;
		this.typeIcons = all;
	}

	@Override
	public int getCount() {
		return this.allList != null ? this.allList.length : 0;
	}

	@Override
	public String getItem(int position) {
		// Returns null for a null array or a position at or past its length.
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
		// A new row is inflated on each call, and convertView is not reused.
		ViewHolder viewHolder = new ViewHolder();
		final String vo = getItem(position);
		View v = mInflater.inflate(R.layout.item_vehicle_type, parent, false);
		viewHolder.textTypeName = (TextView) v.findViewById(R.id.text_cattype);
		viewHolder.imgTypeIcon = (ImageView) v.findViewById(R.id.img_cattype);

		viewHolder.textTypeName.setText(vo);
		// The icon is read at the same index as the name, so row 3 shows name 3 with icon 3.
		viewHolder.imgTypeIcon.setImageResource(typeIcons[position]);
		return v;
	}

	private class ViewHolder {
		TextView textTypeName;
		ImageView imgTypeIcon;
	}
}
