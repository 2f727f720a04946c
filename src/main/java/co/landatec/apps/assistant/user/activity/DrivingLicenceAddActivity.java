/*
 * Lets the user choose a licence photo, shows a preview and uploads the photo as an encoded
 * string. Tapping the image opens the ImageDialogUtils picture chooser. The result comes back
 * through onActivityResult: request code 1 carries a file path in the "IMAGE_result" extra, and
 * request code 2 carries a content Uri. Both paths store the encoded picture in imgStr and enable
 * the next button. Pressing that button sends imgStr with cDrivingLicenseImg. On an OK status the
 * returned drivingLicencePic is saved through UserInfo and the screen closes.
 */
package co.landatec.apps.assistant.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.ErrorJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class DrivingLicenceAddActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    // 图库所选照片的路径
    private String imgPath;
    private ImageView imgCamera;
    ProfileClient mClient;
    private Button btnNext;
    private ProgressDialog progressDialog;
    /**
     * Encoded picture from ImageUtils.getImageEncoded; null until a picture is chosen, and
     * overwritten by each later choice.
     */
    private String imgStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivinglicence_add);
        mClient = new ProfileClient();
        progressDialog = new ProgressDialog(this);
        imgCamera = (ImageView)findViewById(R.id.img_driver);
        imgCamera.setOnClickListener(this);
        btnNext = (Button)findViewById(R.id.btn_driver_edit);

        imgBack = (ImageView)findViewById(R.id.btn_back);
        imgBack.setOnClickListener(this);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no picture chosen the button press does nothing and shows no message.
                if (imgStr != null && imgStr.length() > 0) {
                    // Only imgStr carries data here; the other three text arguments are empty
                    // strings.
                    mClient.cDrivingLicenseImg(
                            DrivingLicenceAddActivity.this, "", "", "",imgStr,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    progressDialog.setText("上传中...");
                                    progressDialog.show();
                                }
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onSuccess(int StatusCode, String content) {
                                    Log.d("onSuccess", content);
                                    DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                                    // On an OK status the data object must contain
                                    // drivingLicencePic, whose value is written to UserInfo before
                                    // the screen closes.
                                    if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                                        JSONObject data = dataJsonResult.getData();
                                        Util.showToast(DrivingLicenceAddActivity.this, "修改成功");
                                        String drivingLicence = data.getString("drivingLicencePic");
                                        UserInfo.getInstance().setUserDrivingLicencePic(DrivingLicenceAddActivity.this, drivingLicence);
                                        finish();
                                    } else {
                                        // For any other status the same body is parsed again as an
                                        // error result, and its message is shown to the user.
                                        ErrorJsonResult error = JsonHelper.parseErrorJson(content);
                                        Util.showToast(DrivingLicenceAddActivity.this, error.getMsg());

                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    // A transport or HTTP failure shows the fixed failure toast
                                    // and logs the error.
                                    Util.showToast(DrivingLicenceAddActivity.this, "修改失败");
                                    Log.d("onFailure", error.toString());
                                }
                            });
                }


            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("tag", "onActivityResult");
        // A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled pick is ignored and imgStr
        // keeps any earlier picture.
        if (resultCode != 0) {
            switch (requestCode) {

                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        String avatarPath = data.getExtras().getString("IMAGE_result");
                        // The picture is encoded before the preview is loaded. If loading the
                        // preview throws IOException, imgStr is still set but the setEnabled(true)
                        // call is skipped.
                        imgStr = ImageUtils.getImageEncoded(avatarPath);

                        try {
                            imgCamera.setImageBitmap(ImageUtils.getImageBitmap(avatarPath));
                            btnNext.setEnabled(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    // 选择图库照片后回调处理
                    if (data.getData() != null && resultCode == Activity.RESULT_OK) {
                        Uri PictureUrl = data.getData();
                        // The content Uri is resolved to a file path so that it can be encoded and
                        // decoded like the path from request 1.
                        imgPath = ImageUtils.getAbsoluteImagePath(PictureUrl, this);
                        imgStr = ImageUtils.getImageEncoded(imgPath);

                        try {
                            // Unlike the request 1 path, the gallery bitmap goes through
                            // getRotateBitmap before it is shown.
                            imgCamera.setImageBitmap(ImageUtils.getRotateBitmap(ImageUtils.getImageBitmap(imgPath)));
                            btnNext.setEnabled(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_driver:
                // The dialog's choice comes back through onActivityResult above.
                ImageDialogUtils.showPicChooseDialog(this);
                break;

        }
    }
}
