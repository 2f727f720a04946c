/*
 * Sends the app's load, order, radar and user-limit requests to the server and hands each response
 * to the caller's JsonResultHandler, so every method is void and results arrive only through that
 * handler. A single lazily created instance serves all callers and shares one asynchronous client,
 * mAsyncClient. Each request method calls authClient on mAsyncClient, builds a URL with
 * ApiUrlBuilder, and then sends a GET or POST with form parameters. Some of those parameters are
 * whole objects turned into JSON text by fastjson. Two URL styles appear: apiRoot with withUserId,
 * withPath and withSegment or endpoint, and apiModule with addPathSegment and a closing toString.
 */
package co.landatec.apps.assistant.api.client;

import co.landatec.apps.assistant.api.ApiUrlBuilder;
import co.landatec.apps.assistant.api.LoadsApi;
import co.landatec.apps.assistant.api.data.ApplyData;
import co.landatec.apps.assistant.api.data.DealData;
import co.landatec.apps.assistant.api.data.LoadData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.api.data.OrderCountData;
import co.landatec.apps.assistant.api.data.OrderData;
import co.landatec.apps.assistant.api.data.RadarData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.model.LLoctionVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.http.asynchronousHttp.RequestParams;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class LoadApiClient extends BaseApiClient implements LoadsApi {

    /**
     * Holds the one instance handed out by getInstance; it stays null until the first call.
     */
    private static LoadApiClient mInstance;

    /**
     * Private, so getInstance is the only way to get a client; passes false to BaseApiClient,
     * where LocationApiClient passes true.
     */
    private LoadApiClient() {
        super(false);
    }

    /**
     * synchronized makes the null check and the creation one step, so two threads calling at once
     * cannot each build an instance; later calls return the stored one.
     */
    public synchronized static LoadApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new LoadApiClient();
        }
        return mInstance;
    }

    /**
     * lastUpdated goes out as the lastupdate query value, and the list comes back as
     * List<LoadData>; getAppliableLoads has the same shape but ends in apply instead of dispatch.
     */
    @Override
    public void getDispatchLoads(long lastUpdated, JsonResultHandler<List<LoadData>> resultHandler) {
//        loads/dispatch
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        // Concatenating with an empty string turns the long into text before it is stored, so 0
        // becomes "0".
        params.put("lastupdate", "" + lastUpdated);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .endpoint("dispatch"), params, resultHandler);
    }

    /**
     * The whole LoadData travels as the JSON text of one form field, loadData, rather than as
     * separate fields.
     */
    @Override
    public void createLoad(LoadData loadData, JsonResultHandler resultHandler) {
//        loads/dispatch/new
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("loadData", JSON.toJSONString(loadData));
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("dispatch")
                .endpoint("new"), params, resultHandler);
    }

    /**
     * toUids is forwarded unchanged as uids, so any separators between several ids must already be
     * in the string the caller passes.
     */
    @Override
    public void publishLoad(int loadId, String toUids, JsonResultHandler resultHandler) {
//        loads/{id}/dispatch/publish
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("uids", toUids);

        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadId)
                .withSegment("dispatch")
                .endpoint("publish"), params, resultHandler);
    }

    /**
     * There are no parameters, so null is passed where other calls give RequestParams; the load id
     * is a path segment placed before dispatch.
     */
    @Override
    public void getDispatchLocations(int loadId, JsonResultHandler<List<LLoctionVo>> resultHandler) {
        //        loads/{id}/dispatch/locations
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadId)
                .withSegment("dispatch")
                .endpoint("locations"), null, resultHandler);
    }

    /**
     * A parameterless POST to the load's dispatch finish endpoint; the outcome is reported only
     * through resultHandler.
     */
    @Override
    public void finishDispatch(int loadId, JsonResultHandler resultHandler) {
        //        loads/{id}/dispatch/finish
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadId)
                .withSegment("dispatch")
                .endpoint("finish"), null, resultHandler);
    }

    /**
     * Same request as getDispatchLoads apart from the final endpoint, apply.
     */
    @Override
    public void getAppliableLoads(long lastUpdated, JsonResultHandler<List<LoadData>> resultHandler) {
//        loads/apply
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("lastupdate", "" + lastUpdated);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .endpoint("apply"), params, resultHandler);
    }

    /**
     * loadIds and fromUids are both plain strings, posted as-is under the keys loadIds and uids.
     */
    @Override
    public void seenLoad(String loadIds, String fromUids, JsonResultHandler resultHandler) {
        // loads/apply/seen
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("loadIds", loadIds);
        params.put("uids", fromUids);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("apply")
                .endpoint("seen"), params, resultHandler);
    }

    /**
     * loadId is already a String here, unlike the int ids elsewhere, so the "" + prefix leaves it
     * as it is; a null loadId would put the text "null" into the path.
     */
    @Override
    public void doApplyLoad(String loadId, JsonResultHandler<LoadData> resultHandler) {
        //loads/{id}/apply/do
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadId)
                .withSegment("apply")
                .endpoint("do"), null, resultHandler);
    }

    /**
     * Mirror of doApplyLoad that ends in undo instead of do; the same String id handling applies.
     */
    @Override
    public void undoApplyLoad(String loadId, JsonResultHandler resultHandler) {
        //loads/{id}/apply/undo
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadId)
                .withSegment("apply")
                .endpoint("undo"), null, resultHandler);
    }

    /**
     * The path has no apply segment: ignore follows the load id directly.
     */
    @Override
    public void ignoreApplyLoad(int loadId, JsonResultHandler resultHandler) {
        //loads/{id}/ignore
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadId)
                .endpoint("ignore"), null, resultHandler);
    }

    @Override
    public void getLoad(int loadId, JsonResultHandler<LoadData> resultHandler) {
    }

    /**
     * Pairs with undoTopLoad; both post with no body to a top segment under the load id and differ
     * only in the do or undo endpoint.
     */
    @Override
    public void doTopLoad(int loadId, JsonResultHandler resultHandler) {
        // /loads/{id}/top/do
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadId)
                .withSegment("top")
                .endpoint("do"), null, resultHandler);
    }

    @Override
    public void undoTopLoad(int loadId, JsonResultHandler resultHandler) {
        // /loads/{id}/top/undo
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadId)
                .withSegment("top")
                .endpoint("undo"), null, resultHandler);
    }

    /**
     * The load id goes in the path and cancelReason in the body, under the key cancelReason.
     */
    @Override
    public void cancelLoad(int loadId, String cancelReason, JsonResultHandler resultHandler) {
        //loads/{id}/cancel
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("cancelReason", cancelReason);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadId)
                .endpoint("cancel"), params, resultHandler);
    }

    /**
     * The path id is read from loadData, so loadData must be non-null; the same object is also
     * sent whole as JSON in the loadData field.
     */
    @Override
    public void dispatchCar(LoadData loadData, JsonResultHandler resultHandler) {
        //loads/{id}/dispatchCar
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("loadData", JSON.toJSONString(loadData));
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("" + loadData.getLoadId())
                .endpoint("dispatchCar"), params, resultHandler);
    }

    /**
     * No id appears in the path; the request goes to a multi segment, and all details travel in
     * the serialized loadData field.
     */
    @Override
    public void newLoadAndDispatchCar(LoadData loadData, JsonResultHandler resultHandler) {
        //loads/multi/newLoadAndDispatchCar
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("loadData", JSON.toJSONString(loadData));
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .withSegment("multi")
                .endpoint("newLoadAndDispatchCar"), params, resultHandler);
    }

    /**
     * endpoint gets an empty string, and the chain is the same one listMyLoads builds; the two
     * differ only in POST versus GET and in what they send.
     */
    @Override
    public void publishLoads(NewLoadData newLoadData, JsonResultHandler resultHandler){
//        loads
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("loadData", JSON.toJSONString(newLoadData));
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .endpoint(""), params, resultHandler);

    }

    /**
     * lastTime and status are put as numbers directly, without the string conversion used in
     * getDispatchLoads.
     */
    @Override
    public void  listMyLoads(long lastTime, int status, JsonResultHandler<List<NewLoadData>> resultHandler){
//        loads
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("lastTime", lastTime);
        params.put("status",status);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("loads")
                .withUserId()
                .withPath()
                .endpoint(""), params, resultHandler);

    }

    /**
     * Uses the apiModule chain, which adds segments one by one and finishes with toString instead
     * of endpoint; withUserId is not called in this chain.
     */
    @Override
    public void closeLoads(int loadId, JsonResultHandler resultHandler){
//        /loads/{id}/close
        authClient(mAsyncClient);

        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("" + loadId)
                .addPathSegment("close")
                .toString(), null, resultHandler);
    }

    /**
     * Built like closeLoads, with clean as the last segment.
     */
    @Override
    public void cleanLoads(int loadId, JsonResultHandler resultHandler){
//        /loads/{id}/clean
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("" + loadId)
                .addPathSegment("clean")
                .toString(), null, resultHandler);
    }

    /**
     * Sends lastTime as the only query value and receives the result as List<ApplyData>.
     */
    @Override
    public void  vieDrivers(int loadId, long lastTime, JsonResultHandler<List<ApplyData>> resultHandler){
//        /loads/{id}/drivers
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("lastTime", lastTime);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("" + loadId)
                .addPathSegment("drivers")
                .toString(), params, resultHandler);
    }

    /**
     * The path id comes from orderData, which is also sent whole as JSON; a null orderData throws
     * NullPointerException at getLoadId before the request is sent.
     */
    @Override
    public void  makeOrder(OrderData orderData, JsonResultHandler resultHandler){
//        /loads/{id}/orders
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("orderData", JSON.toJSONString(orderData));
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("" + orderData.getLoadId())
                .addPathSegment("orders")
                .toString(), params, resultHandler);
    }

    /**
     * newLoadData serves only as a holder for filter values: its origin, destination, vehicle,
     * pick-up time and region code fields each become their own query value instead of one JSON
     * field. offset, size and push are forwarded as given.
     */
    @Override
    public void  listAllLoads(long lastTime, int offset, int size, NewLoadData newLoadData, int push,JsonResultHandler<List<NewLoadData>> resultHandler){
//        /loads
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("lastTime", lastTime);
        // newLoadData must be non-null, because its getters are called directly.
        params.put("origin", newLoadData.getOrigin());
        params.put("destination",  newLoadData.getDestination());
        params.put("vehicleType", newLoadData.getVehicleType());
        // The user id comes from UserController.getUid(), not from newLoadData.
        params.put("userId", UserController.getUid());
        params.put("vehicleLength", newLoadData.getVehicleLength());
        params.put("push", push);
        params.put("offset", offset);
        params.put("size", size);
        params.put("pickUpBeginTime", newLoadData.getPickUpBeginTime());
        params.put("pickUpEndTime", newLoadData.getPickUpEndTime());
        params.put("originProvinceCode", newLoadData.getOriginProvinceCode());
        params.put("originCityCode", newLoadData.getOriginCityCode());
        params.put("originTownCode", newLoadData.getOriginTownCode());
        params.put("destinationProvinceCode", newLoadData.getDestinationProvinceCode());
        params.put("destinationCityCode", newLoadData.getDestinationCityCode());
        params.put("destinationTownCode", newLoadData.getDestinationTownCode());
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("loads")
                .toString(), params, resultHandler);
    }

    /**
     * The path id is read from applyData.getLoadId(), and applyData itself is sent as JSON in
     * applyData.
     */
    @Override
    public void  vieLoad(ApplyData applyData, JsonResultHandler resultHandler){
//        /loads/{id}/apply
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("applyData", JSON.toJSONString(applyData));
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("" + applyData.getLoadId())
                .addPathSegment("apply")
                .toString(), params, resultHandler);
    }

    /**
     * Adds the current user id from UserController as a query value, even though the path names
     * only the load.
     */
    @Override
    public void  loadInfo(int loadId, JsonResultHandler<NewLoadData> resultHandler){
//        /loads/{id}/info
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("userId", UserController.getUid());
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("" + loadId)
                .addPathSegment("info")
                .toString(), params, resultHandler);
    }

    /**
     * Like makeOrder, it reads the path id from dealData and also sends dealData serialized under
     * dealData.
     */
    @Override
    public void  payDeposit(DealData dealData, JsonResultHandler resultHandler){
//        /loads/{id}/deposit
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("dealData", JSON.toJSONString(dealData));
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("" + dealData.getLoadId())
                .addPathSegment("deposit")
                .toString(), params, resultHandler);
    }

    /**
     * The chain has only loads and unread, with no load id and no withUserId call.
     */
    @Override
    public void  myLoadsUnread(JsonResultHandler resultHandler){
//        /loads/unread
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("unread")
                .toString(), null, resultHandler);
    }

    /**
     * Passes an empty RequestParams instead of null, so no query values are added.
     */
    @Override
    public void  loadInfoWithDispatcher(int loadId, JsonResultHandler<NewLoadData> resultHandler){
//        /loads/{id}/info_with_dispatcher
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("" + loadId)
                .addPathSegment("info_with_dispatcher")
                .toString(), params, resultHandler);
    }

    /**
     * Also sends an empty RequestParams; the raw JsonResultHandler leaves it to the caller to
     * decide how to read the count.
     */
    @Override
    public void  getPushCountByLoad(int loadId, JsonResultHandler resultHandler){
//        /loads/{id}/push_count
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment("" + loadId)
                .addPathSegment("push_count")
                .toString(), params, resultHandler);
    }

    /**
     * Mixes the two builder styles: apiRoot with withUserId and withPath, then addPathSegment and
     * toString.
     */
    @Override
    public void  listCreatedOrders(long lastTime, JsonResultHandler<List<OrderData>> resultHandler){
//        /orders/createdList
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("lastTime", lastTime);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("orders")
                .withUserId()
                .withPath()
                .addPathSegment("createdList")
                .toString(), params, resultHandler);
    }

    /**
     * Identical to listCreatedOrders except for the acceptedList segment.
     */
    @Override
    public void  listAcceptedOrders(long lastTime, JsonResultHandler<List<OrderData>> resultHandler){
//        /orders/acceptedList
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("lastTime", lastTime);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("orders")
                .withUserId()
                .withPath()
                .addPathSegment("acceptedList")
                .toString(), params, resultHandler);
    }

    /**
     * Takes an order id, not a load id, placed after the user path; createdOrderInfo differs only
     * in its last segment.
     */
    @Override
    public void  acceptedOrderInfo(int orderId, JsonResultHandler<OrderData> resultHandler){
//        /orders/{id}/acceptedInfo
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("orders")
                .withUserId()
                .withPath()
                .addPathSegment("" + orderId)
                .addPathSegment("acceptedInfo")
                .toString(), null, resultHandler);
    }

    @Override
    public void  createdOrderInfo(int orderId, JsonResultHandler<OrderData> resultHandler){
//        /orders/{id}/createdInfo
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("orders")
                .withUserId()
                .withPath()
                .addPathSegment("" + orderId)
                .addPathSegment("createdInfo")
                .toString(), null, resultHandler);
    }

    /**
     * Every radar field, including the origin and destination names and codes, is sent as its own
     * form value.
     */
    @Override
    public void  openRadar(RadarData radarData, JsonResultHandler resultHandler){
//        /users/{id}/openRadar
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("radarVehicleType", radarData.getRadarVehicleType());
        params.put("radarOrigin", radarData.getRadarOrigin());
        params.put("radarDestination", radarData.getRadarDestination());
        params.put("radarBeginTime", radarData.getRadarBeginTime());
        params.put("radarEndTime", radarData.getRadarEndTime());
        // This userId is read from radarData, while the path gets its user through withUserId.
        params.put("userId", radarData.getUserId());
        params.put("originProvinceName", radarData.getOriginProvinceName());
        params.put("originCityName", radarData.getOriginCityName());
        params.put("originTownName", radarData.getOriginTownName());
        params.put("destinationProvinceName", radarData.getDestinationProvinceName());
        params.put("destinationCityName", radarData.getDestinationCityName());
        params.put("destinationTownName", radarData.getDestinationTownName());
        params.put("originProvinceCode", radarData.getOriginProvinceCode());
        params.put("originCityCode", radarData.getOriginCityCode());
        params.put("originTownCode", radarData.getOriginTownCode());
        params.put("destinationProvinceCode", radarData.getDestinationProvinceCode());
        params.put("destinationCityCode", radarData.getDestinationCityCode());
        params.put("destinationTownCode", radarData.getDestinationTownCode());
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiModule("users")
                .withUserId()
                .addPathSegment("openRadar")
                .toString(), params, resultHandler);
    }

    /**
     * A parameterless POST; openRadar, closeRadar and getRadar all start with the same users and
     * withUserId prefix.
     */
    @Override
    public void  closeRadar(JsonResultHandler resultHandler){
//        /users/{id}/closeRadar
        authClient(mAsyncClient);
        mAsyncClient.post(mContext, ApiUrlBuilder
                .apiModule("users")
                .withUserId()
                .addPathSegment("closeRadar")
                .toString(), null, resultHandler);
    }

    @Override
    public void  getRadar(JsonResultHandler<RadarData> resultHandler){
//        /users/{id}/getRadar
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("users")
                .withUserId()
                .addPathSegment("getRadar")
                .toString(), null, resultHandler);
    }

    /**
     * sort is forwarded unchanged as the only query value.
     */
    @Override
    public void  radarLoads(int sort,JsonResultHandler<List<NewLoadData>> resultHandler){
//        /users/{id}/radarLoads
        authClient(mAsyncClient);
        RequestParams params = new RequestParams();
        params.put("sort", sort);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("users")
                .withUserId()
                .addPathSegment("radarLoads")
                .toString(), params, resultHandler);
    }

    /**
     * A parameterless GET whose result is read as List<NewLoadData>.
     */
    @Override
    public void  listMyApply(JsonResultHandler<List<NewLoadData>> resultHandler){
//        /users/{id}/applies
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("users")
                .withUserId()
                .addPathSegment("applies")
                .toString(), null, resultHandler);
    }

    /**
     * The id and the suffix are joined into one string added as a single segment; for example,
     * load 42 gives the text "42/recommend_vehicles".
     */
    @Override
    public void  recommendVehicles(int loadId, JsonResultHandler<List<VehicleData>> resultHandler){
//        /loads/{id}/recommend_vehicles
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("loads")
                .addPathSegment(loadId+"/recommend_vehicles")
                .toString(), null,resultHandler);
    }

    /**
     * Counts come back as OrderCountData; driverOrderCount sends the same request with another
     * segment.
     */
    @Override
    public void dispatcherOrderCount(JsonResultHandler<OrderCountData> resultHandler) {
//        /orders/dispatcher
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("orders")
                .withUserId()
                .withPath()
                .addPathSegment("dispatcher")
                .toString(), null, resultHandler);
    }

    /**
     * Passes "/driver" as the segment where dispatcherOrderCount passes "dispatcher".
     */
    @Override
    public void driverOrderCount(JsonResultHandler<OrderCountData> resultHandler) {
//        /orders/driver
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiRoot("orders")
                .withUserId()
                .withPath()
                .addPathSegment("/driver")
                .toString(), null, resultHandler);
    }

    /**
     * A GET with no parameters under users with the user id; the raw handler leaves the result
     * type to the caller.
     */
    @Override
    public void limit(JsonResultHandler resultHandler){
//        /users/{id}/limit
        authClient(mAsyncClient);
        mAsyncClient.get(mContext, ApiUrlBuilder
                .apiModule("users")
                .withUserId()
                .addPathSegment("limit")
                .toString(), null, resultHandler);
    }
}
