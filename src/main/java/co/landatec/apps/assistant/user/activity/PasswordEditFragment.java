/*
 * Screen for setting a new password. The entered value must have at least six characters; it is
 * then sent through UserController.setupPassword, and a progress dialog stays up until a
 * PasswordSetEvent or an OperationFailedEvent arrives. On success, the host activity is cast to
 * ProfileEditActivity and asked to log out.
 */
package co.landatec.apps.assistant.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.my.profile.activity.ProfileEditActivity;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.PasswordSetEvent;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.custom.ClearEditText;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusFragment;
import co.landatec.apps.lib.event.OperationFailedEvent;

public class PasswordEditFragment extends EventBusFragment implements View.OnClickListener {
    /**
     * Set in init once the activity exists; the toasts and the logout cast use it.
     */
    private Activity parentActivity;
    private ImageView imgback;
    private Button btnSave;
    private ClearEditText editnew;
    private TextView textabout;
    private ProgressDialog pd;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Called from onActivityCreated, so getActivity already returns the host here.
     */
    public void init() {
        parentActivity = getActivity();
        pd = new ProgressDialog(getActivity());
        pd.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.cancel();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pwd_edit, container, false);
        btnSave = (Button) v.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        editnew = (ClearEditText) v.findViewById(R.id.edit_new_pwd);
        textabout=(TextView) v.findViewById(R.id.text_about2);
        imgback = (ImageView) v.findViewById(R.id.btn_back);
        imgback.setOnClickListener(this);
        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Accepts any non-null string of six or more characters, so "abc12" fails and "abc123" passes.
     */
    public boolean check(String newpwd) {
        return newpwd!=null && newpwd.length()>=6;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;

            case R.id.btn_save:

                String newpwd = editnew.getText().toString();
                if (!check(newpwd)) {
                    Util.showToast(parentActivity, "密码必须是6位及以上的数字、字符组合");
                    return;
                }
                // The request is asynchronous; its result comes back as one of the events handled
                // below.
                UserController.getInstance().setupPassword(newpwd);
                pd.setText("密码设置中...");
                pd.show();
                break;
            default:
        }
    }

    public void onEventMainThread(PasswordSetEvent passwordSetEvent) {
        pd.dismiss();
        // The cast below requires the host activity to be a ProfileEditActivity; any other host
        // throws ClassCastException after the toast.
        Util.showToast(parentActivity, "设置密码成功");
        ((ProfileEditActivity) parentActivity).logout();
    }

    public void onEventMainThread(OperationFailedEvent operationFailedEvent) {
        pd.dismiss();
        // Dismisses the dialog and shows the failure cause, leaving the form open for another try.
        Util.showToast(parentActivity, operationFailedEvent.getCause());
    }

}
