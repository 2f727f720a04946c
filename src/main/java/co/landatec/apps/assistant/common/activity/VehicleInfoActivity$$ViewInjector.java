/*
 * Binds the views of VehicleInfoActivity's layout to its fields and releases them again. inject
 * looks up each view by resource id through the ButterKnife finder, casts it to the field's
 * declared type and stores it on the target. reset sets the same sixteen fields back to null.
 */
package co.landatec.apps.assistant.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;

import com.baidu.mapapi.map.MapView;

public class VehicleInfoActivity$$ViewInjector {
	/**
	 * Each findRequiredView call passes a description naming the field, which ButterKnife uses in
	 * the error it raises when the id is absent from the layout. Each cast throws
	 * ClassCastException if the layout declares a different widget type for that id.
	 */
	public static void inject(ButterKnife.Finder finder, VehicleInfoActivity target, Object source) {
		// One local is reused for every lookup, since each view is only needed until it is cast
		// and stored.
		View view;
		view = finder.findRequiredView(source, R.id.common_header_bar, "field 'commonHeaderBar'");
		target.commonHeaderBar = (CommonHeaderBar) view;
		view = finder.findRequiredView(source, R.id.text_vehicle_type, "field 'vehicleType'");
		target.vehicleType = (TextView) view;
		view = finder.findRequiredView(source, R.id.vehicle_type_img, "field 'vehicleTypeImg'");
		target.vehicleTypeImg = (ImageView) view;
		view = finder.findRequiredView(source, R.id.text_vehicle_length, "field 'vehicleLength'");
		target.vehicleLength = (TextView) view;
		view = finder.findRequiredView(source, R.id.text_vehicle_capacity, "field 'vehicleCapacity'");
		target.vehicleCapacity = (TextView) view;
		view = finder.findRequiredView(source, R.id.img_avatar, "field 'avatar'");
		target.avatar = (ImageView) view;
		view = finder.findRequiredView(source, R.id.img_driver_status, "field 'onlineStatus'");
		target.onlineStatus = (ImageView) view;
		view = finder.findRequiredView(source, R.id.txt_driver_name, "field 'driverName'");
		target.driverName = (TextView) view;
		view = finder.findRequiredView(source, R.id.txt_phone, "field 'phone'");
		target.phone = (TextView) view;
		view = finder.findRequiredView(source, R.id.txt_address, "field 'address'");
		target.address = (TextView) view;
		view = finder.findRequiredView(source, R.id.txt_location_date, "field 'ago'");
		target.ago = (TextView) view;
		view = finder.findRequiredView(source, R.id.btn_im, "field 'sendBtn'");
		target.sendBtn = (LinearLayout) view;
		view = finder.findRequiredView(source, R.id.btn_location, "field 'locationBtn'");
		target.locationBtn = (LinearLayout) view;
		view = finder.findRequiredView(source, R.id.btn_history, "field 'historyBtn'");
		target.historyBtn = (LinearLayout) view;
		view = finder.findRequiredView(source, R.id.btn_phone_call, "field 'phoneBtn'");
		target.phoneBtn = (LinearLayout) view;
		// The Baidu MapView is bound like the other views, and the activity forwards its lifecycle
		// calls to it.
		view = finder.findRequiredView(source, R.id.bmapView, "field 'mapView'");
		target.mapView = (MapView) view;
	}

	/**
	 * Clears exactly the fields that inject assigned, so the activity keeps no references to views
	 * from a layout it no longer uses.
	 */
	public static void reset(VehicleInfoActivity target) {
		target.commonHeaderBar = null;
		target.vehicleType = null;
		target.vehicleTypeImg = null;
		target.vehicleLength = null;
		target.vehicleCapacity = null;
		target.avatar = null;
		target.onlineStatus = null;
		target.driverName = null;
		target.phone = null;
		target.address = null;
		target.ago = null;
		target.sendBtn = null;
		target.locationBtn = null;
		target.historyBtn = null;
		target.phoneBtn = null;
		target.mapView = null;
	}
}
