/*
 * Binds each driver application for one published load into a list row showing the contact,
 * avatar, vehicle plate, type and length, address, unread-chat badge, verified badge and
 * application status. SimpleBaseAdapter supplies the row layout through getItemResource and calls
 * getItemView with a holder that caches the row's child views. Tapping the row opens the vehicle
 * dashboard, the phone button opens the dialler and the message button opens chat. For
 * applications in status 2, the order button opens order creation with the load given to the
 * constructor.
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
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.chat.activity.ChatActivity;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.order.activity.OrderCreateActivity;
import co.landatec.apps.assistant.vehicle.activity.VehicleDashboardActivity;
import co.landatec.apps.assistant.widget.adapter.SimpleBaseAdapter;
import co.landatec.apps.lib.util.DateUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import java.util.List;

public class ApplyListAdapter extends SimpleBaseAdapter<ApplyData>{

    private ImageViewUtils mImageViewUtils = new ImageViewUtils();
    private ContentResolverDAO resolverDAO = new ContentResolverDAO();
    public int mSelectedItem;
    public Context mContext;
    /**
     * The load these applications belong to, passed to OrderCreateActivity when an order is
     * started from a row.
     */
    public NewLoadData mNewLoadData;

    public ApplyListAdapter(Context context, List<ApplyData> data, NewLoadData newLoadData){
        super(context, data);
        mContext = context;
        mNewLoadData = newLoadData;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_load_driver_applied;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // Views come from the holder on each bind, and the row may be recycled from another
        // position, so every field below has to be rewritten for the current item.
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
        TextView unread = (TextView) holder.getView(R.id.text_unread);
        TextView verified = (TextView) holder.getView(R.id.txt_verified);
        TextView status = (TextView) holder.getView(R.id.txt_status);

        final ApplyData applyData = getItem(position);
        final ContactData contact = applyData.getContact();
        final VehicleData vehicle = applyData.getVehicle();

        // Unread messages from this contact are counted through the content resolver on every
        // bind: 0 hides the badge, while a count of 3 shows the text "3".
        int count = resolverDAO.getUnreadCount(contact.getUid(), 1);
        if(count == 0)
            unread.setVisibility(View.GONE);
        else {
            unread.setVisibility(View.VISIBLE);
            unread.setText(String.valueOf(count));
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // bundled vehicle_default drawable; otherwise ImageViewUtils.displayCircleImage loads the
        // avatar URL.
        if(!TextUtils.isEmpty(contact.getAvatar())) {
            mImageViewUtils.displayCircleImage(mContext, contact.getAvatar(), avatar);
        }else{
            avatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vehicle_default));
        }
        // The listener is replaced on each bind so the row opens the dashboard for the vehicle and
        // contact it is currently showing.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                VehicleDashboardActivity.actionStart(mContext, vehicle, contact);
            }
        });
        name.setText(contact.getName());
        ago.setText(DateUtils.toTime(applyData.getCreatedTime(), false));
        // Statuses 2, 3 and 4 each map to a fixed status label.
        switch (applyData.getLoadStatus()){
            case 2:
                status.setText("已抢单");
                break;
            case 3:
                status.setText("已接单");
                break;
            case 4:
                status.setText("已支付");
                break;

        }
        plateNumber.setText(vehicle.getPlateNumber());
        vehicleType.setText(LoadUtils.getVehicleType(vehicle.getType()));
        // A metre suffix is appended after a space, so a length of 9.6 shows as "9.6 米".
        vehicleLength.setText(vehicle.getLength() + " 米");
        address.setText(contact.getAddress());

        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a tel: URI built from the contact's phone hands the number to
                // the system dialler instead of placing the call directly.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + contact.getPhone())));
            }
        });
        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat is opened by the contact's uid and name, with the same trailing 1 that is
                // passed to getUnreadCount above.
                ChatActivity.actionStart(mContext, contact.getUid(),
                        contact.getName(),
                        1);
            }
        });
        // Status 2 enables the button, labels it load_dispatch_06 and starts order creation with
        // the constructor's load plus this row's vehicle and contact. Statuses 3 and 4 disable the
        // button and show load_dispatch_03.
        if(applyData.getLoadStatus() == 2){
            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderCreateActivity.actionStart(mContext, mNewLoadData, applyData.getVehicle(), applyData.getContact());
                }
            });
            order.setEnabled(true);
            order.setText(mContext.getString(R.string.load_dispatch_06));
        }else if(applyData.getLoadStatus() == 3
                || applyData.getLoadStatus() == 4){
            order.setEnabled(false);
            order.setText(mContext.getString(R.string.load_dispatch_03));
        }
        // The verified badge appears only when getDriverVerified returns 1.
        if(contact.getDriverVerified() == 1){
            verified.setVisibility(View.VISIBLE);
        }else{
            verified.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setSelectedItem(int position) {
        mSelectedItem = position;
    }
}
