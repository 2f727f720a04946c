/*
 * Dropdown menu for a fleet whose entries depend on whether the fleet is the user's own and on who
 * created it. The constructor inflates the layout, and initView looks up every entry and builds
 * the popup. showView then hides entries and re-anchors the refresh row under the last row that
 * stays visible. resetSharedLocation stores the share flag in the fleet data and switches the
 * location-share label. The setters wire each entry's click handler.
 */
package co.landatec.apps.assistant.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.user.UserController;

public class FleetMenuPopView {

	private PopupWindow popup;
	private Context mContext;
	private View mArchor;
	private FleetData mFleetData;
	/**
	 * 
	 * 0 别人的车队 1 我的车队
	 * 
	 */
	private int isMine;

	private ViewGroup rootViewGroup;
	private TextView mBtnEditFleet;
	private TextView mBtnDeleteFleet;
	private TextView mBtnShareFleet;
	private TextView mBtnCancelShareFleet;
	private TextView mBtnExitFleet;
	private TextView mBtnCloseLocationShare;
	private TextView mBtnFleetRefresh;

	private LinearLayout editFleetLayout;
	private LinearLayout deleteFleetLayout;
	private LinearLayout shareFleetLayout;
	private LinearLayout cancelShareFleetLayout;
	private LinearLayout fleetRefreshLayout;
	private LinearLayout closeLocationShareLayout;
	private LinearLayout exitFleetLayout;

	public FleetMenuPopView(Context context, View achor, FleetData data,
			int mIsMine) {
		mContext = context;
		mArchor = achor;
		mFleetData = data;
		isMine = mIsMine;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popview_fleet_menu, null);
		// initView must run before showView, because showView uses the layout fields that initView
		// fills.
		rootViewGroup = (ViewGroup) layout;
		initView();
		showView();

	}

	public void initView() {
		mBtnEditFleet = (TextView) rootViewGroup
				.findViewById(R.id.fleet_menu_edit);
		mBtnDeleteFleet = (TextView) rootViewGroup
				.findViewById(R.id.fleet_menu_delete);
		mBtnShareFleet = (TextView) rootViewGroup
				.findViewById(R.id.fleet_menu_share_tv);
		mBtnCancelShareFleet = (TextView) rootViewGroup
				.findViewById(R.id.fleet_menu_cancel_share_tv);
		mBtnExitFleet = (TextView) rootViewGroup
				.findViewById(R.id.exit_fleet_tv);
		mBtnCloseLocationShare = (TextView) rootViewGroup
				.findViewById(R.id.close_location_share_tv);
		mBtnFleetRefresh = (TextView) rootViewGroup
				.findViewById(R.id.fleet_refresh_tv);

		editFleetLayout = (LinearLayout) rootViewGroup
				.findViewById(R.id.fleet_edit_layout);
		deleteFleetLayout = (LinearLayout) rootViewGroup
				.findViewById(R.id.fleet_delete_layout);
		shareFleetLayout = (LinearLayout) rootViewGroup
				.findViewById(R.id.fleet_share_layout);
		cancelShareFleetLayout = (LinearLayout) rootViewGroup
				.findViewById(R.id.fleet_cancel_share_layout);
		fleetRefreshLayout = (LinearLayout) rootViewGroup
				.findViewById(R.id.fleet_refresh_layout);
		exitFleetLayout = (LinearLayout) rootViewGroup
				.findViewById(R.id.fleet_exit_layout);
		closeLocationShareLayout = (LinearLayout) rootViewGroup
				.findViewById(R.id.fleet_close_location_share_layout);
		
		
		// The last argument makes the popup focusable, and the background set below lets outside
		// touches dismiss it on older platform versions.
		popup = new PopupWindow(rootViewGroup, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	public void showView() {
		switch (isMine) {
		// This case is a fleet owned by someone else. The owner entries are hidden, exit and
		// close-share are shown, and refresh is placed below close-share.
		case 0:
			editFleetLayout.setVisibility(View.GONE);
			deleteFleetLayout.setVisibility(View.GONE);
			shareFleetLayout.setVisibility(View.GONE);
			exitFleetLayout.setVisibility(View.VISIBLE);
			closeLocationShareLayout.setVisibility(View.VISIBLE);
			// Fresh RelativeLayout params drop any margins or rules the refresh row had in XML and
			// keep only the BELOW rule. The row's parent must be a RelativeLayout for these params
			// to take effect.
			RelativeLayout.LayoutParams	layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.fleet_close_location_share_layout);
			fleetRefreshLayout.setLayoutParams(layoutParams);
			
			
			break;
		case 1:
			// A fleet listed as mine but created by another user shows cancel-share instead of the
			// owner entries.
			if (mFleetData.getCreatedUserId() != UserController.getUid()) {
				editFleetLayout.setVisibility(View.GONE);
				deleteFleetLayout.setVisibility(View.GONE);
				shareFleetLayout.setVisibility(View.GONE);
				cancelShareFleetLayout.setVisibility(View.VISIBLE);
				// layoutParams is still in scope here because all switch cases share one block,
				// but it gets a new value in this case.
				layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.fleet_cancel_share_layout);
				fleetRefreshLayout.setLayoutParams(layoutParams);
				
			} else {
				// For the creator, the owner entries keep their inflated visibility and refresh is
				// anchored below the share row.
				layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.fleet_share_layout);
				fleetRefreshLayout.setLayoutParams(layoutParams);
			}
			break;
		}
	}
	
	/**
	 * The flag is stored and then read back from the fleet data. A value of 0 shows the
	 * open_location_share_title string, and any other value, for example 1, shows
	 * close_location_share_title.
	 */
	public void resetSharedLocation(int isSharedLocation){
		mFleetData.setSharedLocation(isSharedLocation);
		if(mFleetData.getSharedLocation() == 0){
			
			mBtnCloseLocationShare.setText(mContext.getResources().getString(R.string.open_location_share_title));
		}else{
			mBtnCloseLocationShare.setText(mContext.getResources().getString(R.string.close_location_share_title));
		}
	}

	public void show() {
		if (!popup.isShowing()) {
			popup.showAsDropDown(mArchor, 0, 0);
		}
	}

	public void dismiss() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Each setter binds one entry's button whether or not showView hid its row.
	 */
	public void setEditFleetListener(View.OnClickListener listener) {
		mBtnEditFleet.setOnClickListener(listener);
	}

	public void setDeleteFleetListener(View.OnClickListener listener) {
		mBtnDeleteFleet.setOnClickListener(listener);
	}

	public void setShareFleetListener(View.OnClickListener listener) {
		mBtnShareFleet.setOnClickListener(listener);
	}

	public void setCancelShareFleetListener(View.OnClickListener listener) {
		mBtnCancelShareFleet.setOnClickListener(listener);
	}
	
	public void setExitFleetListener(View.OnClickListener listener) {
		mBtnExitFleet.setOnClickListener(listener);
	}
	
	public void setCloseLocationShareListener(View.OnClickListener listener) {
		mBtnCloseLocationShare.setOnClickListener(listener);
	}
	
	public void setFleetRefreshListener(View.OnClickListener listener){
		mBtnFleetRefresh.setOnClickListener(listener);
	}

}
