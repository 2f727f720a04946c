/*
 * Shows the signed-in user's avatar, name and phone, and lets the user change the avatar or name,
 * or open the phone editor. Values are read from UserController on every resume. Clicks either
 * start a name dialog, an image picker, a crop screen or ProfileEditActivity. Picked images return
 * through onActivityResult: request codes 1 and 2 lead to cropping, and the crop result (code 3)
 * encodes the file and sends it to UserController.updateAvatar. The outcome comes back as events
 * that update the views or report a failure.
 */
package co.landatec.apps.assistant.my.profile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.AvatarUpdatedEvent;
import co.landatec.apps.assistant.user.event.NameUpdatedEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.cropImage.CropImage;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

/**
 * 我的信息(修改资料)
 */
public class ProfileActivity extends EventBusActivity implements View.OnClickListener {

    private ImageView imgBack, imgAvatar, imgSetWeibo;
    private RelativeLayout rPhone, rName, rAvatar;

    private TextView tName, tPhone, tPwd, txtSetWeibo;

    /**
     * avatarPath keeps the path of the picked or captured image, so the crop result in request
     * code 3 can encode that file; avatarStr holds the encoded image passed to updateAvatar.
     */
    private String avatarStr = null;
    private String avatarPath = null;
    /**
     * Chooses the branch taken for request code 1 in onActivityResult; the avatar click sets it to
     * 0, which leads to cropping.
     */
    private int isLoadAvatar = 0;
    /**
     * Tapping the dialog's view cancels it; OperationFailedEvent dismisses it.
     */
    ProgressDialog pd;


    private ImageViewUtils imageViewUtils;

    /**
     * Must run after setContentView, because findViewById searches the layout that call inflated.
     */
    private void initViewId() {
        rAvatar = (RelativeLayout) findViewById(R.id.relative_my);
        rAvatar.setOnClickListener(this);

        rName = (RelativeLayout) findViewById(R.id.relative_name);
        rName.setOnClickListener(this);

        rPhone = (RelativeLayout) findViewById(R.id.relative_phone);
        rPhone.setOnClickListener(this);

        imgAvatar = (ImageView) findViewById(R.id.img_edit_avatar);
        imgAvatar.setOnClickListener(this);

        tName = (TextView) findViewById(R.id.text_my_name);
        tPhone = (TextView) findViewById(R.id.text_my_phone);
        tPwd = (TextView) findViewById(R.id.text_my_pwd);

        imgBack = (ImageView) findViewById(R.id.btn_back);
        imgBack.setOnClickListener(this);

        pd = new ProgressDialog(this);
        pd.setViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pd.cancel();
            }
        });

    }

    /**
     * fill data
     */
    public void initUserData() {
        // A new instance is made on each resume; the avatar preview click and AvatarUpdatedEvent
        // use this field, so they rely on onResume having run first.
        imageViewUtils = new ImageViewUtils();

        String urlAvatar = UserController.getAvatar();
        if (urlAvatar != null) {
            imageViewUtils.displaySquaredImage(this, urlAvatar, imgAvatar, 60,
                    60);
        }

        String name = UserController.getName();
        if (name != null) {
            tName.setText(name);
        }


        String phoneNumber = UserController.getPhoneNumber();
        // Only an 11-character number is grouped 3-4-4, e.g. "12345678901" becomes "123 4567
        // 8901"; any other length leaves the text view as it was.
        if (!StringUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {

            String phone = phoneNumber.substring(0, 3) + " "
                    + phoneNumber.substring(3, 7) + " "
                    + phoneNumber.substring(7, 11);

            tPhone.setText(phone);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets the screen show values changed elsewhere, such as in
        // ProfileEditActivity.
        initUserData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏title
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_my_profile);
        initViewId();

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.relative_my:
                // Any nonzero verification state blocks avatar changes and only shows a toast.
                if (UserController.getVerified() != 0) {
                    Util.showToast(this, "你已通过实名认证，不能修改头像");
                } else {
                    isLoadAvatar = 0;
                    ImageDialogUtils.showPicChooseDialog(this);
                }
                break;
            case R.id.img_edit_avatar:

                String urlAvatar = UserController.getAvatar();
                // The enlarged avatar is shown only when a non-blank URL is stored.
                if (StringUtils.isNotBlank(urlAvatar)) {
                    ImageDialogUtils.showAvatar(this, urlAvatar, imageViewUtils);
                }
                break;
            case R.id.relative_name:
                if (UserController.getVerified() != 0) {
                    Util.showToast(this, "你已通过实名认证，不能修改姓名");
                } else {
                    View nview = LayoutInflater.from(this).inflate(
                            R.layout.dialog_name_modify, null);
                    final EditText editText = (EditText) nview
                            .findViewById(R.id.editText1);
                    TextView tp = (TextView) nview.findViewById(R.id.textView1);
                    tp.setVisibility(View.GONE);
                    editText.setText(UserController.getName());
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    new AlertDialog.Builder(this)
                            .setTitle("修改姓名")
                            .setView(nview)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d,
                                                            int w) {
                                            String circleName = editText
                                                    .getText().toString().trim();
                                            // Emptiness is tested on the trimmed text, but the
                                            // untrimmed text is sent, so "  abc  " passes and is
                                            // saved with its spaces; whitespace-only input is
                                            // refused.
                                            if (circleName.length() == 0) {
                                                Util.showToast(ProfileActivity.this,
                                                        "姓名不能为空");
                                            } else {
                                                String username = editText
                                                        .getText().toString();
                                                if (username == null || username.length() <= 0) {
                                                    Util.showToast(
                                                            ProfileActivity.this,
                                                            "姓名不能为空");
                                                }

                                                // The result arrives later as a NameUpdatedEvent,
                                                // which sets tName, or as an OperationFailedEvent.
                                                UserController
                                                        .getInstance(
                                                                ProfileActivity.this)
                                                        .updateName(username);
                                            }

                                        }
                                    }).setNegativeButton("取消", null).show();
                }

                break;
            case R.id.relative_phone:
                Intent intent = new Intent(this, ProfileEditActivity.class);
                // The "status" value "phone" makes ProfileEditActivity show its phone-editing
                // fragment.
                intent.putExtra("status", "phone");
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for every request code, so no branch below sees a
        // cancelled result.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // With isLoadAvatar 0, the image location comes from
                    // ImageDialogUtils.pictureUrl instead of the returned intent, and the file is
                    // then sent to cropping.
                    if (isLoadAvatar == 0) {
                        if (ImageDialogUtils.pictureUrl != null) {
                            avatarPath = ImageDialogUtils.pictureUrl.getPath();
                            startCropImage(avatarPath);
                        }
                    } else if (isLoadAvatar == 1) {
                        String avatarPath = data.getExtras().getString(
                                "IMAGE_result");
                        avatarStr = ImageUtils.getImageEncoded(avatarPath);

                    } else if (isLoadAvatar == 2) {
                        String avatarPath = data.getExtras().getString(
                                "IMAGE_result");
                        avatarStr = ImageUtils.getImageEncoded(avatarPath);

                    }
                }
                break;


            case 2:
                // A picked image's content Uri is resolved to a file path and encoded; with
                // isLoadAvatar 0 it is also cropped, and the crop result comes back as request
                // code 3.
                if (data.getData() != null && resultCode == RESULT_OK) {
                    Uri pictureUrl = data.getData();
                    avatarPath = ImageUtils.getAbsoluteImagePath(pictureUrl,
                            this);
                    avatarStr = ImageUtils.getImageEncoded(avatarPath);

                    if (isLoadAvatar == 0) {
                        startCropImage(avatarPath);
                    }

                }
                // falls through: a returned "image-path" extra is handled like a crop result
            case 3:
                // The crop screen returns "image-path"; when it is present, the file at avatarPath
                // is encoded and uploaded, and the AvatarUpdatedEvent that follows redraws
                // imgAvatar.
                String path = data.getStringExtra("image-path");
                if (path != null) {
                    avatarStr = ImageUtils
                            .getImageEncoded(avatarPath);
                    UserController.getInstance(this).updateAvatar(avatarStr);
                }
                break;
        }
    }

    /**
     * Asks CropImage for a scaled crop with a 3:3 aspect, which gives a square image; the result
     * comes back under request code 3.
     */
    private void startCropImage(String filePath) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        startActivityForResult(intent, 3);
    }


    /**
     * These handlers run on the main thread, so they can touch views directly; the avatar is
     * redrawn at 60 by 60.
     */
    public void onEventMainThread(AvatarUpdatedEvent event) {
        imageViewUtils.displaySquaredImage(this, event.getAvatar(), imgAvatar, 60, 60);
    }

    public void onEventMainThread(NameUpdatedEvent event) {
        tName.setText(event.getName());
    }

    public void onEventMainThread(OperationFailedEvent event) {
        pd.dismiss();
        Util.showToast(this, "操作失败");
    }
}
