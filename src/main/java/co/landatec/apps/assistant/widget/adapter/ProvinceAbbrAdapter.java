/*
 * Adapts an array of strings into single-TextView cells for a popup view, with every fifth cell
 * inflated from a separate index layout and the rest from the normal item layout.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

public class ProvinceAbbrAdapter  extends BaseAdapter {
	
	/**
	 * This may be null; getCount then reports 0 and getItem returns null, so the adapter shows no
	 * cells.
	 */
	private String[] mProvinceAbbrStrings;
    
    private final LayoutInflater mInflater;
    
    public ProvinceAbbrAdapter(Context context,String[] provinceAbbrStrings) {
        super();
        // The context must be an Activity, because the constructor casts it to read the display
        // metrics.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProvinceAbbrStrings = provinceAbbrStrings;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
    }
    
	@Override
	public int getCount() {
		return mProvinceAbbrStrings != null ? mProvinceAbbrStrings.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mProvinceAbbrStrings != null ? mProvinceAbbrStrings[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		// every fifth cell uses the index layout
		if(position%5 == 4){
			// Passing parent with false applies the parent's layout params without attaching the
			// view; a new view is inflated on every call.
			view = mInflater.inflate(R.layout.popview_provinces_item_index, parent,false);
		}else{
			view = mInflater.inflate(R.layout.popview_provinces_item, parent,false);
		}
		TextView textview = (TextView)view.findViewById(R.id.text_provinces);
		textview.setText((String)getItem(position));
		return view;
	}

}
