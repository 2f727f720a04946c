/*
 * Runs the change-phone-number flow as three steps kept in status: 0 shows the bound number
 * read-only, 1 lets the user type a new number, and 2 asks for the SMS code sent to it. The save
 * button does the work of the current step, and initInfo redraws labels, input focus and the code
 * row from status. Server results arrive as EventBus events on the main thread. A sent code moves
 * to step 2, a changed number closes the activity, and a failure shows its cause and leaves the
 * step as it is. onActivityCreated runs init, then initInfo, on views found in onCreateView.
 */
package co.landatec.apps.assistant.my.profile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.PhoneChangedEvent;
import co.landatec.apps.assistant.user.event.SmsCodeSentEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.CountDownTimerButton;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusFragment;
import co.landatec.apps.lib.event.OperationFailedEvent;

public class PhoneEditFragment extends EventBusFragment  implements View.OnClickListener{
    private ImageView imgback;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView textAbout;
    private RelativeLayout relativeSms;
    private int status = 0;
    private Button btnSave;
    private Button btnSend;
    private String phone;
    /**
     * Both arrays are indexed by status, so each needs one entry for each of steps 0, 1 and 2.
     */
    private String[] btnStr = {"更改", "下一步", "验证"};
    private String[] abouttext = {"当前绑定的手机号：", "请输入新的手机号码：","已发送短信验证码到:"};

    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void showCheck(){
        // Counts down 60 seconds in 1-second ticks on the resend button; a new timer is created on
        // every send.
        CountDownTimerButton timerButton = new CountDownTimerButton(60 * 1000, 1000, btnSend);
        timerButton.start();
    }

    public void init(){
        phone = UserController.getPhoneNumber();
        if ( phone != null) {
            // Expects an 11-digit number and shows it in 3-4-4 groups, so 12345678901 becomes 123
            // 4567 8901.
            String sphone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11);
            phoneEdit.setText(sphone);
        }
        // 输入时按 3-4-4 位自动插入空格
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("tag", "s:" + s + "start " + start + " before " + before);
                // Reacts only to an insertion (before is 0) at index 2 or 7, which is when the
                // first group reaches 3 digits or the second reaches 4. For example, typing the
                // third digit of 123 gives "123 ". setText resets the cursor, so it is moved back
                // to the end. The initial text was set before this watcher was added, so it is not
                // reprocessed.
                if ((start == 2 || start == 7) && before == 0) {
                    phoneEdit.setText(s + " ");
                    phoneEdit.setSelection(phoneEdit.getText().toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        progressDialog = new ProgressDialog(getActivity());
        // Tapping the dialog cancels it, so a slow request does not keep the screen blocked.
        progressDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        status = 0;
    }
    public void initInfo(){
        btnSave.setText(btnStr[status]);
        textAbout.setText(abouttext[status]);
        switch (status) {
            case 0:
                phoneEdit.setFocusable(false);//设置输入框不可聚焦，即失去焦点和不可编辑
                phoneEdit.setFocusableInTouchMode(false);//设置输入框不能使用软键盘
                relativeSms.setVisibility(View.GONE);
                break;
            case 1:
                phoneEdit.setFocusable(true);//设置输入框可聚焦、可编辑
                phoneEdit.setFocusableInTouchMode(true);//设置输入框可使用软键盘
                phoneEdit.requestFocus();
                // Clears the current number so the new one is typed from scratch. The watcher sees
                // a change at index 0 and adds no space.
                phoneEdit.setText("");
                relativeSms.setVisibility(View.GONE);
                break;
            case 2:
                phoneEdit.setFocusable(false);//设置输入框不可聚焦，即失去焦点和不可编辑
                phoneEdit.setFocusableInTouchMode(false);//设置输入框不能使用软键盘
                relativeSms.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_phone_edit,container,false);
        phoneEdit = (EditText)v.findViewById(R.id.edit_my_phone);
        btnSave = (Button)v.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        textAbout = (TextView)v.findViewById(R.id.text_about);
        relativeSms = (RelativeLayout)v.findViewById(R.id.relative_sms);
        codeEdit = (EditText)v.findViewById(R.id.edit_code);
        btnSend = (Button)v.findViewById(R.id.btn_reSend);
        btnSend.setOnClickListener(this);
        imgback = (ImageView)v.findViewById(R.id.btn_back);
        imgback.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        init();
        initInfo();

    }

    public boolean check(){
        return false;
    }

    public void sendSms(String phone){
        showCheck();
        // The countdown starts before the request, whatever its outcome. The result comes back as
        // an event handled by the onEventMainThread methods below.
        UserController.getInstance().sendSmsCode(phone, 5);
        progressDialog.setText("正在发送验证码...");
        progressDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btn_save:
                switch (status){
                    case 0:
                        Log.d("tag","status 0");
                        status = 1;
                        initInfo();
                        break;
                    case 1://输入新的手机号，点击下一步
                        Log.d("tag", "status 1");

                        // Spaces inserted by the watcher are stripped before sending. status stays
                        // 1 until SmsCodeSentEvent arrives.
                        String phone = phoneEdit.getText().toString().replace(" ", "");
                        sendSms(phone);
                        break;
                    case 2://提交验证码，修改手机号
                        // The number field is read-only in step 2, so this is the same number the
                        // code was sent to.
                        phone = phoneEdit.getText().toString().replace(" ", "");
                        String code = codeEdit.getText().toString();
                        UserController.getInstance().changePhoneNumber(phone, code);
                        progressDialog.setText("修改中...");
                        progressDialog.show();
                        break;
                }
                break;
            case R.id.btn_reSend:
                // Resending does not change status itself; the next SmsCodeSentEvent sets it to 2
                // again.
                String stel = phoneEdit.getText().toString().replace(" ", "");
                sendSms(stel);
                break;
        }

    }

    public void onEventMainThread(SmsCodeSentEvent event){
        progressDialog.dismiss();
        Util.showToast(getActivity(), "短信已经发出");
        // Moves to code entry. After a resend, status is already 2 and the view is simply redrawn.
        status = 2;
        initInfo();
       }

    public void onEventMainThread(PhoneChangedEvent event){
        progressDialog.dismiss();
        Util.showToast(getActivity(), "手机号修改成功！");
        getActivity().finish();
    }

    public void onEventMainThread(OperationFailedEvent event){
        progressDialog.dismiss();
        // status is left unchanged, so the same step can be retried.
        Util.showToast(getActivity(), event.getCause());
    }
}
