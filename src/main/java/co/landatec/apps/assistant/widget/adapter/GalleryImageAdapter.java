/*
 * Shows the avatar of each ContactData in the list as a single image cell, loaded through
 * ImageViewUtils at a requested size of 60 by 60.
 */
package co.landatec.apps.assistant.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Despite its name, holds ContactData objects, of which only the avatar values are used.
     */
    private List<ContactData> mImageUrls;
    private final LayoutInflater mInflater;
	private ImageViewUtils imageViewUtils;

    public GalleryImageAdapter(Context context, List<ContactData> mImages) {
        mContext = context;
        mImageUrls = mImages;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageViewUtils = new ImageViewUtils();
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public ContactData getItem(int position) {
        return mImageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactData vo = getItem(position);
        // A fresh cell is inflated for every position without reusing convertView; passing parent
        // with attachToRoot false lets the layout's root attributes be resolved against the
        // parent.
        View view = mInflater.inflate(R.layout.common_zoom_image, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.zoom_image_view);
        imageViewUtils.displaySquaredImage(mContext, vo.getAvatar(), imageView, 60, 60);
        return view;
    }

}
