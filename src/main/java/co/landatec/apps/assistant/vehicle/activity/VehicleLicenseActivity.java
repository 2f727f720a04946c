/*
 * Shows a vehicle license (picture, plate number, owner, engine number and VIN) for the user id
 * passed in the "uid" extra. onResume calls bindData every time, so the screen refreshes after
 * returning from the edit screen. For another user it hides editing and fetches the license
 * through ProfileClient.ResVehicleLicense into a VehicleLicenseVo. For the logged-in user it reads
 * the cached VehicleData from VehicleController. The edit button opens a popup whose edit entry
 * starts VehicleLicenseEditActivity.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.VehicleLicenseVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.widget.popup.EditBasePopView;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatActivity;

public class VehicleLicenseActivity extends StatActivity {
	private ImageView imgBack;
	private ImageView imgeview;
	private TextView textName;
	private TextView textCard;
	private TextView textType;
	private TextView textVin;
	/**
	 * Defaults to 0 when the extra is absent; bindData compares it with UserController.getUid().
	 */
	private int uid;
	Button btnEdit;
	EditBasePopView editBasePopView=null;
	VehicleLicenseVo vo;
	VehicleData vehicleData;
	ImageViewUtils imageViewUtils;
	private ProfileClient clent=new ProfileClient();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehiclelicense);
		uid=getIntent().getIntExtra("uid", 0);
		imgeview = (ImageView) findViewById(R.id.image_vehivlelicnce);
		imageViewUtils = new ImageViewUtils();
		textName = (TextView) findViewById(R.id.text_my_name);// 车牌号
		textCard = (TextView) findViewById(R.id.text_my_card);// 车主
		textType = (TextView) findViewById(R.id.text_my_carType);// 发动机号
		textVin = (TextView) findViewById(R.id.text_car_identify);// 车辆识别代号
		btnEdit=(Button)findViewById(R.id.btn_edit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// editBasePopView is created further down in onCreate, but clicks only arrive
				// after onCreate returns, so it is set by then.
				editBasePopView.show();
			}
		});
		
		imgBack=(ImageView)findViewById(R.id.btn_back);
		imgBack.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				VehicleLicenseActivity.this.finish();
				
			}
		});
		
		editBasePopView = new EditBasePopView(this, btnEdit);
		// The unbind entry is hidden, and its listener only closes the popup.
		editBasePopView.setUnBindVisiblty(View.GONE);
		editBasePopView.setUnbindOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editBasePopView.dismiss();
			}
		});
		editBasePopView.setEditSettingOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editBasePopView.dismiss();
				// No extras are passed, so the edit screen gets no vehicle or uid from here.
				Intent intent = new Intent(VehicleLicenseActivity.this, VehicleLicenseEditActivity.class);
				VehicleLicenseActivity.this.startActivity(intent);
			
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on each resume picks up changes made on the edit screen.
		bindData();
	}
	
	private void bindData()
	{
		// Other users' licenses come from the server; the own user's comes from the local
		// controller.
		if(uid!=UserController.getUid())
		{
			btnEdit.setVisibility(View.GONE);
			clent.ResVehicleLicense(this, uid,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					 Log.d("onSuccess",content);
					 DataJsonResult<JSONObject> dataJsonResult =JsonHelper.parseDataJson(content);
					 // Only an OK status fills the views; any other status, or onFailure, leaves
					 // them showing whatever they had.
					 if(dataJsonResult.getStatus()==Status.OK.getValue())
					 {
						 JSONObject json = dataJsonResult.getData();
						    vo=JsonHelper.parseData(json,VehicleLicenseVo.class);
						    // The remote picture is passed to displayImage without the empty check
						    // that the local branch uses.
						    imageViewUtils.displayImage(VehicleLicenseActivity.this,vo.getVehicle_license_pic(),imgeview);
							// Null fields are skipped, so the matching view keeps its previous
							// text.
							if (vo.getPlate_number() != null) {
								textName.setText(vo.getPlate_number());
							} 
							if (vo.getOwner() != null) {
								textCard.setText(vo.getOwner());
							} 
							if (vo.getEngine_number() != null) {
								textType.setText(vo.getEngine_number());
							}
							if (vo.getVin() != null) {
								textVin.setText(vo.getVin());
							}	
					 }
				}	
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					
				}
		
				});	
			
		}
		else
		{
			vehicleData=VehicleController.getInstance().getVehicleData();
			// With no cached vehicle, all views are left unchanged.
			if(vehicleData!=null)
			{
			
				String imgStr=vehicleData.getVehicleLicensePic();
				// The picture is only loaded when the stored string is non-empty.
				if(!StringUtils.isEmpty(imgStr))
				{
					imageViewUtils.displayImage(this, vehicleData.getVehicleLicensePic(), imgeview);
				}
				if (vehicleData.getPlateNumber() != null) {
					textName.setText(vehicleData.getPlateNumber());
				} 
				if (vehicleData.getOwner() != null) {
					textCard.setText(vehicleData.getOwner());
				} 
				if (vehicleData.getEnginenumber() != null) {
					textType.setText(vehicleData.getEnginenumber());
				}
				if (vehicleData.getVin() != null) {
					textVin.setText(vehicleData.getVin());
				}		
			}
			
		}
	}
}
