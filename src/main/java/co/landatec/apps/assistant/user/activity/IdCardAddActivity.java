/*
 * Lets the user pick an ID card photo and upload it; the class is marked @Deprecated. Tapping the
 * preview image opens a picture chooser, and the chosen image comes back through onActivityResult.
 * There its path is encoded into imgStr and the bitmap is previewed. The next button uploads
 * imgStr through ProfileClient.cIdCardImg with an empty name and number, and shows a progress
 * dialog while the request runs. On success it stores the returned picture value in UserInfo and
 * closes.
 */
package co.landatec.apps.assistant.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

@Deprecated
public class IdCardAddActivity extends BaseActivity implements OnClickListener {

    private ImageView imgBack;

    /**
     * Set only by the gallery branch; the camera branch reads its path straight from the result
     * extras.
     */
    private String imgPath;

    /**
     * This is the encoded image the upload sends. It is null until an image is picked, and while
     * it is null or empty a tap on the next button does nothing.
     */
    private String imgStr;

    private Button btnNext;

    private ImageView imgCamera;

    private ProgressDialog progressDialog;

    ProfileClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_add);
        mClient = new ProfileClient();
        progressDialog = new ProgressDialog(this);
        imgCamera = (ImageView) findViewById(R.id.img_driver);
        imgCamera.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.btn_driver_edit);
        imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(this);
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgStr != null && imgStr.length() > 0) {
                    // Name and number go as empty strings, so this request carries only the
                    // picture.
                    mClient.cIdCardImg(IdCardAddActivity.this, imgStr, "", "", new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            progressDialog.setText("上传中...");
                            // The dialog is shown in onStart and dismissed in onFinish, which runs
                            // after success or failure, so it does not stay on screen.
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
                            // An OK status reads the "idcard" field of data, caches it as the
                            // user's card picture and finishes. Any other status is parsed as an
                            // error body and its msg is shown as a toast.
                            if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                                JSONObject data = dataJsonResult.getData();
                                Util.showToast(IdCardAddActivity.this, "修改成功");
                                String drivingLicence = data.getString("idcard");
                                UserInfo.getInstance().setUserIdCardPic(IdCardAddActivity.this, drivingLicence);
                                IdCardAddActivity.this.finish();
                            } else {
                                ErrorJsonResult error = JsonHelper.parseErrorJson(content);
                                Util.showToast(IdCardAddActivity.this, error.getMsg());
                            }

                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            Util.showToast(IdCardAddActivity.this, "修改失败");
                            Log.d("onFailure", error.toString());
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED, so backing out of a picker leaves the current preview and
        // imgStr unchanged.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            // 拍摄图片
            case 1:
                // Request 1 is the camera. On RESULT_OK (-1) the image path arrives in the
                // "IMAGE_result" extra.
                if (resultCode == -1) {

                    String avatarPath = data.getExtras().getString("IMAGE_result");
                    imgStr = ImageUtils.getImageEncoded(avatarPath);
                    try {
                        imgCamera.setImageBitmap(ImageUtils.getImageBitmap(avatarPath));
                        // The next button is enabled only after the preview bitmap decodes; an
                        // IOException skips this and is only printed.
                        btnNext.setEnabled(true);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 相册依赖
            case 2:
                // Request 2 is the gallery. The content URI is resolved to a file path, and the
                // bitmap goes through getRotateBitmap before it is previewed.
                if (data.getData() != null && resultCode == -1) {
                    Uri pictureUrl = data.getData();
                    imgPath = ImageUtils.getAbsoluteImagePath(pictureUrl, this);
                    imgStr = ImageUtils.getImageEncoded(imgPath);

                    try {
                        imgCamera.setImageBitmap(ImageUtils.getRotateBitmap(ImageUtils.getImageBitmap(imgPath)));
                        btnNext.setEnabled(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                break;
        }
    }


    @Override
    public void onClick(View v) {
        // This listener serves both the back button and the preview image, dispatched by view id;
        // the next button has its own anonymous listener.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_driver:
                ImageDialogUtils.showPicChooseDialog(this);
                break;
        }
    }
}
