package co.landatec.apps.assistant.setting.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.dialog.ProgressDialog;
import co.landatec.apps.lib.activity.EventBusActivity;
import co.landatec.apps.lib.activity.WebViewDefaultActivity;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.upgrade.AppUpgradeService;
import co.landatec.apps.lib.upgrade.CheckAppUpdatesJob;
import co.landatec.apps.lib.upgrade.event.ApkDownloadedEvent;
import co.landatec.apps.lib.upgrade.event.AppNoUpdatesEvent;
import co.landatec.apps.lib.upgrade.event.AppUpdatesAvailableEvent;

public class AboutActivity extends EventBusActivity{

    private TextView      textVersion;
    private ImageView     imgback;
    private Button        btnVersion;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before the content view is set, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);

        textVersion = (TextView) findViewById(R.id.text_version);
        btnVersion = (Button) findViewById(R.id.btn_checkUpdate);
        imgback = (ImageView) findViewById(R.id.btn_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        progressDialog = new ProgressDialog(this);
        // 拦截进度框上的点击
        progressDialog.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        textVersion.setText("Version "+ MainApplication.getCurrentVersion());

        btnVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The job reports back through the events handled below rather than through a
                // return value; the returned id is only logged.
                long jobId = MainApplication.getJobManager().addJob(new CheckAppUpdatesJob(AboutActivity.this,500));
                Log.d("UI", "jobId: " + jobId);
                progressDialog.setText("检查更新中...");
                progressDialog.show();
            }
        });
        TextView textCopyright = (TextView) findViewById(R.id.text_copyright);
        textCopyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewDefaultActivity.actionStart(
                        AboutActivity.this,"https://www.company.example"
                );
            }
        });

    }
    /**
     * Shows the same upgrade dialog as the ApkDownloadedEvent handler; only the button label, here
     * the one for downloading, differs between the two handlers.
     */
    public void onEventMainThread(AppUpdatesAvailableEvent event) {
        progressDialog.dismiss();
        AppUpgradeService.showAppUpgradeDialog(this, event.getAppUpdatesData(),
                event.getApkFileName(),"马上下载");
    }
    /**
     * No newer version exists, so the dialog is closed and the user is told the app is up to date.
     */
    public void onEventMainThread(AppNoUpdatesEvent event) {
        progressDialog.dismiss();
        Util.showToast(this,"已经是最新的版本了");
    }

    public void onEventMainThread(ApkDownloadedEvent event) {
        progressDialog.dismiss();
        AppUpgradeService.showAppUpgradeDialog(this, event.getAppUpdatesData(),
                event.getApkFileName(),"马上安装");

    }
    /**
     * Handles a failed check: the dialog is closed and a long toast reports that updates could not
     * be checked.
     */
    public void onEventMainThread(OperationFailedEvent event) {
        progressDialog.dismiss();
        Toast.makeText(this,"无法检查版本更新",Toast.LENGTH_LONG).show();
    }
}
