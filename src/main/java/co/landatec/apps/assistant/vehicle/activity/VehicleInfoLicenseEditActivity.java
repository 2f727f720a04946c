/*
 * Lets the user attach a vehicle-license photo to the VehicleData handed over by the caller and
 * then bind the vehicle, or bind it without a photo. actionStart stores the vehicle in the intent
 * under "vehicle", and onCreate reads it back. A chosen photo comes back through onActivityResult,
 * which keeps its encoded form in licenseEncodeStr and shows a preview. Both buttons call
 * addBindVehicle, which sets the picture field and posts the vehicle through the vehicle API. On
 * success it returns to MainActivity and starts the vehicle sync job.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonErrorResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.util.SyncUtils;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.CommonHeaderBar;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;

import com.squareup.picasso.Picasso;

public class VehicleInfoLicenseEditActivity extends BaseActivity implements View.OnClickListener {

	private ProgressDialog progressDialog;
	private CommonHeaderBar commonHeaderBar;
	private Button submitValidBtn;
	private TextView directJump;
	private ImageView uploadLicense;
	private VehicleData vehicleData;
	/**
	 * Stays null until a photo comes back, and the submit button refuses to bind while it is null
	 * or empty.
	 */
	private String licenseEncodeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this runs
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_info_license_edit);
		
		vehicleData = (VehicleData) getIntent().getSerializableExtra("vehicle");
		
		initView();
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.vehicle_progress));

		commonHeaderBar   = (CommonHeaderBar) getView(R.id.common_header_bar);
		submitValidBtn    = (Button) getView(R.id.submit_valid_btn);
		directJump  	  = (TextView) getView(R.id.direct_jump);
		uploadLicense     = (ImageView) getView(R.id.upload_license);

		commonHeaderBar.setOnPrevClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		commonHeaderBar.hideActionBtn();
		commonHeaderBar.setHeaderTitle(R.string.vehicle_info_license_05);
		submitValidBtn.setOnClickListener(this);
		directJump.setOnClickListener(this);
		uploadLicense.setOnClickListener(this);
	}

	/**
	 * The cast means VehicleData must implement Serializable, or a ClassCastException is thrown
	 * here.
	 */
	public static void actionStart(Context context, VehicleData vehicleData) {
		Intent intent = new Intent(context, VehicleInfoLicenseEditActivity.class);
		intent.putExtra("vehicle", (java.io.Serializable) vehicleData);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_license:
			ImageDialogUtils.showPicChooseDialog(this);
			break;
		case R.id.submit_valid_btn:
			// A bind with a photo is only allowed once a picture has been encoded; otherwise the
			// user just gets a toast.
			if (!TextUtils.isEmpty(licenseEncodeStr)) {
				addBindVehicle(true);
			} else {
				Util.showToast(this, getString(R.string.vehicle_info_license_08));
			}
			break;
		case R.id.direct_jump:
			// The skip link binds at once and sends an empty picture.
			addBindVehicle(false);
			break;
		default:
			break;
		}
	}

	private void addBindVehicle(final boolean isValid) {

		// The field is always reset here because the album branch of onActivityResult already
		// writes the encoded picture into vehicleData. Without the empty string, skipping after
		// picking a photo would still upload it.
		if (isValid) {
			vehicleData.setVehicleLicensePic(licenseEncodeStr);
		} else {
			vehicleData.setVehicleLicensePic("");
		}
		
		ApiFactory.vehicleApi().addBindVehicle(vehicleData, new JsonResultHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// onStart runs before the request is sent, so the dialog covers the whole call.
				progressDialog.show();
			}

			@Override
			public void handleJsonData(JsonDataResult dataResult) {
				// The dialog is closed on both success and error, so it never stays up after a
				// response.
				progressDialog.dismiss();
				if (isValid) {
					Util.showToast(VehicleInfoLicenseEditActivity.this, getString(R.string.vehicle_info_license_07));
				} else {
					Util.showToast(VehicleInfoLicenseEditActivity.this, getString(R.string.vehicle_info_license_06));
				}
				// Pops every activity except MainActivity, then schedules the vehicle sync so the
				// new binding is fetched.
				launcherMain();
				SyncUtils.LauncherVehicleSyncJob();
			}

			@Override
			public void handleJsonError(JsonErrorResult errorResult) {
				// The base handler deals with the error first, and this screen stays open so the
				// user can retry.
				super.handleJsonError(errorResult);
				progressDialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 returns no image data, so the path is read from
		// ImageDialogUtils.pictureUrl. Request code 2 carries the picked image's Uri in data,
		// which is resolved to a file path.
		switch (requestCode) {
		// picture taken with the camera
		case 1:
			if (resultCode == RESULT_OK) {
				String licensePath = ImageDialogUtils.pictureUrl.getPath();
				licenseEncodeStr = ImageUtils.getImageEncoded(licensePath);
				setPreviewLicense(licensePath);
			}
			break;
		// picture picked from the album
		case 2:
			if (data != null && resultCode == RESULT_OK) {
				Uri imgUri = data.getData();
				String licensePath = ImageUtils.getAbsoluteImagePath(imgUri, this);
				licenseEncodeStr = ImageUtils.getImageEncoded(licensePath);
				vehicleData.setVehicleLicensePic(licenseEncodeStr);
				setPreviewLicense(licensePath);
			}
			break;
		}
	}

	private void setPreviewLicense(String path) {
		Picasso.with(this).load("file:///" + path).fit().into(uploadLicense);
	}

	private void launcherMain() {
		MainApplication.getInstance().getActivityManager().popAllActivityExceptOne(MainActivity.class);
	}
}
