/*
 * Array adapter for filter labels that highlights one row. The row at the stored selected index
 * gets dark text and a visible marker image. Every other row gets lighter text and a hidden image.
 */
package co.landatec.apps.assistant.contact.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

import java.util.List;

public class ContactFilterAdapter extends ArrayAdapter<String> {
	private LayoutInflater mInflater;
	private int resId;
	/**
	 * Index of the highlighted row, starting at the first item; after changing it, callers must
	 * refresh the list themselves, since the setter does not notify.
	 */
	private int lastSelectedPostion = 0;

	
	public ContactFilterAdapter(Context context, int resource,
			List<String> objects) {
		super(context, resource, objects);
		this.resId = resource;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View conterView, ViewGroup parent) {
		String text = getItem(position);
		
		Hoder hoder = null;
		// Inflates a row and caches its two child views only when no recycled view is given;
		// recycled rows reuse the holder stored in their tag.
		if (null == conterView) {
			conterView = mInflater.inflate(R.layout.item_tag_filter, parent,
					false);
			hoder = new Hoder();
			hoder.textView = (TextView) conterView.findViewById(R.id.filter_text);
			hoder.imageView = (ImageView) conterView.findViewById(R.id.filter_image);
			conterView.setTag(hoder);
		}else {
			hoder = (Hoder) conterView.getTag();
		}
		// Colour and visibility are set in both branches, so a recycled row never keeps the
		// previous row's highlight.
		if(lastSelectedPostion == position){
			hoder.textView.setTextColor(Color.parseColor("#333333"));
			hoder.imageView.setVisibility(View.VISIBLE);
		}else {
			hoder.textView.setTextColor(Color.parseColor("#999999"));
			hoder.imageView.setVisibility(View.GONE);
		}
		hoder.textView.setText(text);

		return conterView;
	}
	private class Hoder {
		public TextView textView;
		public ImageView imageView;
	}
	public int getLastSelectedPostion() {
		return lastSelectedPostion;
	}
	public void setLastSelectedPostion(int lastSelectedPostion) {
		this.lastSelectedPostion = lastSelectedPostion;
	}
}
