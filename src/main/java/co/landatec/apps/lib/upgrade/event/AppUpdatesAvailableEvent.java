package co.landatec.apps.lib.upgrade.event;

import co.landatec.apps.assistant.api.data.AppUpdatesData;

/**
 * Posted when the server offers a newer version whose apk is not downloaded yet.
 * apkFileName is the full path the apk is, or is to be, stored under.
 */
public class AppUpdatesAvailableEvent {

    private AppUpdatesData appUpdatesData;

    private String apkFileName;

    public AppUpdatesAvailableEvent(AppUpdatesData appUpdatesData, String apkFileName) {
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
