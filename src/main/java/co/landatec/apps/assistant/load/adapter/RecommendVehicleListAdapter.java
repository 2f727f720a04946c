/*
 * Binds recommended vehicles for one load to rows showing the driver's avatar, name and contact
 * actions, the vehicle's plate, type and length, and an order button. Each row's time and match
 * text depend on whether the driver has applied for the load and, if not, on the radar status.
 * Tapping the avatar or the plate opens the vehicle dashboard. When the order button is enabled,
 * it opens order creation with the load, the vehicle and the driver together.
 */
package co.landatec.apps.assistant.load.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.RadarData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.order.activity.OrderCreateActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

/**
 * 推荐车辆列表适配器
 */
public class RecommendVehicleListAdapter extends SimpleBaseAdapter<VehicleData> {

    private ImageViewUtils mImageViewUtils = new ImageViewUtils();
    public int mSelectedItem;
    public Context mContext;
    /**
     * The load being dispatched; every row passes it unchanged to OrderCreateActivity.
     */
    public NewLoadData mNewLoadData;

    public RecommendVehicleListAdapter(Context context, List<VehicleData> data, NewLoadData loadData) {
        super(context, data);
        mContext = context;
        this.mNewLoadData = loadData;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_load_recommend_vehicles;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView avatar = (ImageView) holder.getView(R.id.txt_avatar);
        TextView name = (TextView) holder.getView(R.id.txt_name);
        TextView ago = (TextView) holder.getView(R.id.txt_time_ago);
        TextView plateNumber = (TextView) holder.getView(R.id.txt_plate_number);
        TextView vehicleType = (TextView) holder.getView(R.id.txt_vehicle_type);
        TextView vehicleLength = (TextView) holder.getView(R.id.txt_vehicle_length);
        TextView address = (TextView) holder.getView(R.id.txt_address);
        ImageButton phoneCall = (ImageButton) holder.getView(R.id.btn_phone_call);
        ImageButton sendMsg = (ImageButton) holder.getView(R.id.btn_send_msg);
        Button order = (Button) holder.getView(R.id.btn_order);
        //未读标志
        final TextView view = (TextView) holder.getView(R.id.text_unread);
        //匹配度
        TextView match = (TextView) holder.getView(R.id.txt_match);

        // Each vehicle must carry a driver. The radar is read only when apply is null, so in that
        // case it must be non-null; a null apply means the driver has not applied.
        final VehicleData vehicle = getItem(position);
        final ContactData driver = vehicle.getDriver();
        RadarData radar = vehicle.getRadar();
        final ApplyData apply = vehicle.getApply();

        //司机头像
        if (!TextUtils.isEmpty(driver.getAvatar()))
            mImageViewUtils.displayCircleImage(mContext, driver.getAvatar(), avatar);
        else
            avatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vehicle_default));
        // The avatar and the plate number both open the dashboard with this row's vehicle and
        // driver.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleDashboardActivity.actionStart(mContext, vehicle, driver);
            }
        });
        //司机信息
        name.setText(driver.getName());

        // With an apply, the time shown is the apply's creation time plus the 抢单 suffix, and the
        // match line is hidden. Each branch sets every visibility it relies on because the same
        // row view may carry state from the other branch.
        if (apply != null) {
            ago.setVisibility(View.VISIBLE);
            address.setVisibility(View.VISIBLE);
            match.setVisibility(View.GONE);
            ago.setText(DateUtils.toTime(apply.getCreatedTime(), false) + " 抢单");
            address.setText(driver.getAddress());
        } else {
            address.setVisibility(View.GONE);
            match.setVisibility(View.VISIBLE);
            ago.setVisibility(View.VISIBLE);
            // Without an apply, radar status 1 shows the radar time plus match and route. Any other
            // status hides the time and shows the match and the address instead.
            if (radar.getRadarStatus() == 1) {
                ago.setText(DateUtils.toTime(radar.getRadarCreateTime(), false) + " 求货中");
                match.setText("匹配度：" + vehicle.getPercent() + "  期望流向：" + radar.getRadarOrigin() + "-" + radar.getRadarDestination());
            } else {
                ago.setVisibility(View.GONE);
                match.setText("匹配度：" + vehicle.getPercent());
                address.setVisibility(View.VISIBLE);
                address.setText(driver.getAddress());
            }
        }

        //车辆信息
        plateNumber.setText(vehicle.getPlateNumber());
        plateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleDashboardActivity.actionStart(mContext, vehicle, driver);
            }
        });
        vehicleType.setText(LoadUtils.getVehicleType(vehicle.getType()));
        // The length is printed as returned with a metre suffix, so 9.6 becomes "9.6 米".
        vehicleLength.setText(vehicle.getLength() + " 米");
        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials through an ACTION_VIEW tel URI built from the driver's phone, while the
                // message button opens a chat with the driver's uid and name.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + driver.getPhone())));
            }
        });
        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.actionStart(mContext, driver.getUid(), driver.getName(), 1);
            }
        });

        // The order button is enabled with the dispatch label when there is no apply or the apply
        // status is 2. Any other status disables it.
        if (apply == null) {
            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderCreateActivity.actionStart(mContext, mNewLoadData, vehicle, driver);
                }
            });
            // Re-enabling matters because a reused row may have been disabled by the else branch
            // during an earlier bind.
            order.setEnabled(true);
            order.setText(mContext.getString(R.string.load_dispatch_06));
            //抢单的内容，如果是抢了货，需要可以下单；如果为否，那么不允许下单
        } else if (apply.getLoadStatus() == 2) {
            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderCreateActivity.actionStart(mContext, mNewLoadData, vehicle, driver);
                }
            });
            order.setEnabled(true);
            order.setText(mContext.getString(R.string.load_dispatch_06));
        } else {
            // The disabled button keeps any listener from an earlier bind, but a disabled button
            // delivers no clicks, so order creation cannot start.
            order.setEnabled(false);
            order.setText(mContext.getString(R.string.load_dispatch_03));
        }

        return convertView;
    }

    public void setSelectedItem(int mSelectedItem) {
        this.mSelectedItem = mSelectedItem;
    }
}
