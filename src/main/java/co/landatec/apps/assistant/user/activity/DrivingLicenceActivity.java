/*
 * Shows one user's driving licence (picture, name, number and type) and, for the signed-in user,
 * offers a popup to unbind it or to edit it. onCreate wires the views and the popup. onResume
 * fetches the licence for the intent's uid with ResDrivingLicence and fills the views from the
 * parsed DrivingLicenceVo. Editing passes the same uid to DrivingLicenceEditActivity. Because the
 * fetch runs on every resume, coming back from the edit screen shows the new values.
 */
package co.landatec.apps.assistant.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.DrivingLicenceVo;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.widget.popup.EditBasePopView;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSONObject;

public class DrivingLicenceActivity extends BaseActivity {

    private ImageView imgBack;
    private ImageView imgeview;
    private TextView textName;
    private TextView textCard;
    private TextView textType;
    Button btnSave;
    EditBasePopView editBasePopView;

    /**
     * User whose licence is shown, read from the "uid" intent extra; it is 0 when the extra is
     * missing.
     */
    private int uid;
    ImageViewUtils imageViewUtils;
    /**
     * Last licence parsed from the server; replaced on each successful fetch in onResume.
     */
    DrivingLicenceVo vo;

    private ProfileClient clent = new ProfileClient();
    RelativeLayout line;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivinglicence);
        uid=getIntent().getIntExtra("uid", 0);
        line=(RelativeLayout)findViewById(R.id.line);
        imgeview = (ImageView)findViewById(R.id.image_driverlicence);
        imageViewUtils=new ImageViewUtils();
        textName=(TextView)findViewById(R.id.text_my_name);
        textCard=(TextView)findViewById(R.id.text_my_card);
        textType=(TextView)findViewById(R.id.text_my_carType);
        imgBack = (ImageView)findViewById(R.id.btn_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSave=(Button)findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // editBasePopView is only assigned further down in onCreate, but a click can only
                // arrive after onCreate returns, so it is set by then.
                editBasePopView.show();
            }
        });
        // When viewing another user's licence the save button and the line view are hidden, so
        // only the owner can reach the unbind and edit actions.
        if(uid!= UserController.getUid()){
            btnSave.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        editBasePopView=new EditBasePopView(this,btnSave);
        editBasePopView.setUnbindOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBasePopView.dismiss();
                // Unbinding first dismisses the popup, then sends the delete request.
                clent.cdeleteDrivingLicenseImg(DrivingLicenceActivity.this, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.d("onSuccess", content);
                        DataJsonResult<JSONObject> dataJsonResult= JsonHelper.parseDataJson(content);
                        // Only an OK status clears the stored data and closes the screen; any
                        // other status leaves the screen open with no message.
                        if(dataJsonResult.getStatus() == Status.OK.getValue()){
                            // Both the picture and the licence number kept in UserInfo are set to
                            // empty strings, so later reads through UserInfo no longer return the
                            // old values.
                            UserInfo.getInstance().setUserDrivingLicencePic(DrivingLicenceActivity.this, "");
                            UserInfo.getInstance().setUserDrivingLicenc(DrivingLicenceActivity.this,"");
                            finish();
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);

                    }
                });
            }
        });
        editBasePopView.setEditSettingOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBasePopView.dismiss();
                Intent intent=new Intent(DrivingLicenceActivity.this,DrivingLicenceEditActivity.class);
                intent.putExtra("uid",uid);
                // No result is requested; the changes show up because onResume fetches again when
                // this screen returns to the front.
                startActivity(intent);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on the first start and again on every return to this screen, reloading the licence
        // for uid.
        clent.ResDrivingLicence(DrivingLicenceActivity.this,uid,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {

                super.onSuccess(statusCode, content);
                Log.d("onSuccess", content);
                DataJsonResult<JSONObject> dataJsonResult= JsonHelper.parseDataJson(content);
                if(dataJsonResult.getStatus() == Status.OK.getValue()){
                    JSONObject json=dataJsonResult.getData();
                    vo=JsonHelper.parseData(json, DrivingLicenceVo.class);
                    imageViewUtils.displayImage(DrivingLicenceActivity.this, vo.getDrivingLicencePic(), imgeview);
                    // Each text field is set only when the server sent a value, so a missing field
                    // keeps whatever text the view already had.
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
            // A failed request is ignored and the views keep their previous content.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

            }
        });

    }
}
