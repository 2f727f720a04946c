/*
 * Lists petrol stations with name, address, distance, three fuel prices and a discount badge,
 * reusing rows through a ViewHolder tag. Tapping a row opens RouteActivity for that station's
 * coordinates, address and name. Stations are only appended through addList, which does not
 * notify, so callers must refresh the list themselves.
 */
package co.landatec.apps.assistant.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.PetrolData;
import co.landatec.apps.assistant.main.activity.RouteActivity;

import java.util.ArrayList;
import java.util.List;

public class PetrolAdapter extends BaseAdapter {
    private List<PetrolData> petrols = new ArrayList<PetrolData>();
    private LayoutInflater layoutInflater;
    private Context context;

    public PetrolAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

    }

    /**
     * Null or empty lists are skipped, and no notifyDataSetChanged is sent here.
     */
    public void addList(List<PetrolData> list) {
        if (list != null && !list.isEmpty()) {
            petrols.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return petrols.size();
    }

    @Override
    public PetrolData getItem(int position) {
        return petrols.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PetrolData petrol = getItem(position);
        ViewHolder viewHolder;
        // New rows cache their views in the tag; recycled rows read that holder back instead of
        // searching again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_petrol, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
            viewHolder.txtDiscount = (TextView) convertView.findViewById(R.id.txt_discount);
            viewHolder.txtDistance = (TextView) convertView.findViewById(R.id.txt_distance);
            viewHolder.txtPe0 = (TextView) convertView.findViewById(R.id.txt_pe0);
            viewHolder.txtPe90 = (TextView) convertView.findViewById(R.id.txt_pe90);
            viewHolder.txtPe93 = (TextView) convertView.findViewById(R.id.txt_pe93);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtName.setText(petrol.getName());
        viewHolder.txtAddress.setText(petrol.getAddress());
        viewHolder.txtDistance.setText(petrol.getStrKilometer());
        // The discount badge shows only when the discount text is non-empty and does not start
        // with "非"; text starting with "非" or an empty value hides it.
        if (!TextUtils.isEmpty(petrol.getDiscount())) {
            if (petrol.getDiscount().startsWith("非")) {
                viewHolder.txtDiscount.setVisibility(View.GONE);
            } else {
                viewHolder.txtDiscount.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.txtDiscount.setVisibility(View.GONE);
        }
        viewHolder.txtPe0.setText(petrol.getPe0Price());
        viewHolder.txtPe90.setText(petrol.getPe90Price());
        viewHolder.txtPe93.setText(petrol.getPe93Price());
        // The listener is replaced on every bind, so a recycled row opens the station it currently
        // shows rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick(petrol);
            }
        });
        return convertView;
    }

    private void doClick(PetrolData petrol) {
        // Longitude is passed before latitude. Both strings are parsed only at tap time, so a null
        // or non-numeric value throws there instead of while the row is drawn.
        context.startActivity(RouteActivity.newIntent(context, Double.parseDouble(petrol.getLon()), Double.parseDouble(petrol.getLat()),
                petrol.getAddress(), petrol.getName()));
    }

    class ViewHolder {
        TextView txtName;
        TextView txtAddress;
        TextView txtDiscount;
        TextView txtDistance;
        TextView txtPe0;
        TextView txtPe90;
        TextView txtPe93;
    }
}
