package co.landatec.apps.assistant.api;

import co.landatec.apps.assistant.api.data.TrackingData;
import co.landatec.apps.assistant.api.data.VehicleData;
import co.landatec.apps.assistant.api.result.JsonResultHandler;

import java.util.List;

/**
 * 车辆相关接口, all for the logged-in user.
 */
public interface VehicleApi {

    /**
     * userId 0 asks for the logged-in user's own vehicle.
     */
    public void getBindedVehicle(int userId, JsonResultHandler<VehicleData> handler);

    public void searchVehicle(String plateNumber, JsonResultHandler<VehicleData> handler);

    public void updateVehicle(VehicleData vehicleData, JsonResultHandler handler);

    public void getPendingBindings(JsonResultHandler<List> handler);

    public void bindVehicle(int vehicleId, JsonResultHandler<VehicleData> handler);

    public void unbindVehicle(JsonResultHandler handler);

    public void uploadVehicleLicensePic(int vehicleId, String vehicleLicensePic, String owner,
            String enginenumber, String vin, JsonResultHandler handler);

    public void checkPlateNumberExist(String plateNumber, JsonResultHandler<VehicleData> handler);

    public void historicalLocation(int vehicleId, String date,
            JsonResultHandler<List<TrackingData>> handler);

    public void addBindVehicle(VehicleData vehicleData, JsonResultHandler<VehicleData> handler);

    public void uploadVehiclePic(int vehicleId, String vehiclePic, JsonResultHandler handler);
}
