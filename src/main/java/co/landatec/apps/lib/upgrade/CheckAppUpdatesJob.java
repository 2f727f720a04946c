package co.landatec.apps.lib.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.AppUpdatesData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.lib.upgrade.event.ApkDownloadedEvent;
import co.landatec.apps.lib.upgrade.event.AppNoUpdatesEvent;
import co.landatec.apps.lib.upgrade.event.AppUpdatesAvailableEvent;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Asks the server for the newest version of this package. A newer version code than the
 * installed one posts ApkDownloadedEvent when its apk is already on disk, else
 * AppUpdatesAvailableEvent; otherwise AppNoUpdatesEvent. A failed request posts the handler's
 * OperationFailedEvent.
 */
public class CheckAppUpdatesJob extends Job {

    private static final String TAG = "CheckAppUpdatesJob";

    private Context mContext;

    public CheckAppUpdatesJob(Context context, int priority) {
        // Not persisted: the job holds a Context.
        super(new Params(priority).requireNetwork());
        mContext = context.getApplicationContext();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ApiFactory.appApi().checkUpdates(mContext.getPackageName(), new JsonResultHandler<AppUpdatesData>() {
            @Override
            public void handleJsonData(JsonDataResult<AppUpdatesData> dataResult) {
                AppUpdatesData appUpdatesData = dataResult.getData(AppUpdatesData.class);
                if (appUpdatesData == null || appUpdatesData.getVersionCode() <= getCurrentVersionCode()) {
                    EventBus.getDefault().post(new AppNoUpdatesEvent());
                    return;
                }
                String apkFileName = AppUpgradeService.getApkFileName(mContext, appUpdatesData);
                Log.d(TAG, "new version " + appUpdatesData.getVersionCode() + ", apk " + apkFileName);
                if (new File(apkFileName).exists()) {
                    EventBus.getDefault().post(new ApkDownloadedEvent(appUpdatesData, apkFileName));
                } else {
                    EventBus.getDefault().post(new AppUpdatesAvailableEvent(appUpdatesData, apkFileName));
                }
            }
        });
    }

    private int getCurrentVersionCode() {
        int versionCode = 0;
        try {
            String packageName = mContext.getPackageName();
            versionCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
