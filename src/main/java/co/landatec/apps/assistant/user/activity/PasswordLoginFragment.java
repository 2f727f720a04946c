/*
 * Password-only login fragment placed by LoginFragmentActivity. onCreateView builds the views and
 * a progress dialog and wires the buttons; the login button sends the password to
 * UserController.login. On UserLoggedInEvent it closes its activity, starts MainActivity and
 * removes LauncherActivity from the activity manager. On OperationFailedEvent it shakes the field
 * and shows the cause. The forgot link opens SmsCodeActivity for a reset.
 */
package co.landatec.apps.assistant.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import co.landatec.apps.assistant.widget.custom.ClearEditText;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusFragment;
import co.landatec.apps.lib.event.OperationFailedEvent;

public class PasswordLoginFragment extends EventBusFragment {
    private ClearEditText editPwd;
    private TextView textforget;
    private Button btnLogin;
    ImageView imgback;

    ProgressDialog progressDialog;

    /**
     * Activity captured in onCreateView, used to build the SmsCodeActivity intent.
     */
    private Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        // Tapping the dialog's view cancels the dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        View v = inflater.inflate(R.layout.fragment_loginpwd, container, false);
        textforget = (TextView) v.findViewById(R.id.text_forget);
        editPwd = (ClearEditText) v.findViewById(R.id.edit_PWDNum);
        imgback = (ImageView)v.findViewById(R.id.btn_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        btnLogin = (Button) v.findViewById(R.id.LoginBtn);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = editPwd.getText().toString();
                // Only passwords of six or more characters start a login; shorter input is ignored
                // with no message, whereas LoggedOutActivity shows a toast in that case.
                if (pwd == null || pwd.length() >= 6) {
                UserController.getInstance(getActivity()).login(pwd);
                progressDialog.setText("正在登录...");
                progressDialog.show();
                }
            }
        });
        textforget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent textforget= new Intent(context, SmsCodeActivity.class);
                // Status 3 is the same value LoggedOutActivity uses for its forgot-password link;
                // the host activity closes after starting it.
                textforget.putExtra("status",3);
                startActivity(textforget);
                getActivity().finish();

            }
        });
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public void onEventMainThread(UserLoggedInEvent userLoggedInEvent) {
        progressDialog.setText("登录成功");
        // finish only schedules the close, so getActivity still returns the host for starting
        // MainActivity on the next line.
        getActivity().finish();
        MainActivity.actionStart(getActivity());
        progressDialog.dismiss();
        // Also removes LauncherActivity from the application's tracked activities.
        MainApplication.getInstance().getActivityManager().popActivity(LauncherActivity.class);
    }

    public void onEventMainThread(OperationFailedEvent operationFailedEvent) {
        progressDialog.dismiss();
        // Shakes the password field and shows the failure cause; the fragment stays open for a
        // retry.
        editPwd.startAnimation(ClearEditText.shakeAnimation(5));
        Toast.makeText(getActivity(), operationFailedEvent.getCause(), Toast.LENGTH_SHORT).show();
    }



}
