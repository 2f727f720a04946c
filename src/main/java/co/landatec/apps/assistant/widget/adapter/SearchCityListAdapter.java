/*
 * Lists City objects on a picker screen. Tapping a row hands the city's name and code back to the
 * caller through setResult and finishes the hosting activity. setStart must be called first to
 * choose which result code is sent, and the Context passed in must be that Activity, since the
 * click handler casts it.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.model.City;
import co.landatec.apps.lib.util.StringUtils;

import java.util.List;

public class SearchCityListAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference; null counts as empty.
	 */
	private List<City> allList;
	private final LayoutInflater mInflater;
	Context mContext;

	public SearchCityListAdapter(Context context, List<City> all) {
		super();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.allList = all;
		mContext = context;
	}

	public int getCount() {
		return allList != null ? allList.size() : 0;
	}

	public Object getItem(int position) {
		// Out-of-range positions yield null rather than throwing.
		return allList != null && position < allList.size() ? allList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHolder = new ViewHolder();
		final City city = (City) getItem(position);
		// Reuses the vehicle-type row layout with its image hidden, so only the city name shows; a
		// new row is inflated on every call.
		View v = mInflater.inflate(R.layout.item_vehicle_type, parent, false);
		itemHolder.textMsg = (TextView) v.findViewById(R.id.text_cattype);
		itemHolder.imgAvator = (ImageView) v.findViewById(R.id.img_cattype);
		itemHolder.textMsg.setText(city.getName());
		itemHolder.imgAvator.setVisibility(View.GONE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank name closes the screen without calling setResult, so no city data
				// reaches the caller.
				if (StringUtils.isBlank(city.getName())) {
					((Activity) mContext).finish();
				} else {
					Intent backIntent = new Intent();
					backIntent.putExtra("cityname", city.getName());
					backIntent.putExtra("citycode", city.getCode());
					// result code tells the caller whether the start or end city was chosen
					if (isStart) {
						((Activity) mContext).setResult(20, backIntent);
					} else {
						((Activity) mContext).setResult(21, backIntent);
					}
					((Activity) mContext).finish();
				}
			}
		});

		return v;
	}

	private class ViewHolder {
		ImageView imgAvator;
		TextView textMsg;
	}
	/**
	 * This defaults to false, so unless setStart(true) is called, every pick is sent with result
	 * code 21.
	 */
	private boolean isStart;

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

}
