/*
 * Builds a header card for an XListView showing a load's pickup and destination, price and date,
 * plus the contact's description and name. The constructor inflates the header, wires both map
 * buttons and adds the header to the list straight away. setDriver, setLoadData and setContactData
 * only store values, and init then fills the text views. loadData must be set before init or any
 * map tap, since both use it without a null check, while a null contactData just leaves its fields
 * empty.
 */
package co.landatec.apps.assistant.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.main.activity.RouteActivity;
import co.landatec.apps.assistant.widget.xListView.XListView;

public class DispatcherCardView {

    /**
     * When true, init shows the carried-success section with the contact name and completion date
     * and hides the vehicle section. Only init reads it, so set it before calling init.
     */
    private boolean isDriver; //对方是否为司机

    private View vChatsHeadLayout; //聊天界面contentView头部布局
    private LinearLayout vDriverCarriedSuccessLayout; //承运成功
    private LinearLayout vVehicleLayout; //货主
    private TextView vDriverTv; //司机姓名
    private TextView vCompleteDateTv; //完成日期
    private TextView vVehicleTV; //车型
    private TextView vPriceTV;//价格
    private TextView vAddressNameTV; //始发地名称
    private TextView vAddressTV; //始发地地址
    private TextView vDateTV; //日期
    private LinearLayout vShowMapTv;
    private TextView vDAddressNameTv;
    private TextView vDAddressTv;
    private LinearLayout vDShowMapTv;

    private LoadData loadData;
    private ContactData contactData;

    public DispatcherCardView(final Context context, XListView xListView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout attributes on the layout's root element are not
        // applied; the view is attached later by addHeaderView.
        vChatsHeadLayout = inflater.inflate(R.layout.header_dispatch_vehicle_card, null);

        vDriverCarriedSuccessLayout = (LinearLayout) vChatsHeadLayout.findViewById(R.id.driver_carried_success_layout);
        vVehicleLayout = (LinearLayout) vChatsHeadLayout.findViewById(R.id.vehicle_layout);

        vVehicleTV = (TextView) vChatsHeadLayout.findViewById(R.id.vehicle_tv);
        vPriceTV = (TextView) vChatsHeadLayout.findViewById(R.id.price_tv);
        vAddressNameTV = (TextView) vChatsHeadLayout.findViewById(R.id.address_name_tv);
        vAddressTV = (TextView) vChatsHeadLayout.findViewById(R.id.address_tv);
        vDateTV = (TextView) vChatsHeadLayout.findViewById(R.id.date_tv);
        vShowMapTv = (LinearLayout) vChatsHeadLayout.findViewById(R.id.show_map_tv);
        vDAddressNameTv = (TextView) vChatsHeadLayout.findViewById(R.id.d_address_name_tv);
        vDAddressTv = (TextView) vChatsHeadLayout.findViewById(R.id.d_address_tv);
        vDShowMapTv = (LinearLayout) vChatsHeadLayout.findViewById(R.id.d_show_map_tv);

        // Opens RouteActivity at the pickup point. loadData is read at tap time, so the route
        // reflects the last setLoadData call. Province and city are always sent empty, and a null
        // pickup name becomes an empty street.
        vShowMapTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,RouteActivity.class);
                intent.putExtra("lat",loadData.getPickLatitude());
                intent.putExtra("lon",loadData.getPickLongitude());
                intent.putExtra("province","");
                intent.putExtra("city","");
                intent.putExtra("street",loadData.getPickAddressName() != null ? loadData.getPickAddressName() : "");
                intent.putExtra("address",loadData.getPickAddress());
                context.startActivity(intent);
            }
        });
        // Works like the pickup handler, but uses the destination coordinates, name and address.
        vDShowMapTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,RouteActivity.class);
                intent.putExtra("lat",loadData.getDestLatitude());
                intent.putExtra("lon",loadData.getDestLongitude());
                intent.putExtra("province","");
                intent.putExtra("city","");
                intent.putExtra("street",loadData.getDestAddressName() != null ? loadData.getDestAddressName() : "");
                intent.putExtra("address",loadData.getDestAddress());
                context.startActivity(intent);
            }
        });

        // The header joins the list during construction, before any data is set, so it shows the
        // layout's own contents until init runs.
        xListView.addHeaderView(vChatsHeadLayout);
    }

    public void init() {
        if(isDriver) {
            vDriverCarriedSuccessLayout.setVisibility(View.VISIBLE);

            // The driver fields are looked up only here, inside the success section, so they stay
            // null unless init runs with isDriver true.
            vDriverTv = (TextView) vDriverCarriedSuccessLayout.findViewById(R.id.driver_tv);
            vCompleteDateTv = (TextView) vDriverCarriedSuccessLayout.findViewById(R.id.complete_date_tv);

            if(contactData != null) {
                vDriverTv.setText(contactData.getName());
            } else {
                vDriverTv.setText("");
            }
            vCompleteDateTv.setText(loadData.getCompleteDateString());

            vVehicleLayout.setVisibility(View.GONE);

        }

        if(contactData != null) {
            // Joins description and name with " | ": a description A and name B give "A | B".
            vVehicleTV.setText(contactData.getDes()+" | "+contactData.getName());
        } else {
            vVehicleTV.setText("");
        }
        // Concatenating with an empty string turns the price value into text for setText.
        vPriceTV.setText(""+loadData.getPrice());
        vAddressNameTV.setText(loadData.getPickAddressName());
        vAddressTV.setText(loadData.getPickAddress());
        vDateTV.setText(loadData.getPickupDateString());
        vDAddressNameTv.setText(loadData.getDestAddressName());
        vDAddressTv.setText(loadData.getDestAddress());
    }

    public void setDriver(boolean isDriver) {
        this.isDriver = isDriver;
    }

    public void setLoadData(LoadData loadData) {
        this.loadData = loadData;
    }

    public void setContactData(ContactData contactData) {
        this.contactData = contactData;
    }

}
