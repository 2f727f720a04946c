/*
 * Feeds a list view with fleets in two row styles, chosen by the item's isMine flag: fleets the
 * user owns or that are shared with them, and fleets the user has joined. getItemViewType returns
 * the same split, so a recycled row always has the fields its layout provides. When binding,
 * joined fleets list the names of the fleet's contacts loaded through FleetDao, and owned fleets
 * created by another user name that sharer. The list is filled through addData, updated with
 * setOneData and emptied with clear or flush.
 */
package co.landatec.apps.assistant.fleet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FleetAdapter extends BaseAdapter {

    List<FleetData> fleetDataList = new ArrayList<>();
    private final LayoutInflater mInflater;
    Context mContext;

    public FleetAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public boolean isEmpty() {
        return fleetDataList.isEmpty();
    }

    /**
     * Empties the list without notifying the view; use flush instead when the list on screen must
     * update.
     */
    public void clear() {
        fleetDataList.clear();
    }

    public void flush() {
        fleetDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole content with the given list; an empty list is ignored, so the old rows
     * stay on screen.
     */
    public void addData(List<FleetData> dataList) {
        if (!dataList.isEmpty()) {
            clear();
            fleetDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void addData(FleetData data) {
        if (data != null) {
            fleetDataList.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps in the new object at the index of an entry that FleetData.equals reports as equal; a
     * fleet not already in the list is not added.
     */
    public void setOneData(FleetData data) {
        if (data != null) {
            int idx = fleetDataList.indexOf(data);
            if (idx > -1) {
                fleetDataList.set(idx, data);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return fleetDataList.size();
    }

    @Override
    public FleetData getItem(int i) {
        return fleetDataList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift when rows are inserted or removed.
        return i;
    }

    // two row layouts, so recycled rows must match the item's layout
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the owned-or-shared layout and type 1 the joined layout, matching the branches
        // in getView.
        return getItem(position).getIsMine() == 1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        FleetData vo = getItem(position);

        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();

            if (vo.getIsMine() == 1) {
                //own or shared fleet
                v = mInflater.inflate(R.layout.item_fleet, arg2, false);
                holder.txtFleetLogo = (TextView) v.findViewById(R.id.fleet_logo);
                holder.txtFleetName = (TextView) v.findViewById(R.id.fleet_name);
                holder.txtSharerName = (TextView) v.findViewById(R.id.fleet_sharer_name);
            } else {
                //joined fleet
                v = mInflater.inflate(R.layout.item_fleet_joined, arg2, false);
                holder.txtFleetLogo = (TextView) v.findViewById(R.id.fleet_logo);
                holder.txtFleetName = (TextView) v.findViewById(R.id.fleet_name);
                holder.txtDispatcher = (TextView) v.findViewById(R.id.fleet_dispatcher_name);
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Only the joined layout fills txtDispatcher and only the other layout fills
        // txtSharerName, so each branch touches only the field its holder has set.
        if (vo.getIsMine() != 1) {
            //for joined fleets, list the fleet's contact names
            FleetListData ldata = FleetDao.getInstance(mContext).getFleetData(vo.getFleetId());
            String str = "";
            if (ldata != null && ldata.getContacts() != null) {
                StringBuilder sb = new StringBuilder(200);
                for (ContactData lvo : ldata.getContacts()) {
                    if (StringUtils.isEmpty(lvo.getName())) {
                        continue;
                    }
                    sb.append(lvo.getName()).append(",");
                }
                str = sb.toString();
            }

            if (str.length() > 0) {
                // The loop leaves a trailing comma, which the substring removes; for contacts
                // named A and B, the builder holds A,B, and the text shows A,B after the prefix.
                // Contacts with empty names are skipped.
                holder.txtDispatcher.setText("车队调度："+str.substring(0, str.length()-1));
            } else {
                holder.txtDispatcher.setText("");
            }
        } else {
            // A fleet created by someone else is shown as shared, with the creator's contact name
            // looked up through FleetDao. The label is hidden otherwise, so a recycled row drops
            // an old name.
            if (vo.getCreatedUserId() != UserController.getUid()) {
                holder.txtSharerName.setVisibility(View.VISIBLE);
                ContactData contactData = FleetDao.getInstance().getContactByUid(vo.getCreatedUserId());
                holder.txtSharerName.setText("(由"+contactData.getName()+"共享)");
            } else {
                holder.txtSharerName.setVisibility(View.GONE);
            }
        }

        String name = vo.getName();
        // The logo is the first character of the name. A null or empty name clears the logo.
        if (name != null && name.length() > 0) {
            holder.txtFleetLogo.setText(name.substring(0,1));
        } else {
            holder.txtFleetLogo.setText("");
        }
        holder.txtFleetName.setText(name);

        return v;
    }

    public class ViewHolder {
        public TextView txtFleetLogo;
        public TextView txtFleetName;
        public TextView txtDispatcher;
        public TextView txtSharerName;
    }
}
