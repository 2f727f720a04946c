/*
 * Backs a list of Address rows, each holding two alternative blocks. When the address has a name,
 * the name-and-address block is shown; otherwise a plain address line is shown. The city line is
 * hidden when the city is empty. Row views are reused through a ViewHolder kept in the view tag,
 * so getView resets every text and sets every visibility on each bind.
 */
package co.landatec.apps.assistant.load.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.load.db.Address;
import co.landatec.apps.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址adapter
 */
public class AddressAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Replaced by the constructor's list, so the adapter holds the caller's list object rather
     * than a copy. It must not be null, since getCount calls size on it.
     */
    private List<Address> addrs = new ArrayList<>();


    public AddressAdapter(Context context, List<Address> addrs) {
        this.addrs = addrs;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the new list object without copying it and refreshes the attached view.
     */
    public void setAddrs(List<Address> addrs) {
        this.addrs = addrs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addrs.size();
    }

    @Override
    public Address getItem(int position) {
        return addrs.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Address addr = getItem(i);
        ViewHolder viewHolder = null;
        // A fresh row is inflated only when no recycled view is offered. Its child views are
        // looked up once and cached in the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_address, null, false);
            viewHolder = new ViewHolder();
            viewHolder.linearAddr = (LinearLayout) view.findViewById(R.id.linear_addr);
            viewHolder.linearPoi = (LinearLayout) view.findViewById(R.id.linear_poi);
            viewHolder.txtAddr = (TextView) view.findViewById(R.id.txt_addr);
            viewHolder.txtPoiAddr = (TextView) view.findViewById(R.id.poi_addr);
            viewHolder.txtPoiName = (TextView) view.findViewById(R.id.poi_name);
            viewHolder.txtAddrCity = (TextView) view.findViewById(R.id.txt_addr_city);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Clearing all four texts first keeps a reused row from carrying another address's text in
        // the block that is now hidden.
        viewHolder.txtPoiAddr.setText("");
        viewHolder.txtPoiName.setText("");
        viewHolder.txtAddrCity.setText("");
        viewHolder.txtAddr.setText("");
        // Example: name empty and addr "X" shows only the plain block with X. Name "Y" shows the
        // named block with Y and X.
        if(StringUtils.isEmpty(addr.getName())){
            viewHolder.linearPoi.setVisibility(View.GONE);
            viewHolder.linearAddr.setVisibility(View.VISIBLE);
            viewHolder.txtAddr.setText(addr.getAddr());
        }else {
            viewHolder.linearPoi.setVisibility(View.VISIBLE);
            viewHolder.linearAddr.setVisibility(View.GONE);
            viewHolder.txtPoiName.setText(addr.getName());
            viewHolder.txtPoiAddr.setText(addr.getAddr());
        }
        if(StringUtils.isEmpty(addr.getCity()))
            viewHolder.txtAddrCity.setVisibility(View.GONE);
        else {
            // a recycled row may have hidden the city
            viewHolder.txtAddrCity.setVisibility(View.VISIBLE);
            viewHolder.txtAddrCity.setText(addr.getCity());
        }

        return view;
    }


    class ViewHolder {
        LinearLayout linearAddr;
        LinearLayout linearPoi;
        TextView txtAddr;
        TextView txtPoiAddr;
        TextView txtPoiName;
        TextView txtAddrCity;
    }

}
