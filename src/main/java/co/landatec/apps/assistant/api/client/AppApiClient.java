package co.landatec.apps.assistant.api.client;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.AppApi;
import co.landatec.apps.assistant.api.data.AppUpdatesData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

/**
 * 应用更新接口
 */
public class AppApiClient extends BaseApiClient implements AppApi {

    private static AppApiClient mInstance;

    private AppApiClient() {
        super(false);
    }

    public static synchronized AppApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new AppApiClient();
        }
        return mInstance;
    }

    /**
     * 检查更新: GET {updates root}/checkUpdates?packageName=..., data is the newest AppUpdatesData
     * of the package.
     */
    @Override
    public void checkUpdates(String packageName, JsonResultHandler<AppUpdatesData> handler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put(PARAM_PACKAGE_NAME, packageName);
        mAsyncClient.get(mContext, ApiUrlBuilder.updatesRoot().endpoint("checkUpdates"), params, handler);
    }
}
