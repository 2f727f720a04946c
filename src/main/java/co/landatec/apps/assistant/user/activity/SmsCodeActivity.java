/*
 * Requests an SMS code for the phone number held by UserController, lets the user enter it (or
 * fills it in from SmsReceiver's callback), and submits it for validation. The "status" intent
 * extra sets the button label and is passed with every send request. Results come back as events:
 * SmsCodeVerifiedEvent moves on to SetUserInfoActivity, UserLoggedInEvent moves to MainActivity,
 * and OperationFailedEvent shows the cause. The SMS receiver is registered in onResume and
 * unregistered in onDestroy, with registeredReceiver tracking the state between them.
 */
package co.landatec.apps.assistant.user.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.broadcast.SmsReceiver;
import co.landatec.apps.assistant.main.MainActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.SmsCodeSentEvent;
import co.landatec.apps.assistant.user.event.SmsCodeVerifiedEvent;
import co.landatec.apps.assistant.user.event.UserLoggedInEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.CountDownTimerButton;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;

public class SmsCodeActivity extends EventBusActivity implements SmsReceiver.SmsCodeListener {

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @InjectView(R.id.edit_code)
    EditText editSmsCode;
    @InjectView(R.id.text_about)
    TextView textAbout;
    @InjectView(R.id.nextBtn)
    Button btnNext;
    @InjectView(R.id.btn_reSend)
    Button btnResend;

    private SmsReceiver smsReceiver;
    private boolean registeredReceiver = false;

    public final static int SMS_STATUS_REGISTER = 1;//注册时获取短信
    public final static int SMS_STATUS_LOGIN = 2;//登录时获取短信
    public final static int SMS_STATUS_FORGOT_PASSWORD = 3;//忘记密码时获取短信

    private ProgressDialog progressDialog;
    private String mPhoneNumber;
    private int status;

    public void init() {
        // The default of 0 matches no branch, so the label stays as in the layout, but 0 is still
        // sent to sendSmsCode.
        status = getIntent().getIntExtra("status", 0);

        if (status == SMS_STATUS_REGISTER)
            btnNext.setText("下一步");
        else if (status == SMS_STATUS_LOGIN || status == SMS_STATUS_FORGOT_PASSWORD)//登陆或忘记密码时
            btnNext.setText("登录");
        else if (status == 4) {
            btnNext.setText("修改");
        }

        // Read once here; both sendSmsCode and next reuse this value.
        mPhoneNumber = UserController.getPhoneNumber();

        // Appends the number to the label's existing text, separated by a space.
        textAbout.setText(textAbout.getText() + " " + mPhoneNumber);

        progressDialog = new ProgressDialog(this);

        // Tapping the dialog's view cancels it while a request is pending.
        progressDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.cancel();
            }
        });

    }

    private void showCheck() {
        // A new timer is started on every send, including the first one from onCreate.
        new CountDownTimerButton(60000, 1000, btnResend).start();
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter(ACTION);
        filter.setPriority(99999999);

        // Prevents a second registration on later resumes; the flag is reset only in onDestroy, so
        // the receiver stays registered while the activity is paused.
        if (!registeredReceiver) {
            smsReceiver = new SmsReceiver();
            registerReceiver(smsReceiver, filter);
            registeredReceiver = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog = null;
        // Unregisters only when a receiver exists and is registered, which avoids unregistering a
        // receiver that was never registered.
        if (null != smsReceiver && registeredReceiver) {
            unregisterReceiver(smsReceiver);
            registeredReceiver = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sms_code);
        ButterKnife.inject(this);
        init();//初始化

        // Opening the screen sends a code right away; this call needs status, mPhoneNumber and
        // progressDialog, which init sets first.
        sendSmsCode();
    }

    @OnClick(R.id.btn_back)
    public void back() {
        finish();
    }

    @OnClick({R.id.btn_reSend})
    public void sendSmsCode() {
        showCheck();
        Log.d("API","sendSmsCode status: "+status);

        UserController.getInstance(this).sendSmsCode(mPhoneNumber, status);
        progressDialog.setText("正在发送验证码...");
        progressDialog.show();
    }

    @OnClick({R.id.nextBtn})
    public void next() {//下一步
        // The code is sent exactly as typed, without trimming or an empty check.
        String code = editSmsCode.getText().toString();
        UserController.getInstance(this).validateSmsCode(mPhoneNumber, code);
        progressDialog.setText("正在验证..");
        progressDialog.show();
    }

    /**
     * Only fills the field; the user still has to tap next to validate.
     */
    @Override
    public void onRetrieveSmsCode(String smsCode)
    {
        Log.d("UI","onRetrieveSmsCode");
        editSmsCode.setText(smsCode);
    }

    public void onEventMainThread(SmsCodeSentEvent event) {
        progressDialog.dismiss();
        Util.showToast(this, "短信已经发出");
    }

    /**
     * Passes the uid on to SetUserInfoActivity and removes only this activity from the app's
     * activity manager.
     */
    public void onEventMainThread(SmsCodeVerifiedEvent event) {
        progressDialog.dismiss();
        Intent intent = new Intent(this, SetUserInfoActivity.class);
        intent.putExtra("uid", event.getUserData().getUid());
        startActivity(intent);
        MainApplication.getInstance().getActivityManager().popActivity(this);
    }

    /**
     * Goes to MainActivity with the uid and asks the activity manager to pop all activities.
     */
    public void onEventMainThread(UserLoggedInEvent event) {
        progressDialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("uid", event.getUserData().getUid());
        startActivity(intent);
        MainApplication.getInstance().getActivityManager().popAllActivities();
    }

    /**
     * Any failed operation dismisses the dialog and shows the event's cause as a toast.
     */
    public void onEventMainThread(OperationFailedEvent event) {
        progressDialog.dismiss();
        Util.showToast(this, event.getCause());
    }
}
