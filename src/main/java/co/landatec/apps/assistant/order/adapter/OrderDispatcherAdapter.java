/*
 * Binds OrderData items to rows of the item_order_dispatcher layout, showing the route, the cargo,
 * the contact, the vehicle and the price. SimpleBaseAdapter inflates the layout named by
 * getItemResource and hands a ViewHolder to getItemView. getItemView fetches each child view
 * through the holder and fills it from the order's load, contact and vehicle sub-objects. The
 * stored Context is used for avatar loading, for finding the vehicle icon by name and for
 * LoadUtils. Every child view is set on each bind, in both branches of each condition, so a
 * recycled row keeps no text from an earlier item.
 */
package co.landatec.apps.assistant.order.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.util.NumberUtil;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

public class OrderDispatcherAdapter extends SimpleBaseAdapter<OrderData> {

    /**
     * One image loader per adapter, shared by all rows for the circular avatars.
     */
    private ImageViewUtils imageViewUtils = new ImageViewUtils();
    /**
     * Kept for image loading, resource lookup by name and LoadUtils; the superclass receives the
     * same context.
     */
    private Context mContext;

    public OrderDispatcherAdapter(Context context, List<OrderData> data) {
        super(context, data);
        mContext = context;
    }

    @Override
    public int getItemResource() {
        // SimpleBaseAdapter inflates this layout for new rows, and every id looked up in
        // getItemView must exist in it.
        return R.layout.item_order_dispatcher;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final TextView origin = (TextView) holder.getView(R.id.txt_origin);
        final TextView dest = (TextView) holder.getView(R.id.txt_dest);
        final TextView load_desc = (TextView) holder.getView(R.id.txt_load_desc);

        // driver info
        final ImageView avatar = (ImageView) holder.getView(R.id.avatar);
        final TextView name = (TextView) holder.getView(R.id.txt_name);
        final TextView ago = (TextView) holder.getView(R.id.txt_time_ago);

        // vehicle info
        final ImageView vehicleType = (ImageView) holder.getView(R.id.vehicle_type_img); // 车辆类型图标
        final TextView plateNumber = (TextView) holder.getView(R.id.txt_plate_number); // 车牌号
        final TextView vehicleDesc = (TextView) holder.getView(R.id.txt_vehicle_desc);

        // order info
        final TextView price = (TextView) holder.getView(R.id.txt_price);

        // getLoad, getContact and getVehicle are dereferenced below without checks, so each order
        // must carry all three.
        final OrderData orderData = getItem(position);
        final NewLoadData loadData = orderData.getLoad();
        final ContactData contactData = orderData.getContact();
        final VehicleData vehicleData = orderData.getVehicle();

        // set load info
        origin.setText(loadData.getOrigin());
        dest.setText(loadData.getDestination());
        // A volume of exactly 0 counts as absent: weight 12 with volume 0 shows only the weight
        // part (with a trailing space), while volume 30 also appends the 30 with its unit.
        if (loadData.getVolume() != 0) {
            load_desc.setText("普货" + loadData.getWeight() + "吨 " + loadData.getVolume() + "立方");
        } else {
            load_desc.setText("普货" + loadData.getWeight() + "吨 ");
        }

        // set driver info
        imageViewUtils.displayCircleImage(mContext, contactData.getAvatar(), avatar);
        name.setText(contactData.getName());
        // DateUtils.toTime formats the creation time with false as its second argument, and a
        // fixed suffix is appended.
        ago.setText(DateUtils.toTime((orderData.getCreatedTime()), false) + "成交");

        // set vehicle info
        Resources res = mContext.getResources();
        // The icon is resolved by name at runtime: a vehicle type of 3 looks up the drawable
        // vehicle_ic_3 in this app's package, and getIdentifier gives 0 if none exists. The icon
        // uses the load's vehicle type, while the description below uses the vehicle's own type.
        String mDrawableName = "vehicle_ic_" + loadData.getVehicleType();
        int resID = res.getIdentifier(mDrawableName, "drawable", mContext.getPackageName());
        vehicleType.setImageResource(resID);
        plateNumber.setText(vehicleData.getPlateNumber());

        // If either LoadUtils call throws, the exception is printed and vehicleDesc is cleared,
        // so a reused row does not show an earlier item's text.
        try {
            vehicleDesc.setText(LoadUtils.getVehicleLength(vehicleData.getLength())
                    + " "
                    + LoadUtils.getVehicleType(mContext, vehicleData.getType()));
        } catch (Exception e) {
            e.printStackTrace();
            vehicleDesc.setText("");
        }

        // set order info
        price.setText(NumberUtil.price(orderData.getTransportationCost()));

        // The views were filled in place through the holder, so convertView is returned unchanged.
        return convertView;
    }
}
