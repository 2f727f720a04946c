/*
 * Edits or creates an ID card record. The user enters a name and an ID number and supplies a
 * photo, and the save button validates them and submits all three through
 * ProfileClient.cIdCardImg. The "isbind" extra, default true, picks the mode. When true, the
 * record for the intent's uid is fetched and prefilled, and the cached picture can be resent. When
 * false, the camera opens at once, cancelling it closes the screen, and saving requires a new
 * photo. Photos come back through onActivityResult as an encoded string in imgStr; a successful
 * save caches the returned picture in UserInfo and finishes.
 */
package co.landatec.apps.assistant.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.main.activity.LicenceCameraActivity;
import co.landatec.apps.assistant.model.IdCardVo;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class IdCardEditActivity extends BaseActivity {
    private ImageView imgBack;

    private ImageViewUtils imageViewUtils;

    private ImageView imgeview;

    private EditText textName;

    private EditText textCard;

    private TextView textChange;
    IdCardVo vo;

    private ProfileClient clent = new ProfileClient();
    private int index = 0;
    private int uid;
    private Button btnSave;
    /**
     * True means an existing record is being edited; onCreate reads it from the intent, defaulting
     * to true.
     */
    boolean isbind = true;
    private String imgPath;
    /**
     * The encoded new photo. It stays null until onActivityResult receives one, and save prefers
     * it over the cached picture.
     */
    private String imgStr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_layout);
        isbind = getIntent().getBooleanExtra("isbind", true);
        index = 0;
        uid = getIntent().getIntExtra("uid", 0);
        imgeview = (ImageView) findViewById(R.id.image_idcard);
        imageViewUtils = new ImageViewUtils();
        textName = (EditText) findViewById(R.id.edit_my_name);
        textCard = (EditText) findViewById(R.id.edit_my_card);
        imgBack = (ImageView) findViewById(R.id.btn_back);
        textChange = (TextView) findViewById(R.id.textView_background);
        // Prefilled with the logged-in user's name. In bind mode the fetched record's name
        // replaces it once the response arrives.
        textName.setText(UserController.getName());
        imgeview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IdCardEditActivity.this, LicenceCameraActivity.class);
                // Request code 1 sends the result to the camera case of onActivityResult.
                startActivityForResult(i, 1);
            }
        });
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = textName.getText().toString();
                String number = textCard.getText().toString();

                // The name is checked first, so an empty name shows the name prompt even when the
                // number is also invalid. Only a non-empty name goes on to checkIdValid.
                if (name != null && name.length() > 0) {
                    if (!checkIdValid(number)) {
                        Util.showToast(IdCardEditActivity.this, "请输入有效身份证号");
                        return;
                    }
                } else {
                    Util.showToast(IdCardEditActivity.this, "请输入姓名");
                    return;
                }
                String drivingLicence = "";
                // A new photo always wins. Failing that, bind mode falls back to the picture
                // cached in UserInfo, while create mode stops with a prompt to take a photo.
                if (isbind) {
                    if (imgStr != null && imgStr.length() > 0) {
                        drivingLicence = imgStr;
                    } else {
                        drivingLicence = UserInfo.getInstance().getUserIdCardPic(IdCardEditActivity.this);
                    }
                } else {
                    if (imgStr != null && imgStr.length() > 0) {
                        drivingLicence = imgStr;
                    } else {
                        Util.showToast(IdCardEditActivity.this, "请拍摄照片");
                        return;
                    }

                }
                String name1 = name;
                String id_num = number;
                // On OK the server's "idcard" value replaces the cached picture and the screen
                // closes. Other statuses and failures leave the form open for another try.
                clent.cIdCardImg(IdCardEditActivity.this, drivingLicence, name1, id_num, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.d("onSuccess", content);
                        DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                        if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                            JSONObject data = dataJsonResult.getData();
                            String drivingLicence = data.getString("idcard");
                            UserInfo.getInstance().setUserIdCardPic(IdCardEditActivity.this, drivingLicence);
                            IdCardEditActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Log.d("onSuccess", content);
                    }
                });


            }
        });
        // The front/back flip control from the view screen is hidden here.
        textChange.setVisibility(View.GONE);

        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IdCardEditActivity.this.finish();
            }
        });


        // Create mode goes straight to the camera. Bind mode fetches the uid's record and fills in
        // the photo, name and number.
        if (!isbind) {
            Intent i = new Intent(IdCardEditActivity.this, LicenceCameraActivity.class);
            startActivityForResult(i, 1);
        } else {
            clent.ResIdcard(this, uid, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.d("onSuccess", content);
                    DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                    if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                        JSONObject json = dataJsonResult.getData();
                        vo = JsonHelper.parseData(json, IdCardVo.class);
                        imageViewUtils.displayImage(IdCardEditActivity.this, vo.getIdcard_face_pic(), imgeview);
                        textName.setText(vo.getName());
                        textCard.setText(vo.getIdcard_num());
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("tag", "onActivityResult " + resultCode);
        // RESULT_CANCELED is 0. In create mode there is no photo to work with, so the screen
        // closes; in bind mode the form stays as it was.
        if (resultCode == 0) {
            if (!isbind) {
                finish();
            }
            return;
        }

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera returns a file path in "IMAGE_result". It is encoded into imgStr
                    // before the preview loads, so an IOException while decoding the bitmap still
                    // leaves imgStr set for saving.
                    String avatarPath = data.getExtras().getString("IMAGE_result");
                    imgStr = ImageUtils.getImageEncoded(avatarPath);
                    try {
                        imgeview.setImageBitmap(ImageUtils.getImageBitmap(avatarPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:

                // The gallery result's URI is resolved to a file path, encoded into imgStr, and
                // previewed after getRotateBitmap.
                if (data.getData() != null && resultCode == Activity.RESULT_OK) {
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

    /**
     * 判断身份证号是否合法
     */
    private boolean checkIdValid(String str) {
        // Only length and digits are checked. Empty input fails and any 15-character string
        // passes. An 18-character string passes when its first 17 characters are digits, whatever
        // the last one is, and any other length fails. For example, seventeen digits followed by X
        // pass, while the same string with a letter in fifth place fails at that letter.
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        if (str.length() == 15) {// 15位数验证不做校验
            return true;
        } else if (str.length() == 18) {
            String str_t17 = str.substring(0, 17);
            char[] chs = str_t17.toCharArray();
            // Each char widens to int here, so Character.isDigit(int) tests it as a code point.
            for (int s : chs) {
                if (Character.isDigit(s)) {
                    continue;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
        // TODO 最后1位身份证校验规则
        return true;
    }
}
