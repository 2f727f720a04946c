/*
 * Shows a confirm-or-log-out screen for a web session after a QR scan. The launching intent's
 * extras choose which button box appears and carry the scanned text. The buttons hand the work to
 * UserController's loginWeb or logoutWeb, and the activity closes itself when a LoggedInWebEvent
 * or LoggedOutWebEvent arrives. An OperationFailedEvent only shows a toast and leaves the screen
 * open. An InstantMessageReceiver is registered while the activity runs and is released in
 * onDestroy.
 */
package co.landatec.apps.assistant.main.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.broadcast.InstantMessageReceiver;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.user.event.LoggedInWebEvent;
import co.landatec.apps.assistant.user.event.LoggedOutWebEvent;
import co.landatec.apps.assistant.util.IConstants;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;

public class QrLoginActivity extends EventBusActivity implements
        View.OnClickListener, IConstants {

    ImageView back;

    Button btnConfirm;

    Button btnCancel;

    Button btnLogout;
    
    LinearLayout loginBox;
    
    LinearLayout logoutBox;

    /**
     * Read from the extras in onCreate. It stays false when there are no extras, so the logout box
     * is shown by default.
     */
    private boolean isLogin;
    
    /**
     * The scanned QR text, passed unchanged to loginWeb. It is null when the extras lack it.
     */
    private String qrResult;
    
    InstantMessageReceiver receiver;

    /**
     * 用于判断InstantMessageReceiver是否要注册和反注册
     */
    private boolean isRegistered = false;

    /**
     * 新消息广播触发的行为
     */
    private String ACTION = "co.landatec.apps.assistant.service.IM_RECEIVER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_qr_login);
        
        back = (ImageView) findViewById(R.id.btn_back);
        btnConfirm = (Button) findViewById(R.id.confirm_login);
        btnCancel = (Button) findViewById(R.id.cancel_login);
        btnLogout = (Button) findViewById(R.id.logout);
        loginBox = (LinearLayout) findViewById(R.id.login_box);
        logoutBox = (LinearLayout) findViewById(R.id.logout_box);
        
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // True selects the confirm/cancel box and false selects the logout box; only one of
            // the two is visible.
            isLogin = bundle.getBoolean("params_is_login");
            qrResult = bundle.getString("qr_result");
        }
        if(isLogin){
            logoutBox.setVisibility(View.GONE);
            loginBox.setVisibility(View.VISIBLE);
        }else{
            loginBox.setVisibility(View.GONE);
            logoutBox.setVisibility(View.VISIBLE);
        }
        
        back.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.confirm_login:
                // Does not close the screen; closing waits for LoggedInWebEvent, or a failure
                // toast appears instead.
                UserController.getInstance(this).loginWeb(qrResult);
                break;
            case R.id.cancel_login:
                finish();
                break;
            case R.id.logout:
                // As with login, the screen closes only when LoggedOutWebEvent comes back.
                UserController.getInstance(this).logoutWeb();
                break;
            default:
                break;
        }
    }

    /**
     * 取消网页登录状态并关闭页面
     */
    public void popOut() {
        UserController.getInstance(this).setLoggedInWeb(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onStart; the receiver stays registered across onStop until
        // destruction.
        unregister();
    }

    @Override
    protected void onStart() {
        super.onStart();
        register();
    }

    /**
     * 注册InstantMessageReceiver
     */
    public void register() {
        // onStart runs on every return to the foreground, so this flag keeps a second receiver
        // from being registered.
        if (isRegistered == false) {
            IntentFilter filter = new IntentFilter(ACTION);

            receiver = new InstantMessageReceiver();
            registerReceiver(receiver, filter);
            isRegistered = true;
        }
    }
    
    public void unregister() {
        // A null receiver means register never ran, so there is nothing to unregister.
        if (receiver != null) {
            if (isRegistered) {
                unregisterReceiver(receiver);
                isRegistered = false;
            }
        }
    }
    
    /**
     * Follows EventBus's onEventMainThread naming, so these handlers run on the UI thread and can
     * finish the activity or show a toast directly.
     */
    public void onEventMainThread(LoggedInWebEvent e) {
        finish();
    }

    public void onEventMainThread(LoggedOutWebEvent e) {
        finish();
    }

    public void onEventMainThread(OperationFailedEvent e) {
        Util.showToast(this, e.getCause());
    }
}
