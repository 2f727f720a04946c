/*
 * Builds a full-screen popup that shows one load's details and sets up its single button according
 * to the caller's role. The constructor reads the load from LoadDataDao by id, fills the text
 * views and hides the rows for missing pickup time, delivery time, description or container type.
 * When isDriver is 1 the button switches between applying and cancelling an application through
 * the apply controller, and setisApplied keeps the label and the click behavior in step. Any other
 * value makes the button ask for confirmation and then finish the dispatch. The constructor only
 * prepares the window: show() drops it below the anchor, and dismiss() or a tap on the layout
 * closes it.
 */
package co.landatec.apps.assistant.widget.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.assistant.load.db.LoadDataDao;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.util.StringUtils;

public class LoadDetailPopView {
    private TextView tStartCity, tDesEndTime,tboxType,tStartTime, tEndCity, tAccount, tArrive, tAbout,tLength,tType;
    private LoadData loadData;
    private PopupWindow popup;
	private Button btnTrue;
	private LinearLayout linear_start,linear_end, linear_about,linear_boxtype;
	/**
	 * Read when a driver clicks, to choose between apply and unapply; it is changed only by the
	 * constructor and setisApplied.
	 */
	private boolean isApplied;
	private int mLoadId;
	private int misDriver = 0;
    private View mArchor;
    private Context mcontext;
    public String[] truck_types;
    
	public LoadDetailPopView(Activity context,View archor,int loadId,int isDriver) {
		mLoadId = loadId;
		mcontext = context;
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View layout = inflater.inflate(R.layout.activity_load_info, null);
		 // Must be loaded before binding, because genVehicleTypeString indexes into this array
		 // with the parsed vehicle type ids.
		 truck_types = LoadUtils.getVehicleTypes();
		  
		
        
        linear_start= (LinearLayout) layout.findViewById(R.id.text_pickup_date);
        linear_end = (LinearLayout) layout.findViewById(R.id.linear_endtime);
        
        linear_about= (LinearLayout) layout.findViewById(R.id.linear_about);
        linear_boxtype = (LinearLayout) layout.findViewById(R.id.linear_boxtype);
        tboxType = (TextView) layout.findViewById(R.id.text_container_type);
        
        tStartCity = (TextView) layout.findViewById(R.id.text_startcity);
        tDesEndTime= (TextView) layout.findViewById(R.id.text_arrivedtime_des);
        tStartTime= (TextView) layout.findViewById(R.id.text_starttime);
        tEndCity = (TextView) layout.findViewById(R.id.text_endcity);
        tAccount = (TextView) layout.findViewById(R.id.text_value);
        tArrive = (TextView) layout.findViewById(R.id.text_arrivedtime);
        tAbout = (TextView) layout.findViewById(R.id.text_about);
        
        tType = (TextView) layout.findViewById(R.id.text_type);
        tLength = (TextView) layout.findViewById(R.id.text_carLength);
        
        btnTrue = (Button) layout.findViewById(R.id.BtnOk);
        
     
        //Bind Data
        misDriver = isDriver;
        // The result is used at once with no null check, so the id must exist in the local store
        // when the popup is built.
        loadData = LoadDataDao.getInstance().getLoadById(loadId);
        tStartCity.setText(loadData.getOrigin());
        tEndCity.setText(loadData.getDestination());
        String starttime = Util.getTime(loadData.getPickupDate());
        String endtime = Util.getTime(loadData.getDeliverDate());
        Log.d("Time", "getDeliverDate: "+endtime);
        // An empty formatted time hides the whole row instead of showing a label with no value.
        if(!StringUtils.isEmpty(starttime))
        {
        	tStartTime.setText(starttime);
        }else{
        	 linear_start.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(endtime))
        {
        	tArrive.setText(endtime);
        }else{
        	linear_end.setVisibility(View.GONE);
        }
        // Container type 0 means no container: the arrival label is used and the box-type row is
        // hidden. Any other value switches to the port-entry label and looks up the container
        // name.
        if(loadData.getContainerType()==0)
        {
        	tDesEndTime.setText("预计到达时间");
        	linear_boxtype.setVisibility(View.GONE);
        }else{
        	tDesEndTime.setText("预计进港时间");
        	tboxType.setText(genBoxTypeString(loadData.getContainerType()));
        }
        // Unit type 0 appends tons; any other value appends cubic meters.
        tAccount.setText(loadData.getAmount()+((loadData.getUnitType()==0)?"吨":"立方米"));
        tType.setText(genVehicleTypeString(loadData.getVehicleType()));
        // An empty length shows the "no limit" label; otherwise the unit for meters is appended.
        tLength.setText( loadData.getVehicleLength().equals("")?"不限":loadData.getVehicleLength()+" 米");
        
        if(loadData.getLoadDesc() != null && loadData.getLoadDesc().length()>0)
        {
        	tAbout.setText("货物详情 : "+loadData.getLoadDesc());
           
        }else{
        	linear_about.setVisibility(View.GONE);
        }
       
        // Status 2 or 3 disables the button, so the click listener attached below never fires for
        // it.
        if (loadData.getStatus() == 2
    			|| loadData.getStatus() == 3) {
        	setBtnTrueEnabledFalse();
        }
        isApplied = loadData.isApplied();
        if (isDriver == 1) {
        	if (isApplied) {
        		btnTrue.setText("取消申请"); 		
            } else {
            	 btnTrue.setText("申请接单");
            }
        	btnTrue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a later setisApplied call changes which
                    // request the next tap sends.
                    if (isApplied) {
                        unapply(mLoadId);
                    } else {
                        apply(mLoadId);
                    }
                }
            });
           
        }else{
        	btnTrue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The negative button has a null listener, so it only closes the dialog, and
                	// nothing is sent unless the user confirms.
                	new AlertDialog.Builder(mcontext)
                    .setTitle("确认完成此任次调度？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainApplication.getDispatchController().finishDispatch(mLoadId);
						}
					}).setNegativeButton("取消", null).show();

                }
            });
        }
        
        
      //popup--  
        popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        // Returning false lets every touch go on to normal popup handling.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The layout fills the screen, so a tap that no child consumes closes the popup.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) {
                    dismiss();
                }
            }
        });

        // PopupWindow needs a non-null background to respond to outside touches and the back key
        // on older platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.update();
        mArchor = archor;
       
    }
	/**
	 * Call this after the apply controller reports a state change, so the label and the next
	 * click's action match the new state.
	 */
	public void setisApplied(boolean misApplied)
	{
		isApplied = misApplied;
		if (isApplied) {
    		btnTrue.setText("取消申请"); 		
        } else {
        	 btnTrue.setText("申请接单");
        }
	}
    private void unapply(int loadId) {
        MainApplication.getApplyController().unapply(loadId);
    }

    private void apply(int loadId) {
        MainApplication.getApplyController().apply(loadId);
    }
    
    /**
     * The isShowing guard makes repeated calls harmless.
     */
    public void show() {
    	if (!popup.isShowing()) {
            popup.showAsDropDown(mArchor);
        }
    }
    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
    

	public void setBtnTrueEnabledFalse() {
		btnTrue.setEnabled(false);
		btnTrue.setText("已经完成调度");
	}
	
    /**
     * Indexes past the end fall back to the last entry. For example, with 4 container names, index
     * 7 returns the entry at index 3.
     */
    public String genBoxTypeString(int index) {
        String[] boxTypes = mcontext.getResources().getStringArray(R.array.container_types);
        if (index >= boxTypes.length) {
            return boxTypes[boxTypes.length - 1];
        } else {
            return boxTypes[index];
        }
    }
    
	/**
	 * Expects a comma-separated list of integer indexes into truck_types. For example, "1,3"
	 * yields truck_types[1] + " " + truck_types[3] + " ", which keeps a trailing space. A blank
	 * input yields the "no limit" label.
	 */
	private String genVehicleTypeString(String types) {
        String typeS = "";
        if (StringUtils.isBlank(types)) {
            typeS = "不限";
        } else {
            String[] typeArray = types.split(",");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < typeArray.length; i++) {
                sb.append(truck_types[Integer.parseInt(typeArray[i])]);
                sb.append(" ");
            }
            typeS = sb.toString();
        }
        return typeS;
    }
	
}
