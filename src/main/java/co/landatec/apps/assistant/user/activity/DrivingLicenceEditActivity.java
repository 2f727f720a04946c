/*
 * Edits a driving licence (name, number, licence type and photo) and submits it with
 * cDrivingLicenseImg. The "isbind" intent extra selects the start mode. When it is true, the
 * current licence for uid is fetched and fills the form. When it is false, the
 * LicenceCameraActivity opens right away, and a cancelled result closes this screen. Pictures come
 * back through onActivityResult into imgStr. On save the fields are checked in order, the picture
 * is chosen from imgStr or the stored one, and an OK reply stores the returned picture through
 * UserInfo and closes the screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.main.activity.LicenceCameraActivity;
import co.landatec.apps.assistant.model.DrivingLicenceVo;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class DrivingLicenceEditActivity extends BaseActivity {
    private ImageView imgBack;
    private EditText textName;
    private EditText textCard;
    private ImageView imgeview;
    DrivingLicenceVo vo;
    /**
     * Start mode, overwritten in onCreate from the "isbind" extra, which defaults to true when
     * absent.
     */
    boolean isbind=true;
    private int uid;
    Button btnSave;
    ImageViewUtils imageViewUtils;
    private TextView textType;
    private ProfileClient clent = new ProfileClient();
    private String imgPath;
    /**
     * Encoded new picture; null until a picture result arrives. When it is set, it takes priority
     * over the stored picture on save.
     */
    private String imgStr=null;
    /**
     * Public setter for the type text; it only works after onCreate has assigned textType.
     */
    public void setTypeText(String str){

        textType.setText(str);
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivinglicence_edit);

        uid=getIntent().getIntExtra("uid",0);
        isbind=getIntent().getBooleanExtra("isbind",true);
        imgeview = (ImageView) findViewById(R.id.image_driverlicence);
        imageViewUtils=new ImageViewUtils();
        textName=(EditText)findViewById(R.id.text_my_name);
        textCard=(EditText)findViewById(R.id.text_my_card);
        textType=(TextView)findViewById(R.id.text_my_carType);
        // "A1" is shown as the type until the fetched licence or the user replaces it.
        textType.setText("A1");
        textType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser receives this activity and the type currently shown.
                ImageDialogUtils.showDriverTypeChooseDialog(DrivingLicenceEditActivity.this,textType.getText().toString());
            }
        });
        imgBack = (ImageView)findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(DrivingLicenceEditActivity.this, LicenceCameraActivity.class);
                // Request code 1 is handled in onActivityResult, which reads the picture path from
                // the "IMAGE_result" extra.
                startActivityForResult(i, 1);
            }
        });
        // The name is prefilled from UserController; in bound mode a non-null name from the
        // fetched licence replaces it.
        textName.setText(UserController.getName());
        btnSave=(Button)findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=textName.getText().toString();
                String number=textCard.getText().toString();
                String type=textType.getText().toString();
                // Checks run in order and stop at the first empty field. For example, an empty
                // name and an empty number show only "请输入姓名", and no request is sent.
                if(name==null||name.length()<=0){

                    Util.showToast(DrivingLicenceEditActivity.this,"请输入姓名");
                }
                else if(number==null||number.length()<=0){
                    Util.showToast(DrivingLicenceEditActivity.this,"请输入证号");
                }
                else if(type==null||type.length()<=0){
                    Util.showToast(DrivingLicenceEditActivity.this,"请输入准驾车型");
                }
                else{
                    // In bound mode a new picture wins and the picture stored in UserInfo is the
                    // fallback. In unbound mode only a new picture is used, otherwise a toast asks
                    // for a photo.
                    String pic="";
                    if(isbind){
                        if(imgStr!=null&&imgStr.length()>0){
                            pic=imgStr;
                        }
                        else{
                            pic= UserInfo.getInstance().getUserDrivingLicencePic(DrivingLicenceEditActivity.this);
                        }
                    }
                    else{
                        if(imgStr!=null&&imgStr.length()>0){
                            pic=imgStr;
                        }
                        else{
                            Util.showToast(DrivingLicenceEditActivity.this,"请拍摄照片");
                        }
                    }

                    // Arguments go in the order picture, number, name, type.
                    clent.cDrivingLicenseImg(DrivingLicenceEditActivity.this, pic, number, name, type, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            Log.d("onSuccess", content);
                            DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                            if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                                JSONObject data = dataJsonResult.getData();
                                // Only the returned picture is written to UserInfo here; name,
                                // number and type are not stored locally by this screen.
                                String drivingLicence = data.getString("drivingLicencePic");
                                UserInfo.getInstance().setUserDrivingLicencePic(DrivingLicenceEditActivity.this, drivingLicence);
                                finish();
                            }
                        }

                        // A failure is only logged and the form stays open, so the user can try
                        // again.
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            Log.d("onSuccess", content);
                        }
                    });
                }

            }
        });
        // In bound mode the fetched licence overwrites the prefilled name and the "A1" default
        // wherever the server sent a non-null value.
        if(isbind){
            clent.ResDrivingLicence(DrivingLicenceEditActivity.this,uid,new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {

                    super.onSuccess(statusCode, content);
                    Log.d("onSuccess", content);
                    DataJsonResult<JSONObject> dataJsonResult= JsonHelper.parseDataJson(content);
                    if(dataJsonResult.getStatus() == Status.OK.getValue()){
                        JSONObject json=dataJsonResult.getData();
                        vo=JsonHelper.parseData(json, DrivingLicenceVo.class);
                        // The picture view shows the stored picture until a new one arrives
                        // through onActivityResult.
                        imageViewUtils.displayImage(DrivingLicenceEditActivity.this, vo.getDrivingLicencePic(), imgeview);
                        if(vo.getName()!=null){
                            textName.setText(vo.getName());
                        }
                        if(vo.getDrivingLicence()!=null){
                            textCard.setText(vo.getDrivingLicence());
                        }
                        if(vo.getDrivingLicenceType()!=null){
                            textType.setText(vo.getDrivingLicenceType());
                        }

                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);

                }
            });
        }
        else{
            // In unbound mode there is nothing to fetch, so the camera screen opens immediately.
            Intent i=new Intent(this, LicenceCameraActivity.class);
            startActivityForResult(i, 1);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In unbound mode any cancelled result (resultCode 0, RESULT_CANCELED) closes this screen.
        // In bound mode a cancel is ignored and the form stays as it is.
        if (resultCode == 0) {
            if(!isbind){
                finish();
            }
        } else {
            switch (requestCode) {

                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        String avatarPath = data.getExtras().getString("IMAGE_result");
                        // The file path from the camera result is encoded into imgStr first. If
                        // the preview then fails to load, the encoded picture is still used on
                        // save.
                        imgStr = ImageUtils.getImageEncoded(avatarPath);

                        try {
                            imgeview.setImageBitmap(ImageUtils.getImageBitmap(avatarPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    // 选择图库照片后回调处理
                    if (data.getData() != null && resultCode == Activity.RESULT_OK) {
                        Uri PictureUrl = data.getData();
                        // The gallery Uri is resolved to a file path, encoded into imgStr, and its
                        // bitmap is rotated through getRotateBitmap before it is shown.
                        imgPath = ImageUtils.getAbsoluteImagePath(PictureUrl, this);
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
}
