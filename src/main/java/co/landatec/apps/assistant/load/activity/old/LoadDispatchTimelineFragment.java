/*
 * Displays one stored load's origin, destination and either its container details or its
 * full-truck-load details. onCreateView binds every view and attaches a swipe listener; a right
 * swipe calls switchFragment, which has an empty body. onActivityCreated runs after the views
 * exist, fetches the load from LoadDataDao by id and then calls initLoad to fill them in. That
 * order is required, because initLoad writes into the views bound in onCreateView.
 */
package co.landatec.apps.assistant.load.activity.old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.load.event.LoadSeenEvent;
import co.landatec.apps.assistant.util.LoadUtil;
import co.landatec.apps.lib.activity.EventBusFragment;

@Deprecated
public class LoadDispatchTimelineFragment extends EventBusFragment{

	private LinearLayout linearFTl;
	private LinearLayout linearContainer;
	private TextView text_account_container;
	private TextView text_containerType;
	private TextView text_load_ftl;
	private TextView text_vehicletype_ftl;
	private TextView text_vehiclelength_ftl;
	private TextView text_account_desc_ftl;
	
	private int loadId;
	private TextView txtOrigin, txtDestination, txtPickupDate;
	private LoadData loadData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_load_dispatch_timeline, container, false);
		txtOrigin = (TextView) view.findViewById(R.id.txt_origin);
		txtDestination = (TextView) view.findViewById(R.id.txt_destination);
		txtPickupDate = (TextView) view.findViewById(R.id.txt_cl_pickup_datetime);
		text_account_container = (TextView) view.findViewById(R.id.load_desc_container);
		text_containerType = (TextView) view.findViewById(R.id.box_type_container);
		text_load_ftl = (TextView) view.findViewById(R.id.load_desc_ftl);
		text_vehicletype_ftl = (TextView) view.findViewById(R.id.vehicle_type_ftl);
		text_vehiclelength_ftl = (TextView) view.findViewById(R.id.vehicle_length_ftl);
		text_account_desc_ftl = (TextView) view.findViewById(R.id.text_account_desc_ftl);
		linearContainer = (LinearLayout) view.findViewById(R.id.linear_container);
		linearFTl = (LinearLayout) view.findViewById(R.id.linear_ftl);
		// A right swipe anywhere on the root view goes to switchFragment. Other swipe directions
		// keep whatever the listener's base class does.
		view.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
			@Override
			public void onSwipeRight() {
				switchFragment();
			}

		});
		return view;
	}

    private void switchFragment(){
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadId = 0;
		// The fetched LoadData is stored in a field, and initLoad reads it there, so it must be
		// set before initLoad runs.
		loadData = LoadDataDao.getInstance().getLoadById(loadId);
		initLoad();
	}
	
	/**
	 * Dereferences loadData without a check, so it needs a non-null load and already-bound views.
	 * A load type other than 1 or 2 changes only origin and destination and leaves both detail
	 * layouts as inflated.
	 */
	public void initLoad(){
		txtOrigin.setText(loadData.getOrigin());
		txtDestination.setText(loadData.getDestination());
		// load type 1: container, 2: full truck load; unit type 0: tons, otherwise cubic meters
		if(loadData.getLoadType() == 1){
			// Only one of the two detail blocks is visible at a time: the container block for type
			// 1, the truck block for type 2.
			linearContainer.setVisibility(View.VISIBLE);
			linearFTl.setVisibility(View.GONE);
			// The amount is concatenated with a unit suffix picked by unit type. For example,
			// amount 5 with unit type 0 gives the text 5 followed by the ton suffix.
			text_account_container.setText(loadData.getAmount()+(loadData.getUnitType() == 0?"吨":"立方米"));
			text_containerType.setText(LoadUtil.genContainerType(loadData.getContainerType()));
		}else if(loadData.getLoadType() == 2){
			linearContainer.setVisibility(View.GONE);
			linearFTl.setVisibility(View.VISIBLE);
			// The label beside the amount also follows the unit type, so it matches the suffix
			// used on the next line.
			text_account_desc_ftl.setText((loadData.getUnitType() == 0)?"货重":"材积");
			text_load_ftl.setText(loadData.getAmount()+(loadData.getUnitType() == 0?"吨":"立方米"));
			text_vehicletype_ftl.setText(LoadUtil.genVehicleTypeString(loadData.getVehicleType()));
			text_vehiclelength_ftl.setText(LoadUtil.genVehicleLengthString(loadData.getVehicleLength()));
		}
	}
	
	/**
	 * Called with a LoadSeenEvent on the main thread through the onEventMainThread naming
	 * convention. The body takes no action.
	 */
	public void onEventMainThread(LoadSeenEvent event) {
	}

}
