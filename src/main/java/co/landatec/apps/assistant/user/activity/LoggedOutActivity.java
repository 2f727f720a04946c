/*
 * Re-login screen that shows the avatar and phone number kept by UserController and asks only for
 * the password. Login runs through UserController, and its outcome arrives as events.
 * UserLoggedInEvent opens MainActivity and clears the tracked activities; OperationFailedEvent
 * shakes the password field and shows the cause. The other two links switch to another account
 * through LauncherActivity or open SmsCodeActivity for a forgotten password.
 */
package co.landatec.apps.assistant.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.main.activity.LauncherActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.UserLoggedInEvent;
import co.landatec.apps.assistant.user.event.UserRegisterEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.ClearEditText;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

public class LoggedOutActivity extends EventBusActivity implements View.OnClickListener {
    private ImageView imgAvatar;
    private TextView textPhone;
    private ClearEditText editPwd;
    private TextView textchange;
    private TextView textforget;
    private Button btnLogin;
    /**
     * Created in init; a login click shows it, and both the success and failure handlers dismiss
     * it.
     */
    ProgressDialog progressDialog;

    /**
     * Must run before init, which writes into imgAvatar and textPhone.
     */
    public void initViewId() {
        imgAvatar = (ImageView) findViewById(R.id.img_avator);
        textPhone = (TextView) findViewById(R.id.text_user_phone);
        textchange = (TextView) findViewById(R.id.text_change);
        textchange.setOnClickListener(this);
        editPwd = (ClearEditText) findViewById(R.id.edit_PWDNum);
        btnLogin = (Button) findViewById(R.id.LoginBtn);
        btnLogin.setOnClickListener(this);

        textforget = (TextView)findViewById(R.id.text_forget);
        textforget.setOnClickListener(this);
    }


    public void init(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        ImageViewUtils imageViewUtils = new ImageViewUtils();
        imageViewUtils.displayCircleImage(this, UserController.getAvatar(), imgAvatar);
        String mPhone=UserController.getPhoneNumber();
        // Groups the phone number as 3-4-4 characters, so "abcdefghijk" becomes "abc defg hijk".
        // The stored number needs at least 11 characters, or substring throws.
        String phone=mPhone.substring(0,3)+" "+mPhone.substring(3,7)+" "+mPhone.substring(7,11);
        textPhone.setText(phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_logged_out);
        initViewId();
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LoginBtn:


                String pwd = editPwd.getText().toString();
                // A password of fewer than six characters is rejected here with a toast, and no
                // request is sent.
                if(pwd != null && pwd.length() < 6){
                    Util.showToast(this, "至少输入六位密码");
                    return;
                }
                // login only starts the request; the progress dialog stays up until one of the
                // event handlers below responds.
                UserController.getInstance(this).login(pwd);
                progressDialog.setText("正在登录...");
                progressDialog.show();
                break;

            case R.id.text_change:

                // Switches the account in UserController, then restarts from LauncherActivity and
                // closes this screen.
                UserController.getInstance(this).switchUser();
                Intent intent = new Intent(this, LauncherActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.text_forget:
                Intent textforget= new Intent(this, SmsCodeActivity.class);
                // Status 3 is the same value PasswordLoginFragment sends for its forgot-password
                // link.
                textforget.putExtra("status",3);
                startActivity(textforget);
                finish();
                break;
        }
    }


    /*
     * 订阅消息使用 onEvent开头的方法
     */
    public void onEventMainThread(UserLoggedInEvent userLoggedInEvent) {
        progressDialog.setText("登录成功");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Pops every activity tracked by the application's activity manager after MainActivity is
        // started, then this screen also finishes.
        MainApplication.getInstance().getActivityManager().popAllActivities();
        progressDialog.dismiss();
        finish();
    }

    public void onEventMainThread(UserRegisterEvent userRegisterEvent) {

    }

    public void onEventMainThread(OperationFailedEvent operationFailedEvent) {
        // Dismisses the dialog and shakes the password field before showing the cause, leaving the
        // screen open for another try.
        progressDialog.dismiss();
        editPwd.startAnimation(ClearEditText.shakeAnimation(5));
        Toast.makeText(this, operationFailedEvent.getCause(), Toast.LENGTH_SHORT).show();
    }
}
