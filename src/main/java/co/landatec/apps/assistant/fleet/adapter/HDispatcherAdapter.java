/*
 * Feeds a list view with one fleet's dispatcher contacts, showing each contact's avatar cropped to
 * a circle and the contact's name. The fleet creator's name is tinted with the light_green color.
 * The contacts and the fleet are given at construction, and setmDispatchers can swap in a new
 * contact list.
 */
package co.landatec.apps.assistant.fleet.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HDispatcherAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    private FleetData mFleetData;

    private List<ContactData> mDispatchers = new ArrayList<>();

    private ImageViewUtils mImageViewUtils = new ImageViewUtils();

    /**
     * Keeps the given list and fleet themselves; the fleet is read on every bind to find the
     * creator.
     */
    public HDispatcherAdapter(Context context, List<ContactData> contactDatas, FleetData fleetData) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDispatchers = contactDatas;
        mFleetData = fleetData;
    }

    @Override
    public int getCount() {
        return mDispatchers.size();
    }

    @Override
    public ContactData getItem(int position) {
        return mDispatchers.isEmpty() ? null : mDispatchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDispatchers.isEmpty() ? 0 : mDispatchers.get(position).getUid();
    }

    /**
     * Stores the given list itself and asks the view to redraw all rows.
     */
    public void setmDispatchers(List<ContactData> mDispatchers) {
        this.mDispatchers = mDispatchers;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactData vo = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(
                    R.layout.item_fleet_h_dispatcher, null);

            holder.dimg = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.name);
            // The layout's original text colors are saved once per inflated row, so that a
            // recycled row that showed the creator in green can be reset to them.
            holder.defaultTitleColors = holder.title.getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(vo.getName());

        // A uid equal to the fleet's creator id decides the color; every other contact gets the
        // saved default colors back.
        if (vo.getUid() == mFleetData.getCreatedUserId()) {
            // fleet creator
            holder.title.setTextColor(mContext.getResources().getColor(R.color.light_green));
        } else {
            holder.title.setTextColor(holder.defaultTitleColors);
        }
        if (StringUtils.isNotBlank(vo.getAvatar())) {
            // A blank avatar address falls back to the default drawable, which also replaces any
            // image left over from the row's previous contact.
            mImageViewUtils.displayCircleImage(mContext, vo.getAvatar(), holder.dimg);
        } else {
            holder.dimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vehicle_default));
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView dimg;
        public TextView title;
        public ColorStateList defaultTitleColors;
    }
}
