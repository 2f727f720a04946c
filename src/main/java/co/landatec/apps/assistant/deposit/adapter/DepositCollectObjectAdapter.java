/*
 * Supplies rows for a pinned-section list of collect-object items, choosing each row's content
 * from the item's `type` and `sectionPosition`. A `type` 1 item is a header row, which the list
 * pins, and shows only a title. A `type` 0 item is a content row: `sectionPosition` 0 shows a
 * load-order block (route, driver, phone, plate) and `sectionPosition` 1 shows a call-log block
 * (phone and an optional name). `getItemViewType` passes `item.type` straight through, and two
 * view types are declared, so the list expects every item type to be 0 or 1.
 */
package co.landatec.apps.assistant.deposit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.deposit.adapter.item.CollectObjectItem;
import co.landatec.apps.assistant.widget.ui.PinnedSectionListView;

import java.util.List;

public class DepositCollectObjectAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Used only to get the inflater for each new row.
	 */
	private Context mContext;
	private List<CollectObjectItem> items;

	public DepositCollectObjectAdapter(Context context,
			List<CollectObjectItem> items) {
		this.mContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CollectObjectItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and `convertView` is never reused, so visibility set
		// for one item can never leak into another item's row.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_deposit_collect_object, parent, false);
		LinearLayout vUnDeposit = (LinearLayout) v
				.findViewById(R.id.un_deposit_ordered_layout);
		LinearLayout vCallLogs = (LinearLayout) v
				.findViewById(R.id.call_logs_layout);
		LinearLayout vSelection = (LinearLayout) v
				.findViewById(R.id.selection_layout);
		final TextView desc = (TextView) v.findViewById(R.id.txt_desc);
		final TextView plateNumber = (TextView) v
				.findViewById(R.id.txt_plate_number);
		final TextView driverName = (TextView) v
				.findViewById(R.id.txt_driver_name);
		final TextView driverPhone = (TextView) v
				.findViewById(R.id.txt_driver_phone);
		final TextView contactPhone = (TextView) v
				.findViewById(R.id.txt_contact_phone);
		final TextView contactName = (TextView) v
				.findViewById(R.id.txt_contact_name);
		final TextView title = (TextView) v.findViewById(R.id.txt_title);

		CollectObjectItem item = getItem(position);
		// A `type` 1 header shows the selection block with the item's name as title; a `type` 0
		// content row picks its block by section; any other type returns the inflated row
		// unfilled.
		if (item.type == 1) {
			vSelection.setVisibility(View.VISIBLE);
			title.setText(item.name);
		} else if (item.type == 0) {
			// For section 0 the route joins origin and destination with a dash, e.g. origin "A"
			// and destination "B" give "A-B"; section values other than 0 and 1 leave the row
			// unfilled.
			if (item.sectionPosition == 0) {
				vUnDeposit.setVisibility(View.VISIBLE);
				desc.setText(item.origin + "-" + item.destination);
				driverName.setText(item.name);
				driverPhone.setText(item.phone);
				plateNumber.setText(item.plateNumber);
			} else if (item.sectionPosition == 1) {
				vCallLogs.setVisibility(View.VISIBLE);
				contactPhone.setText(item.phone);
				// The name view is only made visible when the name is neither null nor empty, so
				// call logs without a contact name show just the phone.
				if (!TextUtils.isEmpty(item.name)) {
					contactName.setVisibility(View.VISIBLE);
					contactName.setText(item.name);
				}
			}
		}
		return v;
	}

	public boolean isItemViewTypePinned(int viewType) {
		// Type 1 is the header type drawn by `getView`, so only header rows stay pinned while
		// their section scrolls.
		if (viewType == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * header和其他的总共2种布局
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 根据position来判断该返回哪个
	 */
	@Override
	public int getItemViewType(int position) {
		// The item's own `type` is the view type, so it must lie between 0 and one less than
		// `getViewTypeCount()`, that is 0 or 1.
		CollectObjectItem item = getItem(position);
		return item.type;
	}

	class ViewHolder {
		private TextView desc;
		private TextView plateNumber;
		private TextView driverName;
		private TextView driverPhone;
		private TextView contactPhone;
		private TextView title;
	}
}
