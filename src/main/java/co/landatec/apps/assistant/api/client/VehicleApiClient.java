/*
 * Sends vehicle requests for the signed-in user to the server over a shared asynchronous HTTP
 * client. Every request method follows the same order: call authClient on mAsyncClient, build
 * RequestParams from the arguments, build the URL under the "vehicle" root with ApiUrlBuilder,
 * then issue a GET or POST. Each call returns at once. The reply or error reaches the caller only
 * through the supplied JsonResultHandler. Clients reach the class through the lazily created
 * singleton, so they share one instance.
 */
package co.landatec.apps.assistant.api.client;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.VehicleApi;
import co.landatec.apps.assistant.api.data.TrackingData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

import java.util.List;

/**
 * Implements VehicleApi on top of BaseApiClient, which supplies mAsyncClient, mContext and
 * authClient.
 */
public class VehicleApiClient extends BaseApiClient implements VehicleApi {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static VehicleApiClient mInstance;

    /**
     * Private so that getInstance is the only way to obtain a client.
     */
    private VehicleApiClient() {
        super(false);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each see null and build
     * separate instances.
     */
    public static synchronized VehicleApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new VehicleApiClient();
        }
        return mInstance;
    }

    /**
     * 获取司机绑定的车辆信息
     *
     * @param userId
     * @param resultHandler
     */
    @Override
    public void getBindedVehicle(int userId, JsonResultHandler<VehicleData> resultHandler) {
        // Authentication is applied to the shared client before each request, because every method
        // here reuses the same mAsyncClient.
        authClient(mAsyncClient);
        // Params stay null when no user id is given, so the GET goes out with no query string.
        RequestParams params = null;
        //only pass userId when it's not 0
        if (userId != 0) {
            params = new RequestParams();
            params.put("userId", userId);
        }
        mAsyncClient.get(
                mContext,
                ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint(""),
                params,
                resultHandler);
    }

    /**
     * 根据车牌号搜索车辆信息
     *
     * @param plateNumber   车牌号
     * @param resultHandler
     */
    @Override
    public void searchVehicle(String plateNumber, JsonResultHandler<VehicleData> resultHandler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("plateNumber", plateNumber);
        // Searching is a POST, so the plate number travels in the request body and not in the URL.
        mAsyncClient.post(
                mContext,
                ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint("search"),
                params,
                resultHandler);
    }

    /**
     * 更新车辆信息
     *
     * @param vehicleData
     * @param resultHandler
     */
    @Override
    public void updateVehicle(VehicleData vehicleData, JsonResultHandler resultHandler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        // Every field of vehicleData is read, so a null vehicleData fails with
        // NullPointerException before any request is sent.
        params.put("plateNumber", vehicleData.getPlateNumber());
        params.put("type", vehicleData.getType());
        // The length goes to the server under the key "vlength", not "length".
        params.put("vlength", vehicleData.getLength());
        params.put("load", vehicleData.getLoad());
        params.put("volume", vehicleData.getVolume());
        params.put("width", vehicleData.getWidth());
        params.put("height", vehicleData.getHeight());
        // This endpoint receives the licence picture under the key "vehicleLicencePic".
        // addBindVehicle sends the same value as "vehicleLicensePic", so each key has to match its
        // own endpoint.
        params.put("vehicleLicencePic", vehicleData.getVehicleLicensePic());
        mAsyncClient.post(
                mContext,
                ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint(""),
                params,
                resultHandler);
    }

    /**
     * 获取待确认司机列表
     *
     * @param resultHandler
     */
    @Override
    public void getPendingBindings(JsonResultHandler<List> resultHandler) {
    }

    /**
     * 司机绑定车辆
     *
     * @param vehicleId
     * @param resultHandler
     */
    @Override
    public void bindVehicle(int vehicleId, JsonResultHandler<VehicleData> resultHandler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        // The id of the vehicle to bind goes in the body. The driver is identified by the
        // withUserId part of the URL.
        params.put("vehicleId", vehicleId);
        mAsyncClient.post(
                mContext,
                ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint("bind"),
                params,
                resultHandler);
    }

    /**
     * 司机解除绑定
     *
     * @param resultHandler
     */
    @Override
    public void unbindVehicle(JsonResultHandler resultHandler) {
        authClient(mAsyncClient);
        // Unbinding sends no parameters. The server identifies the vehicle only through the
        // user-scoped URL.
        mAsyncClient.post(
                mContext,
                ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint("unbind"),
                null,
                resultHandler);
    }

    @Override
    public void uploadVehicleLicensePic(int vehicleId, String vehicleLicensePic, String owner, String enginenumber, String vin, JsonResultHandler handler) {
        // Updates the licence details of one vehicle. The vehicle id is placed in the endpoint
        // path ("/" + vehicleId + "/update"), and the four licence fields are sent as body
        // parameters.
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("vehicleLicencePic", vehicleLicensePic);
        params.put("owner", owner);
        params.put("enginenumber", enginenumber);
        params.put("vin", vin);
        mAsyncClient.post(
                mContext,
                ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint("/" + vehicleId + "/update"),
                params,
                handler
        );
    }

    /**
     * 检查车牌号是否已存在
     *
     * @param plateNumber 车牌号
     */
    @Override
    public void checkPlateNumberExist(String plateNumber, JsonResultHandler<VehicleData> handler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("plateNumber", plateNumber);
        // Uses GET, so the plate number is sent as a query parameter.
        mAsyncClient.get(mContext, ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint("check"),
                params, handler);
    }

    @Override
    public void historicalLocation(int vehicleId, String date, JsonResultHandler<List<TrackingData>> handler) {
        // Fetches the track of one vehicle for the given date. The id goes in the path and the
        // date string is passed through unchanged as a query parameter.
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("date", date);
        mAsyncClient.get(mContext, ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint("/" + vehicleId + "/history"),
                params, handler);
    }

    @Override
    public void addBindVehicle(VehicleData vehicleData, JsonResultHandler<VehicleData> handler) {
        // Sends the full vehicle record, including its ids, creator, driver and city lists, to the
        // "add" endpoint in a single POST.
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("plateNumber", vehicleData.getPlateNumber());
        params.put("type", vehicleData.getType());
        params.put("vlength", vehicleData.getLength());
        params.put("load", vehicleData.getLoad());
        params.put("volume", vehicleData.getVolume());
        params.put("width", vehicleData.getWidth());
        params.put("height", vehicleData.getHeight());
        params.put("vehicleId", vehicleData.getVehicleId());
        params.put("createdUserId", vehicleData.getCreatedUserId());
        params.put("driverUserId", vehicleData.getDriverUserId());
        params.put("cityCodes", vehicleData.getCityCodes());
        params.put("cityNames", vehicleData.getCityNames());
        params.put("vehicleLicensePic", vehicleData.getVehicleLicensePic());
        mAsyncClient.post(mContext, ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint("add"), params, handler);
    }

    /**
     * 上传车辆图片
     *
     * @param vehicleId
     * @param vehiclePic
     * @param resultHandler
     */
    @Override
    public void uploadVehiclePic(int vehicleId, String vehiclePic, JsonResultHandler resultHandler) {
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("pic", vehiclePic);
        // Unlike the licence update, this call sends vehicleId as a body parameter, not as part of
        // the path.
        params.put("vehicleId", vehicleId);
        mAsyncClient.post(
                mContext,
                ApiUrlBuilder.apiRoot("vehicle").withUserId().withPath().endpoint("pic"),
                params,
                resultHandler);
    }
}
