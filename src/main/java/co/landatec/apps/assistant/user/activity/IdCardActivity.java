/*
 * Shows an ID card record for the user whose uid arrives in the launching intent. Each onResume
 * fetches the record through ProfileClient.ResIdcard, parses it into an IdCardVo, and shows the
 * name, the number and the front picture. Tapping the background text flips the image between the
 * front and back pictures. On the logged-in user's own record, the save button opens a popup that
 * either unbinds the card through cdeleteIdCard or opens IdCardEditActivity for the same uid. For
 * other users that button and its row are hidden.
 */
package co.landatec.apps.assistant.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.db.result.DataJsonResult;
import co.landatec.apps.assistant.db.result.Status;
import co.landatec.apps.assistant.model.IdCardVo;
import co.landatec.apps.assistant.model.UserInfo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.JsonHelper;
import co.landatec.apps.assistant.widget.popup.EditBasePopView;
import co.landatec.apps.lib.activity.BaseActivity;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpResponseHandler;
import co.landatec.apps.lib.http.client.ProfileClient;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.alibaba.fastjson.JSONObject;

public class IdCardActivity extends BaseActivity {
    private ImageView imgBack;

    private ImageViewUtils imageViewUtils;

    private ImageView imgeview;

    private TextView textName;

    private TextView textCard;

    private TextView textChange;
    /**
     * Set only by a successful fetch in onResume and null until then, so the flip handler ignores
     * taps that come before the first response.
     */
    IdCardVo vo;

    private ProfileClient clent = new ProfileClient();
    // 0: front picture shown, 1: back picture shown
    private int index = 0;
    /**
     * Read from the intent extra "uid", defaulting to 0 when absent; it selects whose record is
     * fetched and whether the editing controls show.
     */
    private int uid;
    private Button btnSave;
    RelativeLayout line;
    EditBasePopView editBasePopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, because window features
        // cannot be added once the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        index = 0;
        uid = getIntent().getIntExtra("uid", 0);
        line = (RelativeLayout) findViewById(R.id.line);
        imgeview = (ImageView) findViewById(R.id.image_idcard);
        imageViewUtils = new ImageViewUtils();
        textName = (TextView) findViewById(R.id.text_my_name);
        textCard = (TextView) findViewById(R.id.text_my_card);
        imgBack = (ImageView) findViewById(R.id.btn_back);
        textChange = (TextView) findViewById(R.id.textView_background);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup field is read at click time, and it is assigned further down in
                // onCreate, so any tap finds the popup already created.
                editBasePopView.show();
            }
        });
        // Viewing someone else's card hides the save button and the row around it, so unbind and
        // edit can only be reached on one's own record.
        if (uid != UserController.getUid()) {
            btnSave.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        /**
         * 解绑弹出框
         */
        editBasePopView = new EditBasePopView(this, btnSave);
        editBasePopView.setUnbindOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editBasePopView.dismiss();
                clent.cdeleteIdCard(IdCardActivity.this, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.d("onSuccess", content);
                        DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                        if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                            // On an OK status the cached card picture is cleared to an empty
                            // string before the screen closes; any other status leaves this screen
                            // open and unchanged.
                            UserInfo.getInstance().setUserIdCardPic(IdCardActivity.this, "");
                            IdCardActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
            }
        });
        /**
         * 编辑资料
         */
        editBasePopView.setEditSettingOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editBasePopView.dismiss();
                // No "isbind" extra is passed, so the edit screen takes its default of true and
                // prefills the form from the server.
                Intent intent = new Intent(IdCardActivity.this, IdCardEditActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
        textChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first fetch returns there are no picture URLs to flip between.
                if (vo == null) {
                    return;
                }
                // Index 0 means the front is showing, so a tap shows the back and sets 1; index 1
                // shows the front and sets 0. Each branch changes the image and the index only
                // when the target URL is non-null, so a record with no back picture keeps showing
                // the front.
                if (index == 0) {
                    if (vo.getIdcard_back_pic() != null) {
                        imageViewUtils.displayImage(IdCardActivity.this, vo.getIdcard_back_pic(), imgeview);
                        index = 1;
                    }
                } else {
                    if (vo.getIdcard_face_pic() != null) {
                        imageViewUtils.displayImage(IdCardActivity.this, vo.getIdcard_face_pic(), imgeview);
                        index = 0;
                    }

                }
            }
        });

        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IdCardActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the record after returning from
        // IdCardEditActivity, so edits appear without restarting this screen.
        clent.ResIdcard(this, uid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.d("onSuccess", content);
                DataJsonResult<JSONObject> dataJsonResult = JsonHelper.parseDataJson(content);
                if (dataJsonResult.getStatus() == Status.OK.getValue()) {
                    JSONObject json = dataJsonResult.getData();
                    vo = JsonHelper.parseData(json, IdCardVo.class);
                    imageViewUtils.displayImage(IdCardActivity.this, vo.getIdcard_face_pic(), imgeview);
                    // Reset to 0 because the front picture was just displayed, which keeps the
                    // flip toggle in step with the image.
                    index = 0;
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
