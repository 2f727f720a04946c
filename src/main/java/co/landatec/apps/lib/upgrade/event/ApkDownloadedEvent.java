package co.landatec.apps.lib.upgrade.event;

import co.landatec.apps.assistant.api.data.AppUpdatesData;

/**
 * Posted when the apk of a newer version is on disk, ready to install.
 * apkFileName is the full path the apk is, or is to be, stored under.
 */
public class ApkDownloadedEvent {

    private AppUpdatesData appUpdatesData;

    private String apkFileName;

    public ApkDownloadedEvent(AppUpdatesData appUpdatesData, String apkFileName) {
        this.appUpdatesData = appUpdatesData;
        this.apkFileName = apkFileName;
    }

    public AppUpdatesData getAppUpdatesData() {
        return appUpdatesData;
    }

    public String getApkFileName() {
        return apkFileName;
    }
}
