/*
 * Feeds a list view with one row per dispatcher contact of a fleet, showing the name, a role tag
 * and an avatar. The caller supplies the contacts through setmDispatchers and the fleet through
 * setFleetData. getView compares each contact's uid with the signed-in user's uid and with the
 * fleet's creator id to choose the tag, so the fleet must be set before rows are bound. Rows are
 * recycled through a ViewHolder kept in the view's tag, so the child views are looked up only when
 * a row is inflated.
 */
package co.landatec.apps.assistant.fleet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DispatchersAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Starts empty, so getCount is zero until setmDispatchers supplies a list.
     */
    private List<ContactData> mDispatchers = new ArrayList<>();

    private ImageViewUtils mImageViewUtils = new ImageViewUtils();

    public DispatchersAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private FleetData fleetData;
    public void setFleetData(FleetData fleetData) {
        this.fleetData = fleetData;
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
        // Uses the contact uid as the row id; an empty list yields 0.
        return mDispatchers.isEmpty() ? 0 : mDispatchers.get(position).getUid();
    }

    public List<ContactData> getmDispatchers() {
        return mDispatchers;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show only
     * after another notifyDataSetChanged.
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
                    R.layout.item_fleet_dispatcher, null);

            holder.dname = (TextView) convertView.findViewById(R.id.dispatcher_name);
            holder.dtag = (TextView) convertView.findViewById(R.id.dispatcher_tag);
            holder.dimg = (ImageView) convertView.findViewById(R.id.dispatcher_avatar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dname.setText(vo.getName());
        // The combined case is tested first; if the self check came first, a user who also created
        // the fleet would get only the self tag.
        if (vo.getUid() == UserController.getUid() && vo.getUid() == fleetData.getCreatedUserId()) {
            holder.dtag.setText("我自己 | 创建者");
        } else if(vo.getUid() == UserController.getUid()) {
            holder.dtag.setText("我自己");
        } else if(vo.getUid() == fleetData.getCreatedUserId()) {
            holder.dtag.setText("创建者");
        } else {
            // Clearing the tag matters for recycled rows, which would otherwise keep the previous
            // contact's tag.
            holder.dtag.setText("");
        }
        if (StringUtils.isNotBlank(vo.getAvatar())) {
            mImageViewUtils.displayImage(mContext, vo.getAvatar(), holder.dimg);
        } else {
            // Falls back to the default drawable so that a recycled row does not keep the previous
            // contact's avatar.
            holder.dimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vehicle_default));
        }

        return convertView;
    }


    class ViewHolder {
        public TextView dname;
        public TextView dtag;
        public ImageView dimg;
    }
}
