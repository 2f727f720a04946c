package co.landatec.apps.assistant.api.data;

import android.os.Build;

/**
 * The device the app runs on, as it is reported after login. The operating system is always
 * "android" and the model is this device's.
 */
public class DeviceData {
    private String os = "android";
    private String deviceId;
    private String appVersion;
    private String osVersion;
    private String model = Build.MODEL;

    public String getOS() {
        return os;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }
}
