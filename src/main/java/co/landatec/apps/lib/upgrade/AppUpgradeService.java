package co.landatec.apps.lib.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import co.landatec.apps.assistant.api.data.AppUpdatesData;
import co.landatec.apps.lib.event.OperationFailedEvent;
import co.landatec.apps.lib.http.asynchronousHttp.AsyncHttpClient;
import co.landatec.apps.lib.http.asynchronousHttp.BinaryHttpResponseHandler;
import co.landatec.apps.lib.upgrade.event.ApkDownloadedEvent;
import co.landatec.apps.lib.upgrade.event.AppUpdateDisableEvent;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the apk of a new version to external storage and offers it for installing. Started
 * from the upgrade dialog with the update data (as JSON) and the apk's file name; posts
 * ApkDownloadedEvent when the apk is written, AppUpdateDisableEvent when no external storage is
 * mounted, and OperationFailedEvent when the download fails.
 */
public class AppUpgradeService extends Service {

    private static final String TAG = "AppUpgradeService";

    public static final String EXTRA_APP_UPDATES_DATA = "app_updates_data";
    public static final String EXTRA_APK_FILE_NAME = "apk_file_name";

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private static final String[] APK_TYPES = new String[]{
            APK_MIME_TYPE,
            "application/octet-stream"
    };

    private AsyncHttpClient mClient = new AsyncHttpClient();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final AppUpdatesData appUpdatesData = JSON.parseObject(intent.getStringExtra(EXTRA_APP_UPDATES_DATA),
                AppUpdatesData.class);
        final String apkFileName = intent.getStringExtra(EXTRA_APK_FILE_NAME);

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            EventBus.getDefault().post(new AppUpdateDisableEvent());
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        Log.d(TAG, "download " + appUpdatesData.getUrl() + " to " + apkFileName);
        mClient.get(this, appUpdatesData.getUrl(), new BinaryHttpResponseHandler(APK_TYPES) {
            @Override
            public void onSuccess(byte[] apk) {
                try {
                    writeApk(apkFileName, apk);
                    EventBus.getDefault().post(new ApkDownloadedEvent(appUpdatesData, apkFileName));
                } catch (IOException e) {
                    Log.e(TAG, "write " + apkFileName, e);
                    EventBus.getDefault().post(new OperationFailedEvent("下载更新失败"));
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(Throwable e, byte[] content) {
                Log.e(TAG, "download " + appUpdatesData.getUrl(), e);
                EventBus.getDefault().post(new OperationFailedEvent("下载更新失败"));
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * The whole apk is written to a temporary file first and then renamed, so the apk's name on
     * disk always stands for a finished download.
     */
    private static void writeApk(String apkFileName, byte[] apk) throws IOException {
        File apkFile = new File(apkFileName);
        apkFile.getParentFile().mkdirs();
        File tmpFile = new File(apkFileName + ".tmp");
        FileOutputStream out = new FileOutputStream(tmpFile);
        try {
            out.write(apk);
        } finally {
            out.close();
        }
        if (!tmpFile.renameTo(apkFile)) {
            throw new IOException("cannot rename " + tmpFile);
        }
    }

    /**
     * Where the apk of a version is stored: the public download directory, one file per package
     * and version code.
     */
    static String getApkFileName(Context context, AppUpdatesData appUpdatesData) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, context.getPackageName() + "-" + appUpdatesData.getVersionCode() + ".apk")
                .getAbsolutePath();
    }

    /**
     * Shows the new version and its description with one button labelled buttonText: it installs
     * the apk when it is on disk, else starts this service to download it.
     */
    public static void showAppUpgradeDialog(final Activity activity, final AppUpdatesData appUpdatesData,
            final String apkFileName, String buttonText) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + appUpdatesData.getVersionName())
                .setMessage(appUpdatesData.getDescription())
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (new File(apkFileName).exists()) {
                            installApk(activity, apkFileName);
                        } else {
                            Intent intent = new Intent(activity, AppUpgradeService.class);
                            intent.putExtra(EXTRA_APP_UPDATES_DATA, JSON.toJSONString(appUpdatesData));
                            intent.putExtra(EXTRA_APK_FILE_NAME, apkFileName);
                            activity.startService(intent);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void installApk(Context context, String apkFileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFileName)), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
