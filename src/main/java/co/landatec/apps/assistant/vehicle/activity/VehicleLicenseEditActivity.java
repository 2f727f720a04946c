/*
 * Lets the user edit a vehicle's licence details (owner, engine number, VIN) and its licence
 * photo, starting from the VehicleData held by the VehicleController singleton. onCreate fills the
 * form from that shared object, and a tap on the image starts LicenceCameraActivity.
 * onActivityResult turns the returned photo into an encoded string kept in imgStr and a local path
 * kept in imgPath. The save button posts imgStr and the three text fields through ProfileClient.
 * Only when the response status is OK are the values copied into the VehicleData and put back into
 * the controller before the screen closes.
 */
package co.landatec.apps.assistant.vehicle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.main.activity.LicenceCameraActivity;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatActivity;

import java.io.IOException;

public class VehicleLicenseEditActivity extends StatActivity {
    Button btnSave;
    ProfileClient client = new ProfileClient();
    /**
     * 网络请求获取到的图片转码
     */
    private String imgStr = null;
    /**
     * Local path of a photo received in onActivityResult. It stays null until one arrives, which
     * tells the save handler whether to replace the stored licence picture.
     */
    private String imgPath;
    private String tmpImgPath;
    private ImageView imgeview;
    private EditText textCard;
    private EditText textType;
    private EditText textVin;
    private ImageView imgBack;
    VehicleData vehicleData;
    ImageViewUtils imageViewUtils;
    private TextView textName; //车牌号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_edit);
        // Without shared vehicle data there is nothing to edit, so the activity closes before any
        // view lookup; the return keeps the rest of onCreate from running on a null object.
        vehicleData = VehicleController.getInstance().getVehicleData();
        if (vehicleData == null) {
            finish();
            return;
        }
        imgeview = (ImageView) findViewById(R.id.image_vehivlelicnce);
        imageViewUtils = new ImageViewUtils();
        textName = (TextView) findViewById(R.id.text_my_name);
        textCard = (EditText) findViewById(R.id.edit_onwer);
        textType = (EditText) findViewById(R.id.edit_num1);
        textVin = (EditText) findViewById(R.id.edit_num2);
        btnSave = (Button) findViewById(R.id.btn_save);
        imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(VehicleLicenseEditActivity.this, LicenceCameraActivity.class);
                // Request code 1 sends the camera result to the first case of onActivityResult.
                startActivityForResult(i, 1);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are read at click time and captured as finals, so the asynchronous
                // callback stores exactly what was sent even if the user edits the fields
                // meanwhile.
                final String owner = textCard.getText().toString();
                final String enginenumber = textType.getText().toString();
                final String vin = textVin.getText().toString();
                client.postVehicleLiscense(VehicleLicenseEditActivity.this, imgStr, owner, enginenumber,
                        vin, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                                // Only a parsed status equal to Status.OK counts as success. Any
                                // other status, like a transport failure in onFailure, leaves the
                                // shared VehicleData unchanged and shows the failure toast.
                                if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                                    // The picture is replaced only when a new photo was chosen on
                                    // this screen; otherwise the previously stored value is kept.
                                    if (imgPath != null) {
                                        vehicleData.setVehicleLicensePic(imgPath);
                                    }
                                    vehicleData.setOwner(owner);
                                    vehicleData.setEnginenumber(enginenumber);
                                    vehicleData.setVin(vin);
                                    // Writes the updated object back, so anything reading
                                    // VehicleController afterwards sees the new fields.
                                    VehicleController.getInstance().putVehicleData(vehicleData);
                                    finish();
                                    Util.showToast(VehicleLicenseEditActivity.this, "保存成功！");
                                } else {
                                    Util.showToast(VehicleLicenseEditActivity.this, "保存失败！");
                                }
                                Log.d("onSuccess", content);
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                Log.d("onFailure", content);
                                Util.showToast(VehicleLicenseEditActivity.this, "保存失败！");
                            }
                        });
            }
        });
        // If no new photo is taken, this stored picture value is what the save button sends as
        // imgStr.
        imgStr = vehicleData.getVehicleLicensePic();
        if (!StringUtils.isEmpty(imgStr)) {
            imageViewUtils.displayImage(this, vehicleData.getVehicleLicensePic(), imgeview);
        }
        // Each field is filled only when the stored value is non-null, leaving the layout's
        // default text otherwise.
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

    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent data) { //选取的照片会作为
        // intent的getdata返回
        Log.d("tag", "onActivityResult " + mResultCode + mRequestCode);
        // Result code 0 (RESULT_CANCELED) returns before data is read, so a cancelled capture
        // changes nothing.
        if (mResultCode == 0) {
            return;
        }
        switch (mRequestCode) {
            case 1: {
                // The camera screen returns a file path under the IMAGE_result extra. imgStr gets
                // its encoded form for upload, and imgPath gets the path, which is stored on the
                // vehicle after a successful save.
                String avatarPath = data.getExtras().getString("IMAGE_result");
                imgStr = ImageUtils.getImageEncoded(avatarPath);
                imgPath = avatarPath;
                // A failure to decode the bitmap only prints the stack trace. imgStr and imgPath
                // are already set by then, so the photo is still uploaded on save.
                try {
                    imgeview.setImageBitmap(ImageUtils.getImageBitmap(avatarPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2:
                // Request 2 carries a content Uri, which is resolved to a file path and encoded.
                // Unlike case 1, the bitmap is shown after passing through getRotateBitmap.
                if (data.getData() != null) {
                    Uri pictureUrl = data.getData();
                    imgPath = ImageUtils.getAbsoluteImagePath(pictureUrl, this);
                    imgStr = ImageUtils.getImageEncoded(imgPath);
                    try {
                        imgeview.setImageBitmap(ImageUtils.getRotateBitmap(ImageUtils.getImageBitmap(imgPath)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
