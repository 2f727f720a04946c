package co.landatec.apps.assistant.api;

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

import java.util.List;

/**
 * API_PATH is the module segment used for load URLs.
 */
public interface LoadsApi {
    
    public static final String API_PATH = "loads";
    
    /**
     * Pages by offset and size as well as lastUpdate, and filters with the given NewLoadData.
     */
    public void listAllLoads(long lastUpdate, int offset, int size, 
            NewLoadData loadData, int push, JsonResultHandler<List<NewLoadData>> handler);
    
    /**
     * status is an int load status filter, sent as "status".
     */
    public void listMyLoads(long lastUpdate, int status, final JsonResultHandler<List<NewLoadData>> handler);
    
    /**
     * loadInfo returns NewLoadData while getLoad returns LoadData; use the call matching the type
     * the caller works with.
     */
    public void loadInfo(int loadId, JsonResultHandler<NewLoadData> handler);
    
    public void loadInfoWithDispatcher(int loadId, JsonResultHandler<NewLoadData> handler);
    
    public void cleanLoads(int loadId, JsonResultHandler handler);
    
    public void doTopLoad(int loadId, JsonResultHandler handler);

    public void undoTopLoad(int loadId, JsonResultHandler jsonResultHandler);
    
    public void vieDrivers(int loadId, long lastUpdate, JsonResultHandler<List<ApplyData>> handler);

    public void closeLoads(int loadId, JsonResultHandler jsonResultHandler);

    public void createLoad(LoadData loadData, JsonResultHandler jsonResultHandler);

    public void getAppliableLoads(long lastUpdate, JsonResultHandler<List<LoadData>> handler);

    /**
     * Both identifying arguments are plain Strings in this order.
     */
    public void seenLoad(String loadIds, String fromUids, JsonResultHandler jsonResultHandler);

    /**
     * toUids is a pre-joined string of user ids, sent as "uids" alongside the id.
     */
    public void publishLoad(int loadId, String toUids, JsonResultHandler<LoadData> jsonResultHandler);

    public void myLoadsUnread(JsonResultHandler jsonResultHandler);

    public void getDispatchLoads(long lastUpdate, JsonResultHandler<List<LoadData>> handler);

    public void openRadar(RadarData radarData, JsonResultHandler jsonResultHandler);

    public void getRadar(JsonResultHandler<RadarData> resultHandler);

    public void closeRadar(JsonResultHandler jsonResultHandler);

    public void makeOrder(OrderData order, JsonResultHandler jsonResultHandler);
    
    public void createdOrderInfo(int orderId, JsonResultHandler<OrderData> handler);
    
    public void acceptedOrderInfo(int orderId, JsonResultHandler<OrderData> handler);
    
    public void listCreatedOrders(long lastUpdate, final JsonResultHandler<List<OrderData>> handler);
    
    public void listAcceptedOrders(long lastUpdate, final JsonResultHandler<List<OrderData>> handler);

    public void dispatchCar(LoadData loadData, JsonResultHandler jsonResultHandler);

    public void getPushCountByLoad(int loadId, JsonResultHandler jsonResultHandler);
    
    public void recommendVehicles(int loadId, JsonResultHandler<List<VehicleData>> handler);
    
    public void dispatcherOrderCount(JsonResultHandler<OrderCountData> handler);
    
    public void driverOrderCount(JsonResultHandler<OrderCountData> handler);
    
    public void payDeposit(DealData dealData, JsonResultHandler jsonResultHandler);
    
    /**
     * loadId is a String here, while most other ids in this interface are ints.
     */
    public void doApplyLoad(String loadId, JsonResultHandler<LoadData> jsonResultHandler);
    
    public void undoApplyLoad(String loadId, JsonResultHandler jsonResultHandler);
 
    public void radarLoads(int sort, JsonResultHandler<List<NewLoadData>> handler);

    public void newLoadAndDispatchCar(LoadData loadData, JsonResultHandler jsonResultHandler);
    
    public void getLoad(int loadId, JsonResultHandler<LoadData> handler);

    public void vieLoad(ApplyData applyData, JsonResultHandler jsonResultHandler);
    
    public void finishDispatch(int loadId, JsonResultHandler jsonResultHandler);
    
    public void listMyApply(final JsonResultHandler<List<NewLoadData>> jsonResultHandler);

    public void ignoreApplyLoad(int loadId, JsonResultHandler jsonResultHandler);

    public void getDispatchLocations(int loadId, JsonResultHandler<List<LLoctionVo>> handler);

    public void cancelLoad(int loadId, String cancelRemark, JsonResultHandler jsonResultHandler);

    /**
     * Takes a NewLoadData object, unlike publishLoad, which takes an id and a string of user ids.
     */
    public void publishLoads(NewLoadData loadData, JsonResultHandler jsonResultHandler);
    
    public void limit(JsonResultHandler handler);
}
