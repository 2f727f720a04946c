/*
 * Shows a sample picture for one kind of document and lets the user take a photo or pick one from
 * the album, then uploads it as a string encoded by ImageUtils. The int extra "type" selects both
 * the sample image and the upload call: 0 avatar, 1 ID card, 2 driving licence, 3 vehicle licence,
 * 4 vehicle picture, 5 business licence. Picker results come back through onActivityResult, which
 * for type 0 first routes the picture through a crop step. It then calls uploadPic and finishes
 * the activity. The upload callbacks save the returned picture reference in the user, vehicle or
 * company store, and for types 3 to 5 they post an event that the onEventMainThread handlers use
 * to show the image.
 */
package co.landatec.apps.assistant.user.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.CompanyData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.user.ProfileController;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.AvatarUpdatedEvent;
import co.landatec.apps.assistant.user.event.BusinessLicensePicSetEvent;
import co.landatec.apps.assistant.user.event.DrivingLicencePicSetEvent;
import co.landatec.apps.assistant.user.event.IdCardSetPicEvent;
import co.landatec.apps.assistant.user.event.VehicleLicencePicSetEvent;
import co.landatec.apps.assistant.user.event.VehiclePicSetEvent;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

public class IdentityVerifyUploadPicActivity extends EventBusActivity implements View.OnClickListener {
    @InjectView(R.id.img)
    ImageView img;
    @InjectView(R.id.txt_camera)
    TextView camera;
    @InjectView(R.id.txt_album)
    TextView album;
    @InjectView(R.id.layout_choose)
    LinearLayout layoutChoose;

    /**
     * Kind of picture handled, read from the "type" extra; it defaults to 0 (avatar) when the
     * extra is absent.
     */
    private int type;
    /**
     * Local path of the chosen picture, set by the camera or album branch of onActivityResult and
     * read by uploadPic.
     */
    private String picPath;
    /**
     * Encoded image content sent by uploadPic, recomputed on every upload.
     */
    private String picStr;

    private ImageViewUtils imageViewUtils = new ImageViewUtils();; //采用自己的方法显示图片，方法封装而已
    private ProfileClient client = new ProfileClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verify_upload_pic);
        // Must follow setContentView, so that the injected fields exist before the listeners below
        // are attached.
        ButterKnife.inject(this);
        camera.setOnClickListener(this);
        album.setOnClickListener(this);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Runs after type is read, because initImg switches on it.
        initImg();

        // For a user who is already verified, the camera/album choice is hidden, so the sample can
        // only be viewed. Business licence (type 5) is the exception: the choice comes back when
        // no company data is stored, or when the current role is ROLE_FIND_VEHICLE and the company
        // is not yet verified.
        if(UserController.getVerified() == 1){
        	layoutChoose.setVisibility(View.GONE);
        	if(type == 5){
        		CompanyData c = ProfileController.getInstance(this).getCompanyData();
            	if(c != null){
            		if(UserController.getCurrentRole() == UserController.ROLE_FIND_VEHICLE && c.getIsVerified() != 1){
            			layoutChoose.setVisibility(View.VISIBLE);
            		}
            	}else{
            		layoutChoose.setVisibility(View.VISIBLE);
            	}
        	}
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Picks the sample drawable for the current type; type 5 and unknown codes keep whatever image
     * the layout defines.
     */
    private void initImg(){
        switch (type) {
            case 0:
                img.setImageResource(R.drawable.sample_portrait);
                break;
            case 2:
                img.setImageResource(R.drawable.sample_driving_license);
                break;
            case 1:
                img.setImageResource(R.drawable.sample_id_card);
                break;
            case 3:
                img.setImageResource(R.drawable.sample_vehicle_license);
                break;
            case 4:
                img.setImageResource(R.drawable.sample_vehicle_pic);
                break;
            default:
        }
    }

    /**
     * Entry point for callers: it passes type as the "type" extra, so a caller that omits it gets
     * the avatar case in onCreate.
     */
    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, IdentityVerifyUploadPicActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_camera:
                ImageDialogUtils.takePhoto(this);
                break;
            case R.id.txt_album:
                ImageDialogUtils.takeAlbum(this);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker does nothing and leaves the activity open. Any other result ends in
        // uploadPic and finish, unless a branch returns early to wait for cropping.
        if(resultCode != RESULT_CANCELED) {
        switch (requestCode) {
            case 1: // camera
                // -1 is RESULT_OK. The camera path comes from ImageDialogUtils.pictureUrl. For the
                // avatar (type 0) the picture goes to the crop step, and the upload waits for that
                // result.
                if (resultCode == -1) {
                    if (ImageDialogUtils.pictureUrl != null)
                        picPath = ImageDialogUtils.pictureUrl.getPath();
                    if (type == 0) {
                        ImageDialogUtils.takeCropImage(this, picPath);
                        return;
                    }
                }
                break;
            case 2: // album
                // The album returns a content Uri, which ImageUtils resolves to an absolute file
                // path; avatars again go through cropping first.
                if (data.getData() != null && resultCode == -1) {
                    Uri uri = data.getData();
                    picPath = ImageUtils.getAbsoluteImagePath(uri, this);
                    if (type == 0) {
                        ImageDialogUtils.takeCropImage(this, picPath);
                        return;
                    }
                }
                break;
            case 3: // crop
                // After cropping, only a null "image-path" stops the flow; the upload then uses
                // picPath as set by the earlier camera or album step.
                String path = data.getStringExtra("image-path");
                if(path == null)
                    return;
                break;
            default:
        }
        // The upload is asynchronous, and finish closes this screen straight away; the callbacks
        // save results to the stores and post events.
        uploadPic();
        finish();
        }
    }

    public void uploadPic() {
        // The encoded picture goes to a different endpoint for each type, and each response
        // handler writes the returned picture reference to the store that matches.
        picStr = ImageUtils.getImageEncoded(picPath);
        switch (type) {
            case 0:
                UserController.getInstance(this).updateAvatar(picStr);
                break;
            case 2:
                // Driving licence upload sends the user's name and empty strings for the other
                // fields; on status OK, the returned drivingLicencePic is saved into UserInfo.
                client.cDrivingLicenseImg(this, picStr, "", UserController.getName(), "", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                        if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                            String drivingLicence = dataJsonResult.getData().getString("drivingLicencePic");
                            UserInfo.getInstance().setUserDrivingLicencePic(IdentityVerifyUploadPicActivity.this,drivingLicence);
                        }
                    }
                });
                break;
            case 1:
                // ID card upload sends the user's name and an empty string; on status OK, the
                // returned "idcard" value is saved into UserInfo.
                client.cIdCardImg(this, picStr, UserController.getName(), "", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                        if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                            String idCard = dataJsonResult.getData().getString("idcard");
                            UserInfo.getInstance().setUserIdCardPic(IdentityVerifyUploadPicActivity.this,idCard);
                        }
                    }
                });
                break;
            case 3:
            	// Vehicle licence: the stored vehicle record is stamped with the current user as
            	// driver, and its id, owner, engine number and VIN are sent along with the
            	// picture.
            	VehicleData vehicleData = VehicleController.getInstance().getVehicleData();
            	vehicleData.setDriverUserId(UserController.getUid());
            	ApiFactory.vehicleApi().uploadVehicleLicensePic(vehicleData.getVehicleId(),picStr,vehicleData.getOwner(),vehicleData.getEnginenumber(),vehicleData.getVin(),new JsonResultHandler(){

					@Override
					public void handleJsonData(JsonDataResult dataResult) {
						String vehicleLicense = dataResult.getString("vehicleLicensePic");
						// Re-reads the vehicle record, sets its licence picture and writes it back
						// before posting the event, so subscribers that read the store see the new
						// value.
						VehicleData vehicleData = MainApplication.getVehicleController().getVehicleData();
						vehicleData.setVehicleLicensePic(vehicleLicense);
						MainApplication.getVehicleController().putVehicleData(vehicleData);	
						EventBus.getDefault().post(new VehicleLicencePicSetEvent(vehicleLicense));
					}
            		
            	});
                break;
            case 4:
            	// Vehicle picture follows the same read, update, write-back and post sequence as
            	// the licence upload, keyed by the current vehicle id.
            	ApiFactory.vehicleApi().uploadVehiclePic(VehicleController.getInstance().getVehicleId(),picStr,new JsonResultHandler(){

					@Override
					public void handleJsonData(JsonDataResult dataResult) {
						String pic = dataResult.getString("pic");
						VehicleData vehicleData = VehicleController.getInstance().getVehicleData();
						vehicleData.setPic(pic);
						MainApplication.getVehicleController().putVehicleData(vehicleData);
						EventBus.getDefault().post(new VehiclePicSetEvent(pic));
					}
            		
            	});
                break;   
            case 5:
            	ApiFactory.userApi().uploadBusinessLicencePic(picStr,new JsonResultHandler(){

					@Override
					public void handleJsonData(JsonDataResult dataResult) {
						String pic = dataResult.getString("pic");
						// The company record may not exist yet, so a new CompanyData is created to
						// hold the licence picture before it is saved.
						CompanyData c = ProfileController.getInstance(IdentityVerifyUploadPicActivity.this).getCompanyData();
						if(c == null){
							c = new CompanyData();
						}
						c.setBusinessLicensePic(pic);
						ProfileController.getInstance(IdentityVerifyUploadPicActivity.this).setCompanyData(c);
						EventBus.getDefault().post(new BusinessLicensePicSetEvent(pic)); 
					}
            		
            	});
                break;
        }
    }

    // 响应图片的改变
    public void onEventMainThread(AvatarUpdatedEvent avatarUpdatedEvent) {
        // Each of these handlers runs on the main thread and shows the picture reference carried
        // by its event in img.
        imageViewUtils.displayImage(this, avatarUpdatedEvent.getAvatar(), img);
    }

    public void onEventMainThread(IdCardSetPicEvent idCardSetPicEvent) {
        imageViewUtils.displayImage(this, idCardSetPicEvent.getImg(), img);
    }

    public void onEventMainThread(DrivingLicencePicSetEvent drivingLicencePicSetEvent) {
        imageViewUtils.displayImage(this, drivingLicencePicSetEvent.getImg(), img);
    }
    
    public void onEventMainThread(VehicleLicencePicSetEvent vehicleLicencePicSetEvent) {
        imageViewUtils.displayImage(this, vehicleLicencePicSetEvent.getImg(), img);
    }
    
    public void onEventMainThread(VehiclePicSetEvent vehiclePicSetEvent){
    	imageViewUtils.displayImage(this, vehiclePicSetEvent.getImg(), img);
    }
    
    public void onEventMainThread(BusinessLicensePicSetEvent businessLicensePicSetEvent){
    	imageViewUtils.displayImage(this, businessLicensePicSetEvent.getImg(), img);
    }
}
