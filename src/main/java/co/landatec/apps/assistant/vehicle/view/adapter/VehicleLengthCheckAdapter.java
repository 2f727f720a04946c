/*
 * Checkbox list adapter over VehicleTypeVo items that reports each check and uncheck to the
 * VehicleLengthSelectedListener given at construction. Each getView inflates a new row and fills
 * in the name and an optional icon. Items already selected are shown checked and cannot be
 * clicked. The listener gets the item and its position, so the caller keeps the selection state.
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

public class VehicleLengthCheckAdapter extends BaseAdapter {

	private List<VehicleTypeVo> allList;
	private VehicleLengthSelectedListener selectedListener;
	private final LayoutInflater mInflater;
	private boolean isMultiple;

	public VehicleLengthCheckAdapter(Context context,
			List<VehicleTypeVo> brandVos,
			VehicleLengthSelectedListener selectedListener) {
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
		// A null list or an index at or past the size gives null instead of throwing.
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
		// getItem returns Object, so the cast recovers the VehicleTypeVo.
		final VehicleTypeVo vo = (VehicleTypeVo) getItem(position);
		View v = mInflater.inflate(R.layout.item_vehicle_type_check, parent,
				false);
		viewHolder.textTypeName = (TextView) v.findViewById(R.id.text_cattype);
		viewHolder.imgTypeIcon = (ImageView) v.findViewById(R.id.img_cattype);
		viewHolder.checkbox = (CheckBox) v.findViewById(R.id.checkbox_type);

		viewHolder.textTypeName.setText(vo.getName());
		// An icon id of 0 means no icon, so the image slot is hidden instead of set.
		if (vo.getIconResourceId() != 0) {
			viewHolder.imgTypeIcon.setImageResource(vo.getIconResourceId());
		} else {
			viewHolder.imgTypeIcon.setVisibility(View.GONE);
		}

		// The listener is attached after this, so marking a pre-selected row checked here does not
		// call selected. setClickable(false) then keeps the box from being toggled.
		if (vo.isSelected()) {
			viewHolder.checkbox.setChecked(true);
			viewHolder.checkbox.setClickable(false);
		}

		viewHolder.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Called on each change of state. For example, checking row 2 calls
						// selected(vo, 2), and unchecking it calls unselected(vo, 2).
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
	 * Callback that receives each toggle together with the item and its list position.
	 */
	public interface VehicleLengthSelectedListener {

		public void selected(VehicleTypeVo vehicleType, int position);

		public void unselected(VehicleTypeVo vehicleType, int position);

	}

}
