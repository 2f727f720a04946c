/*
 * Collects the user's name and an optional avatar, then submits both through UserController to
 * finish registration. The avatar passes through up to three activity results: a picture from
 * request 1 (path from ImageDialogUtils.pictureUrl) or request 2 (URI in the result data) is sent
 * to the crop screen, whose result returns as request 3. avatarPath and avatarStr carry the chosen
 * image between these steps. next() sends the data, and the outcome comes back through the
 * UserRegisterEvent and OperationFailedEvent handlers.
 */
package co.landatec.apps.assistant.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.main.activity.LauncherActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.UserRegisterEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.cropImage.CropImage;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.RegexUtils;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;

import com.squareup.picasso.Picasso;

public class SetUserInfoActivity extends EventBusActivity {

    @InjectView(R.id.edit_set_username)
    EditText editName;
    @InjectView(R.id.SettingBtn)
    Button btnSetting;
    @InjectView(R.id.img_reg_avator)
    ImageView imgAvatar;


    private ProgressDialog progressDialog;

    private String name;
    /**
     * Stays null until a picture is chosen or cropped; next() turns null into "" before sending,
     * so the controller always gets a string.
     */
    private String avatarStr = null;
    /**
     * Set by request 1 or 2 and read again in request 3, which null-checks only the crop screen's
     * returned path and then encodes avatarPath.
     */
    private String avatarPath;
    /**
     * Uses editName and btnSetting, so it must run after ButterKnife.inject, as onCreate does.
     */
    public void init() {
        progressDialog = new ProgressDialog(this);

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text enables the button, spaces included; next() still validates the name
                // through checkName.
                if (s.length() > 0)
                    btnSetting.setEnabled(true);
                else
                    btnSetting.setEnabled(false);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reg_profile);
        ButterKnife.inject(this);
        init();//初始化
        // The watcher fires only when the text changes, so the empty field's initial state is set
        // here by hand.
        btnSetting.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips everything below, including the preview.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    if ((resultCode == RESULT_OK) &&
                            (ImageDialogUtils.pictureUrl != null)) {
                        avatarPath = ImageDialogUtils.pictureUrl.getPath();
                        startCropImage(avatarPath);
                    }
                    break;
                // Converts the picked URI to a file path, encodes it, and then opens the crop
                // screen with that path.
                case 2:
                    if (data.getData() != null)
                        if (resultCode == RESULT_OK) {
                            Uri uri = data.getData();
                            avatarPath = ImageUtils.getAbsoluteImagePath(uri, this);
                            avatarStr = ImageUtils.getImageEncoded(avatarPath);
                            startCropImage(avatarPath);
                        }
                    break;
                // Request 3 is the crop result started by startCropImage; returning early on a
                // null path skips the preview after the switch.
                case 3:
                    String path = data.getStringExtra("image-path");
                    if (path != null) {
                        avatarStr = ImageUtils.getImageEncoded(avatarPath);

                        //显示预览图
                        setPreviewLicense(avatarPath);
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Runs for every non-cancelled result, so after request 1 or 2 the chosen image shows
            // while the crop screen is open.
            setPreviewLicense(avatarPath);
        }
    }

    @OnClick(R.id.btn_back)
    public void back() {
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
        // After opening LauncherActivity, asks the app's activity manager to pop activities with a
        // null argument.
        MainApplication.getInstance().getActivityManager().popAllActivityExceptOne(null);
    }

    @OnClick(R.id.img_reg_avator)
    public void pickAvatar() {
       ImageDialogUtils.showPicChooseDialog(this);
    }

    @OnClick({R.id.SettingBtn})
    void next() {//下一步
        // checkName also stores the trimmed text in name, which registerUserInfo then reads.
        if (!checkName()) {
            Util.showToast(this, "请输入你的中文名字");
        } else {
            if (avatarStr == null)
                avatarStr = "";
            // The request is asynchronous; the progress dialog stays up until one of the two event
            // handlers dismisses it.
            UserController.getInstance(this).registerUserInfo(name,avatarStr);
            progressDialog.setText("正在完成注册，请稍候...");
            progressDialog.show();
        }
    }

    public void onEventMainThread(UserRegisterEvent event) {
        MainApplication.getInstance().getActivityManager().popAllActivityExceptOne(null);
        MainActivity.actionStart(this, true);
        progressDialog.dismiss();

    }

    public void onEventMainThread(OperationFailedEvent event) {
        progressDialog.dismiss();
        Util.showToast(this, event.getCause());
    }

    private boolean checkName() {
        // Trimming first makes input like "   " become "", which then fails the blank check.
        name = editName.getText().toString().trim();
        //不为空且是中文
        return !StringUtils.isBlank(name) && RegexUtils.isZh(name);
    }


    /**
     * Passes the path, scaling, and a 3:3 (square) aspect; request code 3 sends the result back to
     * case 3 of onActivityResult.
     */
    private void startCropImage(String path) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        startActivityForResult(intent, 3);
    }

    private void setPreviewLicense(String path) {
        // Prefixes the path with the file scheme; fit() scales the image to imgAvatar's bounds.
        Picasso.with(this).load("file:///" + path).fit().into(imgAvatar);
    }

}
