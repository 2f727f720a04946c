/*
 * Checkbox list adapter over VehicleTypeVo items that forwards each toggle to the
 * VehicleTypeSelectedListener passed in at construction. Every getView inflates a new row, sets
 * the name, and sets the icon or hides it when the id is 0. Items already marked selected start
 * checked and locked. The listener gets the item and its position, so the caller holds the
 * selection state.
 */
package co.landatec.apps.assistant.vehicle.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.VehicleTypeVo;

import java.util.List;

public class VehicleTypeCheckAdapter extends BaseAdapter {

	private List<VehicleTypeVo> allList;
	private VehicleTypeSelectedListener selectedListener;
	private final LayoutInflater mInflater;
	private boolean isMultiple;

	public VehicleTypeCheckAdapter(Context context,
			List<VehicleTypeVo> brandVos,
			VehicleTypeSelectedListener selectedListener) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.allList = brandVos;
		this.selectedListener = selectedListener;
	}

	@Override
	public int getCount() {
		return this.allList != null ? this.allList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range index gives null instead of an exception.
		return this.allList != null && position < this.allList.size() ? this.allList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// The cast is needed because getItem is declared to return Object.
		final VehicleTypeVo vo = (VehicleTypeVo) getItem(position);
		View v = mInflater.inflate(R.layout.item_vehicle_type_check, parent,
				false);
		viewHolder.textTypeName = (TextView) v.findViewById(R.id.text_cattype);
		viewHolder.imgTypeIcon = (ImageView) v.findViewById(R.id.img_cattype);
		viewHolder.checkbox = (CheckBox) v.findViewById(R.id.checkbox_type);

		viewHolder.textTypeName.setText(vo.getName());
		// An icon resource id of 0 stands for no icon, and the image view is then hidden.
		if (vo.getIconResourceId() != 0) {
			viewHolder.imgTypeIcon.setImageResource(vo.getIconResourceId());
		} else {
			viewHolder.imgTypeIcon.setVisibility(View.GONE);
		}

		// The change listener is set only after this block, so the initial setChecked(true) does
		// not report a selection. The row is made non-clickable so that it stays checked.
		if (vo.isSelected()) {
			viewHolder.checkbox.setChecked(true);
			viewHolder.checkbox.setClickable(false);
		}

		viewHolder.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Called for each state change. Checking row 4 calls selected(vo, 4), and
						// clearing it calls unselected(vo, 4).
						if (isChecked) {
							selectedListener.selected(vo, position);
						} else {
							selectedListener.unselected(vo, position);
						}
					}

				});
		return v;
	}

	private class ViewHolder {
		TextView textTypeName;
		ImageView imgTypeIcon;
		CheckBox checkbox;
	}

	/**
	 * Receives each toggle with the item and its position in the list.
	 */
	public interface VehicleTypeSelectedListener {

		public void selected(VehicleTypeVo vehicleType, int position);

		public void unselected(VehicleTypeVo vehicleType, int position);

	}

}
