package co.landatec.apps.assistant.api;

import android.content.Context;

import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.FleetData;
import co.landatec.apps.assistant.api.data.FleetListData;
import co.landatec.apps.assistant.api.data.FleetVehicleData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.api.result.JsonResultProgressHandler;

import java.util.List;

public interface FleetApi {
    
    public static final String API_PATH = "fleets";
    
    public void getFleets(String fleetIds, JsonResultHandler<List<FleetData>> handler);
    
    /**
     * Listing calls page by lastUpdate plus pageSize instead of page numbers.
     */
    public void getManagedFleets(long lastUpdate, int pageSize, 
            JsonResultHandler<List<FleetListData>> handler);
    
    public void getJoinedFleets(long lastUpdate, int pageSize, 
            JsonResultHandler<List<FleetListData>> handler);
    
    public void getFleetDispatcher(int fleetId, long lastUpdate, int pageSize, 
            JsonResultHandler<List<ContactData>> handler);
    
    public void getFleetVehicles(int fleetId, long lastUpdate, int pageSize, 
            JsonResultHandler<List<FleetVehicleData>> handler);
    
    /**
     * This addVehicle overload takes (int vehicleId, int fleetId). The other overload takes (int
     * vehicleId, String fleetIds). Both begin with the int vehicleId; the second argument's type
     * selects the overload.
     */
    public void addVehicle(int vehicleId, int fleetId, JsonResultHandler handler);
    
    public void exitFleet(int fleetId, JsonResultHandler handler);
    
    /**
     * The only member taking a Context rather than a result handler.
     */
    public void cancelAll(final Context context);
    
    /**
     * Takes the int fleetId, then the new name and the remark as Strings.
     */
    public void changeFleetName(int fleetId, String newName ,String remark, 
            JsonResultHandler handler);
    
    public void deleteFleet(int fleetId, JsonResultHandler handler);
    
    public void deleteVehicle(int fleetId,int vehicleId, JsonResultHandler handler);
    
    public void shareFleetWith(int fleetId, String uids, JsonResultHandler handler);
    
    public void shareFleetCancel(int fleetId, int uid, JsonResultHandler handler);
    
    public void shareLocation(int fleetId, JsonResultHandler handler);
    
    public void shareLocationCancel(int fleetId, JsonResultHandler handler);
    
    public void addVehicle(int vehicleId, String fleetIds, JsonResultHandler handler);
    
    /**
     * The two createFleet overloads differ by handler type; passing a JsonResultProgressHandler
     * selects the second.
     */
    public void createFleet(String fleetName, String remark, 
            final JsonResultHandler<FleetData> handler);
    
    public void createFleet(final String fleetName, final String remark, 
                final JsonResultProgressHandler<FleetData> handler);
    
    /**
     * All ids and driver fields are Strings in this fixed order; a swapped argument still
     * compiles.
     */
    public void addDriver(String phone, String name, String plateNumber, String fleetIds, 
            String cityCodes, String cityNames, String pic, String address,
            final JsonResultHandler handler);
}
