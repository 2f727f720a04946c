package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.data.AppUpdatesData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;

public interface AppApi {
    public static final String PARAM_PACKAGE_NAME = "packageName";
    
    /**
     * The update result arrives through the handler, not as a return value.
     */
    public void checkUpdates(String packageName, JsonResultHandler<AppUpdatesData> handler);
}
