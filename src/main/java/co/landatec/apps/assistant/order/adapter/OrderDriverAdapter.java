/*
 * Binds OrderData items to rows of the item_order_driver layout, showing the contact, the route
 * with its distance, the cargo weight with an optional volume, and the price. SimpleBaseAdapter
 * inflates the layout from getItemResource and passes a ViewHolder. getItemView fetches each child
 * through the holder and fills it from the order's load and contact sub-objects. No vehicle data
 * is read for these rows.
 */
package co.landatec.apps.assistant.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

public class OrderDriverAdapter extends SimpleBaseAdapter<OrderData> {

    /**
     * One image loader shared by every row for the circular contact avatar.
     */
    private ImageViewUtils imageViewUtils = new ImageViewUtils();
    private Context mContext;

    public OrderDriverAdapter(Context context, List<OrderData> data) {
        super(context, data);
        mContext = context;
    }

    @Override
    public int getItemResource() {
        // Every id fetched in getItemView must exist in this layout.
        return R.layout.item_order_driver;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final ImageView avatar = (ImageView) holder.getView(R.id.avatar);
        final TextView name = (TextView) holder.getView(R.id.txt_name);
        final TextView ago = (TextView) holder.getView(R.id.txt_time_ago);

        final TextView origin = (TextView) holder.getView(R.id.txt_origin);
        final TextView dest = (TextView) holder.getView(R.id.txt_dest);
        final TextView load_distance = (TextView) holder.getView(R.id.txt_load_distance);
        final TextView load = (TextView) holder.getView(R.id.txt_vehicle_load);
        final TextView volume = (TextView) holder.getView(R.id.txt_vehicle_volume);
        final TextView price = (TextView) holder.getView(R.id.txt_price);

        // getLoad and getContact are dereferenced without checks, so each order must carry both.
        final OrderData orderData = getItem(position);
        final NewLoadData loadData = orderData.getLoad();
        final ContactData contactData = orderData.getContact();

        imageViewUtils.displayCircleImage(mContext, contactData.getAvatar(), avatar);
        name.setText(contactData.getName());
        // DateUtils.toTime gets false as its second argument, and a fixed suffix is appended to
        // the result.
        ago.setText(DateUtils.toTime((orderData.getCreatedTime()), false) + "成交");

        origin.setText(loadData.getOrigin());
        dest.setText(loadData.getDestination());
        load_distance.setText("约" + loadData.getDistance() + "公里");
        load.setText("普货 " + loadData.getWeight() + "吨");
        // A volume of exactly 0 hides the view with GONE, so it takes no layout space, instead of
        // showing 0.
        if (loadData.getVolume() == 0) {
            volume.setVisibility(View.GONE);
        } else {
            // 复用的条目可能之前被隐藏
            volume.setVisibility(View.VISIBLE);
            volume.setText(loadData.getVolume() + "立方");
        }

        price.setText(NumberUtil.price(orderData.getTransportationCost()));

        // The holder's views were filled in place, so the recycled convertView is returned
        // unchanged.
        return convertView;
    }
}
