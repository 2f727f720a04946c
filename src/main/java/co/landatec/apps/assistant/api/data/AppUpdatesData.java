package co.landatec.apps.assistant.api.data;

/**
 * The newest build of the app that the update check offers: its version, where to download the
 * apk and what changed.
 */
public class AppUpdatesData {
    private int versionCode;
    private String versionName;
    private String url;
    private String description;

    public AppUpdatesData() {
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
